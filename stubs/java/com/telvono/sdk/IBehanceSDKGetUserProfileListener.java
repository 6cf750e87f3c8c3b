// Stand-in for the social-profile SDK's listener of a profile request.
package com.telvono.sdk;

public interface IBehanceSDKGetUserProfileListener {

    void onGetUserProfileSuccess(BehanceSDKUserProfile userProfile);

    void onEditProfileFailure(Exception e);
}
