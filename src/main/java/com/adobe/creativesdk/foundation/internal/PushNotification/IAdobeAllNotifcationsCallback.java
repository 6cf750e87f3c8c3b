/*
 * Callback that receives either the full list of fetched push notifications or an error signal
 * with no details.
 */
package com.adobe.creativesdk.foundation.internal.PushNotification;

import java.util.ArrayList;

public interface IAdobeAllNotifcationsCallback {

    public void onComplete(ArrayList<AdobePushNotification> notificationList);
    public void onError();
}
