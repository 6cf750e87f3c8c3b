// Stand-in for the maker's SDK base exception: an error with a map of details.
package com.adobe.creativesdk.foundation.internal.utils;

import java.util.HashMap;

public abstract class AdobeCSDKException extends Exception {

    protected HashMap<String, Object> _data;

    public AdobeCSDKException(HashMap<String, Object> data, Exception cause) {
        super(cause);
        _data = data;
    }

    public HashMap<String, Object> getData() {
        return _data;
    }

    public abstract String getDescription();

    @Override
    public String getMessage() {
        return getDescription();
    }
}
