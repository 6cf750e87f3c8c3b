// Stand-in for the social-profile SDK's error for a call made without a signed-in account.
package com.telvono.sdk.exception;

public class BehanceSDKUserNotAuthenticatedException extends BehanceSDKException {

    public BehanceSDKUserNotAuthenticatedException(String message) {
        super(message);
    }
}
