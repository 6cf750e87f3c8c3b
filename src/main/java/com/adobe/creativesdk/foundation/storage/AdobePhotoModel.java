/*
 * Singleton HTTP service delegate that manages a per-user rendition cache and the photo session,
 * and reacts to authentication failures and disconnects. login configures the cache once for a
 * non-empty Adobe ID; logout removes it and clears the flag so the next login sets it up again. An
 * authentication failure triggers reauthentication and refreshes the service's access token, and
 * the service is resumed only if that succeeds. A disconnect starts a 15-second timer that tries
 * one reconnect and, if the service is still down on the next tick, posts a disconnected
 * notification.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.auth.AdobeUXAuthManagerRestricted;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.cache.AdobeCommonCache;
import com.adobe.creativesdk.foundation.internal.cache.AdobeCommonCachePolicies;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpService;
import com.adobe.creativesdk.foundation.internal.net.IAdobeNetworkHttpServiceDelegate;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;

import java.util.EnumSet;
import java.util.Timer;
import java.util.TimerTask;

class AdobePhotoModel implements IAdobeNetworkHttpServiceDelegate {

    /**
     * Created lazily by getSharedModel and kept for the life of the process.
     */
    private static AdobePhotoModel _sharedModel;
    private boolean isCacheConfigured = false;

    private AdobePhotoSession _session = null;
    /**
     * Caches the shared session on first use; after logout nulls it, the next call fetches the
     * shared session again.
     */
    public AdobePhotoSession getSharedSession() {
        if (null == _session) {
            _session = AdobePhotoSession.getSharedSession();
        }
        return _session;
    }

    public void setSession(AdobePhotoSession session) {
        this._session = session;
    }

    public boolean isOnline() {
        // network reachability is not checked; always reports offline
        return false;
    }

    // singleton
    public static synchronized AdobePhotoModel getSharedModel() {
        if (null == _sharedModel) {
            _sharedModel = new AdobePhotoModel();
        }
        return _sharedModel;
    }

    public void login() {
        // configure local caching of this user's files
        String userID = AdobeAuthIdentityManagementService.getSharedInstance().getAdobeID();
        // A null or empty Adobe ID skips setup and leaves the flag false, so a later login call
        // can try again.
        if (!isCacheConfigured && null != userID &&  userID.length() > 0) {
            final String renditionCacheName = "com.adobe.cc.photo";
            final int maxMemoryCount = 100;
            // 64 × 2,097,152 = 134,217,728 bytes.
            final double maxDiskSize = 64 * 2097152; // 128MB for disk caching
            final EnumSet<AdobeCommonCachePolicies> evictionPolicies = EnumSet.of(AdobeCommonCachePolicies.AdobeCommonCacheEvictionLRU);
            AdobeCommonCache.getSharedInstance().configureCache(renditionCacheName, maxMemoryCount, maxDiskSize, evictionPolicies);

            isCacheConfigured = true;
        }
    }

    public void logout() {
        // remove cache if it exists
        final String renditionCacheName = "com.adobe.cc.photo";
        if (AdobeCommonCache.getSharedInstance().doesCacheExist(renditionCacheName)) {
            // print statistics of cache hit / miss
            AdobeCommonCache.getSharedInstance().printStatistics(renditionCacheName);
            AdobeCommonCache.getSharedInstance().removeCache(renditionCacheName);
        }
        // Reset even when no cache existed, so the next login with a valid ID configures a fresh
        // one.
        isCacheConfigured = false;

        // reset session
        _session = null;
    }

    @Override
    public boolean HTTPServiceAuthenticationDidFail(final AdobeNetworkHttpService service) {
        // Stays false on the too-many-failures path, so the service is not resumed and the caller
        // is told the failure stands.
        boolean success = false;
        if (!service.hasEncounteredTooManyAuthFailures()) {
            // go ahead and attempt to reauthenticate
            success = AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted().reAuthenticate();

            // be sure the HTTP service has the accessToken for the current user
            service.setAccessToken(AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken());
        } else {
            AdobeLogger.log(com.adobe.creativesdk.foundation.internal.utils.logging.Level.ERROR, "AdobeStorageModel", "Too many authentication failures have occurred within the last 5 minutes.");
            service.setAccessToken(null);
        }

        if (success) {
            // resume the service so any queued work requests can try again
            service.setSuspended(false);
        }

        return success;
    }

    @Override
    public void HTTPServiceDidDisconnect(final AdobeNetworkHttpService service) {
        // A new timer is made for each disconnect and runs until one of the branches below cancels
        // it.
        final Timer timer = new Timer();
        // try reconnecting once, then post a disconnected notification
        TimerTask timertask = new TimerTask() {
            // Belongs to this task instance only, so each disconnect gets its own single reconnect
            // attempt.
            boolean triedReconnecting = false;

            @Override
            public void run() {
                if (service.isConnected()) {
                    cancel();
                    timer.cancel();
                } else if (!triedReconnecting) {
                    service.reconnect();
                    triedReconnecting = true;
                } else {
                    // post notification
                    AdobeLocalNotificationCenter.getDefaultNotificationCenter().postNotification(new AdobeNotification(AdobeInternalNotificationID.AdobeStorageServiceDisconnectedNotification, null));
                    cancel();
                    timer.cancel();
                }
            }
        };
        // First check after 15 s, then every 15 s: after a disconnect at t=0, a reconnect is tried
        // at 15 s if still down, and the notification is posted at 30 s if still down, so at most
        // two runs.
        timer.schedule(timertask, 15000, 15000);
    }
}
