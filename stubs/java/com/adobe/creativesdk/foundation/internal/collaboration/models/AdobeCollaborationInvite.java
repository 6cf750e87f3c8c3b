// Stand-in for the maker's SDK invitation to a shared folder: who is invited (e-mail), by whom,
// to which resource.
package com.adobe.creativesdk.foundation.internal.collaboration.models;

/**
 * Flags itself as an invite when built, and getID returns the invite id, so getID and getInviteID
 * always agree.
 */
public class AdobeCollaborationInvite extends AdobeCollaboratorInvitation {

    private final String mInviteID;
    private final String mEmail;
    private final String mSenderUserName;
    private final String mResourceName;

    public AdobeCollaborationInvite(String inviteID, String email, String senderUserName, String resourceName) {
        mInviteID = inviteID;
        mEmail = email;
        mSenderUserName = senderUserName;
        mResourceName = resourceName;
        setIsInvite(true);
    }

    public String getInviteID() {
        return mInviteID;
    }

    @Override
    public String getID() {
        return mInviteID;
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    public String getSenderUserName() {
        return mSenderUserName;
    }

    public String getResourceName() {
        return mResourceName;
    }
}
