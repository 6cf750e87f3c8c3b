/*
 * States a push notification can be in: new or expired.
 */
package com.adobe.creativesdk.foundation.internal.PushNotification;

public enum AdobePushNotificationState {
    ADOBE_PUSH_NOTIFICATION_STATE_NEW,
    ADOBE_PUSH_NOTIFICATION_STATE_EXPIRED
}
