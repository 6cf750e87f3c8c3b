/*
 * A plain holder bundling a notification type with a library id, the library and an element id.
 */
package com.adobe.creativeapps.brush.controller;

import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;

public class LibraryNotification {
    public String notificationType;
    public String libraryId;
    public AdobeLibraryComposite library;
    public String elementId;
}
