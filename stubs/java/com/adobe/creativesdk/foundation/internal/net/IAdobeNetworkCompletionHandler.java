// Stand-in for the maker's SDK completion handler of a data request.
package com.adobe.creativesdk.foundation.internal.net;

import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

public interface IAdobeNetworkCompletionHandler {
    void onSuccess(AdobeNetworkHttpResponse response);

    void onError(AdobeNetworkException error);
}
