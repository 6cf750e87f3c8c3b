// Stand-in for the maker's SDK design-library error: an error code with details and a cause.
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.HashMap;

public class AdobeLibraryException extends AdobeCSDKException {

    private final AdobeLibraryErrorCode mErrorCode;

    public AdobeLibraryException(AdobeLibraryErrorCode errorCode, HashMap<String, Object> data, Exception cause) {
        super(data, cause);
        mErrorCode = errorCode;
    }

    public AdobeLibraryErrorCode getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getDescription() {
        return "Library error: " + mErrorCode + (_data != null ? " " + _data : "")
                + (getCause() != null ? " (" + getCause().getMessage() + ")" : "");
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
