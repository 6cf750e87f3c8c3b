/*
 * Shows the collaborators and pending invites of one storage folder and lets the user remove them
 * or invite more. onCreate reads the "Folder Href" extra, works out the swipe geometry and calls
 * refreshList. refreshList fetches the folder's collaboration asynchronously and rebuilds the list
 * adapter. Each row's confirm dialog calls the shared collaboration session, then reloads the list
 * or finishes the activity. A network observer, registered in onStart and removed in onStop,
 * switches the offline views and the adapter's online flag. The invite dialog fragment reports
 * back through an Observer that either appends the new invite or reloads everything.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.assets.R;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.internal.collaboration.AdobeAssetFolderCollaboration;
import com.adobe.creativesdk.foundation.internal.collaboration.AdobeCollaborationException;
import com.adobe.creativesdk.foundation.internal.collaboration.AdobeCollaborationSession;
import com.adobe.creativesdk.foundation.internal.collaboration.IAdobeCollaborationAcceptOrRejectInviteCallBack;
import com.adobe.creativesdk.foundation.internal.collaboration.IAdobeCollaborationGetCollaborationCallback;
import com.adobe.creativesdk.foundation.internal.collaboration.IAdobeCollaborationRemoveCollaboratorCallback;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaboration;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaborationInvite;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaborator;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaboratorInvitation;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeGetUserProfilePic;
import com.adobe.creativesdk.foundation.internal.collaboration.models.IAdobeProfilePicCallback;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.storage.controllers.collaboration.AdobeAssetViewCollaborationInviteDialogFragment;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKActionBarController;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFolder;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Hands its result back through the launching intent with a SELF_DELETE extra. The extra is true
 * only after the signed-in user removed themselves, and false when leaving by back or up.
 */
public class AdobeAssetViewCollaborationActivity extends ActionBarActivity {

    /**
     * Binds the mixed list of collaborators and invites to rows. The list it is given is the
     * activity's _collaboratorsAndInvites object itself, so changes made through the adapter and
     * through the activity are seen by both. Rows whose item is not an owner get swipe-to-reveal
     * delete behaviour.
     */
    class CollaboratorsInvitationAdapater extends ArrayAdapter<AdobeCollaboratorInvitation> {

        private Context _context;
        private List<AdobeCollaboratorInvitation> _collaboratorsInvitees;
        /**
         * Drives the enabled state and alpha of every row's delete view at bind time. It starts
         * true, is set false by wentOffline(false) and is set true again when refreshList
         * completes.
         */
        private boolean isOnline;


        public CollaboratorsInvitationAdapater(Context context, int resource, List<AdobeCollaboratorInvitation> collaboratorsInvitees) {
            super(context, resource, collaboratorsInvitees);
            _context = context;
            isOnline = true;
            _collaboratorsInvitees = collaboratorsInvitees;
        }

        /**
         * Appends to the backing list, which is the caller's list object, so the activity's list
         * grows as well; notifyDataSetChanged makes the visible rows rebind.
         */
        public void addInvitation (AdobeCollaborationInvite invite){
            _collaboratorsInvitees.add(invite);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return _collaboratorsInvitees == null ? 0 : _collaboratorsInvitees.size();
        }

        @Override
        public AdobeCollaboratorInvitation getItem(int position) {
            return _collaboratorsInvitees != null ? _collaboratorsInvitees.get(position) : null;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reads the item directly from the backing list, so position must be below getCount()
            // and the list must be non-null here, unlike in getCount and getItem.
            final AdobeCollaboratorInvitation collaboratorOrInvite = _collaboratorsInvitees.get(position);
            // Row views are inflated only when no recycled view is offered; the holder with the
            // cached child views rides in the view's tag and is reused on later binds.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) _context.getSystemService(LAYOUT_INFLATER_SERVICE);
                final ProfileHolder holder = new ProfileHolder();
                convertView = inflater.inflate(R.layout.adobe_collaboration_list_view, parent, false);

                holder.profileName = (TextView) convertView.findViewById(R.id.adobe_collaborator_name);
                holder.profilePic = (ImageView) convertView.findViewById(R.id.adobe_collaborator_profile_pic);
                holder.collaboratorDeleteView = convertView.findViewById(R.id.adobe_collaborator_delete);
                convertView.setTag(holder);
            }

