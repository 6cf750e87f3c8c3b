/*
 * Process-wide storage model, obtained through getSharedInstance, that holds the storage session
 * reference, the storage cache setup and an online flag. Its constructor registers one observer
 * for login and logout notifications. Login configures the storage cache once a non-empty Adobe ID
 * exists, and logout removes that cache and drops the session. As the HTTP service delegate, it
 * decides whether an authentication failure is retried after re-authentication. After a disconnect
 * it schedules one reconnect attempt before posting a disconnected notification.
 */
package com.adobe.creativesdk.foundation.internal.storage.model;

import com.adobe.creativesdk.foundation.adobeinternal.auth.AdobeUXAuthManagerRestricted;
import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.cache.AdobeCommonCache;
import com.adobe.creativesdk.foundation.internal.cache.AdobeCommonCachePolicies;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpService;
import com.adobe.creativesdk.foundation.internal.net.IAdobeNetworkHttpServiceDelegate;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.storage.IAdobeStorageModelCallback;
import com.adobe.creativesdk.foundation.internal.storage.model.services.AdobeStorageSession;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.util.EnumSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is used by the Adobe Creative SDK to provide storage service
 * functionality to library clients.
 * 
 */
public class AdobeStorageModel implements IAdobeNetworkHttpServiceDelegate {

    /**
     * Created lazily inside the synchronized getSharedInstance, so concurrent first callers get
     * the same instance.
     */
    private static AdobeStorageModel sharedModel = null;

    private AdobeStorageSession _session;

    /**
     * Starts false; it is written only by the observer's network-status branch, and package code
     * reads it through isOnline().
     */
    boolean online;

    /**
     * Guards login so the cache is configured once per signed-in period; logout resets it.
     */
    boolean isCacheConfigured;

    boolean isOnline () {
        return (online);
    }

    /**
     * Get the shared instance of the Adobe Storage Model.
     */
    public static synchronized AdobeStorageModel getSharedInstance() {
        if (sharedModel == null)
            sharedModel = new AdobeStorageModel();
        return (sharedModel);
    }

    /**
     * Falls back to the storage session's shared instance whenever the field is null, including
     * after logout clears it; setSession can replace it.
     */
    public AdobeStorageSession session() {
        if (_session == null)
        {
            _session = AdobeStorageSession.getSharedInstance();
        }
        
        return (_session);
    }

    void getQuota(final IAdobeStorageModelCallback quotaCleint) {
    }

    /**
     * Protected, so instances come from getSharedInstance or a subclass; one observer object
     * serves both registered notification IDs.
     */
    protected AdobeStorageModel() {
        // Add notification for login
        final NotificationObserver observer = new NotificationObserver();
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(
                AdobeInternalNotificationID.AdobeAuthLoginNotification, observer);

        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(
                AdobeInternalNotificationID.AdobeAuthLogoutNotification, observer);

        isCacheConfigured = false;
    }

   public void login() {
       final String adobeID = AdobeAuthIdentityManagementService.getSharedInstance().getAdobeID();

       // Skips setup when the cache is already configured or the Adobe ID is null or empty, so a
       // login before the identity is known does nothing and a later login can still configure the
       // cache.
       if ((!isCacheConfigured) && (adobeID != null) && (adobeID.length() > 0)) {
           // Only configure the cache if we have a valid adobeID ...
           final String cacheId = "com.adobe.cc.storage";
           final EnumSet<AdobeCommonCachePolicies> cachePolicies = EnumSet.of(AdobeCommonCachePolicies.AdobeCommonCacheEvictionLRU);

           // This cache ID has to match the one in logout, which checks for and removes a cache by
           // the same name; 128*1024*1024 works out to 134217728.
           AdobeCommonCache.getSharedInstance().configureCache(
                   cacheId, 100, 128*1024*1024, cachePolicies);

           isCacheConfigured = true;
       }
   }

