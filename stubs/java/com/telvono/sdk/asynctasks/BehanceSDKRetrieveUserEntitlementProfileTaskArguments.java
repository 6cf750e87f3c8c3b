// Stand-in for the social-profile SDK's arguments of the user entitlement profile task.
package com.telvono.sdk.asynctasks;

public class BehanceSDKRetrieveUserEntitlementProfileTaskArguments {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
