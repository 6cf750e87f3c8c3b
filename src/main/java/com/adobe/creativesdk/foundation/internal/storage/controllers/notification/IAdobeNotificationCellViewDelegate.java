package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.content.Context;
import android.content.Intent;

/**
 * Callbacks a notification cell uses to reach its list; index is the cell's position in its section.
 */
public interface IAdobeNotificationCellViewDelegate {
    Context getContext();
    void setInProgressMode(int index, boolean isInProgreessMode);
    void startRemove(int index);
    void removeView(int index, AdobeNotificationRejectStatus status);
    boolean isOnline();
    void handleNotificationClick(Intent intent);
}
