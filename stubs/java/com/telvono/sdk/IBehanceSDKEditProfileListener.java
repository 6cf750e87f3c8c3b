// Stand-in for the social-profile SDK's listener of the edit-profile workflow.
package com.telvono.sdk;

public interface IBehanceSDKEditProfileListener {

    void onEditProfileSuccess();

    void onEditProfileFailure();
}
