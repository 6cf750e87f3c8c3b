package com.adobe.creativesdk.foundation.internal.PushNotification;

/**
 * The AdobeANSErrorCode enumeration identifies specific error codes that can occur when
 * an error occurs in an AdobeANS method call.
 */
public enum AdobeANSErrorCode {
}
