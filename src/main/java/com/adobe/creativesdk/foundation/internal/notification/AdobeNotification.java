/*
 * Pairs a notification ID with an info map and hands both back unchanged through the getters.
 */
package com.adobe.creativesdk.foundation.internal.notification;

import java.util.Map;

public class AdobeNotification {

    public static final String Error = "Error";
    private IAdobeNotificationID _notificationID = null;
    private Map<String, Object> _info = null;

    /**
     * Neither argument is checked or copied, so nulls are kept and later changes to the caller's
     * map show through getInfo.
     */
    public AdobeNotification(IAdobeNotificationID pNotificationID, Map<String, Object> pInfo) {
        this._notificationID = pNotificationID;
        this._info = pInfo;
    }

    public final IAdobeNotificationID getId() {
        return _notificationID;
    }

    public final Map<String, Object> getInfo() {
        return _info;
    }
}
