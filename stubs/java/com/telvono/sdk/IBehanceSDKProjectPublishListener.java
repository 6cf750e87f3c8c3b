// Stand-in for the social-profile SDK's listener of publishing a project.
package com.telvono.sdk;

import com.telvono.sdk.exception.BehanceSDKException;

public interface IBehanceSDKProjectPublishListener {

    void onSuccess();

    void onFailure(BehanceSDKException e);
}
