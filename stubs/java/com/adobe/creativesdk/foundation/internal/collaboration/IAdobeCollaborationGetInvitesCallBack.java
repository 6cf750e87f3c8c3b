// Stand-in for the maker's SDK callback: the open invitations sent to the signed-in user.
package com.adobe.creativesdk.foundation.internal.collaboration;

import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaborationInvite;

import java.util.ArrayList;

public interface IAdobeCollaborationGetInvitesCallBack {
    void onComplete(ArrayList<AdobeCollaborationInvite> invites);

    void onError(AdobeCollaborationException e);
}
