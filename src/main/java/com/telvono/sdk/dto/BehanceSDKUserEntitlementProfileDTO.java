/*
 * Holds the user ID and enterprise flag parsed from the entitlement profile reply; the flag stays
 * false until it is set.
 */
package com.telvono.sdk.dto;

public class BehanceSDKUserEntitlementProfileDTO {

    private boolean isEnterprise = false;
    private String userID;

    public boolean isEnterpriseUser() {
        return isEnterprise;
    }

    public void setUserAsEnterprise(boolean isEnterprise) {
        this.isEnterprise = isEnterprise;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}
