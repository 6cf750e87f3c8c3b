/*
 * Push notification for an accepted invitation; its constructor never calls setNotificationType.
 */
package com.adobe.creativesdk.foundation.internal.PushNotification;

public class AdobeInvitationAcceptPushNotification extends AdobePushNotification{

    public AdobeInvitationAcceptPushNotification() {

    }
}
