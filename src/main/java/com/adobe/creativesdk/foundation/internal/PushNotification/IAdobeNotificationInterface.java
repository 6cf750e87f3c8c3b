package com.adobe.creativesdk.foundation.internal.PushNotification;

/**
 * Supplies the app-specific values and GCM registration that push notifications need.
 */
public interface IAdobeNotificationInterface {

    /**
     * @return the Adobe App-ID of the application
     */
    public String getAdobeAppID();

    /**
     * @return the full package name of the application
     */
    public String getFullPackageName();

    /**
     * Registers the application with the Google Cloud Messaging service; the result is delivered to the given callback.
     */
    public void registerGCM(IAdobeGoogleRegistrationCallback callback);
}
