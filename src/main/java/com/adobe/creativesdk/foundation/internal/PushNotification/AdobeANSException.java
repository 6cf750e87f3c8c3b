package com.adobe.creativesdk.foundation.internal.PushNotification;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.HashMap;

/** The AdobeANSException class is an Exception subclass used to signal that exceptional conditions have occurred while performing ANS operations. */
public class AdobeANSException extends AdobeCSDKException {

    private final AdobeANSErrorCode errorCode;

    private String description;

    /** Specified object has an error - passes background and cause to constructor. */
    public AdobeANSException(AdobeANSErrorCode i_errorCode, HashMap<String, Object> i_background, String i_description, Exception i_cause) {
        // Background and cause go to the base class, and the error code and description are stored
        // here.
        super(i_background, i_cause);

        description = i_description;
        errorCode = i_errorCode;
    }

    public AdobeANSException(AdobeANSErrorCode i_errorCode, HashMap<String, Object> i_background, String i_description) {
        this(i_errorCode, i_background, i_description, null);
    }

    public AdobeANSException(AdobeANSErrorCode i_errorCode) {
        // Both background and description are null with this constructor, so getDescription
        // returns null.
        this(i_errorCode, null, null);
    }

    public  AdobeANSErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String getDescription() { return description; }
}
