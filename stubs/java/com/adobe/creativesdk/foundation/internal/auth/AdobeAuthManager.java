// Stand-in for the maker's SDK session manager. No sign-in service can be reached here, so a
// sign-in signs in the local account described by AdobeLocalServiceSettings (id, name, e-mail) and
// keeps the session in SharedPreferences, so a restart stays signed in. Status callbacks hear of a
// sign-in, logout observers of a sign-out.
package com.adobe.creativesdk.foundation.internal.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionHelper;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.internal.common.AdobeCommonApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AdobeAuthManager {

    private static final String SESSION_PREFS = "AdobeAuthSession";
    private static final String KEY_ADOBE_ID = "adobeID";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_ENTERPRISE = "enterprise";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_DEVICE_ID = "deviceID";
    private static final String KEY_DEVICE_NAME = "deviceName";

    private static final AdobeAuthManager sSharedManager = new AdobeAuthManager();

    private final List<IAdobeAuthLogoutObserver> mLogoutClients = new ArrayList<>();
    private final List<AdobeAuthSessionHelper.IAdobeAuthStatusCallback> mStatusCallbacks = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mDeviceID;
    private String mDeviceName;

    public static AdobeAuthManager sharedAuthManager() {
        return sSharedManager;
    }

    public synchronized void registerLogoutClient(IAdobeAuthLogoutObserver observer) {
        if (observer != null && !mLogoutClients.contains(observer)) {
            mLogoutClients.add(observer);
        }
    }

    public synchronized void unregisterLogoutClient(IAdobeAuthLogoutObserver observer) {
        mLogoutClients.remove(observer);
    }

    public synchronized void registerStatusCallback(AdobeAuthSessionHelper.IAdobeAuthStatusCallback callback) {
        if (callback != null && !mStatusCallbacks.contains(callback)) {
            mStatusCallbacks.add(callback);
        }
    }

    public synchronized void unregisterStatusCallback(AdobeAuthSessionHelper.IAdobeAuthStatusCallback callback) {
        mStatusCallbacks.remove(callback);
    }

    /** Device id and name that a sign-in request carries. */
    public synchronized void setDeviceInfo(String deviceID, String deviceName) {
        mDeviceID = deviceID;
        mDeviceName = deviceName;
    }

    public boolean isAuthenticated() {
        return prefs().getString(KEY_ADOBE_ID, null) != null;
    }

    public AdobeAuthUserProfile getUserProfile() {
        SharedPreferences prefs = prefs();
        String adobeID = prefs.getString(KEY_ADOBE_ID, null);
        return adobeID == null ? null
                : new AdobeAuthUserProfile(adobeID, prefs.getString(KEY_DISPLAY_NAME, null), prefs.getString(KEY_EMAIL, null),
                        prefs.getBoolean(KEY_ENTERPRISE, false));
    }

    public String getAccessToken() {
        return prefs().getString(KEY_ACCESS_TOKEN, null);
    }

    /** Signs in the local account and tells the status callbacks on the main thread. */
    public void login() {
        synchronized (this) {
            prefs().edit()
                    .putString(KEY_ADOBE_ID, AdobeLocalServiceSettings.get(AdobeLocalServiceSettings.ACCOUNT_ID))
                    .putString(KEY_DISPLAY_NAME, AdobeLocalServiceSettings.get(AdobeLocalServiceSettings.ACCOUNT_NAME))
                    .putString(KEY_EMAIL, AdobeLocalServiceSettings.get(AdobeLocalServiceSettings.ACCOUNT_EMAIL))
                    .putBoolean(KEY_ENTERPRISE, Boolean.parseBoolean(AdobeLocalServiceSettings.get(AdobeLocalServiceSettings.ACCOUNT_ENTERPRISE)))
                    .putString(KEY_ACCESS_TOKEN, UUID.randomUUID().toString())
                    .putString(KEY_DEVICE_ID, mDeviceID)
                    .putString(KEY_DEVICE_NAME, mDeviceName)
                    .commit();
        }
        final List<AdobeAuthSessionHelper.IAdobeAuthStatusCallback> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<>(mStatusCallbacks);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AdobeAuthSessionHelper.IAdobeAuthStatusCallback callback : callbacks) {
                    callback.call(AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoggedIn, null);
                }
            }
        });
    }

    /** Ends the session, forgets the default cloud and tells the logout observers on the main thread. */
    public void logout() {
        prefs().edit().clear().commit();
        AdobeCloudManager.getSharedCloudManager().setDefaultCloud(null);
        final List<IAdobeAuthLogoutObserver> observers;
        synchronized (this) {
            observers = new ArrayList<>(mLogoutClients);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IAdobeAuthLogoutObserver observer : observers) {
                    observer.onSuccess();
                }
            }
        });
    }

    private static SharedPreferences prefs() {
        Context context = AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext();
        return context.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE);
    }
}
