package com.adobe.creativesdk.foundation.internal.PushNotification;

import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

/**
 * Response callback for registering an application with Google Cloud Messaging
 */
public interface IAdobeGoogleRegistrationCallback {

    /**
     * Passes on the GCM token returned on successfully registering the application with GCM
     *
     * @param registrationId GCM registration id
     */
    public void onSuccess(final String registrationId);

    /**
     * An invocation of this method is made if the registration of application fails.
     *
     * @param error AdobeNetworkException representing the error
     */
    public void onError(AdobeNetworkException error);
}
