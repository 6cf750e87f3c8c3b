/*
 * Shows a scrolling list of collaboration invitations and activity notifications, grouped under
 * counted section headers, with pull-to-refresh and infinite scroll. The controller keeps the two
 * source lists and flattens them through a sectioned RecyclerView adapter into one sequence of
 * global positions, each header sitting in front of its items. Setup order matters: the root view
 * and the parent container must be set before performInitialization, which wires the views and
 * creates the adapter; after that, the lists are set and refreshDueToDataChange rebuilds the
 * layout. Refresh, paging, empty-list handling and the host activity all come from the weakly held
 * parent container.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.foundation.assets.R;
import com.adobe.creativesdk.foundation.internal.PushNotification.AdobeCommentPushNotification;
import com.adobe.creativesdk.foundation.internal.PushNotification.AdobeInvitationAcceptPushNotification;
import com.adobe.creativesdk.foundation.internal.PushNotification.AdobePushNotification;
import com.adobe.creativesdk.foundation.internal.PushNotification.AdobePushNotificationType;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaborationInvite;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeGetUserProfilePic;
import com.adobe.creativesdk.foundation.internal.collaboration.models.IAdobeProfilePicCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Owns the views and the notification data; the inner adapter reads invitationList and
 * activitiesList directly, so replacing a list takes effect only once the adapter is invalidated.
 */
