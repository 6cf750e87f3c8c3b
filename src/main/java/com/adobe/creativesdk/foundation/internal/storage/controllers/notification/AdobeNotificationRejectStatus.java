package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

/**
 * Enum is used to denote the different status of invite (rejecting in progress or rejected) when it is being rejected
 */
public enum AdobeNotificationRejectStatus {
    /**
     * REJECTING marks a removal in progress; REJECTED and FAILED are final outcomes.
     */
    ADOBE_NOTIFICATION_REJECT_STATUS_REJECTING, ADOBE_NOTIFICATION_REJECT_STATUS_REJECTED, ADOBE_NOTIFICATION_REJECT_STATUS_FAILED
}
