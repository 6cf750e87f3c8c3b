// Stand-in for the maker's SDK push notification: one activity (who did what to which resource)
// as AdobeNotificationManager reads it from the local cloud folder. Marking it read is written back.
package com.adobe.creativesdk.foundation.internal.PushNotification;

public class AdobePushNotification {

    String mNotificationID;
    String mAdobeID;
    String mFirstName;
    String mLastName;
    String mResourceName;
    private boolean mRead;
    private AdobePushNotificationType mNotificationType;

    public AdobePushNotification() {
    }

    public String getNotificationID() {
        return mNotificationID;
    }

    /** Adobe ID of the user the activity is about. */
    public String getAdobeID() {
        return mAdobeID;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getResourceName() {
        return mResourceName;
    }

    public AdobePushNotificationType getNotificationType() {
        return mNotificationType;
    }

    public void setNotificationType(AdobePushNotificationType type) {
        mNotificationType = type;
    }

    public boolean isNotificationRead() {
        return mRead;
    }

    public void setIsNotificationRead(boolean read) {
        boolean changed = mRead != read;
        mRead = read;
        if (changed && mNotificationID != null) {
            AdobeNotificationManager.getNotificationManager().markRead(mNotificationID, read);
        }
    }

    void setRead(boolean read) {
        mRead = read;
    }
}
