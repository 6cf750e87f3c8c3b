// Stand-in for the maker's SDK callback: result of removing a collaborator from a folder.
package com.adobe.creativesdk.foundation.internal.collaboration;

public interface IAdobeCollaborationRemoveCollaboratorCallback {
    void onComplete();

    void onError(AdobeCollaborationException e);
}
