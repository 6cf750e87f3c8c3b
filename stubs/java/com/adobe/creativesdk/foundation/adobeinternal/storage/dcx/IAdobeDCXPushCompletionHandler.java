// Stand-in for the maker's SDK completion handler of a push.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

public interface IAdobeDCXPushCompletionHandler {
    void onSuccess();

    void onFailure(AdobeCSDKException error);
}
