// Stand-in for the maker's SDK identity service: answers from the local session of AdobeAuthManager
// and the client credentials the application supplies.
package com.adobe.creativesdk.foundation.internal.auth;

import android.content.Context;

import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.auth.IAdobeAuthClientCredentials;
import com.adobe.creativesdk.foundation.internal.common.AdobeCommonApplicationContextHolder;

public class AdobeAuthIdentityManagementService {

    private static final AdobeAuthIdentityManagementService sSharedInstance = new AdobeAuthIdentityManagementService();

    public static AdobeAuthIdentityManagementService getSharedInstance() {
        return sSharedInstance;
    }

    public String getAdobeID() {
        AdobeAuthUserProfile profile = AdobeAuthManager.sharedAuthManager().getUserProfile();
        return profile == null ? null : profile.getAdobeID();
    }

    public String getClientID() {
        Context context = AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext();
        return context instanceof IAdobeAuthClientCredentials ? ((IAdobeAuthClientCredentials) context).getClientID() : null;
    }

    /**
     * Gives the random UUID that the local sign-in stored, where the SDK gives a token issued by
     * the identity service; null when signed out.
     */
    public String getAccessToken() {
        return AdobeAuthManager.sharedAuthManager().getAccessToken();
    }

    private final AdobeCommonCipher mCipher = new AdobeCommonCipher();

    public AdobeCommonCipher getCipher() {
        return mCipher;
    }

    /** The local sign-in stands in for the production identity service. */
    public AdobeAuthIMSEnvironment getEnvironment() {
        return AdobeAuthIMSEnvironment.AdobeAuthIMSEnvironmentProductionUS;
    }
}
