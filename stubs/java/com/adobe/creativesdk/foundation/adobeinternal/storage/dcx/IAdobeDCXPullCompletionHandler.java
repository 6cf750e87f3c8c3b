// Stand-in for the maker's SDK completion handler of a pull or a component download. A success
// with a null branch means the server had nothing new.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

public interface IAdobeDCXPullCompletionHandler {
    void onSuccess(AdobeDCXCompositeBranch branch);

    void onFailure(AdobeDCXCompositeBranch branch, AdobeCSDKException error);
}
