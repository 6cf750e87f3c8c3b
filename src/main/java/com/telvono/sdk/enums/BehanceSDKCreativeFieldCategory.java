/*
 * Two creative field categories. The lookup by constant name ignores case, and only POPULAR gets
 * its display text from Android string resources.
 */
package com.telvono.sdk.enums;

import android.content.Context;

import com.telvono.sdk.R;

public enum BehanceSDKCreativeFieldCategory {
    POPULAR, NONE;

    public static BehanceSDKCreativeFieldCategory fromName(String value) {
        BehanceSDKCreativeFieldCategory category = null;

        // Null or unmatched input returns null rather than NONE. Case is ignored, so both
        // "popular" and "Popular" give POPULAR.
        if (value != null) {
            for (BehanceSDKCreativeFieldCategory icat : BehanceSDKCreativeFieldCategory.values()) {
                if (icat.name().equalsIgnoreCase(value)) {
                    category = icat;
                    break;
                }
            }
        }
        return category;
    }

    public String getString(Context context) {
        String displayText = "";
        switch (this) {
        case POPULAR:
            displayText = context.getString(R.string.bsdk_addproject_creative_fields_popular_category);
            break;
        default:
            // NONE uses its constant name, "NONE", as display text instead of a localized
            // resource.
            displayText = NONE.toString();
            break;
        }

        return displayText;
    }
}
