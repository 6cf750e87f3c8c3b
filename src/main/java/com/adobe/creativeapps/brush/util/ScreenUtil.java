package com.adobe.creativeapps.brush.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * -1 marks a value not yet read; every cached field stays -1 until its first getter call,
     * after which it is never refreshed.
     */
    private static float density = -1.0f;
    /**
     * Index 0..2 per orientation; any other index throws ArrayIndexOutOfBoundsException. Each slot
     * caches whatever the display metrics reported on its first read.
     */
    private static float[] width = {-1.0f, -1.0f, -1.0f};
    private static float[] height = {-1.0f, -1.0f, -1.0f};
    /**
     * System resources give the whole display's metrics without needing a Context.
     */
    private static Resources resource = Resources.getSystem();

    /**
     * Returns the screen density for the device
     *
     * @return screen density
     */
    public static float getScreenDensity() {
        if (-1.0f == density) {
            DisplayMetrics metrics = resource.getDisplayMetrics();
            density = metrics.density;
        }
        return density;
    }

    /**
     * Returns the width of the screen in pixels for the specified device orientation
     *
     * @param orientation index of the device orientation
     * @return screen width in pixels
     */
    public static float getWidthInPx(int orientation) {
        if (-1.0f == width[orientation]) {
            DisplayMetrics metrics = resource.getDisplayMetrics();
            width[orientation] = metrics.widthPixels;
        }
        return width[orientation];
    }

    /**
     * Returns the height of the screen in pixels for the specified device orientation
     *
     * @param orientation index of the device orientation
     * @return screen height in pixels
     */
    public static float getHeightInPx(int orientation) {
        if (-1.0f == height[orientation]) {
            DisplayMetrics metrics = resource.getDisplayMetrics();
            height[orientation] = metrics.heightPixels;
        }
        return height[orientation];
    }

}
