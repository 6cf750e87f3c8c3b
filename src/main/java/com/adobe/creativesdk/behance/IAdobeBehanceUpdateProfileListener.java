/*
 * Profile-update callback whose failure method receives a list of exceptions, so a single update
 * can report several causes.
 */
package com.adobe.creativesdk.behance;

import com.telvono.sdk.IBehanceSDKUpdateProfileListener;

import java.util.List;

public interface IAdobeBehanceUpdateProfileListener extends IBehanceSDKUpdateProfileListener {

	@Override
	public void onProfileUpdateSuccess();
	
	@Override
	public void onProfileUpdateFailure(List<Exception> failureCause);
}
