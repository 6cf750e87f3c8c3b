// Stand-in for the maker's SDK HTTP request: a URL, a method, headers and query parameters.
package com.adobe.creativesdk.foundation.internal.net;

import java.net.URL;
import java.util.Map;

public class AdobeNetworkHttpRequest {

    private final URL mUrl;
    private final AdobeNetworkHttpRequestMethod mMethod;
    private final Map<String, String> mHeaders;
    private Map<String, String> mQueryParams;

    public AdobeNetworkHttpRequest(URL url, AdobeNetworkHttpRequestMethod method, Map<String, String> headers) {
        mUrl = url;
        mMethod = method;
        mHeaders = headers;
    }

    public void setQueryParams(Map<String, String> queryParams) {
        mQueryParams = queryParams;
    }
}
