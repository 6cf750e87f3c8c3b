package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.HashMap;

/**
 * Represents an exception specific to the AdobeAsset subsystem
 * 
 *
 */
final public class AdobeAssetException extends AdobeCSDKException {
	
	private final AdobeAssetErrorCode errorCode;

	public AdobeAssetException(AdobeAssetErrorCode errorCode, HashMap<String, Object> d, Exception e)
	{
		super(d,e);
		this.errorCode = errorCode;
	}

	public AdobeAssetException(AdobeAssetErrorCode errorCode, HashMap<String, Object> d)
	{
		// Passes a null cause, so this exception wraps no underlying exception.
		this(errorCode, d, null);
	}

	public AdobeAssetException(AdobeAssetErrorCode errorCode)
	{
		this(errorCode, null, null);
	}

    public AdobeAssetErrorCode getErrorCode()
    {
        return this.errorCode;
    }

    @Override
    public String getDescription() {
        StringBuilder s = new StringBuilder("Adobe Storage Error. Error code :");
        // The enum constant's name is appended after the fixed prefix.
        s.append(this.errorCode);
        return s.toString();
    }
    
    /** Return the status code for this exception if the exception
     *  is associated with an HTTP response.
     * @return The HTTP status code for this response.  If there is no associated status
     *  code the returned result is 0.
     */
    public Integer getHttpStatusCode()
    {
    	// Returns 0 when there is no data map or it has no "AdobeNetworkHTTPStatus" entry, so 0
    	// means no HTTP response, not a status. The stored value is cast to Integer, so any other
    	// type under that key throws ClassCastException.
    	if ((_data != null) && _data.containsKey("AdobeNetworkHTTPStatus"))
    		return (Integer) (_data.get("AdobeNetworkHTTPStatus"));
    	else
    		return 0;
    }
    
    
}
