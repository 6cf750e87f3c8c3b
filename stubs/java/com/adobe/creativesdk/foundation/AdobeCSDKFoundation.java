// Stand-in for the maker's SDK entry point: keeps the application context for the other stand-ins.
package com.adobe.creativesdk.foundation;

import android.content.Context;

import com.adobe.creativesdk.foundation.internal.common.AdobeCommonApplicationContextHolder;

public final class AdobeCSDKFoundation {

    private AdobeCSDKFoundation() {
    }

    public static void initializeCSDKFoundation(Context context) {
        AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().setApplicationContext(context.getApplicationContext());
    }
}
