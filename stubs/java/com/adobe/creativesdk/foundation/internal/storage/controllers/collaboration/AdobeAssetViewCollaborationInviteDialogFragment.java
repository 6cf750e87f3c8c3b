// Stand-in for the maker's SDK invite dialog of the collaboration screen: an e-mail field; the
// invitation goes through AdobeCollaborationSession and the screen's observer gets
// {"Invite": the new invitation}, or no invitation (reload) when the request failed.
package com.adobe.creativesdk.foundation.internal.storage.controllers.collaboration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.util.Patterns;
import android.widget.EditText;

import com.adobe.creativesdk.foundation.assets.R;
import com.adobe.creativesdk.foundation.internal.collaboration.AdobeCollaborationException;
import com.adobe.creativesdk.foundation.internal.collaboration.AdobeCollaborationSession;
import com.adobe.creativesdk.foundation.internal.collaboration.IAdobeCollaborationInviteCallback;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaborationInvite;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaboratorInvitation;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;

public class AdobeAssetViewCollaborationInviteDialogFragment extends DialogFragment {

    private AdobeAssetFolder mFolder;
    private Observer mObserver;
    private ArrayList<AdobeCollaboratorInvitation> mCollaborators;

    public void setFolderAndObserver(AdobeAssetFolder folder, Observer observer) {
        mFolder = folder;
        mObserver = observer;
    }

    public void setCollaboratorsList(ArrayList<AdobeCollaboratorInvitation> collaborators) {
        mCollaborators = collaborators;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText email = new EditText(getActivity());
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.collaborator)
                .setView(email)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        invite(email.getText().toString().trim());
                    }
                })
                .create();
    }

    /** A malformed address or one already in the list sends nothing. */
    void invite(String email) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return;
        }
        for (AdobeCollaboratorInvitation collaborator : mCollaborators) {
            if (email.equalsIgnoreCase(collaborator.getEmail())) {
                return;
            }
        }
        AdobeCollaborationSession.getSharedSession().invite(mFolder, email, new IAdobeCollaborationInviteCallback() {
            @Override
            public void onComplete(AdobeCollaborationInvite invite) {
                notifyObserver(invite);
            }

            @Override
            public void onError(AdobeCollaborationException e) {
                notifyObserver(null);
            }
        });
    }

    private void notifyObserver(AdobeCollaborationInvite invite) {
        HashMap<String, AdobeCollaborationInvite> result = new HashMap<>();
        result.put("Invite", invite);
        mObserver.update(null, result);
    }
}
