package com.adobe.creativesdk.foundation.internal.PushNotification;

/**
 * Reports how many notifications are unread.
 */
public interface IAdobeNotificationUnreadCountCallback {

    /**
     * Called upon successful retrieval of unread count .
     *
     * @param count number of unread notifications
     */
    public void onSuccess(int count);

    public void onError();

}
