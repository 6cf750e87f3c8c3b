/*
 * Profile-fetch callback: success gets the user profile, and failure gets a plain Exception under
 * the inherited name onEditProfileFailure.
 */
package com.adobe.creativesdk.behance;

import com.telvono.sdk.BehanceSDKUserProfile;
import com.telvono.sdk.IBehanceSDKGetUserProfileListener;

public interface IAdobeBehanceSDKGetUserProfileListener extends IBehanceSDKGetUserProfileListener{

    @Override
    void onGetUserProfileSuccess(BehanceSDKUserProfile userProfile);

    @Override
    void onEditProfileFailure(Exception e);
}
