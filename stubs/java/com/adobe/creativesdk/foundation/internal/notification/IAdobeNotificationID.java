// Stand-in for the maker's SDK notification id type.
package com.adobe.creativesdk.foundation.internal.notification;

public interface IAdobeNotificationID {
}
