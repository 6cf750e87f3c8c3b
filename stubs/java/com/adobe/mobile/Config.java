// Stand-in for the analytics service's configuration: the debug-log switch (the local stand-in needs no context).
package com.adobe.mobile;

import android.content.Context;

public final class Config {

    static volatile boolean sDebugLogging;

    private Config() {
    }

    public static void setContext(Context context) {
    }

    public static void setDebugLogging(Boolean debugLogging) {
        sDebugLogging = debugLogging != null && debugLogging;
    }
}
