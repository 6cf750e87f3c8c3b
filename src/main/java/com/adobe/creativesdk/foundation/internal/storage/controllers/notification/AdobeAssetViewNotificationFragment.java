/*
 * Loads collaboration invitations and activity notifications from AdobeNotificationManager and
 * shows them through an AdobeNotificationListViewController. onCreateView binds the views and sets
 * up the controller with the root view and this fragment as its parent container. It then starts
 * the first cached refresh. Each refresh resets the loaded flags and, when online, runs two
 * independent fetches whose callbacks update the shared dataViewLoaded and hasActivities flags and
 * toggle the data, empty and progress views. From onStart to onStop the fragment observes network
 * status notifications: going offline shows a full-page error or a banner, and going online clears
 * both and refetches bypassing the cache.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.adobe.creativesdk.foundation.adobeinternal.auth.AdobeUXAuthManagerRestricted;
import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.assets.R;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionHelper;
import com.adobe.creativesdk.foundation.internal.PushNotification.AdobeNotificationManager;
import com.adobe.creativesdk.foundation.internal.PushNotification.AdobePushNotification;
import com.adobe.creativesdk.foundation.internal.PushNotification.IAdobeNotificationGetActivitiesCallback;
import com.adobe.creativesdk.foundation.internal.PushNotification.IAdobeNotificationGetInvitationCallback;
import com.adobe.creativesdk.foundation.internal.analytics.AdobeAnalyticsSDKReporter;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaborationInvite;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.utils.AdobeNetworkReachabilityUtil;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class AdobeAssetViewNotificationFragment extends Fragment implements
        IAdobeNotificationContainerListViewDelegate {

    /**
     * Shared with every fetch callback, which pass it new lists and then ask it to redraw; it is
     * also told about network changes.
     */
    AdobeNotificationListViewController listViewController = new AdobeNotificationListViewController();
    ArrayList<AdobePushNotification> invitationPushNotifications = new ArrayList<AdobePushNotification>();

    final AdobeUXAuthManagerRestricted _uxManager = AdobeUXAuthManagerRestricted
            .getSharedAuthManagerRestricted();
    private AdobeAuthSessionHelper _authSessionHelper = null;
    View _dataView;
    View _noDataView;
    ProgressBar _progressBar;
    private View _commonPopUpBannerView;
    private View _commonPopUpErrorView;

    private Context context;

    private boolean dataViewLoaded; // Whether data has been loaded since the last refresh

    private boolean hasActivities; // Whether the last refresh returned any activities

    private AdobeAuthSessionHelper.IAdobeAuthStatusCallback _statusCallback = new AdobeAuthSessionHelper.IAdobeAuthStatusCallback() {
        @Override
        public void call(AdobeAuthSessionHelper.AdobeAuthStatus status,
                AdobeAuthException error) {
            if (AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoggedIn == status) {
                String adobeId = null;
                if (_uxManager.getUserProfile() != null) {
                    adobeId = _uxManager.getUserProfile().getAdobeID();
                }

                AdobeAnalyticsSDKReporter.trackAuthStep(
                        AdobeAnalyticsSDKReporter.AdobeAnalyticsAuthReportLoginStart,
                        adobeId);
                AdobeAnalyticsSDKReporter
                        .trackAuthStep(
                                AdobeAnalyticsSDKReporter.AdobeAnalyticsAuthReportValidAuthToken,
                                adobeId);

            } else {
                Toast.makeText(context, "You Are Not Logged In",
                        Toast.LENGTH_LONG).show();
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.adobe_fragment_asset_browser_notification, container, false);

        _dataView = v.findViewById(R.id.notification_data_view);
        _noDataView = v.findViewById(R.id.adobe_asset_browser_no_notification);
        _progressBar = (ProgressBar) v
                .findViewById(R.id.notification_waiting_progress_view);
        _commonPopUpBannerView = v
                .findViewById(R.id.notification_container_no_network_notification_bar);
        _commonPopUpErrorView = v.findViewById(R.id.notification_container_no_network);

        // Must be assigned before setupListView, because performInitialization receives this
        // context.
        this.context = getHostActivity();


        setupListView(v);

        // The first load may be served from cache (ignoreCache false); only a reconnect forces a
        // fresh fetch.
        refreshList(false);



        return v;

    }

    @Override
    public Activity getHostActivity() {
        // Returns getActivity(), which is null while the fragment is not attached, so callers
        // after detach get null.
        return getActivity();
    }

    @Override
    public void handleNotificationAction(boolean startRootActivity) {
        // Closes the host activity whether or not startRootActivity is set.
        getActivity().finish();
    }

    @Override
    public void handleEmptyList() {

        // If the list is empty.
        _noDataView.setVisibility(View.VISIBLE);
        _dataView.setVisibility(View.GONE);
    }

    @Override
    public void enableDataView() {
        // The null checks make this a no-op if called before onCreateView has bound the views.
        if (_dataView != null && _progressBar != null) {
            _dataView.setVisibility(View.VISIBLE);
            _progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreActivities() {

        // Fetches the next page of activities; on success it marks data loaded, shows the data
        // view and hands the list to the controller before redrawing. onError does nothing, so the
        // views keep whatever state they had.
        AdobeNotificationManager.getNotificationManager().getMoreActivities(
                new IAdobeNotificationGetActivitiesCallback() {
                    @Override
                    public void onSuccess(ArrayList<AdobePushNotification> activites) {

                        dataViewLoaded = true;

                        hideProgress();
                        _dataView.setVisibility(View.VISIBLE);

                        listViewController.setActivitiesList(activites);
                        listViewController.refreshDueToDataChange();
                    }

                    @Override
                    public void onError() {
                    }
                });

    }

    @Override
    public void disableDataView() {
        if (_dataView != null && _progressBar != null) {
            _dataView.setVisibility(View.GONE);
            _progressBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Unlike disableDataView there is no null check, so this and hideProgress assume onCreateView
     * has already run.
     */
    private void showProgress() {
        _dataView.setVisibility(View.GONE);
        _progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        _dataView.setVisibility(View.VISIBLE);
        _progressBar.setVisibility(View.GONE);
    }

    /**
     * Because refreshList clears dataViewLoaded before calling this, an offline refresh always
     * takes the full-page branch. A status change after a successful load shows only the banner.
     */
    private void wentOffline() {

        if (!dataViewLoaded) {
            // Nothing loaded yet, so show the full page offline view.
            _commonPopUpErrorView.setVisibility(View.VISIBLE);
            _commonPopUpBannerView.setVisibility(View.GONE);
        } else {
            // Data is already loaded, so show a small banner at the top
            // that indicates offline data.

            _commonPopUpErrorView.setVisibility(View.GONE);
            _commonPopUpBannerView.setVisibility(View.VISIBLE);

        }

        // Lets the list controller adjust its own cells to the offline state as well.
        if (listViewController != null) {
            listViewController.handleNetworkOffline();
        }

    }

    /**
     * Hides both offline views and reloads with ignoreCache true, so data shown while offline is
     * replaced by a fresh fetch.
     */
    private void wentOnline() {

        _commonPopUpErrorView.setVisibility(View.GONE);
        _commonPopUpBannerView.setVisibility(View.GONE);

        refreshList(true);

        if (listViewController != null) {
            listViewController.handleNetworkOnline();
        }
    }

    /**
     * setMainRootView and setParentContainer come before performInitialization, so the controller
     * has its root view and delegate when it initializes.
     */
    private void setupListView(View mainView) {

        listViewController.setMainRootView(mainView);
        listViewController.setParentContainer(this);
        listViewController.performInitialization(context);

    }

    @Override
    public void refreshList(boolean ignoreCache) {

        // Both flags are cleared first so that only callbacks from this refresh can mark data as
        // loaded or suppress the empty view.
        dataViewLoaded = false;
        hasActivities = false;

        // Offline: no fetch is started and the progress bar is not shown; the offline views are
        // shown instead.
        if (!AdobeNetworkReachabilityUtil.getSharedInstance().isOnline()) {
            wentOffline();
            return;
        }

        // The progress bar stays up until the first of the two callbacks arrives.
        showProgress();

        getHostActivity();
        // Invitations and activities are fetched separately, and either callback alone marks the
        // data as loaded and hides the progress; a failed fetch only hides the progress.
        AdobeNotificationManager.getNotificationManager().getInvitations(
                new IAdobeNotificationGetInvitationCallback() {
                    @Override
                    public void onSuccess(
                            ArrayList<AdobeCollaborationInvite> collaborationInvites) {

                        // Set even when the invite list turns out empty, so a later offline change
                        // shows the banner rather than the full-page error.
                        dataViewLoaded = true;

                        hideProgress();
                        _dataView.setVisibility(View.VISIBLE);

                        // An empty invite list shows the empty view only when no activities have
                        // arrived; either callback hides the empty view when it has items.
                        if (collaborationInvites.size() == 0) {
                            // if list of invites is empty.
                            if (!hasActivities) {
                                handleEmptyList();
                            }
                            return;
                        }
                        _noDataView.setVisibility(View.GONE);

                        listViewController.setInvitationList(collaborationInvites);
                        listViewController.refreshDueToDataChange();
                    }

                    @Override
                    public void onError() {
                        // Only the progress bar is hidden; dataViewLoaded stays false, so a later
                        // offline change shows the full-page error.
                        hideProgress();

                    }
                }, ignoreCache);

        AdobeNotificationManager.getNotificationManager().getActivities(
                new IAdobeNotificationGetActivitiesCallback() {
                    @Override
                    public void onSuccess(ArrayList<AdobePushNotification> activites) {

                        dataViewLoaded = true;
                        // Read by the invitations callback. For example, if 3 activities arrive
                        // first and then 0 invites, hasActivities is true and handleEmptyList is
                        // skipped. If the invites arrive first, the empty view shows until this
                        // callback hides it.
                        hasActivities = activites.size() > 0;
                        if (hasActivities) {
                            _noDataView.setVisibility(View.GONE);
                        }

                        hideProgress();
                        _dataView.setVisibility(View.VISIBLE);

                        listViewController.setActivitiesList(activites);
                        listViewController.refreshDueToDataChange();
                    }

                    @Override
                    public void onError() {
                        // The other fetch may still succeed and fill the list; this only stops the
                        // spinner.
                        hideProgress();
                    }
                }, ignoreCache);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so network changes update the views only while the fragment is
        // started.
        registerLocalNofications();
    }

    @Override
    public void onStop() {
        super.onStop();

        unRegisterLocalNotifications();
    }

    /**
     * The observer is created once and reused, so unRegisterLocalNotifications removes the same
     * instance that was added here.
     */
    protected void registerLocalNofications() {

        if (_network_reachability_observer == null) {

            _network_reachability_observer = new Observer() {

                @Override
                public void update(Observable observable, Object data) {
                    // code for network state change.
                    AdobeNotification notification = (AdobeNotification) data;
                    // Assumes the notification data is an AdobeNotification whose info map holds
                    // an AdobeNetworkStatus under the reachability status key; other payload types
                    // would fail the casts.
                    AdobeNetworkReachability.AdobeNetworkStatus networkStatus = (AdobeNetworkReachability.AdobeNetworkStatus) notification
                            .getInfo().get(
                                    AdobeNetworkReachability.AdobeNetworkReachabilityStatusKey);

                    switch (networkStatus.networkStatusCode) {
                        case AdobeNetworkNotReachable:
                            wentOffline();
                            break;

                        case AdobeNetworkReachableViaWiFi:
                        case AdobeNetworkReachableViaMobileData:
                            wentOnline();
                            break;
                        // Any other status code leaves the views unchanged.
                        default:
                            break;

                    }

                }
            };
        }

        AdobeLocalNotificationCenter.getDefaultNotificationCenter()
                .addObserver(
                        AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification,
                        _network_reachability_observer);
    }

    /**
     * Removes the instance stored in _network_reachability_observer, which is null if
     * registerLocalNofications never ran.
     */
    protected void unRegisterLocalNotifications() {

        AdobeLocalNotificationCenter.getDefaultNotificationCenter()
                .removeObserver(
                        AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification,
                        _network_reachability_observer);
    }

    /**
     * Null until the first onStart, then kept for the fragment's lifetime.
     */
    private Observer _network_reachability_observer;

}
