package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.assets.R;

/**
 * Cell for a comment activity; the text reads "sender comments asset", with the self string in
 * place of the sender's name for the user's own comments.
 */
public class AdobeNotificationCommentsCellView extends
        AdobeNotificationActivityGenericCellView {

    private ImageView _profilePicture;
    private TextView _notificationDescription;

    @Override
    protected void setDescription(String senderName, String assetName) {
        if (!isSelf()) {
            _notificationDescription.setText(senderName
                    + " "
                    + getResourceString(R.string.adobe_notification_activities_comments)
                    + " " + assetName);
        } else {
            _notificationDescription
                    .setText(getResourceString(R.string.adobe_notification_activities_self)
                            + " "
                            + getResourceString(R.string.adobe_notification_activities_comments)
                            + " "
                            + assetName);
        }
    }

    @Override
    protected void initializeFromLayout(View cellView) {

        // Subclasses must set _mainRootView here, because the base class and the read-state alpha
        // depend on it.
        this._mainRootView = cellView;

        // Get a reference of View that makes up your layout so they can be
        // modified while preparing to reuse. Like what's done in setDescription
        // and setProfilePicture
        this._notificationDescription = (TextView) _mainRootView.findViewById(R.id.adobe_notification_description);
        this._profilePicture = (ImageView) _mainRootView.findViewById(R.id.adobe_notification_activity_profile_image);

    }

    @Override
    protected void prepareForReuseUtil() {
        // Calls the parent first so the ID and read state are reset along with the picture.
        super.prepareForReuseUtil();
        // Clear the profile picture so a reused cell doesn't show a stale image.

        this._profilePicture.setImageBitmap(null);

    }

    /**
     * Image loads are asynchronous and the cell is reused, so a bitmap is applied only if the cell
     * still shows the position it was requested for.
     */
    protected void setProfilePicture(Bitmap bitmap, int position) {
        // This check will prevent any cell that is meant for another position
        // from being modified. This check makes sure that comments profilePic
        // only appears in only one list item ( instead of all the list items
        // ).
        if (position == getPosition()) {
            _profilePicture.setImageBitmap(bitmap);
        }
    }
}
