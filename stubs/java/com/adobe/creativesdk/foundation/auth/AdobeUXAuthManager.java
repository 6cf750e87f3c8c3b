// Stand-in for the maker's SDK sign-in front end: sign-in needs no UI here, it signs in the local
// account (see AdobeAuthManager) and the launching screen hears of it through its status callback.
package com.adobe.creativesdk.foundation.auth;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;

public class AdobeUXAuthManager {

    private static final AdobeUXAuthManager sSharedManager = new AdobeUXAuthManager();

    public static AdobeUXAuthManager getSharedAuthManager() {
        return sSharedManager;
    }

    public void login(AdobeAuthSessionLauncher launcher) {
        AdobeAuthManager.sharedAuthManager().login();
    }

    public boolean isAuthenticated() {
        return AdobeAuthManager.sharedAuthManager().isAuthenticated();
    }

    public AdobeAuthUserProfile getUserProfile() {
        return AdobeAuthManager.sharedAuthManager().getUserProfile();
    }
}
