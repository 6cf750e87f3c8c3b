// Stand-in for the maker's SDK delegate that hears what a design-library sync did.
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

public interface IAdobeLibraryDelegate {
    void elementWasAdded(AdobeLibraryComposite library, String elementId);

    void elementWasRemoved(AdobeLibraryComposite library, String elementId);

    void elementWasUpdated(AdobeLibraryComposite library, String elementId);

    void onSyncError(AdobeLibraryComposite library, AdobeCSDKException error);

    void onSyncProgress(AdobeLibraryComposite library, long progress);

    void libraryWasAdded(AdobeLibraryComposite library);

    boolean libraryPreDelete(String libraryId);

    void libraryWasDeleted(String libraryId);

    void libraryWasUnshared(String libraryId);

    void libraryWasUpdated(AdobeLibraryComposite library);

    void syncStarted();

    void syncFinished();

    void syncUnavailable(AdobeNetworkReachability.AdobeNetworkStatusCode networkStatus);

    void syncAvailable(AdobeNetworkReachability.AdobeNetworkStatusCode networkStatus);
}
