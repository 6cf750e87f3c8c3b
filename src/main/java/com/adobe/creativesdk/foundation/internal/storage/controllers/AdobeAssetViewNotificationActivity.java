/*
 * Shows a screen listing pending collaboration invites from the shared collaboration session, with
 * accept and reject buttons on each row. On creation and on each swipe-to-refresh,
 * refreshNotificationList shows a progress view and asks the session for invites. When the
 * callback arrives it shows either the list, built by the inner adapter, or an empty view.
 * Network-status notifications are observed between onStart and onStop: losing the connection
 * shows a banner and greys out the row buttons, and regaining it triggers a reload. Accepting an
 * invite ends the activity with RESULT_OK, while rejecting one removes it from the shared invite
 * list and rebuilds the adapter.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.assets.R;
import com.adobe.creativesdk.foundation.internal.collaboration.AdobeCollaborationException;
import com.adobe.creativesdk.foundation.internal.collaboration.AdobeCollaborationSession;
import com.adobe.creativesdk.foundation.internal.collaboration.IAdobeCollaborationAcceptOrRejectInviteCallBack;
import com.adobe.creativesdk.foundation.internal.collaboration.IAdobeCollaborationGetInvitesCallBack;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaborationInvite;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKActionBarController;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Activity for the assets notification screen.
 */
public class AdobeAssetViewNotificationActivity extends ActionBarActivity {
    /**
     * Latest invite list from the session. The adapter holds this same list object, so removals
     * here change what the adapter shows.
     */
    ArrayList<AdobeCollaborationInvite> _invites;
    ListView _invitationList;
    /**
     * Replaced with a new adapter on every non-empty refresh and after each reject, so online
     * state set on an older instance is not carried over.
     */
    NotificationInvitationAdapter _notificationAdapter;
    View _notificationList;
    View _noNotificationList;
    /**
     * Container that showProgress and showData swap with _notificationProgressView; the
     * empty-result path also hides it.
     */
    View _notificationDataView;
    View _notificationProgressView;

