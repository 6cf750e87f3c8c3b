/*
 * Receives a Google registration's result: a user ID on success, or a network exception.
 */
package com.adobe.creativesdk.foundation.internal.collaboration;

import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

public interface IAdobeGoogleRegistrationCallback
{
	void onSuccess(String userId);

	void onError(AdobeNetworkException e);
}
