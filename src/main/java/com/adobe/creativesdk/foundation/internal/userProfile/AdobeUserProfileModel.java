/*
 * Keeps one process-wide user-profile model that holds the profile session and serves as the HTTP
 * delegate for that session's service, handling authentication failures and disconnects.
 * AdobeUserProfileSession.getSharedInstance hands its new session to this model and makes the
 * model its service's delegate. session() in turn fetches that shared session when none is held. A
 * notification observer drops the held session on logout and tracks reachability in the online
 * flag, reconnecting the service when the network returns.
 */
package com.adobe.creativesdk.foundation.internal.userProfile;

import com.adobe.creativesdk.foundation.adobeinternal.auth.AdobeUXAuthManagerRestricted;
import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpService;
import com.adobe.creativesdk.foundation.internal.net.IAdobeNetworkHttpServiceDelegate;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class AdobeUserProfileModel implements IAdobeNetworkHttpServiceDelegate {
    private AdobeUserProfileSession _session;
    private boolean isCacheConfigured;
    private boolean online;

    /**
     * The shared session is static in AdobeUserProfileSession, so calling this after logout
     * returns that same instance again rather than a new one.
     */
    public AdobeUserProfileSession session() {
        if (_session == null) {
            _session = AdobeUserProfileSession.getSharedInstance();
        }

        return _session;
    }

    public void login() {
    }

    public void logout() {
        // Only clears this model's reference; the static shared session in AdobeUserProfileSession
        // is left as it is.
        _session = null;
    }

    public void setSession(AdobeUserProfileSession session) {
        _session = session;
    }

    /**
     * Handles logout and network-status notifications and ignores any other id; data is cast to
     * AdobeNotification, so another payload type would throw ClassCastException.
     */
    class NotificationObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            AdobeNotification notification = (AdobeNotification) data;
            if (notification.getId() == AdobeInternalNotificationID.AdobeAuthLogoutNotification) {
                logout();
            } else if (notification.getId() == AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification) {
                Map<String, Object> notificationInfo = notification.getInfo();
                // A status-change notification without the reachability key leaves the online flag
                // unchanged.
                if (notificationInfo.containsKey(AdobeNetworkReachability.AdobeNetworkReachabilityStatusKey)) {
                    AdobeNetworkReachability.AdobeNetworkStatus networkStatus = (AdobeNetworkReachability.AdobeNetworkStatus) notificationInfo.get(AdobeNetworkReachability.AdobeNetworkReachabilityStatusKey);
                    if (networkStatus.networkStatusCode == AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkNotReachable) {
                        online = false;
                    } else {
                        // Any status other than not-reachable counts as back online, so the
                        // service is told to reconnect before the flag is set.
                        _session.service().reconnect();
                        online = true;
                    }
                }
            }
        }
    }

    private static AdobeUserProfileModel sharedModel = null;

    /**
     * Synchronized so concurrent first calls build only one model, and with it only one set of
     * observer registrations.
     */
    public static synchronized AdobeUserProfileModel getSharedInstance() {
        if (sharedModel == null)
            sharedModel = new AdobeUserProfileModel();

        return sharedModel;
    }

    // use the getSharedInstance singleton accessor to obtain an instance
    protected AdobeUserProfileModel() {
        NotificationObserver observer = new NotificationObserver();
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(AdobeInternalNotificationID.AdobeAuthLoginNotification, observer);
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(AdobeInternalNotificationID.AdobeAuthLogoutNotification, observer);

        // Seeds the flag from current reachability; later changes arrive only through the
        // observer.
        online = AdobeNetworkReachability.createAndGetNetworkReachability().isOnline();

        isCacheConfigured = false;
    }


    // http service delegate implementation
    @Override
    public boolean HTTPServiceAuthenticationDidFail(AdobeNetworkHttpService service) {
        boolean retryRequest = false;


        // Returns true only when the service is under its failure limit and re-authentication
        // succeeds; the fresh token is copied into the service first so the retry uses it.
        if (!service.hasEncounteredTooManyAuthFailures()) {
            // re-authentication runs synchronously here
            retryRequest = AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted().reAuthenticate();
            service.setAccessToken(AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken());
        } else {
            retryRequest = false;
            AdobeLogger.log(Level.ERROR, "AdobeUserProfileModel", "Too many authentication failures have occurred within the last 5 minutes.");
            service.setAccessToken(null);
        }

        if (retryRequest)
            service.setSuspended(false);

        return retryRequest;
    }

    @Override
    public void HTTPServiceDidDisconnect(final AdobeNetworkHttpService service) {
        // Polls every 15 s, starting 15 s after the disconnect. If the service is connected at a
        // tick, polling stops. At the first unconnected tick one reconnect is tried. If it is
        // still unconnected at the next tick, 30 s after the disconnect, the storage-service
        // disconnected notification is posted and polling stops.
        final Timer timer = new Timer();
        final TimerTask timertask = new TimerTask() {

            // Held per task, so each disconnect event gets at most one reconnect attempt.
            boolean triedReconnecting = false;

            @Override
            public void run() {
                if (service.isConnected()) {
                    cancel();
                    timer.cancel();
                } else {
                    if (!triedReconnecting) {
                        service.reconnect();
                        triedReconnecting = true;
                    } else {
                        AdobeLocalNotificationCenter.getDefaultNotificationCenter().postNotification(new AdobeNotification(AdobeInternalNotificationID.AdobeStorageServiceDisconnectedNotification, null));
                        cancel();
                        timer.cancel();
                    }
                }
            }
        };
        timer.schedule(timertask, 15 * 1000, 15 * 1000);
    }

    static final String AdobeUserProfileServiceDisconnectedNotification = "AdobeUserProfileServiceDisconnected";

}
