/*
 * Sets a view's elevation only on Lollipop or later; on older versions the call does nothing, so
 * callers need no version check of their own.
 */
package com.adobe.creative.apps.shape.common.utils;

import android.os.Build;
import android.view.View;

public class LollipopUtils {

    public static void setElevation(View view, float elevation) {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            view.setElevation(elevation);
        }
    }
}
