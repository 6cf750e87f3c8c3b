/*
 * Keeps one model for the whole process, created on the first getSharedModel call. It holds an
 * AdobeImageSession that is fetched once on the first session() call and reused after that.
 */
package com.adobe.creativesdk.foundation.adobeinternal.imageservice;

import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpService;

public class AdobeImageServiceModel {

    private AdobeImageSession _session;

    private static AdobeImageServiceModel sharedModel;

    public static AdobeImageServiceModel getSharedModel(){
        if ( sharedModel == null)
            sharedModel = new AdobeImageServiceModel();
        return sharedModel;
    }

    public void setupOngoingConnectionTimer(double inTimerIntervals, AdobeNetworkHttpService sharedService, boolean force){
    }

    public AdobeImageSession session(){
        // The first call caches AdobeImageSession.sharedSession(), and later calls return that
        // cached instance.
        if (_session == null) {
            _session = AdobeImageSession.sharedSession();
        }
        return _session;
    }
}
