package com.adobe.creativesdk.foundation.internal.PushNotification;

/**
 * Result of removing the device registration; neither outcome carries data.
 */
public interface IAdobeDeviceUnregisterCallback {

    /**
     * Invoked on successful unregistration of the device.
     */

    public void onSuccess();

    /**
     * Invoked on unsuccessful unregistration of the device.
     */

    public void onError();

}
