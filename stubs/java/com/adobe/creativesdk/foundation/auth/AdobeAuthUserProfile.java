// Stand-in for the maker's SDK profile of the signed-in account.
package com.adobe.creativesdk.foundation.auth;

public class AdobeAuthUserProfile {

    private final String mAdobeID;
    private final String mDisplayName;
    private final String mEmail;
    private final boolean mEnterpriseUser;

    public AdobeAuthUserProfile(String adobeID, String displayName, String email, boolean enterpriseUser) {
        mAdobeID = adobeID;
        mDisplayName = displayName;
        mEmail = email;
        mEnterpriseUser = enterpriseUser;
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

    public boolean isEnterpriseUser() {
        return mEnterpriseUser;
    }
}
