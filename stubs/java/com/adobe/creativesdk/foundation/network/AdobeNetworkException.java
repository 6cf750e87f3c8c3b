// Stand-in for the maker's SDK network error. Here it reports that the cloud folder that stands
// in for the storage server could not be reached or written.
package com.adobe.creativesdk.foundation.network;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.HashMap;

public class AdobeNetworkException extends AdobeCSDKException {

    public enum AdobeNetworkErrorCode {
        AdobeNetworkErrorBadRequest,
        AdobeNetworkErrorCancelled,
        AdobeNetworkErrorAuthenticationFailed,
        AdobeNetworkErrorNetworkFailure,
        AdobeNetworkErrorOffline,
        AdobeNetworkErrorServiceDisconnected
    }

    private final AdobeNetworkErrorCode mErrorCode;

    public AdobeNetworkException(AdobeNetworkErrorCode errorCode) {
        this(errorCode, null, null);
    }

    public AdobeNetworkException(AdobeNetworkErrorCode errorCode, HashMap<String, Object> data, Exception cause) {
        super(data, cause);
        mErrorCode = errorCode;
    }

    public AdobeNetworkErrorCode getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getDescription() {
        return "Network error: " + mErrorCode + (getCause() != null ? " (" + getCause().getMessage() + ")" : "");
    }
}
