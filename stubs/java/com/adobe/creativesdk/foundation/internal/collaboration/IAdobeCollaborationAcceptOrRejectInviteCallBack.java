// Stand-in for the maker's SDK callback: result of accepting or rejecting an invitation.
package com.adobe.creativesdk.foundation.internal.collaboration;

public interface IAdobeCollaborationAcceptOrRejectInviteCallBack {
    void onComplete();

    void onError(AdobeCollaborationException e);
}
