/*
 * Returns the app to the splash screen after a Creative Cloud logout. The constructor registers an
 * auth-manager logout observer. On either success or error, the observer posts handleLogout to the
 * main thread, where it launches the splash screen and unregisters the observer. didLogout is the
 * CreativeCloudSource callback: it resets application state through BrushApplication and flushes
 * the shared user profile when one exists.
 */
package com.adobe.creativeapps.brush.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.settings.CreativeCloudSource;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.auth.IAdobeAuthLogoutObserver;

public class CCLogoutCallbackHandler implements CreativeCloudSource.ICreativeCloudLogoutCallback {

    private Activity mActivity;

    /**
     * Success and error are handled the same way: in both cases the app returns to the splash
     * screen.
     */
    IAdobeAuthLogoutObserver mLogoutClient = new IAdobeAuthLogoutObserver() {
        @Override
        public void onSuccess() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleLogout();
                }
            });
        }

        @Override
        public void onError(AdobeAuthException error) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleLogout();
                }
            });
        }
    };

    Handler mHandler;

    public CCLogoutCallbackHandler(Activity activity) {
        mActivity = activity;
        // The handler is created before registration, so a callback that arrives right after
        // registerLogoutClient finds it set.
        mHandler = new Handler(Looper.getMainLooper());
        AdobeAuthManager.sharedAuthManager().registerLogoutClient(mLogoutClient);
    }

    private void handleLogout() {
        Navigator.launchSplashScreenActivity(mActivity);
        // Unregistering after the launch makes this observer act only once per registration.
        AdobeAuthManager.sharedAuthManager().unregisterLogoutClient(mLogoutClient);
    }

    @Override
    public void didLogout(AdobeAuthException error) {
        BrushApplication.onLogoutOrCloudChange(true);
        UserProfileHandler uph = UserProfileHandler.getSharedInstance();
        if (uph != null) {
            uph.flush();
        }
    }
}
