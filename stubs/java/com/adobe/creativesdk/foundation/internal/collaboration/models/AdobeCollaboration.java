// Stand-in for the maker's SDK collaboration of a shared folder: its owner and collaborators,
// then its open invitations, in the order the collaboration screen lists them.
package com.adobe.creativesdk.foundation.internal.collaboration.models;

import java.util.ArrayList;

public class AdobeCollaboration {

    private final ArrayList<AdobeCollaboratorInvitation> mCollaboratorsAndInvites;

    public AdobeCollaboration(ArrayList<AdobeCollaboratorInvitation> collaboratorsAndInvites) {
        mCollaboratorsAndInvites = collaboratorsAndInvites;
    }

    public ArrayList<AdobeCollaboratorInvitation> getCollaboratorsAndInvites() {
        return mCollaboratorsAndInvites;
    }
}
