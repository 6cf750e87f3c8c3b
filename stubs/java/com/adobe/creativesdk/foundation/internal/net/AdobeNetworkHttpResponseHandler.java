// Stand-in for the maker's SDK receiver of a finished HTTP task's response.
package com.adobe.creativesdk.foundation.internal.net;

public interface AdobeNetworkHttpResponseHandler {
    void onResponse(AdobeNetworkHttpResponse response);
}
