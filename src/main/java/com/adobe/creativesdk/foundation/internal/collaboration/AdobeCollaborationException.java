/*
 * Wraps a collaboration error code with an optional description, data map and cause, handing the
 * data and cause to the base SDK exception. The shorter constructors chain to the full one,
 * passing nulls.
 */
package com.adobe.creativesdk.foundation.internal.collaboration;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.HashMap;

public class AdobeCollaborationException extends AdobeCSDKException
{
    private final AdobeCollaborationErrorCode errorCode;
    private final String description;

    public AdobeCollaborationException(AdobeCollaborationErrorCode errorCode, HashMap<String, Object> data, String description, Exception source)
    {
        super(data,source);
        this.errorCode = errorCode;
        this.description = description;
    }

    public AdobeCollaborationException(AdobeCollaborationErrorCode errorCode, HashMap<String, Object> data, String description)
    {
        this(errorCode, data, description, null);
    }

    public AdobeCollaborationException(AdobeCollaborationErrorCode errorCode)
    {
        this(errorCode, null, null);
    }

    public AdobeCollaborationErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String getDescription()
    {
        // A null description falls back to a generic message with the error code appended.
        return description == null? "Adobe Collaboration Error. Error code :" + errorCode : description;
    }

    public Integer getHttpStatusCode()
    {
        // A null map or an absent status key yields 0 rather than null.
        return ((_data != null) && (_data.containsKey(
                "AdobeNetworkHTTPStatus"))) ? (Integer) _data.get("AdobeNetworkHTTPStatus") : Integer.valueOf(0);

    }
}
