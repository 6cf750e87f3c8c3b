package com.adobe.creativesdk.foundation.internal.PushNotification;

import org.json.JSONObject;

/**
 * Delivers the raw server response of a notification query.
 */
public interface IAdobeNotificationQueryCallback {

    /**
     * Passes on the JSONObject returned by the server in case of successfully query notification
     *
     * @param response JSONObject received after a query when request get  succeed
     */
    public void onSuccess(JSONObject response);

    /**
     * Invoked when the query fails; no error details.
     */
    public void onError();

}
