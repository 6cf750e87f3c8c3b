// Stand-in for the maker's SDK composite (DCX) error.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

public class AdobeDCXException extends AdobeCSDKException {

    private final AdobeDCXErrorCode mErrorCode;

    public AdobeDCXException(AdobeDCXErrorCode errorCode) {
        this(errorCode, null);
    }

    public AdobeDCXException(AdobeDCXErrorCode errorCode, Exception cause) {
        super(null, cause);
        mErrorCode = errorCode;
    }

    public AdobeDCXErrorCode getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getDescription() {
        return "Composite error: " + mErrorCode + (getCause() != null ? " (" + getCause().getMessage() + ")" : "");
    }
}
