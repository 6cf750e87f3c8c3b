// Stand-in for the maker's SDK session of the online photo service. That service can't be had
// here; the session is only the one shared object the photo model keeps.
package com.adobe.creativesdk.foundation.storage;

public class AdobePhotoSession {

    private static AdobePhotoSession sSharedSession;

    public static synchronized AdobePhotoSession getSharedSession() {
        if (sSharedSession == null) {
            sSharedSession = new AdobePhotoSession();
        }
        return sSharedSession;
    }
}
