// Stand-in for the social-profile SDK's logger factory: loggers write to the Android log under the
// simple name of their class.
package com.telvono.sdk.logger;

import android.util.Log;

public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static ILogger getLogger(Class<?> type) {
        final String tag = type.getSimpleName();
        return new ILogger() {
            @Override
            public void debug(String message, Object... args) {
                Log.d(tag, args.length == 0 ? message : String.format(message, args));
            }

            @Override
            public void error(Exception e) {
                Log.e(tag, String.valueOf(e.getMessage()), e);
            }

            @Override
            public void error(Exception e, String message) {
                Log.e(tag, message, e);
            }
        };
    }
}
