/*
 * Kinds of push notification: comment, invitation received, or invitation accepted, split into
 * other and self cases.
 */
package com.adobe.creativesdk.foundation.internal.PushNotification;

public enum AdobePushNotificationType {
    ADOBE_PUSH_NOTIFICATION_TYPE_COMMENT,
    ADOBE_PUSH_NOTIFICATION_TYPE_INVITATION_RECIEVED ,
    ADOBE_PUSH_NOTIFICATION_TYPE_INVITATION_ACCEPTED_OTHER,
    ADOBE_PUSH_NOTIFICATION_TYPE_INVITATION_ACCEPTED_SELF
}