public class AdobeNotificationListViewController {
    protected NotificationSectionedItemAdapter _notificationsItemAdapter;
    /**
     * Checks for paging only once a scroll settles, not on every scrolled pixel.
     */
    private RecyclerView.OnScrollListener _onScrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            if(newState == RecyclerView.SCROLL_STATE_IDLE)
                AdobeNotificationListViewController.this.handleScrollOffsetChange();
        }

    };
    protected RecyclerView _recyclerView;
    protected View _mainRootView;
    protected SwipeRefreshLayout _swipeRefreshLayout;
    /**
     * Connectivity state recorded by handleNetworkOnline and handleNetworkOffline.
     */
    private boolean online = true;

    /**
     * Backs the second logical section; each entry's notification type decides which cell layout
     * and binder it gets.
     */
    private ArrayList<AdobePushNotification> activitiesList;
    /**
     * Backs the first logical section; entries are removed in place when an invitation is
     * answered.
     */
    private ArrayList<AdobeCollaborationInvite> invitationList;
    /**
     * Created lazily on the first unread comment bound, so it stays null until then.
     */
    private ArrayList<AdobePushNotification> readNotifications;


    /**
     * Held weakly so this controller does not keep the parent alive; every use calls get() again.
     */
    private WeakReference<IAdobeNotificationContainerListViewDelegate> _parentContainer;

    public void setInvitationList(ArrayList<AdobeCollaborationInvite> invitationList) {
        this.invitationList = invitationList;
    }

    public void setActivitiesList(ArrayList<AdobePushNotification> activitiesList) {
        this.activitiesList = activitiesList;
    }

    /**
     * Delegates to the same full adapter rebuild used for any data change.
     */
    public void refreshDueToNewItemsInsertion() {
        refreshDueToDataChange();
    }

    /**
     * Fraction of the list, by the ratio computed in handleScrollOffsetChange, past which another
     * page of activities is requested.
     */
    private final float kAdobeStorageInfiniteScrollPercentThreshold = 0.8f;

    /**
     * Estimates how far the user has scrolled from the visible range and asks the parent for more
     * activities near the end.
     */
    private void handleScrollOffsetChange()
    {
        LinearLayoutManager layoutManager = (LinearLayoutManager)_recyclerView.getLayoutManager();
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        int totalCount = layoutManager.getItemCount();
        // An empty list has nothing to page, and this return keeps the ratio below from being
        // computed on a zero count.
        if ( totalCount == 0){
            return;
        }

        // Last visible index over the count less the visible span, e.g. first 10, last 17, total
        // 25 gives 17 / (25 - 7) = 0.94, which passes 0.8.
        double visiblePartPerc = (double)lastVisiblePos / (totalCount - (lastVisiblePos - firstVisiblePos));

        // Fires on every idle scroll that stays past the threshold, so the parent may receive
        // repeated loadMoreActivities calls.
        if( visiblePartPerc > kAdobeStorageInfiniteScrollPercentThreshold){
            _parentContainer.get().loadMoreActivities();
        }
    }

    public View getMainView() {
        return _mainRootView;
    }

    /**
     * Reads from _mainRootView, so setMainRootView must be called before performInitialization;
     * this also fills _swipeRefreshLayout and _recyclerView.
     */
    protected View getMainRootView(Context context) {
        final View notificationRootView = _mainRootView;

        _swipeRefreshLayout = (SwipeRefreshLayout) notificationRootView.findViewById(R.id.swipe_notification_container);
        _recyclerView = (RecyclerView) notificationRootView.findViewById(R.id.adobe_assetbrowser_notification_list);
        // Hooks up the idle-scroll paging check.
        _recyclerView.setOnScrollListener(_onScrollListener);

        return notificationRootView;
    }

    protected void setMainRootView(View rootView){
        _mainRootView = rootView;
    }
    protected void setListView(View listView) {
        _recyclerView = (RecyclerView)listView;
    }

    protected RecyclerView getRecyclerView(Context context){
        return _recyclerView;
    }

    protected NotificationSectionedItemAdapter createNotificationItemAdapter(final Context context){
        return new NotificationSectionedItemAdapter(context);
    }

    /**
     * Only a weak reference is kept; the caller must keep the delegate alive for paging, refresh
     * and resource lookups to work.
     */
    public void setParentContainer(final IAdobeNotificationContainerListViewDelegate delegate){
        this._parentContainer = new WeakReference<IAdobeNotificationContainerListViewDelegate>(delegate);
    }

    /**
     * Records the new state and rebuilds the list so bound cells are redrawn.
     */
    protected void handleNetworkOnline(){
        online = true;
        refreshDueToDataChange();
    }

    protected void handleNetworkOffline(){
        online = false;
        refreshDueToDataChange();
    }

    public void startRefreshAnimation(){
        _swipeRefreshLayout.setRefreshing(true);
    }

    public void stopRefreshAnimation(){
        _swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Needs _mainRootView and _parentContainer already set; getMainRootView must run first because
     * it assigns the views this method configures.
     */
    public void performInitialization(Context context) {
        _mainRootView = getMainRootView(context);
        _recyclerView = getRecyclerView(context);
        // The layout manager is built on the host activity from the parent, not on the passed
        // context.
        LinearLayoutManager llm = new LinearLayoutManager(_parentContainer.get().getHostActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        _recyclerView.setLayoutManager(llm);

        // Shows the spinner around a synchronous refreshList(true) call and hides it when that
        // call returns.
        _swipeRefreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Skips the refresh when the parent has been collected.
                    if (_parentContainer.get() != null) {
                        startRefreshAnimation();
                        _parentContainer.get().refreshList(true);
                        stopRefreshAnimation();
                    }
                }
            }
        );

        // Created through an overridable factory, so subclasses can supply their own adapter.
        _notificationsItemAdapter = createNotificationItemAdapter(context);
        _recyclerView.setAdapter(_notificationsItemAdapter);
    }

    /**
     * Forces the adapter to recompute its sections on the next item count; valid only after
     * performInitialization has created the adapter.
     */
    public void refreshDueToDataChange(){
        _notificationsItemAdapter.invalidateAdapter();
    }

    /**
     * Collects comment notifications the user has now seen; getReadNotifications hands this list
     * out.
     */
    private void markNotificationAsRead(AdobePushNotification notification){
        if(readNotifications == null){
            readNotifications = new ArrayList<>();
        }
        readNotifications.add(notification);

    }

    /**
     * Fetches the sender's avatar asynchronously and, on completion, hands it to whichever cell
     * type the holder holds, together with the item's position.
     */
    private void loadAndDisplayImage(final RecyclerView.ViewHolder viewHolder, String adobeID,final int positionWithinSection){
        AdobeGetUserProfilePic.getAvatarFromUserID(adobeID, new IAdobeProfilePicCallback() {
            @Override
            public void onComplete(Bitmap image) {
                // Only invitation-accept and comment holders carry a profile picture; other
                // holders ignore the result.
                if (viewHolder instanceof AdobePushNotificationCellHolders.AdobePushNotificationInvitationAcceptCellHolder) {
                    AdobeNotificationInvitationAcceptCellView cellView = ((AdobePushNotificationCellHolders.AdobePushNotificationInvitationAcceptCellHolder) viewHolder).invitationAcceptCellView;
                    cellView.setProfilePicture(image, positionWithinSection);
                } else if (viewHolder instanceof AdobePushNotificationCellHolders.AdobePushNotificationCommentsCellHolder) {
                    AdobeNotificationCommentsCellView cellView = ((AdobePushNotificationCellHolders.AdobePushNotificationCommentsCellHolder) viewHolder).commentsCellView;
                    cellView.setProfilePicture(image, positionWithinSection);
                }
            }

            // On failure the cell keeps whatever image prepareForReuse left.
            @Override
            public void onError() {

            }
        });
    }

    private String getSelfAdobeID(){
        // TODO.. get self adobeID;
        return null;
    }

    /**
     * Maps the controller's two lists onto sections: invitations are logical section 0 and
     * activities logical section 1, each shown only when non-empty.
     */
    class NotificationSectionedItemAdapter  extends SimpleSectionedRecyclerViewAdapter implements IAdobeNotificationCellViewDelegate
    {
        private final Context mContext;
        final int SECTION_VIEW_TYPES = 1;
        /**
         * Raw section index to logical section, filled by getSectionCount; with no invitations,
         * raw 0 maps to 1 (activities).
         */
        private SparseArray<Integer> _sectionNumToNotificationSection;
        // IDs of the invitations whose accept or decline is under way, so a rebound row shows it.
        private final Set<String> _invitesInProgress = new HashSet<>();


        public NotificationSectionedItemAdapter( final Context context ){
            super(context);
            mContext = context;
            _sectionNumToNotificationSection = new SparseArray<>();
        }

        @Override
        public void invalidateAdapter()
        {
            super.invalidateAdapter();
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolderOfType(ViewGroup parent, int typeView)
        {
            RecyclerView.ViewHolder vh = null;

            // The type ids come from getSectionItemViewType and getSectionViewType; an id matching
            // none of these branches yields a null holder.
            if(typeView ==  AdobeNotificationType_activities_accept) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.adobe_notification_activity_invite_accept, parent, false);
                 vh = new AdobePushNotificationCellHolders.AdobePushNotificationInvitationAcceptCellHolder( view, typeView, this);
            }
            else if(typeView == AdobeNotificationType_activities_comment){
                View view = LayoutInflater.from(mContext).inflate(R.layout.adobe_notification_activity_comment, parent, false);
                vh = new AdobePushNotificationCellHolders.AdobePushNotificationCommentsCellHolder(view,typeView ,this) ;
            }
            else if(typeView ==  AdobeNotificationType_invitation){
                View view = LayoutInflater.from(mContext).inflate(R.layout.adobe_notification_list_view, parent, false);
                vh =  new AdobePushNotificationCellHolders.AdobePushNotificationInvitationCellHolder(view,typeView, this);
            }
            else if(typeView == AdobeNotificationType_sectionViewType) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.adobe_notifications_items_headercell, parent, false);
                vh = new AdobePushNotificationCellHolders.AdobePushNotificationSectionCellHolder( view, typeView );
            }

            return vh;
        }

        @Override
        protected void calculateItemLayoutProperties(RecyclerView.ViewHolder viewHolder,  ItemPositionData itemPositionData)
        {

        }

        /**
         * Skips empty or null lists, so raw indices are dense, e.g. 0 invitations and 3 activities
         * gives one section mapped to 1.
         */
        @Override
        protected int getSectionCount() {
            int sectionCount = 0;
            if( invitationList != null && invitationList.size() > 0){
                // Entries are overwritten rather than cleared, so keys at or above the returned
                // count may hold values from an earlier build and are never read.
                _sectionNumToNotificationSection.put(sectionCount, 0 );
                sectionCount++;
            }

            if( activitiesList != null && activitiesList.size() >0){
                _sectionNumToNotificationSection.put(sectionCount, 1 );
                sectionCount++;
            }
            return sectionCount;
        }

        /**
         * Valid only for raw indices below the latest getSectionCount result, since
         * SparseArray.get returns null for a missing key.
         */
        private int getNotificationSectionFromRawSectionNum(int sectionNum){
            return _sectionNumToNotificationSection.get(sectionNum);
        }

        @Override
        protected int getNumOfItemsInSection(int rawsection) {
            int count = 0;
            int section = getNotificationSectionFromRawSectionNum(rawsection);
            // Item counts come straight from the live lists, so a list changed without an
            // invalidate leaves the cached layout out of step.
            switch (section){
                case 0:
                    count = invitationList.size();
                    break;
                case 1:
                    count = activitiesList.size();
                    break;
            }

            return count;
        }

        @Override
        protected int getNumViewTypes() {
            return AdobeNotificationViewTypesCount;
        }


        /**
         * Fills a recycled invitation cell from the invitation at the same index in
         * invitationList.
         */
        private void bindInvitationItem(RecyclerView.ViewHolder viewHolder, int positionWithinSection)
        {
            AdobeNotificationInvitationCellView invitationCellView = ((AdobePushNotificationCellHolders.AdobePushNotificationInvitationCellHolder)viewHolder).invitationCellView;
            // Clears the previous row's state first, because RecyclerView reuses cell views.
            invitationCellView.prepareForReuse();

            AdobeCollaborationInvite invite = invitationList.get(positionWithinSection);
            invitationCellView.setPosition(positionWithinSection);
            invitationCellView.setInviteID(invite.getInviteID());
            // Restores the spinner from _invitesInProgress, so an accept or decline still running
            // survives scrolling and rebinds.
            invitationCellView.setInProgressMode(_invitesInProgress.contains(invite.getInviteID()));
            invitationCellView.setDescription(invite.getSenderUserName(),invite.getResourceName());
        }

        /**
         * Binds a comment activity; the cast holds because only COMMENT-type activities are routed
         * here.
         */
        private void bindCommentItem(RecyclerView.ViewHolder viewHolder, int positionWithinSection)
        {
            AdobeNotificationCommentsCellView commentsCellView = ((AdobePushNotificationCellHolders.AdobePushNotificationCommentsCellHolder)viewHolder).commentsCellView;
            commentsCellView.prepareForReuse();


            AdobeCommentPushNotification notification = (AdobeCommentPushNotification)activitiesList.get(positionWithinSection);

            commentsCellView.setPosition(positionWithinSection);
            commentsCellView.setNotificationID(notification.getNotificationID());
            commentsCellView.setDescription(notification.getFirstName()+ " "+notification.getLastName(),notification.getResourceName());
            commentsCellView.setIsSelf( notification.getAdobeID() ==  getSelfAdobeID());
            // The cell shows the read state from before this bind, so a new comment looks unread
            // the first time it appears.
            commentsCellView.setIsNotificationRead(notification.isNotificationRead());

            // Marking read after the cell was set means the next rebind shows it as read; only
            // comments are also added to readNotifications.
            if(!notification.isNotificationRead()){
                //Mark notification as read
                markNotificationAsRead(notification);
                notification.setIsNotificationRead(true);
            }

            // The avatar is fetched only when the cell view reports it has a thumbnail slot.
            if(commentsCellView.HasThumbnail()){
                loadAndDisplayImage(viewHolder,notification.getAdobeID(),positionWithinSection);
            }

        }

        /**
         * Binds every activity that is not a comment, cast to an invitation-accept notification.
         */
        private void bindInvitationAcceptItem(RecyclerView.ViewHolder viewHolder, int positionWithinSection)
        {
            AdobeNotificationInvitationAcceptCellView invitationAcceptCellView = ((AdobePushNotificationCellHolders.AdobePushNotificationInvitationAcceptCellHolder)viewHolder).invitationAcceptCellView;
            invitationAcceptCellView.prepareForReuse();

            AdobeInvitationAcceptPushNotification notification = (AdobeInvitationAcceptPushNotification)activitiesList.get(positionWithinSection);

            invitationAcceptCellView.setNotificationID(notification.getNotificationID());
            invitationAcceptCellView.setPosition(positionWithinSection);
            invitationAcceptCellView.setDescription(notification.getFirstName() + " " + notification.getLastName(), notification.getResourceName());

            // Only ACCEPTED_OTHER is drawn as someone else's acceptance; every other type reaching
            // here is drawn as the user's own.
            if( (notification.getNotificationType() == AdobePushNotificationType.ADOBE_PUSH_NOTIFICATION_TYPE_INVITATION_ACCEPTED_OTHER) ){
                invitationAcceptCellView.setIsSelf(false);
            }
            else {
                invitationAcceptCellView.setIsSelf(true);
            }

            invitationAcceptCellView.setIsNotificationRead(notification.isNotificationRead());

            // Flips the read flag after the cell was set, as with comments, but does not add the
            // notification to readNotifications.
            if(!notification.isNotificationRead()){
                //Mark notification as read
                notification.setIsNotificationRead(true);
            }

            if(invitationAcceptCellView.HasThumbnail()) {
                loadAndDisplayImage(viewHolder,notification.getAdobeID(),positionWithinSection);
            }

        }

        /**
         * Routes by logical section, then for activities by notification type; this split has to
         * agree with getSectionItemViewType, or the binders' casts would meet the wrong holder.
         */
        @Override
        protected void onBindViewHolderOfSectionItem(RecyclerView.ViewHolder viewHolder, int rawsection, int positionWithinSection) {

            int section = getNotificationSectionFromRawSectionNum(rawsection);
            switch (section){
                case 0:
                    bindInvitationItem(viewHolder,positionWithinSection);
                    break;
                case 1:
                    // Any non-comment activity is handed to the invitation-accept binder.
                    AdobePushNotification notification = activitiesList.get(positionWithinSection);
                    if( notification.getNotificationType() == AdobePushNotificationType.ADOBE_PUSH_NOTIFICATION_TYPE_COMMENT) {
                        bindCommentItem(viewHolder,positionWithinSection);
                    }
                    else {
                        bindInvitationAcceptItem(viewHolder,positionWithinSection);
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Null until at least one unread comment has been bound.
         */
        protected ArrayList<AdobePushNotification> getReadNotifications(){
            return readNotifications;
        }

        @Override
        protected void onBindViewHolderOfSection(RecyclerView.ViewHolder viewHolder, int rawsection) {
            // Bind data

            int section = getNotificationSectionFromRawSectionNum(rawsection);
            // Header rows always get a section holder, because getSectionViewType returns the
            // single header type.
            AdobePushNotificationCellHolders.AdobePushNotificationSectionCellHolder headerCellHolder = (AdobePushNotificationCellHolders.AdobePushNotificationSectionCellHolder)viewHolder;
            int itemCount = 0;
            int titleResourceID = 0;
            String title = null;
            switch (section){
                case 0:
                    itemCount = invitationList.size();
                    // A count of exactly 1 picks the singular title; 0 cannot occur, since empty
                    // lists get no section.
                    if(itemCount == 1) {
                        titleResourceID = R.string.adobe_notification_invitation_section_header_single;
                    }
                    else {
                        titleResourceID = R.string.adobe_notification_invitation_section_header;
                    }
                    break;

                case 1:
                    itemCount = activitiesList.size();
                    if(itemCount == 1) {
                        titleResourceID = R.string.adobe_notification_activities_section_header_single;
                    }
                    else {
                        titleResourceID = R.string.adobe_notification_activities_section_header;
                    }
                    break;

                default:
                    break;
            }

            // The title resource is a format string filled with the count, e.g. 3 invitations give
            // the plural header formatted with 3.
            if(titleResourceID != 0) {
                title = _parentContainer.get().getHostActivity().getResources().getString(titleResourceID);
                title = String.format(title,itemCount);
            }

            if(title != null){
                headerCellHolder.setTitle(title);
            }

        }

        /**
         * Invitations all use one layout; activities pick comment or accept layouts by
         * notification type.
         */
        @Override
        protected int getSectionItemViewType(int rawsection, int positionWithinSection) {

            int section = getNotificationSectionFromRawSectionNum(rawsection);
            int viewType = 0;
            // Section here is the logical one, 0 for invitations, after the raw index is mapped.
            if( section == 0 ) { // InvitationList
                viewType = AdobeNotificationType_invitation;
            }
            else if (activitiesList.get(positionWithinSection).getNotificationType() == AdobePushNotificationType.ADOBE_PUSH_NOTIFICATION_TYPE_COMMENT) {
                viewType = AdobeNotificationType_activities_comment;
            }
            else if( (activitiesList.get(positionWithinSection).getNotificationType() == AdobePushNotificationType.ADOBE_PUSH_NOTIFICATION_TYPE_INVITATION_ACCEPTED_OTHER) || (activitiesList.get(positionWithinSection).getNotificationType() == AdobePushNotificationType.ADOBE_PUSH_NOTIFICATION_TYPE_INVITATION_ACCEPTED_SELF)){
                viewType = AdobeNotificationType_activities_accept;
            }

            return viewType;
        }

        /**
         * Every header shares one view type, so header holders are recycled across sections.
         */
        @Override
        protected int getSectionViewType(int sectionNum) {
            return AdobeNotificationType_sectionViewType;
        }


        /**
         * The position is an index into invitationList; marking it in progress lets rebinds keep
         * showing the spinner.
         */
        @Override
        public void startRemove(int position)
        {
            setInProgressMode(position, true);
        }

        /**
         * An answered invitation leaves the list; a failed one stays. With nothing left the screen
         * shows its empty view, as V1 does.
         */
        @Override
        public void removeView(int position, AdobeNotificationRejectStatus rejectStatus)
        {
            // Only the REJECTED status changes the list; for any other status nothing here clears
            // the in-progress mark.
            if (rejectStatus == AdobeNotificationRejectStatus.ADOBE_NOTIFICATION_REJECT_STATUS_REJECTED) {
                // Drops the invitation and its in-progress mark in one step, using the invite
                // returned by the removal.
                _invitesInProgress.remove(invitationList.remove(position).getInviteID());
                invalidateAdapter();
                // Tells the parent to show its empty state only when both lists are empty, e.g.
                // the last invitation answered and no activities.
                if (invitationList.isEmpty() && (activitiesList == null || activitiesList.isEmpty()))
                    _parentContainer.get().handleEmptyList();
            }
        }

        /**
         * Always reports online to the cells, whatever the controller's online field holds.
         */
        @Override
        public boolean isOnline()
        {
            return true;
        }

        @Override
        public void handleNotificationClick(Intent intent)
        {


        }

        /**
         * Keyed by invite ID rather than position, so the mark stays with the invitation when rows
         * shift; the set collapses repeated adds.
         */
        @Override
        public void setInProgressMode(int position, boolean inProgress)
        {
            if (inProgress)
                _invitesInProgress.add(invitationList.get(position).getInviteID());
            else
                _invitesInProgress.remove(invitationList.get(position).getInviteID());
        }

        /**
         * Resolved through the parent on each call, so it needs the parent still alive.
         */
        @Override
        public Context getContext()
        {
            return _parentContainer.get().getHostActivity();
        }
    }

    /**
     * Flattens sections into one RecyclerView sequence by placing a header in front of each
     * section's items, and maps each global position back to a section and index. Section data is
     * rebuilt lazily from the abstract callbacks when the item count is next requested after
     * invalidateAdapter.
     */
    public abstract class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        /**
         * Cache flag: false means the section layout must be rebuilt on the next getItemCount.
         */
        private boolean mSectionInfoValid = false;
        /**
         * Global header positions, built on first use by getSectionPositions.
         */
        private HashSet<Integer>     _sectionsPositions;
        /**
         * Sections keyed by their header's global position, in increasing order.
         */
        private SparseArray<Section> mSections        = new SparseArray<>();
        /**
         * Items plus one header per section, as computed by buildSectionInformation.
         */
        private int                  _totalItemsCount = 0;
        private static final int SECTION_TYPE = 0;

        private LayoutInflater mLayoutInflater;
        private final Context  mContext;

        public class Section
        {
            /**
             * Offset of the section's first item counted without any headers.
             */
            int firstPosition;
            /**
             * Global position of this section's header, i.e. firstPosition plus the number of
             * earlier headers.
             */
            int sectionedPosition;

            public Section( int firstPosition )
            {
                this.firstPosition = firstPosition;
            }
        }


        protected abstract int getNumViewTypes();

        protected abstract RecyclerView.ViewHolder createViewHolderOfType(
                ViewGroup        parent,
                int              typeView
        );

        protected abstract void calculateItemLayoutProperties(
                RecyclerView.ViewHolder viewHolder,
                ItemPositionData itemPositionInfo
        );

        protected abstract int getSectionCount();

        protected abstract int getNumOfItemsInSection( int section );

        protected abstract void onBindViewHolderOfSectionItem(
                RecyclerView.ViewHolder viewHolder,
                int              section,
                int              sectionItemIndex
        );

        protected abstract void onBindViewHolderOfSection(
                RecyclerView.ViewHolder viewHolder,
                int              sectionNum
        );

        protected abstract int getSectionItemViewType(
                int section,
                int positionWithinSection
        );

        protected abstract int getSectionViewType(
                int sectionNum
        );

        /**
         * Result of mapping a global position: either a header, or an item with its section and
         * index inside it.
         */
        public class ItemPositionData
        {
            public boolean isSectionHeader;   // Whether the position is a section header
            public int     positionWithinSection;
            public int     sectionNum;
        }

        public SimpleSectionedRecyclerViewAdapter( Context context )
        {
            mLayoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            mContext = context;
        }

        /**
         * Built from the current sections on the first call and returned as is on later calls.
         */
        public Set<Integer> getSectionPositions()
        {
            if( _sectionsPositions != null )
            {
                return _sectionsPositions;
            }
            _sectionsPositions = new HashSet<Integer>();
            for( int i = 0; i < mSections.size(); i++ )
            {
                _sectionsPositions.add( mSections.valueAt( i ).firstPosition );
            }
            return _sectionsPositions;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent,
                int       typeView
        )
        {
            return createViewHolderOfType( parent, typeView );
        }

        /**
         * Splits each bind between header and item callbacks using the mapped position data.
         */
        @Override
        public void onBindViewHolder(
                RecyclerView.ViewHolder holder,
                int              position
        )
        {
            final ItemPositionData           itemPositionData   = getItemPositionDataFromGlobalPosition( position );
            if( itemPositionData.isSectionHeader )
            {
                onBindViewHolderOfSection( holder, itemPositionData.sectionNum );
            }
            else
            {
                onBindViewHolderOfSectionItem(
                        holder,
                        itemPositionData.sectionNum,
                        itemPositionData.positionWithinSection
                );
            }
            // Runs after the data bind for both headers and items, so layout tweaks see the bound
            // content.
            calculateItemLayoutProperties( holder, itemPositionData );
            // Tags the item view with its holder, so code that only has the view can reach the
            // holder.
            holder.itemView.setTag(holder);
        }

        /**
         * RecyclerView asks for the type before creating or binding, so the same mapping decides
         * which holder gets created.
         */
        @Override
        public int getItemViewType(int position)
        {
            final ItemPositionData itemPositionData = getItemPositionDataFromGlobalPosition( position );
            int viewType;
            if( itemPositionData.isSectionHeader )
            {
                viewType = getSectionViewType( itemPositionData.sectionNum );
            }
            else
            {
                viewType = getSectionItemViewType(
                        itemPositionData.sectionNum,
                        itemPositionData.positionWithinSection
                );
            }

            return viewType;
        }

        /**
         * Turns item offsets into header positions; e.g. sections at offsets 0 and 2 become
         * headers at 0 and 3.
         */
        public void setSections(Section[] sections) {
            mSections.clear();
            // Sorting by firstPosition keeps the keys passed to append in increasing order, which
            // SparseArray.append expects.
            Arrays.sort(sections, new Comparator<Section>() {
                @Override
                public int compare(Section section, Section other) {

                    return section.firstPosition == other.firstPosition?0:section.firstPosition<other.firstPosition?-1:1;
                }
            });
            // Each earlier header pushes later sections down by one slot.
            int offset = 0; // offset positions for the headers we're adding
            for (Section section : sections) {
                section.sectionedPosition = section.firstPosition + offset;
                mSections.append(section.sectionedPosition, section);
                ++offset;
            }
        }


        private int getSectionNumFromGlobalPos(int globalPos)
        {
            int sectionNum = 0;
            for( int i = 0; i < mSections.size() && mSections.valueAt( i ).sectionedPosition > globalPos; i++ )
            {
                sectionNum++;
            }
            return sectionNum;
        }


        /**
         * Scans sections from the last one backwards for the first header at or before the
         * position; e.g. headers 0 and 3 with position 5 give section 1, index 5 - 3 - 1 = 1.
         */
        public ItemPositionData getItemPositionDataFromGlobalPosition(int globalPosition)
        {
            int     domainSectionNum   = 0;
            boolean isSectionPosition  = false;
            int     positionWithinSection = -1;
            // With no sections the loop does not run and the result is section 0, index -1, not a
            // header.
            for( int i = mSections.size() - 1; i >= 0; i-- )
            {
                final int sectionedPosition = mSections.valueAt( i ).sectionedPosition;
                domainSectionNum = i;
                // A position equal to a header's position is that section's header, with no index
                // inside the section.
                if( sectionedPosition == globalPosition )
                {
                    positionWithinSection = -1;
                    isSectionPosition = true;
                    break;
                }
                else if( sectionedPosition < globalPosition )
                {
                    final int firstPositionOfSection = sectionedPosition ;
                    int offset              = globalPosition - firstPositionOfSection;
                    // Subtracts one to step past the header, so the first item after a header is
                    // index 0.
                    positionWithinSection = offset - 1;
                    break;
                }
            }

            ItemPositionData itemPositionData = new ItemPositionData();

            itemPositionData.sectionNum             = domainSectionNum;
            itemPositionData.positionWithinSection  = positionWithinSection;
            itemPositionData.isSectionHeader        = isSectionPosition;

            return itemPositionData;
        }


        /**
         * Gives each position a distinct id, e.g. position 0 becomes Integer.MAX_VALUE; ids follow
         * positions, not content.
         */
        @Override
        public long getItemId(int position)
        {
            return Integer.MAX_VALUE - position;
        }

        /**
         * Rebuilding here means invalidateAdapter's notifyDataSetChanged leads RecyclerView to
         * recompute sections when it next asks for the count.
         */
        @Override
        public int getItemCount()
        {
            buildSectionInformation();
            return getTotalItemCount();
        }

        protected int getTotalItemCount()
        {
            return _totalItemsCount;
        }

        /**
         * Queries the section count and item counts once per invalidation and caches the total and
         * header positions.
         */
        private void buildSectionInformation()
        {
            if( !mSectionInfoValid )
            {
                // getSectionCount must run before any getNumOfItemsInSection call, since the
                // subclass fills its raw-to-logical map there.
                final int   sectionCount = getSectionCount();
                Section[] sections     = new Section[ sectionCount ];
                int         offset         = 0;
                int         totalCount     = 0;
                // Offset accumulates item counts only; e.g. 2 invitations then 3 activities give
                // sections at offsets 0 and 2.
                for( int section = 0; section < sectionCount; section++ )
                {
                    final Section currentSection = new Section( offset );
                    sections[ section ] = currentSection;

                    final int itemInSection = getNumOfItemsInSection( section );
                    offset += itemInSection;
                    totalCount += itemInSection;
                }
                // Adds one row per header; e.g. 5 items in 2 sections give 7 rows.
                totalCount += sectionCount;
                _totalItemsCount = totalCount;
                setSections( sections );
                mSectionInfoValid = true;
            }
        }

        /**
         * Clears the cache before notifying, so the count RecyclerView requests next reflects the
         * current lists.
         */
        public void invalidateAdapter()
        {
            mSectionInfoValid = false;
            notifyDataSetChanged();
        }

    }

        /**
         * View type ids returned by getItemViewType and matched in createViewHolderOfType.
         */
        private final int AdobeNotificationType_invitation        = 0;
        private final int AdobeNotificationType_activities        = 1;
        /**
         * Has the same value as AdobeNotificationType_activities, so those two names refer to one
         * type id.
         */
        private final int AdobeNotificationType_activities_accept = 1;
        private final int AdobeNotificationType_activities_comment=2;
        private final int AdobeNotificationType_sectionViewType      = 3;

        /**
         * Number of distinct view types reported by getNumViewTypes.
         */
        private final int AdobeNotificationViewTypesCount = 4;

}