    private SwipeRefreshLayout _swipeRefreshLayout;
    private Toolbar _actionBarToolbar;
    /**
     * Shown by wentOffline(false) when the connection drops while the screen is up.
     * _commonPopUpErrorView is the full error view used when a fetch fails.
     */
    private View _commonPopUpBannerView;
    private View _commonPopUpErrorView;
    /**
     * Created once and then reused, so the instance removed in onStop is the same one added in
     * onStart.
     */
    private Observer _network_reachability_observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_browser_notification);

        _invitationList = (ListView) findViewById(R.id.adobe_assetbrowser_notification_list);
        _notificationList = findViewById(R.id.adobe_asset_browser_notification_list);
        _noNotificationList = findViewById(R.id.adobe_asset_browser_no_notification);
        _notificationDataView = findViewById(R.id.notification_data_view);
        _notificationProgressView = findViewById(R.id.notification_waiting_progress_view);
        _swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_notification_container);
        _commonPopUpBannerView = findViewById(R.id.notification_container_no_network_notification_bar);
        _commonPopUpErrorView = findViewById(R.id.notification_container_no_network);

        _swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared as soon as refreshNotificationList returns. The
                // progress view toggled inside that method is what tracks the invite fetch itself.
                startRefreshAnimation();
                refreshNotificationList();
                stopRefreshAnimation();
            }

        });


        setupActionBarCustomFont();
        // Initial fetch; later fetches come from swipe refresh or from the network observer.
        refreshNotificationList();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        int itemID = item.getItemId();

        // Up/home finishes the screen and returns RESULT_OK with the intent that launched it, the
        // same result an accepted invite produces.
        if (itemID == android.R.id.home) {
            Intent intent = getIntent();
            setResult(Activity.RESULT_OK, intent);

            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
    private void startRefreshAnimation() {
        _swipeRefreshLayout.setRefreshing(true);
    }

    private void stopRefreshAnimation() {
        _swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The null checks let these helpers run even if the layout lacks either view.
     */
    private void showProgress() {
        if (_notificationDataView != null)
            _notificationDataView.setVisibility(View.GONE);
        if (_notificationProgressView != null)
            _notificationProgressView.setVisibility(View.VISIBLE);
    }

    private void showData() {
        if (_notificationDataView != null)
            _notificationDataView.setVisibility(View.VISIBLE);
        if (_notificationProgressView != null)
            _notificationProgressView.setVisibility(View.GONE);
    }

    /**
     * fromStart true means a fetch failed, so the full error view replaces the banner. false means
     * the connection dropped later, so the banner is shown and the current adapter is marked
     * offline. notifyDataSetChanged then makes getView re-bind the rows with disabled,
     * half-transparent buttons.
     */
    private void wentOffline(boolean fromStart){
        if ( fromStart){
            _commonPopUpErrorView.setVisibility(View.VISIBLE);
            _commonPopUpBannerView.setVisibility(View.GONE);
        }else{
            _commonPopUpErrorView.setVisibility(View.GONE);
            _commonPopUpBannerView.setVisibility(View.VISIBLE);
            if ( _notificationAdapter != null ) {
                _notificationAdapter.setOnline(false);
                _notificationAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Acts only when fromStart is true. The observer always passes true, so any reachable status
     * hides both offline views and refetches, and a newly built adapter starts online.
     */
    private void wentOnline(boolean fromStart){
        if ( fromStart) {
            _commonPopUpErrorView.setVisibility(View.GONE);
            _commonPopUpBannerView.setVisibility(View.GONE);
            refreshNotificationList();
        }
    }

    protected void registerLocalNofications(){
        if (_network_reachability_observer == null){
            _network_reachability_observer = (new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    // The payload is cast to AdobeNotification, and its info map must hold an
                    // AdobeNetworkStatus under the reachability key. Status codes other than the
                    // three handled cases fall through the switch and are ignored.
                    AdobeNotification notif = (AdobeNotification) data;
                    AdobeNetworkReachability.AdobeNetworkStatus status = (AdobeNetworkReachability.AdobeNetworkStatus) notif.getInfo().get(AdobeNetworkReachability.AdobeNetworkReachabilityStatusKey);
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
            });
        }

        // Registration runs on every onStart and removal on every onStop, which keeps adds and
        // removes paired across repeated start/stop cycles.
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification, _network_reachability_observer);
    }

    protected void unRegisterLocalNotifications(){
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().removeObserver(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification, _network_reachability_observer);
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

    /**
     * Calls the collaboration session and queries for invite state
     */
    private void refreshNotificationList() {
        final AdobeCollaborationSession collabSession = AdobeCollaborationSession.getSharedSession();
        final AdobeAssetViewNotificationActivity activity = this;

        // The progress view replaces the data view until one of the callbacks below runs.
        showProgress();
        collabSession.getInvites(new IAdobeCollaborationGetInvitesCallBack() {
            @Override
            public void onComplete(final ArrayList<AdobeCollaborationInvite> invites) {
                // showData runs before the branch, so the empty branch must hide the data view
                // again right after it was made visible.
                showData();
                // A null or empty result shows the "no notifications" view. _invites may be stored
                // as null here, which makes a later removeInvite do nothing.
                if (invites == null || invites.size() == 0) {
                    _invites = invites;
                    _notificationList.setVisibility(View.GONE);
                    _notificationDataView.setVisibility(View.GONE);
                    _noNotificationList.setVisibility(View.VISIBLE);
                } else {
                    _invites = invites;
                    _notificationList.setVisibility(View.VISIBLE);
                    _noNotificationList.setVisibility(View.GONE);

                    // The adapter is built over the same list stored in _invites and is explicitly
                    // marked online.
                    _notificationAdapter = new NotificationInvitationAdapter(activity, R.layout.adobe_notification_list_view, invites);
                    _notificationAdapter.setOnline(true);
                    _invitationList.setAdapter(_notificationAdapter);
                }
            }

            @Override
            public void onError(AdobeCollaborationException collabException) {
                // A failed fetch is shown like starting offline: the empty view plus the full
                // error view from wentOffline(true).
                _notificationList.setVisibility(View.GONE);
                _noNotificationList.setVisibility(View.VISIBLE);
                wentOffline(true);
            }
        });
    }

    private void setupActionBarCustomFont() {
        _actionBarToolbar= (Toolbar)findViewById(R.id.actionbar_toolbar);

        // The title is applied through the controller on the content root view, not through the
        // toolbar directly.
        AdobeCSDKActionBarController.setTitle(findViewById(android.R.id.content), getResources().getString(R.string.notification_title));

        // This must run before the getSupportActionBar calls below, which then return the bar
        // backed by this toolbar.
        setSupportActionBar(_actionBarToolbar);

        if (_actionBarToolbar != null)
            _actionBarToolbar.setBackgroundResource(R.drawable.actionbar_border);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

    }

    /**
     * Helper function to remove a collaboration invite from the notification listing
     *
     * @param invite Invitation to be removed
     */
    private void removeInvite(final AdobeCollaborationInvite invite) {
        if (_invites != null) {
            // Removal relies on the invite's equals. The adapter wraps this same list, so its rows
            // shrink too.
            _invites.remove(invite);

            // Example: with two invites, rejecting one leaves size 1 and the else branch rebuilds
            // the list. Rejecting the last one leaves size 0 and shows the empty view.
            if (_invites.size() == 0) {
                // There are no more collaboration invites.  Display the "no notifications" screen
                _notificationList.setVisibility(View.GONE);
                _notificationDataView.setVisibility(View.GONE);
                _noNotificationList.setVisibility(View.VISIBLE);
            } else {
                //Re-create the adapter with the invites to display
                _notificationList.setVisibility(View.VISIBLE);
                _noNotificationList.setVisibility(View.GONE);

                // setOnline is not called here, so the new adapter keeps the constructor's default
                // of online.
                _notificationAdapter = new NotificationInvitationAdapter(this, R.layout.adobe_notification_list_view, _invites);
                _invitationList.setAdapter(_notificationAdapter);
            }
        }
    }

    /**
     * Handles the display of collaboration invites
     */
    private class NotificationInvitationAdapter extends ArrayAdapter<AdobeCollaborationInvite> {
        private Context _context;
        /**
         * Same list object the activity keeps in _invites; getCount and getView read it directly.
         */
        private List<AdobeCollaborationInvite> _notifications;
        /**
         * When false, getView binds every row with disabled, half-transparent buttons.
         */
        private boolean isOnline;

        public NotificationInvitationAdapter(Context context, int textViewResourceId,
                                             List<AdobeCollaborationInvite> notifications) {
            super(context, textViewResourceId, notifications);
            this._context = context;
            this._notifications = notifications;
            isOnline = true;
        }

        private void removeItself(AdobeCollaborationInvite inv) {
            _notifications.remove(inv);
            notifyDataSetChanged();
        }

        private void removeItself(int index) {
            _notifications.remove(index);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of failing.
            return _notifications == null ? 0 : _notifications.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            NotificationHolder notificationHolder = new NotificationHolder();
            final AdobeCollaborationInvite notifyInv = _notifications.get(position);

            // Rows are recycled. A row is inflated and its holder stored as the view tag only when
            // convertView is null; otherwise the holder is read back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                notificationHolder = new NotificationHolder();
                convertView = inflater.inflate(R.layout.adobe_notification_list_view, parent, false);
                notificationHolder.notificationText = (TextView) convertView.findViewById(R.id.adobe_notification_name);
                notificationHolder.acceptRejectView = convertView.findViewById(R.id.adobe_notification_buttons_view);
                convertView.setTag(notificationHolder);
            } else {
                notificationHolder = (NotificationHolder) convertView.getTag();
            }

            final String notificationJoinedStr = getResources().getString(R.string.NOTIFICATION_JOINED);
            final String notificationRejectedStr = getResources().getString(R.string.NOTIFICATION_REJECTED);
            final String acceptFailureStr = getResources().getString(R.string.NOTIFICATION_ACCEPT_FAILURE);
            final String rejectFailureStr = getResources().getString(R.string.NOTIFICATION_REJECT_FAILURE);
            final String invitationStr = getResources().getString(R.string.NOTIFICATION_INVITATION);
            // The buttons, progress bar and icon are looked up on every bind rather than cached in
            // the holder.
            final Button rejectButton = (Button) convertView.findViewById(R.id.adobe_notification_reject);
            final Button acceptButton = (Button) convertView.findViewById(R.id.adobe_notification_accept);
            final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.notification_progress_view);
            final ImageView notificationIcon = (ImageView) convertView.findViewById(R.id.adobe_notification_image);
            final String inviteID = notifyInv.getInviteID();
            // The text is the sender name, a space, the localized invitation string and the quoted
            // resource name, and only the sender name is bold. For a four-character name the bold
            // span covers indices 0 to 4, so the following space stays plain.
            notificationHolder.notificationText.setText(getBoldString(notifyInv.getSenderUserName() + " " + invitationStr + " \"" + notifyInv.getResourceName() + "\"", notifyInv.getSenderUserName().length()));
            notificationHolder.acceptRejectView.setVisibility(View.VISIBLE);

            // Listeners are set again on every bind so that a recycled row's buttons act on this
            // position's invite and ID, which are captured as finals.
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both buttons are disabled and dimmed while the request runs, so neither can
                    // be pressed again until a callback answers.
                    progressBar.setVisibility(View.VISIBLE);
                    acceptButton.setEnabled(false);
                    rejectButton.setEnabled(false);
                    acceptButton.setAlpha(0.5f);
                    rejectButton.setAlpha(0.5f);

                    AdobeCollaborationSession collabsession = AdobeCollaborationSession.getSharedSession();
                    collabsession.acceptInvite(inviteID, new IAdobeCollaborationAcceptOrRejectInviteCallBack() {

                        @Override
                        public void onComplete() {
                            // A successful accept ends the whole screen with RESULT_OK rather than
                            // removing the row.
                            Intent intent = getIntent();
                            setResult(Activity.RESULT_OK, intent);

                            finish();

                        }

                        @Override
                        public void onError(AdobeCollaborationException ex) {
                            // On failure the row returns to its enabled look and a toast reports
                            // the error.
                            progressBar.setVisibility(View.INVISIBLE);
                            acceptButton.setEnabled(true);
                            rejectButton.setEnabled(true);
                            acceptButton.setAlpha(1.0f);
                            rejectButton.setAlpha(1.0f);
                            Toast.makeText(_context, acceptFailureStr, Toast.LENGTH_LONG).show();
                        }
                    });

                }
            });

            rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    progressBar.setVisibility(View.VISIBLE);
                    acceptButton.setEnabled(false);
                    rejectButton.setEnabled(false);
                    acceptButton.setAlpha(0.5f);
                    rejectButton.setAlpha(0.5f);

                    AdobeCollaborationSession collabsession = AdobeCollaborationSession.getSharedSession();
                    collabsession.rejectInvite(inviteID, new IAdobeCollaborationAcceptOrRejectInviteCallBack() {

                        @Override
                        public void onComplete() {
                            // A successful reject goes through the activity's removeInvite, which
                            // either rebuilds the list or shows the empty view.
                            removeInvite(notifyInv);
                        }

                        @Override
                        public void onError(AdobeCollaborationException ex) {

                            progressBar.setVisibility(View.INVISIBLE);
                            acceptButton.setEnabled(true);
                            rejectButton.setEnabled(true);
                            acceptButton.setAlpha(1.0f);
                            rejectButton.setAlpha(1.0f);
                            Toast.makeText(_context, rejectFailureStr, Toast.LENGTH_LONG).show();
                        }
                    });

                }
            });

            // Enabled state and alpha are set from isOnline on every bind, so a recycled view
            // never keeps another row's greyed-out look.
            acceptButton.setEnabled(isOnline);
            rejectButton.setEnabled(isOnline);
            if (isOnline){
                acceptButton.setAlpha(1.0f);
                rejectButton.setAlpha(1.0f);
            }else{
                acceptButton.setAlpha(0.5f);
                rejectButton.setAlpha(0.5f);
            }
            return convertView;

        }

        /**
         * Returns the message with its first characters, up to end, in bold.
         */
        private SpannableStringBuilder getBoldString(String message, int end) {
            StyleSpan boldSpan =
                    new StyleSpan(Typeface.BOLD);

            SpannableStringBuilder tempString = new SpannableStringBuilder(message);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either boundary out of the
            // bold span. end must not exceed the message length, which holds here because the
            // message starts with the name whose length is passed.
            tempString.setSpan(boldSpan, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return tempString;
        }

        public boolean isOnline() {
            return isOnline;
        }

        /**
         * Existing rows pick up the change only after notifyDataSetChanged, as wentOffline does,
         * because getView reads the flag at bind time.
         */
        public void setOnline(boolean isOnline) {
            this.isOnline = isOnline;
        }
    }

    /**
     * View holder pattern for the views being used from the adapter.
     */
    private class NotificationHolder {
        /**
         * Held in each row's tag so these two views are found once per inflated row.
         */
        TextView notificationText;
        View acceptRejectView;
    }
}
