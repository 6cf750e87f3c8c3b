// Stand-in for the analytics service: nothing is sent over the network; each hit is written to the
// Android log (with its data when debug logging is on).
package com.adobe.mobile;

import android.util.Log;

import java.util.Map;

public final class Analytics {

    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void trackState(String state, Map<String, Object> data) {
        record("state", state, data);
    }

    public static void trackAction(String action, Map<String, Object> data) {
        record("action", action, data);
    }

    public static void trackTimedActionStart(String action, Map<String, Object> data) {
        record("timed action start", action, data);
    }

    public static void trackTimedActionUpdate(String action, Map<String, Object> data) {
        record("timed action update", action, data);
    }

    private static void record(String kind, String name, Map<String, Object> data) {
        Log.i(TAG, kind + ": " + name + (Config.sDebugLogging ? " " + data : ""));
    }
}
