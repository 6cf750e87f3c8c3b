// Stand-in for the maker's SDK profile of the signed-in account.
package com.adobe.creativesdk.foundation.auth;

public class AdobeAuthUserProfile {

    private final String mAdobeID;
    private final String mDisplayName;
    private final String mEmail;

    public AdobeAuthUserProfile(String adobeID, String displayName, String email) {
        mAdobeID = adobeID;
        mDisplayName = displayName;
        mEmail = email;
    }

    public String getAdobeID() {
        return mAdobeID;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getEmail() {
        return mEmail;
    }

    /** The local account is a personal one. */
    public boolean isEnterpriseUser() {
        return false;
    }
}
