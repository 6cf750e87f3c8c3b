/*
 * Callback pair for creating a project draft: success receives the draft's ID string, and failure
 * receives the SDK exception.
 */
package com.adobe.creativesdk.behance;

import com.telvono.sdk.IBehanceSDKCreateProjectDraftListener;
import com.telvono.sdk.exception.BehanceSDKException;

public interface IAdobeBehanceCreateProjectDraftListener extends
        IBehanceSDKCreateProjectDraftListener {

    @Override
    public void onSuccess(String draftID);

    @Override
    public void onFailure(BehanceSDKException bee);

}
