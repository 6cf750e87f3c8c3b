package com.adobe.creativesdk.foundation.sendtodesktop;

import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpResponse;

/**
 * The Interface IAdobeSendToDesktopNotificationCallBack is used by the caller to provide callback implementation for
 * CSDK SDK to notify the caller on the status of the Send to Desktop request.
 * 
 */
public  interface IAdobeSendToDesktopNotificationCallBack {

    /**
     * On error
     * 
     * @param adobeNetworkHttpResponse
     *            the adobe network http response
     */
    public void onError(AdobeNetworkHttpResponse adobeNetworkHttpResponse);

    /**
     * On error
     * 
     * @param e
     *            the {@link AdobeSendToDesktopException}
     */
    public void onError(AdobeSendToDesktopException e);

    /**
     * On completion
     */
    public void onComplete();
}
