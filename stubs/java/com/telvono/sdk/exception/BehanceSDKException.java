// Stand-in for the social-profile SDK's base error.
package com.telvono.sdk.exception;

public class BehanceSDKException extends Exception {

    public BehanceSDKException(String message) {
        super(message);
    }
}
