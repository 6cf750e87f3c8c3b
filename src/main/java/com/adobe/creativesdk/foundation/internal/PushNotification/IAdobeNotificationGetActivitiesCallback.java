package com.adobe.creativesdk.foundation.internal.PushNotification;

import java.util.ArrayList;

/**
 * Delivers retrieved activities as push notifications.
 */
public interface IAdobeNotificationGetActivitiesCallback {

    /**
     * Invoked with the retrieved activities when the operation succeeds.
     */
    public void onSuccess(ArrayList<AdobePushNotification> list);

    /**
     * Invoked when the activities cannot be retrieved.
     */
    public void onError();

}
