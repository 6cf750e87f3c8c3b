// Stand-in for the maker's SDK session of the online image service. That service can't be had
// here; the session is only the one shared object the image service model keeps.
package com.adobe.creativesdk.foundation.adobeinternal.imageservice;

public class AdobeImageSession {

    private static AdobeImageSession sSharedSession;

    public static synchronized AdobeImageSession sharedSession() {
        if (sSharedSession == null) {
            sSharedSession = new AdobeImageSession();
        }
        return sSharedSession;
    }
}
