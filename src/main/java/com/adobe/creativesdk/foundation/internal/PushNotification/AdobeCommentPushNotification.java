/*
 * Push notification that carries a comment string and tags itself with the comment notification
 * type as soon as it is constructed.
 */
package com.adobe.creativesdk.foundation.internal.PushNotification;

public class AdobeCommentPushNotification extends AdobePushNotification {

    private String comment;

    public AdobeCommentPushNotification() {
        setNotificationType(AdobePushNotificationType.ADOBE_PUSH_NOTIFICATION_TYPE_COMMENT);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
