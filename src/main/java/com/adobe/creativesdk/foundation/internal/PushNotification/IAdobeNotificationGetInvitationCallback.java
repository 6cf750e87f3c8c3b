package com.adobe.creativesdk.foundation.internal.PushNotification;

import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaborationInvite;

import java.util.ArrayList;

/**
 * Delivers collaboration invites retrieved for the user.
 */
public interface IAdobeNotificationGetInvitationCallback {

    /**
     * Invoked with the list of invites when the operation succeeds.
     */
    public void onSuccess(ArrayList<AdobeCollaborationInvite> invites);

    /**
     * Invoked when the invites cannot be retrieved.
     */
    public void onError();
}
