/*
 * Looks up an auth type by its exact constant name, returning null when no constant matches.
 */
package com.telvono.sdk.enums;

/**
 * The auth type used to authenticate a user.
 */
public enum BehanceSDKUserAuthType {
    BEHANCE_LOGIN, ADOBE_LOGIN;

    public static BehanceSDKUserAuthType fromName(String value) {
        BehanceSDKUserAuthType type = null;

        // Null or empty input returns null without entering the loop. The match is case-sensitive,
        // so "adobe_login" returns null.
        if (value != null && value.length() > 0) {
            for (BehanceSDKUserAuthType itype : BehanceSDKUserAuthType.values()) {
                if (itype.name().equals(value)) {
                    type = itype;
                    break;
                }
            }
        }

        return type;
    }
}
