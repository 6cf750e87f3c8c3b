// Stand-in for the social-profile SDK's listener of creating a project draft.
package com.telvono.sdk;

import com.telvono.sdk.exception.BehanceSDKException;

public interface IBehanceSDKCreateProjectDraftListener {

    void onSuccess(String draftID);

    void onFailure(BehanceSDKException e);
}
