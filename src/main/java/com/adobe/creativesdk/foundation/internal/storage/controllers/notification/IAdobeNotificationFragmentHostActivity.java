/*
 * Declares one no-argument, result-less callback, fragmentClosed, for implementing classes to
 * provide.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

public interface IAdobeNotificationFragmentHostActivity {
    public void fragmentClosed();
}
