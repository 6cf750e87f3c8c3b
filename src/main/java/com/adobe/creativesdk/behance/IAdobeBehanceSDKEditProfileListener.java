/*
 * Edit-profile callbacks; neither method takes an argument, so a failure carries no cause.
 */
package com.adobe.creativesdk.behance;

import com.telvono.sdk.IBehanceSDKEditProfileListener;

public interface IAdobeBehanceSDKEditProfileListener extends IBehanceSDKEditProfileListener {

    @Override
    public void onEditProfileSuccess();

    @Override
    public void onEditProfileFailure();

}
