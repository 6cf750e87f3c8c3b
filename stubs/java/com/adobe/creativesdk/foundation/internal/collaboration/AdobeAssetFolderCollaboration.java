// Stand-in for the maker's SDK collaboration of one shared folder (see AdobeCollaborationSession
// for where it is kept).
package com.adobe.creativesdk.foundation.internal.collaboration;

import com.adobe.creativesdk.foundation.storage.AdobeAssetFolder;

public class AdobeAssetFolderCollaboration {

    private final AdobeAssetFolder mFolder;

    public AdobeAssetFolderCollaboration(AdobeAssetFolder folder) {
        mFolder = folder;
    }

    public void getCollaboration(IAdobeCollaborationGetCollaborationCallback callback) {
        AdobeCollaborationSession.getSharedSession().getCollaboration(mFolder, callback);
    }
}
