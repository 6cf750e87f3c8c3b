// Stand-in for the social-profile SDK's listener of adding a project module.
package com.telvono.sdk;

import com.telvono.sdk.exception.BehanceSDKException;

public interface IBehanceSDKADDProjectModuleListener {

    void onSuccess();

    void onFailure(BehanceSDKException e);
}
