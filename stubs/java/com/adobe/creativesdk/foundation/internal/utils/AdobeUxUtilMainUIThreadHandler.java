// Stand-in for the maker's SDK helper that hands out a handler of the main (UI) thread.
package com.adobe.creativesdk.foundation.internal.utils;

import android.os.Handler;
import android.os.Looper;

public class AdobeUxUtilMainUIThreadHandler {

    public static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
