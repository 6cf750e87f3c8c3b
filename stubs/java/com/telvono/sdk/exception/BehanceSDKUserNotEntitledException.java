// Stand-in for the social-profile SDK's error for a caller that may not use the profile service.
package com.telvono.sdk.exception;

public class BehanceSDKUserNotEntitledException extends BehanceSDKException {

    public BehanceSDKUserNotEntitledException(String message) {
        super(message);
    }
}
