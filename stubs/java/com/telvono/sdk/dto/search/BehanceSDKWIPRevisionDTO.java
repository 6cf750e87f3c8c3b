// Stand-in for the social-profile SDK's work-in-progress revision: its revision number.
package com.telvono.sdk.dto.search;

public class BehanceSDKWIPRevisionDTO {

    private int mNumber;

    public int getNumber() {
        return mNumber;
    }
}