            final ProfileHolder holder = (ProfileHolder) convertView.getTag();
            final String userID;
            String name;
            TextView alertText;
            // A new dialog view and AlertDialog are built on every bind, and the delete view's
            // click listener is replaced each time. A recycled row therefore always opens the
            // dialog wired to its current item.
            View dialogView = getLayoutInflater().inflate(R.layout.adobe_alert_dialog_view, null);
            alertText = (TextView) dialogView.findViewById(R.id.alert_dialog_box_title_text);
            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            builder.setView(dialogView);


            final AlertDialog alertDialog = builder.create();
            View positiveButton = dialogView.findViewById(R.id.alert_dialog_box_positive_button);
            View negativeButton = dialogView.findViewById(R.id.alert_dialog_box_negative_button);
            holder.collaboratorDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.show();
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            // Only non-owner items can be swiped. A leftMargin of 0 means this holder was never
            // positioned, so it starts at the screen width, where the button sits just past the
            // row's right edge.
            if(!collaboratorOrInvite.isOwner()) {
                holder.collaboratorDeleteView.setVisibility(View.GONE);
                if(holder.leftMargin == 0) {
                    holder.leftMargin = MAX_MARGIN_LEFT_DELETE_BUTTON;
                }

                // The detector is created once per holder and reused across recycling. Its
                // listener captures the holder rather than a position, so it keeps working
                // whichever item the row shows.
                if(holder.swipeDetector == null) {
                    // Horizontal swipes slide the delete button in and out of the row
                    GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener(){

                        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
                            float startX = e1.getX();
                            float currentX = e2.getX();
                            holder.collaboratorDeleteView.setVisibility(View.VISIBLE);
                            float leftDeleteButtonMargin = holder.leftMargin;
                            if(currentX > startX){
                                // The drag distance is measured from the initial down event (e1)
                                // and scaled by the screen width, then applied to the margin
                                // stored from the previous call. Example: a 1080 px screen with
                                // DELETEBUTTONSIZE 870 and a 270 px drag to the left gives 1080 -
                                // 0.25 * 870 = 862.5, which is clamped to 870.
                                float percentCalc = (currentX - startX) / MAX_MARGIN_LEFT_DELETE_BUTTON;
                                leftDeleteButtonMargin = leftDeleteButtonMargin
                                        + (percentCalc * DELETEBUTTONSIZE);
                            } else {
                                float percentCalc = (startX - currentX) / MAX_MARGIN_LEFT_DELETE_BUTTON;
                                leftDeleteButtonMargin = leftDeleteButtonMargin
                                        - (percentCalc * DELETEBUTTONSIZE);
                            }
                            // Clamping keeps the margin between fully revealed (the button
                            // right-aligned at DELETEBUTTONSIZE) and fully hidden (at the screen
                            // width).
                            if(leftDeleteButtonMargin < DELETEBUTTONSIZE) {
                                leftDeleteButtonMargin = DELETEBUTTONSIZE;
                            } else if(leftDeleteButtonMargin > MAX_MARGIN_LEFT_DELETE_BUTTON){
                                leftDeleteButtonMargin = MAX_MARGIN_LEFT_DELETE_BUTTON;
                            }
                            holder.leftMargin = leftDeleteButtonMargin;
                            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) holder.collaboratorDeleteView.getLayoutParams();
                            lParams.leftMargin = (int) leftDeleteButtonMargin;
                            holder.collaboratorDeleteView.setLayoutParams(lParams);
                            return true;
                        }

                        // onDown and onFling return false, so down and release events come back
                        // unhandled to the touch listener below. That listener then hides any
                        // button not fully revealed; only a swipe that reached the clamp leaves
                        // the button showing.
                        public boolean onDown(MotionEvent e){

                            return false;
                        }

                        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
                            return false;
                        }

                    };

