// Stand-in for the maker's SDK HTTP request methods.
package com.adobe.creativesdk.foundation.internal.net;

public enum AdobeNetworkHttpRequestMethod {
    AdobeNetworkHttpRequestMethodGET
}
