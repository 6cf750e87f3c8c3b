/*
 * Cell for an "invitation accepted" activity. It binds a description text view and a profile image
 * from the cell layout. The description reads sender, accept string and asset name separated by
 * spaces, or uses the self string in place of the sender when isSelf is set. Reuse clears the base
 * state and the image. setProfilePicture applies a bitmap only when its position still matches the
 * cell's. For example, a picture loaded for position 4 is ignored once the cell has been rebound
 * to position 7 or reset to -1.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.assets.R;

public class AdobeNotificationInvitationAcceptCellView extends
        AdobeNotificationActivityGenericCellView {

    private TextView _notificationDescription;
    private ImageView _profilePicture;

    @Override
    protected void initializeFromLayout(View assetCellView) {

        // Must run before any setter, because the read-state alpha and the reuse cleanup use these
        // fields.
        this._mainRootView = assetCellView;
        // Get a reference of View that makes up your layout so they can be
        // modified while preparing to reuse. Like what's done in
        // setDescription and setProfilePicture
        this._notificationDescription = (TextView) _mainRootView
                .findViewById(R.id.adobe_notification_description);
        this._profilePicture = (ImageView) _mainRootView
                .findViewById(R.id.adobe_notification_activity_profile_image);
    }

    @Override
    protected void prepareForReuseUtil() {

        // The base reset clears the ID and read flag first; the image is cleared afterward so a
        // recycled cell shows no picture from its previous item.
        super.prepareForReuseUtil();
        // Clear the profile picture so a reused cell doesn't show a stale image.
        this._profilePicture.setImageBitmap(null);
    }

    @Override
    protected void setDescription(String sender, String assetName) {
        // isSelf is not cleared on reuse, so it must be set before this is called for each item.
        if (!isSelf()) {
            _notificationDescription
                    .setText(sender
                            + " "
                            + getResourceString(R.string.adobe_notification_activities_invitation_accept)
                            + " " + assetName);
        } else {
            _notificationDescription
                    .setText(getResourceString(R.string.adobe_notification_activities_self)
                            + " "
                            + getResourceString(R.string.adobe_notification_activities_invitation_accept)
                            + " "
                            + assetName);
        }
    }


    public void setProfilePicture(Bitmap bitmap, int position) {
        // Skips bitmaps that were requested for a different position than the one the cell now
        // shows.
        if (position == getPosition()) {
            _profilePicture.setImageBitmap(bitmap);
        }
    }
}
