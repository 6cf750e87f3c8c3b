package com.adobe.creativesdk.foundation.internal.PushNotification;

import java.util.ArrayList;

/**
 * Delivers notifications retrieved for a web service; failures carry no details.
 */
public interface IAdobeNotificationCallBack {
    /**
     * Invoked on successful retrieval of Push Notifications for a web service.
     *
     * @param notifcations retrieved notifications
     */
    public void onSuccess(ArrayList<AdobePushNotification> notifcations);

    /**
     * Invoked on unsuccessful retrieval of Push Notifications for a web service.
     */
    public void onError();
}
