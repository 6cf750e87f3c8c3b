// Stand-in for the maker's SDK completion handler of a request on a whole composite.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

public interface IAdobeDCXCompositeRequestCompletionHandler {
    void onCompletion(AdobeDCXComposite composite);

    void onError(AdobeCSDKException error);
}
