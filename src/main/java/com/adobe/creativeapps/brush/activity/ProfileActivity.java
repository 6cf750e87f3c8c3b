/*
 * Shows the signed-in user's profile page and runs sign-out. The page holds name, role, company
 * and location from the Behance profile, a circular avatar, and either Creative Cloud storage use
 * or the private cloud's name. Each onResume sends a signed-out user to the splash screen.
 * Otherwise it refreshes the cloud list (kept in mCachedClouds until onPause clears it), fills the
 * storage and cloud-link views, and asks UserProfileHandler for the profile before loading the
 * avatar and text. Sign-out has two stages: logOut confirms, then syncOnLogout starts a library
 * sync and a 30-second timer. doLogout runs when the sync completes or the timer ends, while a
 * sync issue aborts with a connectivity dialog; CreativeCloudSource then reports back through
 * didLogout.
 */
package com.adobe.creativeapps.brush.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.controller.LibraryNotification;
import com.adobe.creativeapps.brush.settings.CircleTransform;
import com.adobe.creativeapps.brush.settings.CreativeCloudSource;
import com.adobe.creativeapps.brush.util.ActionTimeKeeper;
import com.adobe.creativeapps.brush.util.Navigator;
import com.adobe.creativeapps.brush.util.UserProfileHandler;
import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.auth.AdobeUXAuthManagerRestricted;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.auth.IAdobeAuthLogoutObserver;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeGetUserProfilePic;
import com.adobe.creativesdk.foundation.internal.collaboration.models.IAdobeProfilePicCallback;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.telvono.sdk.BehanceSDK;
import com.telvono.sdk.BehanceSDKUserProfile;
import com.telvono.sdk.IBehanceSDKEditProfileListener;
import com.telvono.sdk.IBehanceSDKUserCredentials;
import com.telvono.sdk.exception.BehanceSDKException;
import com.sage42.android.view.ui.CircularProgressBar;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer to get library manager notifications during the sign-out sync, and the
 * logout callback interface so CreativeCloudSource can report when logout is done.
 */
public class ProfileActivity extends SettingsBaseActivity implements CreativeCloudSource.ICreativeCloudLogoutCallback, Observer {

    private static String TAG = ProfileActivity.class.getSimpleName();
    private static boolean LOG_DEBUG = false;
    private static boolean LOG_ERROR = false;

    private TextView mProfileNameTextView;
    private TextView mRoleNameTextView;
    private TextView mCompanyNameTextView;
    private TextView mAddressTextView;
    private TextView mStorageCloudName;
    private TextView mProfileSubscriptionStatus;
    private TextView mStorageInfoTextView;
    private CircularProgressBar mStorageUsageProgressBar;
    /**
     * Clouds from the last refresh. Null makes refreshCloudAndUpdateUI fetch again, and onPause
     * sets it back to null so each resume reloads the list.
     */
    private ArrayList<AdobeCloud> mCachedClouds;
    private ImageView mProfileAccountImageView;
    private ProgressDialogPro logoutDialog;
    private AlertDialogPro syncDialog;
    /**
     * Created on the first sign-out attempt and reused after that; doLogout and update rely on
     * syncOnLogout having set it.
     */
    private CountDownTimer mSyncTimeoutTimer;
    /**
     * 30 000 ms. It is used as both the duration and the tick interval, so the timer acts as a
     * single delayed call.
     */
    private static int SYNC_TIMEOUT_IN_MILLISECS = 30 * 1000;

    /**
     * Handed to the auth manager's register call in onResume and its unregister call in onPause,
     * so registration lasts only while the activity is in the foreground.
     */
    IAdobeAuthLogoutObserver mLogoutClient = null;
    private CircleTransform circleTransform = new CircleTransform();

    /**
     * Shared profile source, fetched once in onCreate and then used for profile updates, reads and
     * flush.
     */
    private UserProfileHandler mSharedInstance;

