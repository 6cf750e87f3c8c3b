package com.adobe.creativesdk.foundation.internal.PushNotification;

import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

import org.json.JSONObject;

/**
 * Base class for a notification Service response Callback class
 */
public interface IAdobeANSResponseCallback {

    /**
     * Passes on the JSONObject returned by the server on a successful operation
     *
     * @param response JSONObject received after a successful operation
     */
    public void onSuccess(JSONObject response);

    /**
     * An invocation of this method is made if the operation fails.
     *
     * @param error AdobeNetworkException representing the error name and code from server
     */
    public void onError(final AdobeNetworkException error);
}
