/*
 * Holds a collaborator's name, email, user ID, owner flag and avatar URL as plain settable fields.
 * It marks itself as not an invite when constructed, and its user ID also serves as its ID.
 */
package com.adobe.creativesdk.foundation.internal.collaboration.models;

import java.net.URL;

public class AdobeCollaborator extends AdobeCollaboratorInvitation
{
    private String _name;
    private String _email;
    private String _userID;
    private boolean _owner;
    private URL _avatarURL;


    public AdobeCollaborator() {
        // Clearing the invite flag makes the base isOwner treat this object as a collaborator.
        this.setIsInvite(false);
    }

    @Override
    public String getEmail()
    {
        return _email;
    }

    public String getName()
    {
        return _name;
    }
    public String getUserID()
    {
        return _userID;
    }

    public void setEmail(String email)
    {
        this._email = email;
    }

    public boolean isOwner()
    {
        return _owner;
    }

    @Override
    public String getID() {
        return _userID;
    }

    public void setName(String name)
    {
        this._name = name;
    }

    public void setUserId(String userId)
    {
        this._userID = userId;
    }

    public void setOwner(boolean owner)
    {
        this._owner = owner;
    }

    public URL fetchAvatarURL()
    {
        if (_avatarURL == null) {
            //No-op
        }
        return _avatarURL;
    }
}
