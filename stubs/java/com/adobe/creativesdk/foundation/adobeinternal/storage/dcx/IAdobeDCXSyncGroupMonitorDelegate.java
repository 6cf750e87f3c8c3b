// Stand-in for the maker's SDK delegate of a sync group monitor.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResource;

public interface IAdobeDCXSyncGroupMonitorDelegate {
    void monitorHasStartedUpdate(AdobeDCXSyncGroupMonitor monitor);

    void monitorHasFinishedUpdate(AdobeDCXSyncGroupMonitor monitor);

    void assetWasUpdated(AdobeStorageResource resource, AdobeDCXSyncGroupMonitor monitor);

    void assetWasDeleted(AdobeStorageResource resource, AdobeDCXSyncGroupMonitor monitor);

    void assetWasAdded(AdobeStorageResource resource, AdobeDCXSyncGroupMonitor monitor);
}
