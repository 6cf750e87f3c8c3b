// Stand-in for the maker's SDK HTTP response: status, body and download bookkeeping.
package com.adobe.creativesdk.foundation.internal.net;

/**
 * The data string is never set here, so getDataString gives null.
 */
public class AdobeNetworkHttpResponse {

    private int mStatusCode;
    private String mDataString;
    private int mBytesReceived;
    private boolean mHasFileError;

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public String getDataString() {
        return mDataString;
    }

    public void setBytesReceived(int bytesReceived) {
        mBytesReceived = bytesReceived;
    }

    public void setHasFileError(boolean hasFileError) {
        mHasFileError = hasFileError;
    }
}
