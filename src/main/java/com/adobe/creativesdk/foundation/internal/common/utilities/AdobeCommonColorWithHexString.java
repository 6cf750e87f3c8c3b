/*
 * Offers a static color helper that, as written, returns Color.WHITE for every hex string and
 * alpha.
 */
package com.adobe.creativesdk.foundation.internal.common.utilities;

import android.graphics.Color;

public class AdobeCommonColorWithHexString
{
    public static int colorWithHexString(String hexString, float alpha)
    {
        return Color.WHITE;
    }
}
