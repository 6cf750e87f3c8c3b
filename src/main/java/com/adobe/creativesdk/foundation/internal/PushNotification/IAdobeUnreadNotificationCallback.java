package com.adobe.creativesdk.foundation.internal.PushNotification;

import java.util.ArrayList;

/**
 * Delivers only the unread notifications.
 */
public interface IAdobeUnreadNotificationCallback {

    /**
     * Invoked with the unread notifications on successful completion of the operation.
     */

    public void onSuccess(ArrayList<AdobePushNotification> notifications);

    public void onError();

}
