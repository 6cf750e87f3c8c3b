package com.telvono.sdk.asynctasks;

import com.telvono.sdk.dto.BehanceSDKUserEntitlementProfileDTO;

/**
 * Carries either a profile or an exception from the background thread to onPostExecute; a non-200
 * reply carries an exception.
 */
public class BehanceSDKRetrieveUserEntitlementProfileTaskResponse {

    private BehanceSDKUserEntitlementProfileDTO userEntitlementProfileDTO;
    private Exception exception;

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public BehanceSDKUserEntitlementProfileDTO getUserEntitlementProfileDTO() {
        return userEntitlementProfileDTO;
    }

    public void setUserEntitlementProfileDTO(BehanceSDKUserEntitlementProfileDTO userDTO) {
        this.userEntitlementProfileDTO = userDTO;
    }
}
