/*
 * Adds a notification ID, a read flag and a self flag to notification list cells. The read flag is
 * shown at once by changing the root view's alpha: 0.7 when read, 1.0 when unread. Reuse cleanup
 * clears the ID and read flag but leaves isSelf and the current alpha, so the binding code sets
 * both again for each item.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

public abstract class AdobeNotificationActivityGenericCellView extends
        AdobeNotificationGenericCellView {

    private boolean isNotificationRead;
    private String notificationID;
    private boolean isSelf;

    public boolean isSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public String getNotificationID() {
        return notificationID;
    }

    @Override
    protected void prepareForReuseUtil() {
        this.notificationID = null;
        this.isNotificationRead = false;
    }

    public void setNotificationID(String notificationID) {
        this.notificationID = notificationID;
    }

    /**
     * Changes the alpha immediately, so initializeFromLayout must have set _mainRootView first.
     */
    public void setIsNotificationRead(boolean isNotificationRead) {
        this.isNotificationRead = isNotificationRead;

        if (this.isNotificationRead) {
            markNotificationAsRead();
        } else {
            markNotificationAsUnread();
        }
    }

    private void markNotificationAsUnread() {
        _mainRootView.setAlpha(1.0f);
    }

    protected void markNotificationAsRead() {
        _mainRootView.setAlpha(0.7f);
    }

    /**
     * Activity cells always report a thumbnail.
     */
    @Override
    public boolean HasThumbnail() {
        return true;
    }
}