    @Override
    public void onBackPressed() {
        // After the default back handling, the activity finishes and home is started through
        // Navigator's clear-stack launcher, so Back leads to the home screen.
        super.onBackPressed();
        finish();
        Navigator.launchHomeActivityClearStack(this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedInstance = UserProfileHandler.getSharedInstance();
    }

    /**
     * The link is shown when more than one cloud was fetched and hidden for zero or one. With no
     * cached list yet, nothing changes.
     */
    private void updateChangeCloudLink() {
        if (LOG_DEBUG) Log.d(TAG, "update cloud link");
        if (mCachedClouds != null) {
            final TextView changeCloudLink = (TextView) findViewById(R.id.cloud_selection_text);
            changeCloudLink.setVisibility(mCachedClouds.size() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fetches the avatar for the current Adobe ID and applies it inside runOnUiThread so the
     * ImageView is touched from the main thread. A null image or an error leaves the current
     * picture in place.
     */
    private void updateProfilePic() {
        final String adobeId = AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted().getAdobeID();
        AdobeGetUserProfilePic.getAvatarFromUserID(adobeId, new IAdobeProfilePicCallback() {
            @Override
            public void onComplete(final Bitmap image) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (image != null) {
                            // Transforms a mutable copy with the same config, not the bitmap the
                            // callback delivered.
                            mProfileAccountImageView.setImageBitmap(circleTransform.transform(image.copy(image.getConfig(), true)));
                        }
                    }
                });
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * A null profile leaves all four views unchanged.
     */
    private void updateBehanceProfileData(BehanceSDKUserProfile behanceSDKUserProfile) {

        if(behanceSDKUserProfile != null) {
            mProfileNameTextView.setText(behanceSDKUserProfile.getFirstName()+" "+behanceSDKUserProfile.getLastName());

            // Role and company get a trailing newline when present and become empty otherwise, so
            // a missing field adds no blank line.
            mRoleNameTextView.setText((behanceSDKUserProfile.getOccupation() != null) ? behanceSDKUserProfile.getOccupation()+"\n": "");

            mCompanyNameTextView.setText((behanceSDKUserProfile.getCompany() != null) ? behanceSDKUserProfile.getCompany()+"\n": "");

            // Each present part except country is followed by ", ". For example, a city and
            // country without a state give "City, Country", while a missing country leaves a
            // trailing ", ".
            String addressDetails = ((behanceSDKUserProfile.getCity() != null) ? behanceSDKUserProfile.getCity().getDisplayName() +", " : "")
                    + ((behanceSDKUserProfile.getState() != null) ? behanceSDKUserProfile.getState().getDisplayName()  + ", ": "")
                    + ((behanceSDKUserProfile.getCountry() != null) ? behanceSDKUserProfile.getCountry().getDisplayName(): "");

            mAddressTextView.setText(addressDetails);
        }
    }

    /**
     * Can run from the cloud-refresh callback after the activity has gone, so it stops early when
     * the activity is destroyed or finishing.
     */
    private void updateCCStorageInfo() {
        if (isDestroyed()) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        // Any exception in this block, such as from the default-cloud or user-profile lookups, is
        // swallowed without a log.
        try {
            AdobeCloud defaultCloud = AdobeCloudManager.getSharedCloudManager().getDefaultCloud();
            boolean isEnterpriseUser = AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted().getUserProfile().isEnterpriseUser();

            // All three optional labels start hidden, and each branch below reveals only what
            // applies, so values from an earlier resume don't stay visible.
            mStorageCloudName.setVisibility(View.GONE);
            mProfileSubscriptionStatus.setVisibility(View.GONE);
            mStorageInfoTextView.setVisibility(View.GONE);

            // A private cloud shows its name instead of the usage bar and is never queried for
            // storage.
            if(defaultCloud.isPrivateCloud()) {
                mStorageCloudName.setVisibility(View.VISIBLE);
                mStorageCloudName.setText(defaultCloud.getName());
                mStorageUsageProgressBar.setVisibility(View.GONE);
            }

            if(isEnterpriseUser) {
                mProfileSubscriptionStatus.setVisibility(View.VISIBLE);
                mProfileSubscriptionStatus.setText(R.string.IDS_SETTINGS_CREATIVE_CLOUD_ENTERPRISE);
            }

            // Storage numbers are fetched only for a non-private cloud; the callback switches to
            // the UI thread before touching views.
            if(!defaultCloud.isPrivateCloud()) {
                final CreativeCloudSource.ICreativeCloudStorageInfoCallback storageInfoCallback = new CreativeCloudSource.ICreativeCloudStorageInfoCallback() {
                    @Override
                    public void storageUpdateInfo(final AdobeAssetException error, final Number used, final Number available, final Number total) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (error != null) {
                                    Log.e("ProfileActivity", "Error in fetching storage info", error);
                                } else {
                                    mStorageUsageProgressBar.setVisibility(View.VISIBLE);
                                    // The percentage is truncated toward zero: used 2.5 of total
                                    // 20 gives 12.5, stored as 12.
                                    int progressValue = (int) ((used.floatValue() / total.floatValue()) * 100);
                                    mStorageUsageProgressBar.setProgress(progressValue);
                                    mStorageUsageProgressBar.setShowText(true);

                                    // Total is shown as a whole number labelled GB. A used value
                                    // below 1 is scaled by 1024 and labelled MB, so 0.5 becomes
                                    // 512.0 MB, while 2.5 stays 2.5 GB.
                                    String totalValueInString = total.intValue() + "";
                                    String totalValueType = "GB";
                                    float usedValueInFloat;
                                    String usedValueType;
                                    if (used.floatValue() < 1.0f) {
                                        usedValueInFloat = used.floatValue() * 1024;
                                        usedValueType = "MB";
                                    } else {
                                        usedValueInFloat = used.floatValue();
                                        usedValueType = "GB";
                                    }
                                    // A formatting failure is logged with the raw values and
                                    // leaves the info text hidden, since it was hidden above and
                                    // only shown after formatting succeeds.
                                    try {
                                        String usedValueString = String.format("%.01f", usedValueInFloat);
                                        String usedInfo = String.format(getResources().getString(R.string.IDS_CC_SPACE_USAGE), usedValueString + " " + usedValueType, totalValueInString + " " + totalValueType);
                                        mStorageInfoTextView.setVisibility(View.VISIBLE);
                                        mStorageInfoTextView.setText(usedInfo);
                                    } catch (Exception e) {
                                        Log.e("ProfileActivity", "Error in fetching storage info: " + usedValueInFloat + ", " + totalValueInString, e);
                                    }
                                }
                            }
                        });
                    }
                };

                CreativeCloudSource.getInstance().getCCStorageInfo(storageInfoCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true for the edit and logout items it handles; any other item goes to the
     * superclass's onOptionsItemSelected.
     */
    public Boolean handleMenuOperations(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                editProfile();
                return true;
            case R.id.action_logout:
                logOut();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Initialises the Behance SDK with the current Adobe ID and client ID on every call before
     * launching the edit workflow. A launch failure is only logged.
     */
    private void editProfile() {
        BehanceSDK behanceInstance = BehanceSDK.getInstance();

        behanceInstance.initialize(new IBehanceSDKUserCredentials() {
            @Override
            public String getUserBehanceAccountId() {
                return AdobeAuthIdentityManagementService.getSharedInstance().getAdobeID();
            }

            @Override
            public String getClientId() {
                return AdobeAuthIdentityManagementService.getSharedInstance().getClientID();
            }
        });
        try {
            behanceInstance.launchEditProfileWorkFlow(this, new IBehanceSDKEditProfileListener() {
                // Nothing is refreshed here; profile text is reloaded by the update request in
                // onResume.
                @Override
                public void onEditProfileSuccess() {
                }

                @Override
                public void onEditProfileFailure() {
                    Log.e("ProfileActivity", "Error in Edit Profile");
                }
            });
        } catch (BehanceSDKException e) {
            Log.e(ProfileActivity.class.getSimpleName(), "error in launching edit profile workflow : " + e.getMessage());
        }
    }

    /**
     * Uses the cached list when present. Otherwise it refreshes from the cloud manager with a
     * main-looper Handler, stores the result here and in CloudPickerActivity's cache, and then
     * updates the link and storage views. A refresh error only logs when LOG_ERROR is set, leaving
     * the views as they were.
     */
    private void refreshCloudAndUpdateUI() {
        if (mCachedClouds == null) {
            AdobeCloudManager.getSharedCloudManager().refreshClouds(new IAdobeGenericCompletionCallback<ArrayList<AdobeCloud>>() {
                @Override
                public void onCompletion(ArrayList<AdobeCloud> requestResult) {
                    if (LOG_DEBUG) Log.d(TAG, "refresh clouds : " + requestResult.size());
                    mCachedClouds = requestResult;
                    CloudPickerActivity.setCloudCache(requestResult);
                    updateChangeCloudLink();
                    updateCCStorageInfo();
                }
            }, new IAdobeGenericErrorCallback<AdobeCSDKException>() {
                @Override
                public void onError(AdobeCSDKException error) {
                    if (LOG_ERROR) Log.e(TAG, "error in refresh clouds");
                }
            }, new Handler(Looper.getMainLooper()));
        } else {
            updateChangeCloudLink();
            updateCCStorageInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // check logged in, if not, go to splash screen
        if (!CreativeCloudSource.getInstance().isLoggedIn()) {
            handleLogout();
        }
        else {
            // The profile fetch is asynchronous, so the avatar and Behance text are filled only
            // once the shared handler reports success.
            refreshCloudAndUpdateUI();
            UserProfileHandler.IAdobeGetUserProfileListener startPollingProfilePic = new UserProfileHandler.IAdobeGetUserProfileListener() {
                @Override
                public void onGetUserProfileSuccess() {
                    updateProfilePic();
                    updateBehanceProfileData(mSharedInstance.getUserProfile());
                }
            };
            mSharedInstance.updateUserProfile(startPollingProfilePic);
            AdobeAuthManager.sharedAuthManager().registerLogoutClient(mLogoutClient);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a pending sync timeout so it cannot fire doLogout while the activity is paused.
        if (mSyncTimeoutTimer != null) {
            mSyncTimeoutTimer.cancel();
        }
        // Dropping the cache makes the next resume fetch the cloud list again.
        mCachedClouds = null;
        AdobeAuthManager.sharedAuthManager().unregisterLogoutClient(mLogoutClient);
    }

    private void syncOnLogout() {

        // The observer is added before the sync starts so a completion notification is not missed.
        BrushApplication.getBrushLibraryManager().addObserver(this);
        BrushApplication.getBrushLibraryManager().sync();

        if (mSyncTimeoutTimer == null) {
            mSyncTimeoutTimer = new SyncTimeoutTimer(SYNC_TIMEOUT_IN_MILLISECS, SYNC_TIMEOUT_IN_MILLISECS);
        }
        // Cancelling before starting restarts a full 30-second window if sign-out is tried again.
        mSyncTimeoutTimer.cancel();
        mSyncTimeoutTimer.start();

        // The dialog cannot be cancelled, and its one button detaches this observer so later sync
        // notifications no longer lead to logout.
        syncDialog = new AlertDialogPro.Builder(this)
                .setTitle(getString(R.string.sync_libraries))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.IDS_DESIGN_LIBRARY_DECLINE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BrushApplication.getBrushLibraryManager().removeObserver(ProfileActivity.this);
                    }
                }).show();
    }

    /**
     * Asks for confirmation; only the accept button starts the sync-then-logout sequence.
     */
    private void logOut() {
        new AlertDialogPro.Builder(this)
                .setTitle(R.string.IDS_SIGN_OUT_TITLE)
                .setMessage(R.string.IDS_SIGN_OUT_MESSAGE)
                .setNegativeButton(R.string.IDS_DESIGN_LIBRARY_DECLINE, null)
                .setPositiveButton(R.string.IDS_SIGN_OUT_ACCEPT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        syncOnLogout();
                    }
                })
                .show();
    }

    /**
     * Called by CreativeCloudSource after doLogout's request. The error argument is not checked,
     * so app-wide logout cleanup and the timing report run either way.
     */
    @Override
    public void didLogout(AdobeAuthException error) {
        BrushApplication.onLogoutOrCloudChange(true);
        ActionTimeKeeper.generateReport();
    }

    /**
     * Clears cached profile data and opens the splash screen; onResume uses this when the user is
     * no longer signed in.
     */
    public void handleLogout() {
        mSharedInstance.flush();
        Navigator.launchSplashScreenActivity(this);
    }

    @Override
    public String getActivityName() {
        return getLocalClassName();
    }

    /**
     * Shared end of the sync wait: stops the timer, closes the sync dialog and detaches the
     * observer, then shows a progress dialog and requests logout with this activity as callback.
     * It requires syncOnLogout to have run first, since the timer and dialog fields are set there.
     */
    private void doLogout() {
        mSyncTimeoutTimer.cancel();
        syncDialog.dismiss();
        BrushApplication.getBrushLibraryManager().removeObserver(this);
        logoutDialog = ProgressDialogPro.show(ProfileActivity.this, null, getString(R.string.signing_out));
        CreativeCloudSource.getInstance().logout(ProfileActivity.this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only LibraryNotification payloads are handled; other data from the observable is
        // ignored.
        if (data instanceof LibraryNotification) {
            LibraryNotification note = (LibraryNotification) data;
            
            if (note.notificationType.equals("SyncCompleteNotification")) {
                doLogout();
            } else if (note.notificationType.equals("librarySyncIssue")) {
                mSyncTimeoutTimer.cancel();
                syncDialog.dismiss();
                BrushApplication.getBrushLibraryManager().removeObserver(this);
                displayNoInternetConnectionDialog();
            }
        }
    }

    /**
     * Both buttons only dismiss the dialog; sign-out can be tried again from the menu.
     */
    private void displayNoInternetConnectionDialog() {
        new AlertDialogPro.Builder(this)
                .setTitle(R.string.no_internet_connection)
                .setMessage(R.string.verify_internet_connectivity)
                .setNegativeButton(R.string.IDS_DESIGN_LIBRARY_CREATE_CANCEL, null)
                .setPositiveButton(R.string.IDS_DESIGN_LIBRARY_ACCEPT, null)
                .show();
    }

    /**
     * One-shot timeout for the sign-out sync. If neither a completion nor an issue arrives in
     * time, logout goes ahead anyway.
     */
    class SyncTimeoutTimer extends CountDownTimer {

        SyncTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            if (LOG_ERROR) Log.e(TAG, "sync timeout");
            doLogout();
        }
    }
}
