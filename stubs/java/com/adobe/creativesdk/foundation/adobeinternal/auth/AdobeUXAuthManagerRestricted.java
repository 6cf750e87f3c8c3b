// Stand-in for the maker's SDK restricted sign-in front end: sign-up creates no account here, it
// signs in the local account like a sign-in; the extra parameters go with the sign-in request.
package com.adobe.creativesdk.foundation.adobeinternal.auth;

import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionLauncher;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;

public class AdobeUXAuthManagerRestricted {

    private static final AdobeUXAuthManagerRestricted sSharedManager = new AdobeUXAuthManagerRestricted();

    public static AdobeUXAuthManagerRestricted getSharedAuthManagerRestricted() {
        return sSharedManager;
    }

    /** The local session is kept in the app's own preferences, not in a shared account store. */
    public static void setAccessGroupAccountType(String accountType) {
    }

    public void setAdditionalAuthenticationParameters(String locale, String deviceID, String deviceName,
                                                      String redirectURI, String scope) {
        AdobeAuthManager.sharedAuthManager().setDeviceInfo(deviceID, deviceName);
    }

    public void promptForSignUp(AdobeAuthSessionLauncher launcher) {
        AdobeAuthManager.sharedAuthManager().login();
    }

    public String getAdobeID() {
        AdobeAuthUserProfile profile = getUserProfile();
        return profile == null ? null : profile.getAdobeID();
    }

    public AdobeAuthUserProfile getUserProfile() {
        return AdobeAuthManager.sharedAuthManager().getUserProfile();
    }

    /** A local session never expires, so there is nothing to renew; reports whether one exists. */
    public boolean reAuthenticate() {
        return AdobeAuthManager.sharedAuthManager().isAuthenticated();
    }
}
