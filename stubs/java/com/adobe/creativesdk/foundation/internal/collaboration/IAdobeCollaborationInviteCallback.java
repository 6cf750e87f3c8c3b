// Stand-in for the maker's SDK callback: result of inviting someone to a folder.
package com.adobe.creativesdk.foundation.internal.collaboration;

import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaborationInvite;

public interface IAdobeCollaborationInviteCallback {
    void onComplete(AdobeCollaborationInvite invite);

    void onError(AdobeCollaborationException e);
}
