// Stand-in for the maker's SDK helper that ties an activity to the session: it reports the current
// status once the activity is created, and a sign-in while the activity is in the foreground.
package com.adobe.creativesdk.foundation.auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;

public class AdobeAuthSessionHelper {

    public enum AdobeAuthStatus {
        AdobeAuthLoggedIn,
        AdobeAuthLoggedOut
    }

    public interface IAdobeAuthStatusCallback {
        void call(AdobeAuthStatus status, AdobeAuthException exception);
    }

    private final IAdobeAuthStatusCallback mStatusCallback;

    public AdobeAuthSessionHelper(IAdobeAuthStatusCallback statusCallback) {
        mStatusCallback = statusCallback;
    }

    /** Reports the status after the activity's onCreate has finished. */
    public void onCreate(Bundle savedInstanceState) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mStatusCallback.call(AdobeAuthManager.sharedAuthManager().isAuthenticated()
                        ? AdobeAuthStatus.AdobeAuthLoggedIn : AdobeAuthStatus.AdobeAuthLoggedOut, null);
            }
        });
    }

    public void onResume() {
        AdobeAuthManager.sharedAuthManager().registerStatusCallback(mStatusCallback);
    }

    public void onPause() {
        AdobeAuthManager.sharedAuthManager().unregisterStatusCallback(mStatusCallback);
    }
}
