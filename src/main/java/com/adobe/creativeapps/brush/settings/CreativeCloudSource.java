package com.adobe.creativeapps.brush.settings;

import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudServiceType;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.storage.model.services.AdobeStorageSession;
import com.adobe.creativesdk.foundation.internal.storage.model.services.IAdobeStorageSessionQuotaCallback;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;

/**
 * The Creative Cloud account of the app: sign-in state, sign-out and storage quota.
 */
public class CreativeCloudSource {

    public interface ICreativeCloudLogoutCallback {
        /** Called when the logout starts, before the auth logout observers hear of it. */
        void didLogout(AdobeAuthException error);
    }

    public interface ICreativeCloudStorageInfoCallback {
        void storageUpdateInfo(AdobeAssetException error, Number used, Number available, Number total);
    }

    private static CreativeCloudSource sInstance;

    public static synchronized CreativeCloudSource getInstance() {
        if (sInstance == null) {
            sInstance = new CreativeCloudSource();
        }
        return sInstance;
    }

    public boolean isLoggedIn() {
        return AdobeUXAuthManager.getSharedAuthManager().isAuthenticated();
    }

    /**
     * The callback resets the app's state while the session and default cloud still exist; the
     * registered logout observers then hear of the finished logout.
     */
    public void logout(ICreativeCloudLogoutCallback callback) {
        callback.didLogout(null);
        AdobeAuthManager.sharedAuthManager().logout();
    }

    /**
     * Quota of the default cloud's storage, in GB, reported on the main thread.
     */
    public void getCCStorageInfo(final ICreativeCloudStorageInfoCallback callback) {
        AdobeCloud cloud = AdobeCloudManager.getSharedCloudManager().getDefaultCloud();
        AdobeStorageSession session = cloud == null ? null
                : (AdobeStorageSession) cloud.getSessionForService(AdobeCloudServiceType.AdobeCloudServiceTypeStorage);
        if (session == null) {
            callback.storageUpdateInfo(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorUnexpectedResponse), null, null, null);
            return;
        }
        session.getQuotaInformationOnCompletion(new IAdobeStorageSessionQuotaCallback() {
            @Override
            public void onError(AdobeCSDKException ex) {
                callback.storageUpdateInfo(ex instanceof AdobeAssetException ? (AdobeAssetException) ex
                        : new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorUnexpectedResponse, null, ex), null, null, null);
            }

            @Override
            public void onCompletion(Number used, Number available, Number total) {
                callback.storageUpdateInfo(null, used, available, total);
            }
        }, new Handler(Looper.getMainLooper()));
    }
}
