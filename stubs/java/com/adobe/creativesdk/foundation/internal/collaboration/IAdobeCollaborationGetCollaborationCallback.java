// Stand-in for the maker's SDK callback: the collaboration (owner, collaborators, invitations) of a folder.
package com.adobe.creativesdk.foundation.internal.collaboration;

import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaboration;

public interface IAdobeCollaborationGetCollaborationCallback {
    void onComplete(AdobeCollaboration collaboration);

    void onError(AdobeCollaborationException e);
}
