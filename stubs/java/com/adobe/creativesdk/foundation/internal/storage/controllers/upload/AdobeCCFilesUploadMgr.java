// Stand-in for the maker's SDK manager of upload sessions: when a session has finished it posts
// the session-complete notification for the screens that wait on it.
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;

public class AdobeCCFilesUploadMgr {

    private static final AdobeCCFilesUploadMgr sInstance = new AdobeCCFilesUploadMgr();

    public static AdobeCCFilesUploadMgr getInstance() {
        return sInstance;
    }

    public void uploadSessionComplete(AdobeCCFilesUploadSession session) {
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().postNotification(
                new AdobeNotification(AdobeInternalNotificationID.AdobeCCFilesUploadSessionComplete, null));
    }
}
