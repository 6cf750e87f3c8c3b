/*
 * Time spans, each carrying a lowercase value that toString returns. The lookups by constant name
 * either return null or fall back to a caller-supplied default when nothing matches.
 */
package com.telvono.sdk.enums;

public enum BehanceSDKProjectsTimeSpan {
    ALL("all"), WEEK("week"), MONTH("month"), TODAY("today");

    private String actualValue;

    private BehanceSDKProjectsTimeSpan(String value) {
        this.actualValue = value;
    }

    public static BehanceSDKProjectsTimeSpan fromName(String value) {
        BehanceSDKProjectsTimeSpan bSpan = null;
        for (BehanceSDKProjectsTimeSpan span : BehanceSDKProjectsTimeSpan.values()) {
            // A null value never matches, because equalsIgnoreCase returns false for null, so null
            // input returns null. For example, "Month" gives MONTH.
            if (span.name().equalsIgnoreCase(value)) {
                bSpan = span;
                break;
            }
        }
        return bSpan;
    }

    public static BehanceSDKProjectsTimeSpan fromName(String value, BehanceSDKProjectsTimeSpan defaultSpan) {
        BehanceSDKProjectsTimeSpan span = fromName(value);
        if (span == null) {
            // For example, fromName("year", ALL) finds no constant and returns ALL.
            span = defaultSpan;
        }
        return span;
    }

    /**
     * Returns the lowercase value, while name() still returns the constant name. For example, WEEK
     * gives "week" here but "WEEK" from name().
     */
    public String toString() {
        return actualValue;
    }
}
