/*
 * Receives the entitlement profile lookup result: the parsed profile on success, or the exception
 * behind a failure.
 */
package com.telvono.sdk.asynctask.listeners;

import com.telvono.sdk.dto.BehanceSDKUserEntitlementProfileDTO;

public interface IBehanceSDKUserEntitlementProfileTaskHandler {

    void onRetrieveUserEntitlementProfileSuccess(BehanceSDKUserEntitlementProfileDTO userEntitlementProfileDTO);

    void onRetrieveUserEntitlementProfileFailure(Exception exception);
}
