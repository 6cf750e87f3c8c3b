/*
 * String constants naming the keys for HTTP status, request URL, response headers, response data,
 * error details, other errors and asset path.
 */
package com.adobe.creativesdk.foundation.internal.utils;

public class AdobeAssetKeys
{

    /**
     * Its value is a prefixed camel-case name, while the details, other-errors and path keys below
     * use their own constant names as values.
     */
    public static final String ADOBE_NETWORK_HTTP_STATUS_KEY = "AdobeNetworkHTTPStatus";
    
    public static final String ADOBE_ASSET_REQUEST_URL_STRING_KEY = "AdobeAssetRequestURLString";
    
    // response headers key
    public static final String ADOBE_ASSET_RESPONSE_HEADERS_KEY = "AdobeAssetResponseHeaders";
    
    // response data key
    public static final String ADOBE_ASSET_RESPONSE_DATA_KEY = "AdobeAssetResponseData";

    // Error detail key 
    public static final String ADOBE_ASSET_DETAILS_STRING_KEY = "ADOBE_ASSET_DETAILS_STRING_KEY";

    public static final String ADOBE_ASSET_OTHER_ERRORS_KEY = "ADOBE_ASSET_OTHER_ERRORS_KEY";
    
    // Asset path key
    public static final String ADOBE_ASSET_PATH_KEY = "ADOBE_ASSET_PATH_KEY";
    
}
