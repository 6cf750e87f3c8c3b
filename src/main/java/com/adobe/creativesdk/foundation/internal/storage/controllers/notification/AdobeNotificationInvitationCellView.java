/*
 * Drives one invitation row in a notification list. It binds to an inflated row view, shows the
 * sender and asset text and an icon for the resource type, and lets the user accept or reject the
 * invite through the shared collaboration session. A holder creates it, sets the delegate, then
 * calls initializeFromLayout, which looks up the child views, enables or greys out the buttons by
 * the delegate's online state and wires the click listeners. A click marks the row busy through
 * the delegate, disables both buttons, shows the spinner and sends the invite ID; the callbacks
 * report back to the delegate by the row's position.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.assets.R;
import com.adobe.creativesdk.foundation.internal.collaboration.AdobeCollaborationException;
import com.adobe.creativesdk.foundation.internal.collaboration.AdobeCollaborationResourceType;
import com.adobe.creativesdk.foundation.internal.collaboration.AdobeCollaborationSession;
import com.adobe.creativesdk.foundation.internal.collaboration.IAdobeCollaborationAcceptOrRejectInviteCallBack;

public class AdobeNotificationInvitationCellView extends AdobeNotificationGenericCellView {

    private TextView mInvitationTextView;

    private View mRejectButton;

    private View mAcceptButton;

    private ProgressBar mProgressBar;

    private ImageView mResourceImage;

    private AdobeCollaborationResourceType resourceType;

    /**
     * Set by setInProgressMode and cleared by prepareForReuseUtil; the buttons and spinner follow
     * it only when setInProgressMode is called.
     */
    private boolean inProgressMode = false;

    /**
     * Passed to acceptInvite or rejectInvite, so it has to be set before a button is tapped; it is
     * reset to null when the cell is recycled.
     */
    private String inviteID;

    /**
     * Each enable or disable path sets alpha together with the enabled flag, so a disabled button
     * is drawn at half opacity.
     */
    private final float enabledAlpha = 1.0f;
    private final float disabledAlpha = 0.5f;

    public AdobeNotificationInvitationCellView() {
    }

    /**
     * Holders call setCellViewDelegate before this, and that order matters because
     * performOnFinishInflate reads mDelegate.isOnline().
     */
    @Override
    protected void initializeFromLayout(final View mainView) {
        // Initialize the notification view...
        setMainRootView(mainView);

        performOnFinishInflate();
    }

    /**
     * Invitation rows show a fixed drawable picked from the resource type rather than a loaded
     * thumbnail.
     */
    @Override
    public boolean HasThumbnail() {

        return false;
    }

    private void setMainRootView(final View view) {
        _mainRootView = view;
    }

    private void performOnFinishInflate() {
        mAcceptButton = _mainRootView.findViewById(R.id.adobe_notification_accept);
        mRejectButton = _mainRootView.findViewById(R.id.adobe_notification_reject);
        mInvitationTextView = (TextView) _mainRootView.findViewById(R.id.adobe_notification_name);
        mProgressBar = (ProgressBar) _mainRootView.findViewById(R.id.notification_progress_view);
        mResourceImage = (ImageView) _mainRootView.findViewById(R.id.adobe_notification_image);

        // The online check happens once, at binding; after that only setInProgressMode, a click or
        // an error result changes the button state.
        if (mDelegate.isOnline()) {
            mAcceptButton.setAlpha(enabledAlpha);
            mAcceptButton.setEnabled(true);
            mRejectButton.setAlpha(enabledAlpha);
            mRejectButton.setEnabled(true);
        }
        else {
            mAcceptButton.setAlpha(disabledAlpha);
            mAcceptButton.setEnabled(false);
            mRejectButton.setAlpha(disabledAlpha);
            mRejectButton.setEnabled(false);
        }

        handleOnClickListeners();
    }

    public void setInviteID(String inviteID) {
        this.inviteID = inviteID ;
    }

    public String getInviteID() {
        return inviteID;
    }

    public void setResourceType(AdobeCollaborationResourceType type) {
        resourceType = type;
        setResourceImage();
    }

    /**
     * Does nothing until the layout is bound; the CC-folder type gets the folder drawable, and any
     * other value, including null, gets the placeholder.
     */
    private void setResourceImage() {
        if (mResourceImage != null) {
            if (resourceType == AdobeCollaborationResourceType.ADOBE_COLLABORATION_RESOURCE_TYPE_CC_FOLDER) {
                mResourceImage.setImageResource(R.drawable.collection_folder);
            }
            else {
                mResourceImage.setImageResource(R.drawable.no_photo);
            }
        }
    }

    /**
     * Lets the list restore a recycled row's busy state: true disables both buttons and shows the
     * spinner, false re-enables them and hides it.
     */
    public void setInProgressMode(boolean isInProgressModeSet) {
        inProgressMode = isInProgressModeSet;
        if (inProgressMode) {
            disableButton();
            showProgress();
        }
        else {
            enableButton();
            hideProgress();
        }
    }

    /**
     * Joins sender, message and asset with single spaces, so sender "A" and asset "B" give "A
     * <message> B".
     */
    @Override
    protected void setDescription(String senderName, String assetName) {
        if (mInvitationTextView != null) {
            mInvitationTextView.setText(senderName + " " + getResourceString(R.string.adobe_notification_invitation_message) + " " + assetName);
        }
    }

    /**
     * Clears per-row data so a recycled cell cannot send an earlier row's invite ID; buttons and
     * spinner are left as they are, so the next bind has to call setInProgressMode to reset them.
     */
    @Override
    protected void prepareForReuseUtil() {

        resourceType = null;

        if (mResourceImage != null)
            mResourceImage.setImageBitmap(null);

        inProgressMode = false;
        inviteID = null;
    }

    private void handleOnClickListeners() {
        mAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAcceptInvite();
            }
        });

        mRejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRejectInvite();
            }
        });
    }

    private void showProgress() {
        // Make the progress bar visible
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        // INVISIBLE rather than GONE keeps the spinner's space, so the row layout does not shift
        // when progress toggles.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The callbacks call getPosition() when they fire, not at click time, so the delegate gets the
     * row's position at completion.
     */
    private void handleAcceptInvite() {
        handleButtonClick();

        AdobeCollaborationSession session = AdobeCollaborationSession.getSharedSession();
        session.acceptInvite(inviteID, new IAdobeCollaborationAcceptOrRejectInviteCallBack() {
            @Override
            public void onComplete() {
                mDelegate.removeView(getPosition(), AdobeNotificationRejectStatus.ADOBE_NOTIFICATION_REJECT_STATUS_REJECTED);
            }

            @Override
            public void onError(AdobeCollaborationException e) {
                // On failure the row is reported with FAILED status, the delegate clears its busy
                // state and the buttons are re-enabled locally.
                mDelegate.removeView(getPosition(), AdobeNotificationRejectStatus.ADOBE_NOTIFICATION_REJECT_STATUS_FAILED);
                mDelegate.setInProgressMode(getPosition(), false);
                handleError();
            }
        });
    }

    /**
     * Same flow as handleAcceptInvite but through rejectInvite; success removes the row with
     * REJECTED status.
     */
    private void handleRejectInvite() {
        handleButtonClick();

        AdobeCollaborationSession session = AdobeCollaborationSession.getSharedSession();
        session.rejectInvite(inviteID, new IAdobeCollaborationAcceptOrRejectInviteCallBack() {
            @Override
            public void onComplete() {
                mDelegate.removeView(getPosition(), AdobeNotificationRejectStatus.ADOBE_NOTIFICATION_REJECT_STATUS_REJECTED);
            }

            @Override
            public void onError(AdobeCollaborationException e) {
                mDelegate.removeView(getPosition(), AdobeNotificationRejectStatus.ADOBE_NOTIFICATION_REJECT_STATUS_FAILED);
                mDelegate.setInProgressMode(getPosition(), false);
                handleError();
            }
        });
    }

    private void disableButton() {
        mAcceptButton.setEnabled(false);
        mRejectButton.setEnabled(false);
        mAcceptButton.setAlpha(disabledAlpha);
        mRejectButton.setAlpha(disabledAlpha);
    }

    private void enableButton() {
        mAcceptButton.setEnabled(true);
        mRejectButton.setEnabled(true);
        mAcceptButton.setAlpha(enabledAlpha);
        mRejectButton.setAlpha(enabledAlpha);
    }

    /**
     * The delegate records the busy state and the start of removal for this position first; the
     * buttons are then disabled so a second tap cannot send another request before the callback
     * arrives.
     */
    private void handleButtonClick () {
        mDelegate.setInProgressMode(getPosition(), true);
        mDelegate.startRemove(getPosition());
        disableButton();
        showProgress();
    }

    /**
     * Local counterpart to the delegate's setInProgressMode(false) in onError: restores the
     * buttons and hides the spinner.
     */
    private void handleError() {
        enableButton();
        hideProgress();
    }
}
