// Stand-in for the maker's SDK analytics session: holds the delegate the app registers while usage
// reports are on. The stand-in SDK sends no events of its own.
package com.adobe.creativesdk.foundation.internal.analytics;

import android.content.Context;
import android.util.Log;

public class AdobeAnalyticsSession {

    private static final String TAG = AdobeAnalyticsSession.class.getSimpleName();
    private static final AdobeAnalyticsSession sSharedInstance = new AdobeAnalyticsSession();
    private IAdobeAnalyticsSessionCallback mDelegate;

    public static AdobeAnalyticsSession getSharedInstance() {
        return sSharedInstance;
    }

    public synchronized void registerDelegate(IAdobeAnalyticsSessionCallback delegate, Context context) {
        mDelegate = delegate;
        Log.d(TAG, "analytics session started");
    }

    public synchronized void unregisterDelegate(Context context) {
        mDelegate = null;
        Log.d(TAG, "analytics session stopped");
    }
}
