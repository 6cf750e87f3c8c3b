package com.adobe.creativesdk.foundation.sendtodesktop;

/**
 * The Enum AdobeSendToDesktopErrorCode is used to specify the non-standard error codes passed to the caller's error block
 * during the execution of Send To Desktop Async Tasks
 */
public enum  AdobeSendToDesktopErrorCode {
    /**
     *  Specifies that the user is not entitled to use Send To Desktop.
     */
    ADOBE_SEND_TO_DESKTOP_ERROR_CODE_USER_NOT_ENTITLED,
    /**
     *  Specifies that the file could not be read.
     */
    ADOBE_SEND_TO_DESKTOP_ERROR_CODE_FILE_READ_FAILURE,
    /**
     *  Specifies that sending the push notification failed.
     */
    ADOBE_SEND_TO_DESKTOP_ERROR_CODE_PUSH_NOTIFICATION_ERROR,
    /**
     * Specifies that the response timed out.
     */
    ADOBE_SEND_TO_DESKTOP_ERROR_CODE_RESPONE_TIME_OUT,
    /**
     *  Specifies that an error occurred when the Send To Desktop Async Task attempted to fetch the entitlement info
     *  of the user.
     */
    ADOBE_SEND_TO_DESKTOP_ERROR_CODE_FETCH_ENTITLEMENT_ERROR,
    /**
     *  Specifies that a nil or blank file name was specified.
     *  
     */
    ADOBE_SEND_TO_DESKTOP_ERROR_CODE_EMPTY_FILE_NAME,
    /**
     *  Specifies that a nil or blank file extension was specified.
     *  
     */
    ADOBE_SEND_TO_DESKTOP_ERROR_CODE_EMPTY_EXTENSION,
    /**
     *  Specifies that the specified file name contained an invalid character.
     *  
     */
    ADOBE_SEND_TO_DESKTOP_ERROR_CODE_INVALID_FILENAME,
    /**
     *  Unexpected error code from endpoint
     *
     */
    ADOBE_SEND_TO_DESKTOP_ERROR_CODE_UNEXPECTED_RESPONSE,
    

}
