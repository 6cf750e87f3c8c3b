package com.adobe.creativeapps.brush.util;

import android.util.Log;

import com.adobe.creativesdk.behance.IAdobeBehanceSDKGetUserProfileListener;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.telvono.sdk.BehanceSDK;
import com.telvono.sdk.BehanceSDKUserProfile;
import com.telvono.sdk.IBehanceSDKUserCredentials;

/**
 * Keeps the signed-in user's social profile. The shared instance fetches it when created;
 * updateUserProfile fetches it again, and flush forgets it (and the shared instance) on logout.
 */
public class UserProfileHandler {

    private static final String TAG = UserProfileHandler.class.getSimpleName();

    public interface IAdobeGetUserProfileListener {
        void onGetUserProfileSuccess();
    }

    private static UserProfileHandler sSharedInstance;
    private BehanceSDKUserProfile mUserProfile;

    public static synchronized UserProfileHandler getSharedInstance() {
        if (sSharedInstance == null) {
            sSharedInstance = new UserProfileHandler();
            sSharedInstance.updateUserProfile(null);
        }
        return sSharedInstance;
    }

    public BehanceSDKUserProfile getUserProfile() {
        return mUserProfile;
    }

    /** Fetches the profile; the listener, if any, hears when it has arrived. */
    public void updateUserProfile(final IAdobeGetUserProfileListener listener) {
        BehanceSDK behanceSDK = BehanceSDK.getInstance();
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
        behanceSDK.getUserProfile(new IAdobeBehanceSDKGetUserProfileListener() {
            @Override
            public void onGetUserProfileSuccess(BehanceSDKUserProfile userProfile) {
                mUserProfile = userProfile;
                if (listener != null) {
                    listener.onGetUserProfileSuccess();
                }
            }

            @Override
            public void onEditProfileFailure(Exception e) {
                Log.e(TAG, "could not get the user profile", e);
            }
        });
    }

    public void flush() {
        mUserProfile = null;
        synchronized (UserProfileHandler.class) {
            if (sSharedInstance == this) {
                sSharedInstance = null;
            }
        }
    }
}
