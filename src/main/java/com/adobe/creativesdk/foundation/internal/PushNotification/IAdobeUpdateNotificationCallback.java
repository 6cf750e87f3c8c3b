/*
 * Callback for a notification update: server JSON on success, detail-free error otherwise.
 */
package com.adobe.creativesdk.foundation.internal.PushNotification;

import org.json.JSONObject;

public interface IAdobeUpdateNotificationCallback {

    public void onSuccess(JSONObject response);

    public void onError();
}
