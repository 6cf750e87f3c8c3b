/*
 * Publish callback that redeclares the parent's parameterless success method and its
 * exception-carrying failure method, adding no members.
 */
package com.adobe.creativesdk.behance;

import com.telvono.sdk.IBehanceSDKProjectPublishListener;
import com.telvono.sdk.exception.BehanceSDKException;

public interface IAdobeBehanceProjectPublishListener extends
        IBehanceSDKProjectPublishListener {

    @Override
    public void onSuccess();

    @Override
    public void onFailure(BehanceSDKException bee);
}
