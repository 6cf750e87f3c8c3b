/*
 * Base for collaborators and invitations, tracking only whether an object is an invite.
 */
package com.adobe.creativesdk.foundation.internal.collaboration.models;

public abstract class AdobeCollaboratorInvitation
{
    private boolean isInvite;

    public boolean isInvite()
    {
        return isInvite;
    }

    public void setIsInvite(boolean isInvite)
    {
        this.isInvite = isInvite;
    }

    /*
     * returns true if the collaborator or invitation is the owner
     */
    public boolean isOwner()
    {
        // Invitations always report false; otherwise ownership comes from the collaborator's own
        // flag.
        return isInvite() ? false : ((AdobeCollaborator) this).isOwner();
    }


    abstract public String getEmail();
    abstract public String getID();
}
