// Stand-in for the maker's SDK sign-in error.
package com.adobe.creativesdk.foundation.auth;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

public class AdobeAuthException extends AdobeCSDKException {

    private final String mDescription;

    public AdobeAuthException(String description) {
        super(null, null);
        mDescription = description;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }
}
