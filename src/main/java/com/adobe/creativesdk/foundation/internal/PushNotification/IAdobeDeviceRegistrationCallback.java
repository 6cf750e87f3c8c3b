package com.adobe.creativesdk.foundation.internal.PushNotification;

import org.json.JSONObject;

/**
 * Result of registering the device for push notifications; errors carry no detail.
 */
public interface IAdobeDeviceRegistrationCallback {

    /**
     * Passes on the JSONObject returned by the server on successfully registering the device
     * @param response JSONObject received after a successful operation
     */
    public void onSuccess(final JSONObject response);

    /**
     * Invoked on an unsuccessful attempt to register the device
     */
    public void onError();
}
