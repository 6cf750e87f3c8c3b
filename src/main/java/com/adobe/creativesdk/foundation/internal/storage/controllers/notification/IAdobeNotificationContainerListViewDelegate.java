/*
 * Callbacks from a notification list view to the screen hosting it, covering reloading or paging
 * data, toggling the data view, handling actions and reporting an empty list.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.app.Activity;

public interface IAdobeNotificationContainerListViewDelegate {
    public void refreshList(final boolean ignoreCache);

    public void loadMoreActivities();

    public Activity getHostActivity();

    public void enableDataView();

    public void disableDataView();

    public void handleNotificationAction(final boolean startRootActivity);

    public void handleEmptyList();
}
