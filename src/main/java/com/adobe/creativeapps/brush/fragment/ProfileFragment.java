/*
 * Shows the signed-in user's profile, their cloud choice and storage usage, and drives a sign-out
 * that first syncs libraries. onCreateView wires the views and shows any cached profile, and
 * onResume refreshes the profile and the cloud list and registers the logout observer that onPause
 * removes. Sign-out runs as a chain: confirm dialog, then syncOnLogout starts a library sync with
 * a 30-second timer, and whichever comes first (a sync-complete notice through update or the
 * timer) calls doLogout. The auth logout observer then clears local state and returns to the
 * splash screen, while a sync failure aborts the chain and shows a no-connection dialog.
 */
package com.adobe.creativeapps.brush.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.controller.BrushLibraryManager;
import com.adobe.creativeapps.brush.controller.LibraryNotification;
import com.adobe.creativeapps.brush.settings.CircleTransform;
import com.adobe.creativeapps.brush.settings.CreativeCloudSource;
import com.adobe.creativeapps.brush.util.Navigator;
import com.adobe.creativeapps.brush.util.UserProfileHandler;
import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.auth.AdobeUXAuthManagerRestricted;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudServiceType;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.auth.IAdobeAuthLogoutObserver;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeGetUserProfilePic;
import com.adobe.creativesdk.foundation.internal.collaboration.models.IAdobeProfilePicCallback;
import com.adobe.creativesdk.foundation.internal.storage.model.services.AdobeStorageSession;
import com.adobe.creativesdk.foundation.internal.storage.model.services.IAdobeStorageSessionQuotaCallback;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.telvono.sdk.BehanceSDK;
import com.telvono.sdk.BehanceSDKUserProfile;
import com.telvono.sdk.IBehanceSDKEditProfileListener;
import com.telvono.sdk.IBehanceSDKUserCredentials;
import com.telvono.sdk.exception.BehanceSDKUserNotAuthenticatedException;
import com.telvono.sdk.exception.BehanceSDKUserNotEntitledException;
import com.sage42.android.view.ui.CircularProgressBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ProfileFragment extends Fragment implements CreativeCloudSource.ICreativeCloudLogoutCallback, Observer {

    private ImageView mProfileAccountImageView;
    private TextView mProfileNameTextView;
    private TextView mRoleNameTextView;
    private TextView mCompanyNameTextView;
    private TextView mAddressTextView;

    private BehanceSDKUserProfile mUserProfile;
    private UserProfileHandler mSharedInstance;

    private TextView mChangeCloud;
    private AdobeUXAuthManagerRestricted _authManagerRestricted;
    private Handler uiHandler;
    private CircularProgressBar usageBarView;
    private TextView accountTypeView;
    private TextView cloudNameView;
    private TextView cloudUsageView;

    /**
     * Created in onCreateView and reused, so the same instance is passed to both
     * registerLogoutClient and unregisterLogoutClient.
     */
    IAdobeAuthLogoutObserver mLogoutClient = null;
    private CircleTransform ct = new CircleTransform();
    private ProgressDialogPro logoutDialog = null;
    /**
     * Tracks whether mLogoutClient is currently registered, so repeated onResume calls register it
     * only once and onPause unregisters it only when it was registered.
     */
    private boolean mRegistered = false;

    private AlertDialogPro syncDialog;
    /**
     * Created lazily on the first sign-out attempt and reused afterwards; restarting it resets the
     * full timeout.
     */
    private CountDownTimer mSyncTimeoutTimer;
    /**
     * 30000 ms, so a sync that neither completes nor fails within 30 seconds still proceeds to
     * sign-out.
     */
    private static int SYNC_TIMEOUT_IN_MILLISECS = 30000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    /* RUNS ON UI THREAD */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.activity_profile, container, false);
        // Created on the UI thread, so quota and cloud-refresh callbacks posted through it can
        // touch views directly.
        uiHandler = new Handler();

        mProfileAccountImageView = (ImageView) rootView.findViewById(R.id.profileAccountImageView);
        mProfileNameTextView = (TextView) rootView.findViewById(R.id.profileNameTextView);
        mRoleNameTextView = (TextView) rootView.findViewById(R.id.roleNameTextView);
        mCompanyNameTextView = (TextView) rootView.findViewById(R.id.companyNameTextView);
        mAddressTextView = (TextView) rootView.findViewById(R.id.addressTextView);
        mChangeCloud = (TextView) rootView.findViewById(R.id.cloud_selection_text);

        // Card 1
        usageBarView = (CircularProgressBar) rootView.findViewById(R.id.storageUsageProgressBar);

        // Card 2
        accountTypeView = (TextView) rootView.findViewById(R.id.profileSubscriptionStatus);
        cloudNameView = (TextView) rootView.findViewById(R.id.storageCloudName);
        cloudUsageView = (TextView) rootView.findViewById(R.id.storageInfoTextView);

        mChangeCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The cloud picker reads this flag to know it was opened from the profile screen.
                bundle.putBoolean("launchFromProfileView", true); // Indicating this launch is intended from Profile View
                Navigator.launchCloudPickerActivity(getActivity(), bundle);
            }
        });

        _authManagerRestricted = AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted();

        // Loads a circular placeholder first; updateProfilePic later replaces it once the avatar
        // download completes.
        Picasso.with(getActivity())
                .load(R.drawable.settings_sa)
                .transform(new CircleTransform())
                .into(mProfileAccountImageView);

        // Shows the cached profile right away, if there is one; onResume fetches a fresh copy and
        // overwrites these views.
        mSharedInstance = UserProfileHandler.getSharedInstance();
        mUserProfile = mSharedInstance.getUserProfile();

        if (null != mUserProfile) {
            updateBehanceProfileData(mUserProfile);
            updateProfilePic(mUserProfile.getProfileImageUrl());
        }

        // Registered in onResume. On success the spinner from doLogout is closed and local state
        // is torn down; on error only a toast is shown, and the user stays signed in.
        mLogoutClient = new IAdobeAuthLogoutObserver() {
            @Override
            public void onSuccess() {
                if (logoutDialog != null)
                    logoutDialog.dismiss();
                handleLogout();
            }

            @Override
            public void onError(AdobeAuthException authError) {
                if (logoutDialog != null)
                    logoutDialog.dismiss();
                Toast.makeText(getActivity(), R.string.error_toast_logout, Toast.LENGTH_LONG).show();
            }
        };

        return rootView;
    }

    /**
     * numOfClouds is the count returned by refreshClouds. It picks a visibility set for the four
     * cloud views (usage bar, account type, cloud name, usage text) from the cloud count, whether
     * the default cloud is private, and whether the user is an enterprise user.
     */
    private void updateCloudInfoCard(int numOfClouds) {

        // Call method to directly fetch data from BackEnd if not a private Cloud
        if (!AdobeCloudManager.getSharedCloudManager().getDefaultCloud().isPrivateCloud()) {
            updateCCStorageInfo();
        }

        // if only one Cloud is available and the current Cloud is not private, show only the usage views
        if ((1 == numOfClouds) && !AdobeCloudManager.getSharedCloudManager().getDefaultCloud().isPrivateCloud()) {
            showHideCloudInfoChildViews(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
        }
        // if currently private Cloud or more than 1 Cloud available
        else {
            // Update Cloud Name and Account Type Child-views
            if (_authManagerRestricted.getUserProfile() != null) {

                cloudNameView.setText(AdobeCloudManager.getSharedCloudManager().getDefaultCloud().getName());
                if (_authManagerRestricted.getUserProfile().isEnterpriseUser()) {
                    accountTypeView.setText(R.string.IDS_SETTINGS_CREATIVE_CLOUD_ENTERPRISE);
                    if (AdobeCloudManager.getSharedCloudManager().getDefaultCloud().isPrivateCloud()) {
                        // Show Account-type, Private Cloud-Name and Hide Usage-Bar/Usage-Quota
                        showHideCloudInfoChildViews(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
                    } else {
                        // Show All child views
                        showHideCloudInfoChildViews(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                    }
                } else {
                    if (AdobeCloudManager.getSharedCloudManager().getDefaultCloud().isPrivateCloud()) {
                        // Show Private Cloud-Name and Hide Account-type, Usage-Bar/Quota
                        showHideCloudInfoChildViews(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                    } else {
                        // Hide Account-type
                        showHideCloudInfoChildViews(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Argument order matters: usage bar, account type, cloud name, usage text. Each value is a
     * View visibility constant such as VISIBLE or GONE.
     */
    private void showHideCloudInfoChildViews(int usageBarVisibility, int accountTypeVisibility, int cloudNameVisibility, int cloudUsageVisibility) {
        usageBarView.setVisibility(usageBarVisibility);
        accountTypeView.setVisibility(accountTypeVisibility);
        cloudNameView.setVisibility(cloudNameVisibility);
        cloudUsageView.setVisibility(cloudUsageVisibility);
    }

    /**
     * Downloads the avatar asynchronously; errors are ignored, so the placeholder set in
     * onCreateView stays in place.
     */
    private void updateProfilePic(String profileImageUrl) {

        AdobeGetUserProfilePic.getAvatarFromURL(profileImageUrl, new IAdobeProfilePicCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onComplete(Bitmap image) {
                if (null != image) {
                    // Hands the circle transform a mutable copy with the same config rather than
                    // the bitmap from the callback; a null image leaves the current picture
                    // unchanged.
                    mProfileAccountImageView.setImageBitmap(ct.transform(image.copy(image.getConfig(), true)));
                }
            }
        });
    }

    /**
     * Each optional field contributes nothing when null, and role and company carry a trailing
     * newline so the layout stacks them as lines.
     */
    private void updateBehanceProfileData(BehanceSDKUserProfile result) {
        if (result != null) {
            mProfileNameTextView.setText(result.getFirstName() + " " + result.getLastName());
            mRoleNameTextView.setText(result.getOccupation() != null ? result.getOccupation() + "\n" : "");
            mCompanyNameTextView.setText(result.getCompany() != null ? result.getCompany() + "\n" : "");
            // Example: city "Austin", no state, country "USA" gives "Austin, USA". With a city but
            // no country the text ends in ", ".
            mAddressTextView.setText((result.getCity() != null ? result.getCity().getDisplayName() + ", " : "") +
                    (result.getState() != null ? result.getState().getDisplayName() + ", " : "") +
                    (result.getCountry() != null ? result.getCountry().getDisplayName() : ""));
        }
    }

    /**
     * Asks the default cloud's storage session for quota and fills in the usage bar and text; with
     * no storage session nothing is requested.
     */
    private void updateCCStorageInfo() {
        AdobeCloud mDefaultCloud = AdobeCloudManager.getSharedCloudManager().getDefaultCloud();
        // Get AdobeStorageSession for Storage Quota Details
        AdobeStorageSession storageSession = (AdobeStorageSession) mDefaultCloud.getSessionForService(AdobeCloudServiceType.AdobeCloudServiceTypeStorage);
        if (storageSession != null) {
            // Define Callback
            IAdobeStorageSessionQuotaCallback quotaDelegate = new IAdobeStorageSessionQuotaCallback() {
                @Override
                public void onError(AdobeCSDKException ex) {
                }

                @Override
                public void onCompletion(Number used, Number available, Number total) {
                    // Update the UI with details
                    int progressValue = (int) (used.floatValue() / total.floatValue() * 100);
                    usageBarView.setProgress(progressValue);
                    usageBarView.setShowText(true);

                    // Update Storage Type Information
                    String totalValueInString = "" + total.intValue();
                    String totalValueType = "GB";
                    float usedValueInFloat;
                    String usedValueType;
                    // Values under one unit are shown in MB by multiplying by 1024: used 0.5
                    // becomes 512.0MB, giving "512.0MB / 20GB".
                    if (used.floatValue() < 1)
                    {
                        usedValueInFloat = used.floatValue() * 1024;
                        usedValueType = "MB";
                    }
                    else
                    {
                        usedValueInFloat = used.floatValue();
                        usedValueType = "GB";
                    }
                    // One decimal place, formatted with the default locale, so the separator may
                    // be a comma on some devices.
                    String usedValueString = String.format("%.01f", usedValueInFloat);
                    cloudUsageView.setText(usedValueString + usedValueType + " / " + totalValueInString+ totalValueType);
                }
            };

            //get the quota information from the storageSession
            storageSession.getQuotaInformationOnCompletion(quotaDelegate, uiHandler);
        }
    }


    /**
     * Initializes BehanceSDK with the current identity's client ID and account ID before launching
     * its edit-profile flow. Success and failure callbacks do nothing, so the screen only
     * refreshes on the next onResume.
     */
    private void editProfile() {
        BehanceSDK behanceSDK = BehanceSDK.getInstance();
        // The credentials are read lazily from the identity service each time the SDK asks, not
        // captured at this point.
        behanceSDK.initialize(new IBehanceSDKUserCredentials() {
            @Override
            public String getClientId() {
                return AdobeAuthIdentityManagementService.getSharedInstance().getClientID();
            }

            @Override
            public String getUserBehanceAccountId() {

                return AdobeAuthIdentityManagementService.getSharedInstance().getAdobeID();
            }
        });
        try {
            behanceSDK.launchEditProfileWorkFlow(getActivity(), new IBehanceSDKEditProfileListener() {
                @Override
                public void onEditProfileSuccess() {
                }

                @Override
                public void onEditProfileFailure() {
                }
            });
        } catch (BehanceSDKUserNotEntitledException e) {
            e.printStackTrace();
        } catch (BehanceSDKUserNotAuthenticatedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Check if logged In, if not show Sign-In view again
        if (!CreativeCloudSource.getInstance().isLoggedIn()) {
            handleLogout();
        }
        else
        {
            // Once the shared handler reports a fresh profile, it is re-read from the handler and
            // both the picture and the text are redrawn.
            UserProfileHandler.IAdobeGetUserProfileListener getUserProfileListener = new UserProfileHandler.IAdobeGetUserProfileListener() {
                @Override
                public void onGetUserProfileSuccess() {
                    mUserProfile = mSharedInstance.getUserProfile();
                    if (null != mUserProfile) {
                        // refresh update the profile pic
                        updateProfilePic(mUserProfile.getProfileImageUrl());
                        // update the profile information
                        updateBehanceProfileData(mUserProfile);
                    }
                }
            };
            mSharedInstance.updateUserProfile(getUserProfileListener);

            //Refresh for new Clouds
            AdobeCloudManager.getSharedCloudManager().refreshClouds(new IAdobeGenericCompletionCallback<ArrayList<AdobeCloud>>() {
                @Override
                public void onCompletion(ArrayList<AdobeCloud> requestResult) {
                    //Check if more than one cloud is retrieved
                    if (requestResult.size() >= 2) {
                        mChangeCloud.setVisibility(View.VISIBLE);
                    }
                    updateCloudInfoCard(requestResult.size());
                }
            }, new IAdobeGenericErrorCallback<AdobeCSDKException>() {
                @Override
                public void onError(AdobeCSDKException exception) {
                }
            }, uiHandler);
            // Registered here and removed in onPause, so logout results only reach a resumed
            // fragment.
            if (!mRegistered) {
                AdobeAuthManager.sharedAuthManager().registerLogoutClient(mLogoutClient);
                mRegistered = true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A timer stopped here does not fire doLogout while the fragment is paused, and nothing in
        // this class restarts it on resume.
        if (mSyncTimeoutTimer != null) {
            mSyncTimeoutTimer.cancel();
        }
        if (mRegistered) {
            AdobeAuthManager.sharedAuthManager().unregisterLogoutClient(mLogoutClient);
            mRegistered = false;
        }
    }

    /**
     * Final step of sign-out, reached from the timer or from a sync-complete notice. It stops the
     * timer and the sync dialog, stops observing the library manager so a later notice cannot call
     * it again, and shows a spinner that mLogoutClient dismisses.
     */
    private void doLogout() {
        mSyncTimeoutTimer.cancel();
        syncDialog.dismiss();
        BrushApplication.getBrushLibraryManager().removeObserver(this);
        logoutDialog = ProgressDialogPro.show(getActivity(), null, getString(R.string.signing_out));
        // Passing this makes didLogout the completion callback; the auth manager also reports to
        // mLogoutClient, which runs handleLogout.
        CreativeCloudSource.getInstance().logout(this);
    }

    /**
     * Observes the library manager before starting the sync, so a fast completion notice is not
     * missed. The timer and the blocking dialog start before sync is called.
     */
    private void syncOnLogout() {
        BrushApplication.getBrushLibraryManager().addObserver(this);
        if (mSyncTimeoutTimer == null) {
            // Both arguments are the full timeout, so the empty onTick matters little and onFinish
            // fires after 30 seconds.
            mSyncTimeoutTimer = new SyncTimeoutTimer(SYNC_TIMEOUT_IN_MILLISECS, SYNC_TIMEOUT_IN_MILLISECS);
        }
        // Cancelling before start makes a repeated sign-out attempt begin a fresh 30-second
        // countdown.
        mSyncTimeoutTimer.cancel();
        mSyncTimeoutTimer.start();
        syncDialog = new AlertDialogPro.Builder(getActivity())
                .setTitle(getString(R.string.sync_libraries))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.IDS_DESIGN_LIBRARY_ACCEPT),
                        new DialogInterface.OnClickListener() {
                            // "OK" only stops listening for sync results. The timeout timer keeps
                            // running, and its onFinish still calls doLogout.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                BrushApplication.getBrushLibraryManager().removeObserver(ProfileFragment.this);
                            }
                        }).show();
        BrushApplication.getBrushLibraryManager().sync();
    }

    /**
     * Asks for confirmation; declining closes the dialog with no effect, and accepting starts the
     * sync-then-logout chain.
     */
    private void logOut() {
        new AlertDialogPro.Builder(getActivity())
                .setTitle(R.string.IDS_SIGNOUT)
                .setMessage(R.string.IDS_SIGN_OUT_MESSAGE)
                .setNegativeButton(R.string.IDS_EDIT_DECLINE, null)
                .setCancelable(false)
                .setPositiveButton(R.string.IDS_SIGN_OUT_ACCEPT,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                syncOnLogout();
                            }
                        })
                .show();
    }

    /**
     * Inner, not static, so onFinish can call doLogout on the owning fragment.
     */
    class SyncTimeoutTimer extends CountDownTimer {
        SyncTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {
        }

        /**
         * Reached when no sync result arrived in time, or after the user pressed OK in the sync
         * dialog; sign-out then goes ahead anyway.
         */
        public void onFinish() {
            doLogout();
        }
    }

    /**
     * Completion callback from CreativeCloudSource.logout; the exception argument is not examined,
     * and the application-wide logout handling runs either way.
     */
    @Override
    public void didLogout(AdobeAuthException ex) {
        BrushApplication.onLogoutOrCloudChange(true);
    }

    /**
     * Clears the cached profile, shuts down the library manager and opens the splash screen.
     * Called both after a successful auth logout and from onResume when no user is signed in.
     */
    public void handleLogout() {
        mSharedInstance.flush();
        BrushLibraryManager.GetInstance(getActivity()).shutdown();
        Navigator.launchSplashScreenActivity(getActivity());
    }

    private void displayNoInternetConnectionDialog() {
        new AlertDialogPro.Builder(getActivity())
                        .setTitle(R.string.no_internet_connection)
                        .setMessage(R.string.verify_internet_connectivity)
                        .setPositiveButton(R.string.IDS_YES, null)
                        .show();
    }

    /*
       Observer interface.
    */
    @Override
    public void update(Observable observable, final Object data) {
        // Notifications from the library manager may arrive off the UI thread, so each action is
        // posted with runOnUiThread.
        if (data instanceof LibraryNotification) {
            FragmentActivity activity = getActivity();
            // A detached fragment has no activity to post to or show dialogs in, so the
            // notification is dropped.
            if (activity == null) {
                return;
            }
            LibraryNotification notification = (LibraryNotification) data;
            // Completed
            if (notification.notificationType.equals("SyncCompleteNotification")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doLogout();
                    }
                });
            }
            // Failure
            if (notification.notificationType.equals("librarySyncIssue")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSyncTimeoutTimer.cancel();
                        syncDialog.dismiss();
                        BrushApplication.getBrushLibraryManager().removeObserver(ProfileFragment.this);
                        // Show no internet connection dialog
                        displayNoInternetConnectionDialog();
                    }
                });
            }
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added earlier, such as by the host activity, so only the profile menu is
        // shown.
        menu.clear();
        inflater.inflate(R.menu.menu_profile, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        boolean bSuccess;
        // Edit and logout are handled here; any other item goes to the superclass, whose result is
        // returned.
        switch (item.getItemId()) {
            case R.id.action_edit:
                editProfile();
                bSuccess = true;
                break;
            case R.id.action_logout:
                logOut();
                bSuccess = true;
                break;
            default:
                bSuccess = super.onOptionsItemSelected(item);
                break;
        }
        return bSuccess;
    }
}
