package com.adobe.creativeapps.brush.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work later on the main thread.
 */
public class RunUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void runAfterDelay(Runnable runnable, int delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }
}
