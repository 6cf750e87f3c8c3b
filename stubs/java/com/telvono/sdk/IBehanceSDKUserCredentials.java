// Stand-in for the social-profile SDK's credentials of the calling app and user.
package com.telvono.sdk;

public interface IBehanceSDKUserCredentials {

    String getClientId();

    String getUserBehanceAccountId();
}
