// Stand-in for the maker's SDK holder of the application context.
package com.adobe.creativesdk.foundation.internal.common;

import android.content.Context;

/**
 * The shared holder is created eagerly, and its context stays null until setApplicationContext
 * runs.
 */
public final class AdobeCommonApplicationContextHolder {

    private static final AdobeCommonApplicationContextHolder sSharedHolder = new AdobeCommonApplicationContextHolder();
    private Context mApplicationContext;

    public static AdobeCommonApplicationContextHolder getSharedApplicationContextHolder() {
        return sSharedHolder;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public void setApplicationContext(Context context) {
        mApplicationContext = context;
    }
}
