// Stand-in for the maker's SDK logger: writes to the Android log.
package com.adobe.creativesdk.foundation.internal.utils.logging;

import android.util.Log;

public final class AdobeLogger {

    private AdobeLogger() {
    }

    public static void log(Level level, String tag, String message) {
        log(level, tag, message, null);
    }

    public static void log(Level level, String tag, String message, Throwable error) {
        switch (level) {
            case DEBUG: Log.d(tag, message, error); break;
            case INFO: Log.i(tag, message, error); break;
            case WARN: Log.w(tag, message, error); break;
            default: Log.e(tag, message, error); break;
        }
    }
}