                    holder.swipeDetector = new GestureDetector(_context, simpleOnGestureListener);
                    holder.swipeDetector.setIsLongpressEnabled(true);
                }

                // The listener must be set on every bind because owner rows clear it and views are
                // recycled between owner and non-owner items.
                convertView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if(!holder.swipeDetector.onTouchEvent(event)){
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.collaboratorDeleteView.getLayoutParams();
                            // Checks the laid-out margin rather than holder.leftMargin; anything
                            // above the minimum counts as partly revealed and is snapped hidden
                            // with the stored margin reset.
                            if(layoutParams.leftMargin > DELETEBUTTONSIZE){
                                holder.collaboratorDeleteView.setVisibility(View.GONE);
                                holder.leftMargin = MAX_MARGIN_LEFT_DELETE_BUTTON;
                            }
                        }
                        // Returning true claims the whole gesture for the row, so the move and up
                        // events of the same touch keep arriving here.
                        return true;
                    }
                });
            } else {
                // The touch listener is cleared because a recycled view may still carry the swipe
                // listener from a non-owner item.
                holder.collaboratorDeleteView.setVisibility(View.GONE);
                convertView.setOnTouchListener(null);
            }

            // Invite rows show the email in bold followed by the invitee label. Confirming rejects
            // the invite by its ID; success reloads the list, and failure shows a toast and
            // restores the data view.
            if(collaboratorOrInvite.isInvite()){
                String text;
                alertText.setText(getResources().getString(R.string.COLLABORATION_INVITATION_DELETE_MESSAGE));
                holder.profilePic.setScaleType(ImageView.ScaleType.CENTER);
                final AdobeCollaborationInvite invitation = (AdobeCollaborationInvite) collaboratorOrInvite;
                String emailAddress = invitation.getEmail();
                final String inviteID = invitation.getInviteID();
                text = getResources().getString(R.string.COLLABORATION_INVITEE);
                holder.profileName.setText(getBoldString(emailAddress+" "+text, emailAddress.length()));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgress();
                        AdobeCollaborationSession collaborationSession = AdobeCollaborationSession.getSharedSession();
                        collaborationSession.rejectInvite(inviteID, new IAdobeCollaborationAcceptOrRejectInviteCallBack() {
                            @Override
                            public void onComplete() {
                                refreshList();
                            }

                            @Override
                            public void onError(AdobeCollaborationException e) {
                                String text = getResources().getString(R.string.COLLABORATION_INVITATION_DELETE_ERROR);
                                Toast.makeText(_context, text, Toast.LENGTH_LONG).show();
                                showData();
                            }
                        });
                        // The dialog closes as soon as the request is sent; the progress view from
                        // showProgress covers the wait for the callback.
                        alertDialog.dismiss();
                    }
                });
                // Clearing the tag ensures that an avatar callback still pending for this recycled
                // view's previous user no longer matches, so it cannot replace the placeholder.
                holder.profilePic.setTag(null);
                holder.profilePic.setImageResource(R.drawable.no_image);
            } else {
                String text;
                AdobeCollaborator collaborator = (AdobeCollaborator) collaboratorOrInvite;
                userID = collaborator.getUserID();
                // selfAdobeID comes from the auth manager in onCreate, so the confirmation text
                // differs when the row is the signed-in user.
                if(userID.equals(selfAdobeID)){
                    alertText.setText(getResources().getString(R.string.COLLABORATION_SELF_DELETE_MESSAGE));
                } else {
                    alertText.setText(getResources().getString(R.string.COLLABORATION_DELETE_MESSAGE));
                }
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgress();
                        AdobeCollaborationSession collaborationSession = AdobeCollaborationSession.getSharedSession();
                        // The removal targets _collaboratedFolder, the folder resolved by the
                        // latest refreshList call.
                        collaborationSession.removeCollaborator(_collaboratedFolder, userID, new IAdobeCollaborationRemoveCollaboratorCallback() {
                            @Override
                            public void onComplete() {
                                // Removing yourself does not reload the list; the activity
                                // finishes and returns RESULT_OK with SELF_DELETE true to the
                                // caller.
                                if(userID.equals(selfAdobeID)) {
                                    Intent intent = getIntent();
                                    intent.putExtra("SELF_DELETE", true);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    refreshList();
                                }
                            }

                            @Override
                            public void onError(AdobeCollaborationException e) {
                                // On failure only the data view is restored; there is no toast and
                                // the list keeps its current contents.
                                showData();
                            }
                        });
                        alertDialog.dismiss();
                    }
                });
                // The avatar arrives asynchronously. It is applied only if the ImageView is still
                // tagged with this user's ID, so a recycled row keeps its current item's image.
                holder.profilePic.setTag(userID);
                AdobeGetUserProfilePic.getAvatarFromUserID(userID, new IAdobeProfilePicCallback() {
                    @Override
                    public void onComplete(Bitmap bitmap) {
                        if(holder.profilePic != null && userID.equals(holder.profilePic.getTag())) {
                            holder.profilePic.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
                name = collaborator.getName();
                // For the owner, the name plus the owner label is shown, and only the name's
                // characters are bolded.
                if(collaborator.isOwner()){
                    text = getResources().getString(R.string.COLLABORATION_OWNER);
                    holder.profileName.setText(getBoldString(name + " " + text, name.length()));
                } else{
                    holder.profileName.setText(getBoldString(name, name.length()));
                }
            }

            // Re-applied on every bind; wentOffline calls notifyDataSetChanged so rows already on
            // screen pick up the change.
            holder.collaboratorDeleteView.setEnabled(isOnline);
            if(isOnline){
                holder.collaboratorDeleteView.setAlpha(1);
            } else {
                holder.collaboratorDeleteView.setAlpha(0.5f);
            }

            return convertView;
        }

        private SpannableStringBuilder getBoldString(String textString, int length){

            StyleSpan boldSpan =
                    new StyleSpan(android.graphics.Typeface.BOLD);
            SpannableStringBuilder tempString;

            tempString = new SpannableStringBuilder(textString);
            tempString.setSpan(boldSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return tempString;
        }

        public boolean isOnline() {
            return isOnline;
        }

        public void setOnline(boolean isOnline) {
            this.isOnline = isOnline;
        }
    };

    AdobeAssetFolder _collaboratedFolder;
    private Toolbar _actionBarToolbar;
    private ListView _collaboratorList;
    private ListView _invitesList;
    /**
     * The list from the latest completed fetch. The same object is passed to the adapter and to
     * the invite fragment, and refreshInvitationList appends to it. It stays null until the first
     * fetch completes.
     */
    private ArrayList<AdobeCollaboratorInvitation> _collaboratorsAndInvites;
    private String _folderHref;
    private int _dialogHeight;
    private int _dialogWidth;
    private View _commonPopUpErrorView;
    private View _commonPopUpBannerView;
    private SwipeRefreshLayout _swipeRefreshLayout;
    private View _collaborationProgressView;
    private View _collaborationDataView;
    /**
     * After onCreate this holds the screen width minus 70 dp in pixels. It is the smallest left
     * margin, where the delete button is fully shown.
     */
    private float DELETEBUTTONSIZE;
    /**
     * The screen width in pixels. It is both the largest left margin (button off-screen) and the
     * divisor that turns drag distance into a fraction in onScroll.
     */
    private float MAX_MARGIN_LEFT_DELETE_BUTTON;
    private View _addCollaboratorButton;
    private CollaboratorsInvitationAdapater _collaborationInvitationAdapter;
    /**
     * The signed-in user's ID, read once at creation and compared against row user IDs to detect
     * self-removal.
     */
    private String selfAdobeID;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_browser_collaboration);
        _dialogHeight = LinearLayout.LayoutParams.FILL_PARENT;
        _dialogWidth = LinearLayout.LayoutParams.FILL_PARENT;
        setupActionBarCustomFont();
        // The two steps must run in this order: the 70 dp width is converted first and later
        // subtracted from the screen width. Example: at density 2 this is 140 px, and on a 720 px
        // screen the minimum margin becomes 580.
        DELETEBUTTONSIZE =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        _commonPopUpBannerView = findViewById(R.id.collaboration_container_no_network_notification_bar);
        _commonPopUpErrorView = findViewById(R.id.collaboration_container_no_network);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        MAX_MARGIN_LEFT_DELETE_BUTTON = displaymetrics.widthPixels;
        // Smallest left margin of the delete button: screen width minus the button width
        DELETEBUTTONSIZE = MAX_MARGIN_LEFT_DELETE_BUTTON - DELETEBUTTONSIZE;
        AdobeUXAuthManager authManager = AdobeUXAuthManager.getSharedAuthManager();
        // Reads the profile from the shared auth manager at creation, so a signed-in user profile
        // is needed before this activity starts.
        selfAdobeID = authManager.getUserProfile().getAdobeID();
        _addCollaboratorButton = findViewById(R.id.collaborator_add_button);
        _collaborationDataView = findViewById(R.id.collaboration_data_view);
        _collaborationProgressView = findViewById(R.id.collaboration_waiting_progress_view);
        if(_addCollaboratorButton != null){
            _addCollaboratorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInviteFragment();
                }
            });
        }

        _swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_collaboration_container);
        _swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refreshList only starts an asynchronous fetch, so the spinner is stopped right
                // away; the progress view shown by refreshList indicates the actual wait.
                startRefreshAnimation();
                refreshList();
                stopRefreshAnimation();
            }
        });
        // The caller must supply this extra. refreshList reshapes it with
        // hrefByRemovingPathExtension before resolving the folder.
        _folderHref = getIntent().getStringExtra("Folder Href");
        _collaboratorList = (ListView) findViewById(R.id.adobe_asset_browser_collaboration_list);
        this.refreshList();
    }

    private void disableAddCollaboratorButton(){
        _addCollaboratorButton.setEnabled(false);
        _addCollaboratorButton.setAlpha(0.5f);
    }

    private void enableAddCollaboratorButton(){
        _addCollaboratorButton.setEnabled(true);
        _addCollaboratorButton.setAlpha(1);
    }

    /**
     * true means loading the folder failed, so the full error view replaces the content. false
     * means a network notification, so only the banner shows and row delete buttons are greyed
     * out. Both cases disable adding collaborators.
     */
    private void wentOffline(boolean isFolderChangeOffline) {
        if (isFolderChangeOffline) {
            _commonPopUpErrorView.setVisibility(View.VISIBLE);
            _commonPopUpBannerView.setVisibility(View.GONE);
        } else {
            _commonPopUpErrorView.setVisibility(View.GONE);
            _commonPopUpBannerView.setVisibility(View.VISIBLE);
            if (_collaborationInvitationAdapter != null) {
                _collaborationInvitationAdapter.setOnline(false);
                _collaborationInvitationAdapter.notifyDataSetChanged();
            }
        }
        disableAddCollaboratorButton();
    }

    /**
     * Only the true form hides the offline views and reloads; the reachability observer always
     * passes true. The add button is re-enabled in either case.
     */
    private void wentOnline(boolean isFolderChangeOffline) {
        if (isFolderChangeOffline) {
            _commonPopUpErrorView.setVisibility(View.GONE);
            _commonPopUpBannerView.setVisibility(View.GONE);
            refreshList();
        }
        enableAddCollaboratorButton();
    }

    private Observer _network_reachability_observer;
    /**
     * The observer is created once and kept in a field, so unRegisterLocalNotifications removes
     * the same instance that was added. onStart and onStop pair these two calls.
     */
    protected void registerLocalNofications() {
        if (_network_reachability_observer == null) {
            _network_reachability_observer = new Observer() {
                public void update(final Observable obs, Object reachabilityInfoObject) {
                    AdobeNotification notification = (AdobeNotification) reachabilityInfoObject;
                    AdobeNetworkReachability.AdobeNetworkStatus status = (AdobeNetworkReachability.AdobeNetworkStatus) notification.getInfo().get(AdobeNetworkReachability.AdobeNetworkReachabilityStatusKey);
                    // Only the three listed statuses are acted on; any other status code leaves
                    // the screen unchanged.
                    switch (status.networkStatusCode) {
                        case AdobeNetworkNotReachable:
                            wentOffline(false);
                            break;
                        case AdobeNetworkReachableViaWiFi:
                        case AdobeNetworkReachableViaMobileData:
                            wentOnline(true);
                            break;
                    }
                }
            };
        }

        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification, _network_reachability_observer);

    }

    protected void unRegisterLocalNotifications() {
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().removeObserver(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification, _network_reachability_observer);
    }

    private void startRefreshAnimation(){
        _swipeRefreshLayout.setRefreshing(true);
    }

    private void stopRefreshAnimation(){
        _swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * showProgress and showData are exact opposites, switching between the content and the
     * progress indicator; either view may be absent from the layout.
     */
    private void showProgress(){
        if (_collaborationDataView != null) {      _collaborationDataView.setVisibility(View.GONE);  }
        if (_collaborationProgressView != null) {  _collaborationProgressView.setVisibility(View.VISIBLE);  }
    }

    private void showData(){
        if (_collaborationDataView != null) {      _collaborationDataView.setVisibility(View.VISIBLE);  }
        if (_collaborationProgressView != null) {  _collaborationProgressView.setVisibility(View.GONE);  }
    }

    // Drops the trailing character and the first path segment of the href
    private String hrefByRemovingPathExtension(String href){
        // Example: "/assets/files/Folder/" becomes "/assets/files/Folder", then
        // "assets/files/Folder", and the result is "/files/Folder". If no second slash exists,
        // substring(-1) throws, and refreshList's catch absorbs the exception.
        String withoutTrailingChar = href.substring(0, href.length() - 1);
        int firstSlash = withoutTrailingChar.indexOf('/');
        String afterFirstSlash = withoutTrailingChar.substring(firstSlash + 1);
        int nextSlash = afterFirstSlash.indexOf('/');
        String result = afterFirstSlash.substring(nextSlash);
        return result;
    }

    /**
     * Resolves the folder from the stored href, then shows progress and fetches its collaboration
     * asynchronously. When the fetch completes, it replaces the list, adapter and online state.
     */
    private void refreshList() {
        try {
            String folderHref = hrefByRemovingPathExtension(_folderHref);
            URI uri = new URI(folderHref);
            _collaboratedFolder = AdobeAssetFolder.getFolderFromHref(uri);
            // Inviting is blocked until the fetch completes, because the invite fragment needs the
            // resolved folder and the current list.
            disableAddCollaboratorButton();
            AdobeAssetFolderCollaboration folderCollaboration = new AdobeAssetFolderCollaboration(_collaboratedFolder);
            showProgress();
            final AdobeAssetViewCollaborationActivity activity = this;
            folderCollaboration.getCollaboration(new IAdobeCollaborationGetCollaborationCallback() {
                @Override
                public void onError(AdobeCollaborationException e) {
                    // A failed fetch shows the full error view. showData is not called, so the
                    // data view stays hidden.
                    wentOffline(true);
                }

                @Override
                public void onComplete(AdobeCollaboration adobeCollaboration) {
                    showData();
                    if(adobeCollaboration != null) {
                        _collaboratorsAndInvites = adobeCollaboration.getCollaboratorsAndInvites();
                        // An empty or missing collaboration is replaced by one synthetic owner
                        // entry built from the signed-in profile, so the list is never empty after
                        // a fetch.
                        if(_collaboratorsAndInvites.size() == 0){
                            AdobeUXAuthManager authManager = AdobeUXAuthManager.getSharedAuthManager();
                            AdobeAuthUserProfile adobeAuthUserProfile = authManager.getUserProfile();
                            AdobeCollaborator collaborator = new AdobeCollaborator();
                            collaborator.setOwner(true);
                            collaborator.setName(adobeAuthUserProfile.getDisplayName());
                            collaborator.setEmail(adobeAuthUserProfile.getEmail());
                            collaborator.setUserId(adobeAuthUserProfile.getAdobeID());
                            _collaboratorsAndInvites.add(collaborator);
                        }
                    } else {
                        _collaboratorsAndInvites = new ArrayList<AdobeCollaboratorInvitation>();
                        AdobeUXAuthManager authManager = AdobeUXAuthManager.getSharedAuthManager();
                        AdobeAuthUserProfile adobeAuthUserProfile = authManager.getUserProfile();
                        AdobeCollaborator collaborator = new AdobeCollaborator();
                        collaborator.setOwner(true);
                        collaborator.setName(adobeAuthUserProfile.getDisplayName());
                        collaborator.setEmail(adobeAuthUserProfile.getEmail());
                        collaborator.setUserId(adobeAuthUserProfile.getAdobeID());
                        _collaboratorsAndInvites.add(collaborator);
                    }

                    // A new adapter is built on every fetch, so its online flag is set true here
                    // along with the add button.
                    _collaborationInvitationAdapter = new CollaboratorsInvitationAdapater(activity, R.layout.adobe_collaboration_list_view, _collaboratorsAndInvites);
                    _collaboratorList.setAdapter(_collaborationInvitationAdapter);
                    _collaborationInvitationAdapter.setOnline(true);
                    enableAddCollaboratorButton();
                }
            });
        } catch(Exception ex) {
        }
    }

    public void showPageLoading(String title) {

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onStart(){
        registerLocalNofications();
        super.onStart();
    }

    @Override
    protected void onStop(){
        unRegisterLocalNotifications();
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setupActionBarCustomFont reports SELF_DELETE false, the same way
        // onBackPressed does.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = getIntent();
            intent.putExtra("SELF_DELETE", false);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The fragment receives the current folder, the shared list and an observer. The observer
     * expects a map whose "Invite" entry holds a new invite: a non-null invite is appended
     * locally, and anything else triggers a full reload.
     */
    private void showInviteFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Observer newInviteObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                HashMap<String, AdobeCollaborationInvite> inviteHashMap = (HashMap<String, AdobeCollaborationInvite>) data;
                AdobeCollaborationInvite invite = inviteHashMap.get("Invite");
                if(invite != null) {
                    refreshInvitationList(invite);
                } else {
                    refreshList();
                }
            }
        };

        AdobeAssetViewCollaborationInviteDialogFragment newFragment = new AdobeAssetViewCollaborationInviteDialogFragment();
        newFragment.setFolderAndObserver(_collaboratedFolder, newInviteObserver);
        newFragment.setCollaboratorsList(_collaboratorsAndInvites);
        newFragment.show(ft, "Collaborate");
    }

    /**
     * Appends to the shared list and rebinds it with a fresh adapter. The new adapter starts with
     * its online flag true whatever the current network state.
     */
    private void refreshInvitationList(AdobeCollaborationInvite invite){
        _collaboratorsAndInvites.add(invite);
        _collaborationInvitationAdapter = new CollaboratorsInvitationAdapater(this, R.layout.adobe_collaboration_list_view, _collaboratorsAndInvites);
        _collaboratorList.setAdapter(_collaborationInvitationAdapter);
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        intent.putExtra("SELF_DELETE", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Caches a row's child views along with its swipe state. A leftMargin of 0 marks a holder
     * whose delete button has not been positioned yet.
     */
    class ProfileHolder {
        float leftMargin;
        TextView profileName;
        GestureDetector swipeDetector;
        ImageView profilePic;
        View collaboratorDeleteView;

        public ProfileHolder () {
            leftMargin = 0;
        }
    }

    /**
     * Sets the title through the action bar controller and installs the toolbar as the support
     * action bar. It enables the up arrow, which onOptionsItemSelected handles as
     * android.R.id.home.
     */
    private void setupActionBarCustomFont(){
        _actionBarToolbar = (Toolbar) findViewById(R.id.actionbar_toolbar);
        View contentElements = findViewById(android.R.id.content);
        AdobeCSDKActionBarController.setTitle(contentElements, getResources().getString(R.string.collaborator));
        setSupportActionBar(_actionBarToolbar);
        if(_actionBarToolbar != null){
            _actionBarToolbar.setBackgroundResource(R.drawable.actionbar_border);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }
}
