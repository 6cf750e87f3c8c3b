// Stand-in for the maker's SDK completion handler of a single component transfer.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

public interface IAdobeDCXComponentRequestCompletionHandler {
    void onCompletion(AdobeDCXComponent component, AdobeCSDKException error);
}