    /**
     * Log out the user
     */
    public void logout() {

        String cacheId = "com.adobe.cc.storage";
        // The cache is printed and removed only if it exists, so a logout without an earlier login
        // leaves caches alone but still resets the flag and the session.
        if (AdobeCommonCache.getSharedInstance().doesCacheExist(cacheId)) {
            AdobeCommonCache.getSharedInstance().printStatistics(cacheId);
            AdobeCommonCache.getSharedInstance().removeCache(cacheId);
        }
        isCacheConfigured = false;
        _session = null;

    }

    public void setSession(AdobeStorageSession session) {
        _session = session;
    }

    class NotificationObserver implements Observer {

        @Override
        public void update(final Observable observable, final Object data) {

            @SuppressWarnings("cast")
            final AdobeNotification notification = (AdobeNotification) data;

            if (notification.getId() == AdobeInternalNotificationID.AdobeAuthLoginNotification) {
                login();
            } else if (notification.getId() == AdobeInternalNotificationID.AdobeAuthLogoutNotification) {
                logout();
            } else
                if (notification.getId() == AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification) {
                final Map<String, Object> userInfo = notification.getInfo();
                // Status is read only when the info map holds the reachability key; any code other
                // than not-reachable counts as online and first asks the current session's service
                // to reconnect.
                if (userInfo.containsKey(AdobeNetworkReachability.AdobeNetworkReachabilityStatusKey)) {
                    final AdobeNetworkReachability.AdobeNetworkStatus status =
                            (AdobeNetworkReachability.AdobeNetworkStatus) userInfo.get(AdobeNetworkReachability.AdobeNetworkReachabilityStatusKey);
                    if (status.networkStatusCode == AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkNotReachable) {
                        online = false;
                    }
                    else {
                        _session.service().reconnect();
                        online = true;
                    }
                }
            }
        }
    }

    /**
     * Retries only while the service is under its auth-failure limit: it re-authenticates, copies
     * the current access token onto the service and, if re-authentication succeeded, unsuspends
     * the service. Past the limit the token is cleared and false is returned.
     */
    @Override
    public boolean HTTPServiceAuthenticationDidFail(AdobeNetworkHttpService service) {
        // Return true if the authentication failure can be recovered and false if an error would occur.

        boolean shouldTryAgain = false;
        if (!service.hasEncounteredTooManyAuthFailures()) {
            shouldTryAgain = AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted().reAuthenticate();

            // set the service with the access token ...
            service.setAccessToken(AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken());
        } else {
            AdobeLogger.log(Level.ERROR, "AdobeStorageModel","Too many authentication failures have occurred within the last 5 minutes.");
            service.setAccessToken(null);
        }

        if (shouldTryAgain) {
            // Resume the suspended service
            service.setSuspended(false);
        }

        return shouldTryAgain;
    }

    @Override
    public void HTTPServiceDidDisconnect(final AdobeNetworkHttpService service) {

        // A new Timer for each disconnect runs the task; both are cancelled when the task
        // finishes.
        final Timer timer = new Timer();

        // Try one reconnect, then announce the disconnect if still not connected
        TimerTask timertask = new TimerTask() {

            // Per-task flag: the first tick that finds the service still disconnected calls
            // reconnect, and the next one posts the notification.
            boolean triedReconnecting = false;
            public void run() {
                if (service.isConnected()) {
                    this.cancel();
                    timer.cancel();
                }
                else {
                    if (!triedReconnecting) {
                        service.reconnect();
                        triedReconnecting = true;
                    }
                    else {
                        AdobeLocalNotificationCenter.getDefaultNotificationCenter().postNotification(
                                new AdobeNotification(
                                        AdobeInternalNotificationID.AdobeStorageServiceDisconnectedNotification,
                                        null));
                        this.cancel();
                        timer.cancel();
                    }
                }
            }
        };

        // The first check runs 15000 ms after the disconnect, then every 15000 ms. For a
        // disconnect at 0, a service still down at 15 s triggers a reconnect, and still down at 30
        // s posts the disconnected notification. If the service is connected at any tick, the
        // timer stops with no notification.
        timer.schedule(timertask, 15000, 15000);
    }
}
