/*
 * Callback contract that restates the parent listener's two methods, so implementing it also
 * satisfies that parent type.
 */
package com.adobe.creativesdk.behance;

import com.telvono.sdk.IBehanceSDKADDProjectModuleListener;
import com.telvono.sdk.exception.BehanceSDKException;

public interface IAdobeBehanceADDProjectModuleListener extends
        IBehanceSDKADDProjectModuleListener {

    @Override
    public void onSuccess();

    @Override
    public void onFailure(BehanceSDKException bee);

}
