/*
 * Splash screen that routes the app once the authentication status is known. The status callback
 * is installed before the base class's onCreate, and it delays handling so the splash stays up at
 * least two seconds. For a signed-in user the cloud list is refreshed. With no clouds the user
 * sees an access error and is logged out; with a usable default cloud the library manager is set
 * up and camera capture opens; otherwise the cloud picker opens. A signed-out user goes to the
 * tour.
 */
package com.adobe.creativeapps.brush.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.adobe.DeviceInfo.DeviceInfoProvider;
import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.controller.BrushAppSettingsManager;
import com.adobe.creativeapps.brush.settings.CreativeCloudSource;
import com.adobe.creativeapps.brush.util.CCLogoutCallbackHandler;
import com.adobe.creativeapps.brush.util.Navigator;
import com.adobe.creativeapps.brush.util.UserProfileHandler;
import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.auth.AdobeUXAuthManagerRestricted;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionHelper;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.alertdialogpro.AlertDialogPro;

import java.util.ArrayList;

public class SplashScreenActivity extends AuthenticationActivity {

    private static final String TAG = SplashScreenActivity.class.getSimpleName();
    private static final boolean LOG_DEBUG = false;
    private static final boolean LOG_ERROR = false;

    /**
     * Wall-clock times in ms: start is taken after super.onCreate, end when the auth status
     * arrives.
     */
    private long activityStart;
    private long activityEnd;
    private long delta;
    /**
     * Minimum time the splash stays visible, in milliseconds.
     */
    private static final int SPLASH_LAG = 2000; // 2 seconds

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the callback field is already set when the base
        // class's onCreate runs.
        mStatusCallback = new AdobeAuthSessionHelper.IAdobeAuthStatusCallback() {
            @Override
            public void call(final AdobeAuthSessionHelper.AdobeAuthStatus adobeAuthStatus, AdobeAuthException e) {

                activityEnd = System.currentTimeMillis();
                // keep the splash screen visible for at least SPLASH_LAG
                if(activityEnd - activityStart <= SPLASH_LAG) {
                    delta = SPLASH_LAG - (activityEnd - activityStart);
                    new CountDownTimer(delta, delta) {
                        @Override
                        public void onTick(long l) {
                        }
                        @Override
                        public void onFinish() {
                            handleAuthStatus(adobeAuthStatus);
                        }
                    }.start();
                }
                else {
                    handleAuthStatus(adobeAuthStatus);
                }
            }
        };
        super.onCreate(savedInstanceState);
        activityStart = System.currentTimeMillis();
        setContentView(R.layout.activity_splash);

        initializeAdditionalAuthenticationParams();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshes the cloud list and then either skips or shows the picker. An empty result and a
     * refresh error both lead to the access-required dialog and logout.
     */
    private void launchCloudPicker() {
        final AdobeCloudManager acm = AdobeCloudManager.getSharedCloudManager();
       acm.refreshClouds(
                new IAdobeGenericCompletionCallback<ArrayList<AdobeCloud>>() {
                    @Override
                    public void onCompletion(ArrayList<AdobeCloud> requestResult) {

                        if (requestResult.isEmpty()) {
                            showCloudErrorAndLogout();
                            return;
                        }

                        // If there's only 1 cloud account available, do not bother user with picker
                        if (acm.getDefaultCloud() == null && requestResult.size() == 1) {
                            acm.setDefaultCloud(requestResult.get(0));
                        }

                        boolean firstLaunchCloudPickerShown = BrushAppSettingsManager.isFirstLaunchCloudPickerShown(getApplicationContext());
                        // Skips the picker when a default cloud exists and either the first-launch
                        // picker was already shown or there is at most one cloud. For example,
                        // three clouds with a default but the picker never shown still open the
                        // picker.
                        if (acm.getDefaultCloud() != null && (firstLaunchCloudPickerShown || requestResult.size() <= 1)) {

                            // restore the persisted default cloud account if it is still available
                            String defaultCloudGUID = BrushAppSettingsManager.getDefaultCloud(getApplicationContext());
                            // A saved GUID that no longer matches any fetched cloud is ignored and
                            // the current default kept; the library manager is reset for it.
                            if (!defaultCloudGUID.isEmpty()) {
                                AdobeCloud foundCloud = null;
                                for (AdobeCloud cloud : requestResult) {
                                    if (cloud.getGUID().equals(defaultCloudGUID)) {
                                        foundCloud = cloud;
                                        break;
                                    }
                                }
                                if (foundCloud != null) {
                                    acm.setDefaultCloud(foundCloud);
                                } else {
                                    BrushApplication.onLogoutOrCloudChange(false);
                                }
                            }


                            // Called only for its side effect; the returned handler is not stored.
                            UserProfileHandler.getSharedInstance();
                            // The library manager is initialised and set to the default library
                            // before camera capture opens.
                            initBrushLibraryManager();
                            Navigator.launchCameraCaptureActivity(SplashScreenActivity.this);
                        } else {
                            // let the user pick a cloud
                            CloudPickerActivity.setCloudCache(requestResult);
                            Navigator.launchCloudPickerActivity(SplashScreenActivity.this, null);
                        }
                    }
                },
                new IAdobeGenericErrorCallback<AdobeCSDKException>() {
                    @Override
                    public void onError(AdobeCSDKException error) {
                        showCloudErrorAndLogout();
                    }
                }, new Handler());
    }

    /**
     * Logout starts only when the user taps the dialog's button, and CCLogoutCallbackHandler
     * receives the result.
     */
    private void showCloudErrorAndLogout() {
        AlertDialogPro.Builder builder = new AlertDialogPro.Builder(SplashScreenActivity.this);
        builder.setTitle(R.string.IDS_ACCESS_REQUIRED)
                .setMessage(R.string.IDS_ACCESS_REQUIRED_MESSAGE)
                .setPositiveButton(R.string.IDS_OK_GOT_IT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CreativeCloudSource.getInstance().logout(new CCLogoutCallbackHandler(SplashScreenActivity.this));
                    }
                }).show();
    }


    /**
     * init runs before setCurrentLibrary, which selects the default library ID from the settings
     * manager.
     */
    private void initBrushLibraryManager() {
        BrushApplication.getBrushLibraryManager().init();
        BrushApplication.getBrushLibraryManager().setCurrentLibrary(BrushAppSettingsManager.defaultLibraryId());
    }

    /**
     * Any status other than logged-in leads to the tour.
     */
    private void handleAuthStatus(AdobeAuthSessionHelper.AdobeAuthStatus adobeAuthStatus) {
        if (adobeAuthStatus == AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoggedIn) {
            launchCloudPicker();
        } else {
            Navigator.launchTourActivity(SplashScreenActivity.this);
        }
    }

    /**
     * Sends the device's unique ID and model as additional sign-in parameters and sets the account
     * type for the shared access group.
     */
    private void initializeAdditionalAuthenticationParams() {
        AdobeUXAuthManagerRestricted uxManagerRestricted = AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted();
        uxManagerRestricted.setAdditionalAuthenticationParameters(null, DeviceInfoProvider.getUniqueDeviceID(this), Build.MODEL, null, null);
        AdobeUXAuthManagerRestricted.setAccessGroupAccountType("com.adobe.creativesdk.foundation.auth.adobeID");
    }
}
