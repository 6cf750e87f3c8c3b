/*
 * A fragment that lists the brushes of the library manager's current cloud library in a
 * swipe-to-refresh list and keeps that list in step with sync notifications. While resumed it
 * observes BrushLibraryManager, whose LibraryNotification objects drive update, and a
 * network-status observer that flashes a no-internet hint. Showing a library clears the manager's
 * brush items and the adapter, then fetches each element's primary representation file
 * asynchronously. Each file is read for its brush GUID on the UI thread and inserted by creation
 * date, and onPostLibraryRefresh runs once every element has reported. mListView doubles as a
 * liveness flag, and mbLoadRequested stops a library load from being requested twice.
 */
package com.adobe.creativeapps.brush.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.activity.BrushHomeActivity;
import com.adobe.creativeapps.brush.controller.BrushAppSettingsManager;
import com.adobe.creativeapps.brush.controller.BrushLibraryManager;
import com.adobe.creativeapps.brush.controller.LibraryNotification;
import com.adobe.creativeapps.brush.io.BrushIOHelper;
import com.adobe.creativeapps.brush.util.AnimationUtils;
import com.adobe.creativeapps.brush.util.ConnectionUtils;
import com.adobe.creativelib.brushdata.BrushRef;
import com.adobe.creativelib.brushdata.LocalClient;
import com.adobe.creativelib.brushdata.ResolverCache;
import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryRepresentation;
import com.alertdialogpro.ProgressDialogPro;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.io.FileUtils;

/**
 * Added as an Observer of the library manager in onResume and removed in onPause, so update only
 * receives manager notifications while the fragment is resumed.
 */
public class BrushLibraryFragment extends Fragment implements Observer {
    private static final String TAG = BrushLibraryFragment.class.getSimpleName();

    /**
     * Receiver for the current library's name: setCurrentLibraryTitleView sets it, and
     * switchToLibrary writes each newly shown library's name into it.
     */
    public interface ILibChanger {
        void setText(String libName);
    }

    private View mEmptyLibraryMessageView;
    private View mRoot;
    /**
     * Non-null only between onCreateView or onResume and the next onPause; isDestroyed reads null
     * here as "stop", so every async callback checks it before touching views.
     */
    private volatile ListView mListView;
    private BrushLibraryArrayAdapter mAdapter;
    private BrushHomeActivity mParentActivity;
    private static final boolean LOG = false;
    BrushLibraryManager mLibraryManager;
    private ILibChanger	mCurrentLibraryNameView;
    
    /**
     * Volatile because stopRefreshAnimation reads it from a Runnable posted by notification
     * threads.
     */
    private volatile SwipeRefreshLayout mSwipeRefreshLayout;
    private AdobeNetworkReachability.AdobeNetworkStatus networkStatus;
    /**
     * Created once, lazily, and reused so that unRegisterForNotifications removes the same
     * instance that was added.
     */
    private Observer networkReachabilityObserver = null;
    
    /**
     * Duration value handed to AnimationUtils.zoomInZoomOut for the no-internet hint.
     */
    private static final int NO_INTERNET_HINT_DURATION = 2000;
    /**
     * Set by scheduleRestoreDefaultBrushes and cleared by the next onPostLibraryRefresh, which is
     * the only place the restore happens.
     */
    private boolean mRestoreDefaultBrushes = false;
    /**
     * Number of elements that have reported during the current loadLibraryElements pass, counting
     * successes, errors and elements without a representation. For example, with 3 elements and
     * one lacking a representation, the count is 1 right away, and the two callbacks raise it to
     * 3, which triggers onPostLibraryRefresh.
     */
    private int mBrushDownloadCount = 0;
    /**
     * True once a library load was requested; reset in onCreate, in onPause and when a bulk update
     * starts for the current library, so the next request can go ahead.
     */
    private boolean mbLoadRequested = false; 
    /**
     * Static, so one lock is shared by every instance of this fragment.
     */
    private static final Object mLock = new Object();

    /**
     * Non-null while the first-sync dialog is up; this keeps showProgressDialog from stacking a
     * second dialog.
     */
    private ProgressDialogPro mProgressDialog = null;
    /**
     * Id of the library last passed to switchToLibrary; null means no library of the current cloud
     * has been shown, which decides both the progress dialog and the default pick on sync
     * completion.
     */
    private String curLibID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mbLoadRequested = false;
        // Fetched here because setCurrentLibraryTitleView, onCreateView and onResume all use the
        // manager afterwards.
        mLibraryManager = BrushApplication.getBrushLibraryManager();
    }
    
    /**
     * Shows the loading text first and replaces it with the saved library name only when that name
     * is non-empty; getString needs the fragment to be attached.
     */
    public void setCurrentLibraryTitleView(ILibChanger textView) {
        mCurrentLibraryNameView = textView;
        mCurrentLibraryNameView.setText(getString(R.string.IDS_LOADING));
        String savedLibName = mLibraryManager.getCurrentLibraryName();
        if (savedLibName != null && !savedLibName.isEmpty()){
      	  mCurrentLibraryNameView.setText(savedLibName);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BrushHomeActivity; any other activity makes this cast throw
        // ClassCastException.
        mParentActivity = (BrushHomeActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.brush_library_fragment_item, container, false);

        mEmptyLibraryMessageView = mRoot.findViewById(R.id.txt_library_placeholder_stub);
        // Tapping the empty-library message only dismisses the activity's floating menu.
        mEmptyLibraryMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BrushHomeActivity)getActivity()).dismissFloatingMenu();
            }
        });

        mListView = (ListView)mRoot.findViewById(android.R.id.list);

        // Add padding to the end of the list
        // The footer gives the list extra space at the end, and its divider is hidden.
        View padding = inflater.inflate(R.layout.brush_library_item_wrapper_dummy, null, false);
        // The footer is added here, before listBrushesInLibrary later sets an adapter on the list.
        mListView.addFooterView(padding);
        mListView.setFooterDividersEnabled(false);

        initSwipeLayout();

        // Start from the stored default library id; if the manager does not know it and the first
        // sync is done, fall back to the manager's default library. Before the first sync an
        // unknown id leaves this null, and the sync-complete notification picks a library later.
        String lastLibraryID = BrushAppSettingsManager.defaultLibraryId();
        AdobeLibraryComposite defaultLibrary = mLibraryManager.getLibraryById(lastLibraryID);
        if (mLibraryManager.isFirstSyncCompleted() && defaultLibrary == null) {
            defaultLibrary = mLibraryManager.getDefaultLibrary();
        }

        // Only a request; checkAndSwitchToLibrary applies its own conditions on the stored id and
        // sync state.
        if (!mbLoadRequested && defaultLibrary != null) {
            // auto-load the default library
            checkAndSwitchToLibrary(defaultLibrary);
        }
        return mRoot;
    }
    
    
    private void initSwipeLayout() {
        mSwipeRefreshLayout = (SwipeRefreshLayout)mRoot.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary));
        // Captured so the anonymous listener can call fragment methods; inside the listener, this
        // would mean the listener.
        final BrushLibraryFragment fragment = this;
        mSwipeRefreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                public void onRefresh() {
                    BrushLibraryManager blm = BrushApplication.getBrushLibraryManager();
                    // Offline, the spinner is stopped at once and the hint shown instead of
                    // syncing; online, the spinner keeps running until a SyncComplete or
                    // librarySyncIssue notification calls stopRefreshAnimation.
                    if(ConnectionUtils.isNetworkConnected(BrushApplication.getInstance().getApplicationContext()) == false){
                        if(mSwipeRefreshLayout.isRefreshing()){
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        fragment.displayNoInternetConnectionHint();
                    } else {
                        blm.sync();
                    }
                }
            }
        );
    }
    
    public void scheduleRestoreDefaultBrushes(){
    	mRestoreDefaultBrushes = true;
        // An empty list makes loadLibraryElements call onPostLibraryRefresh immediately, which
        // consumes the flag just set and restores the default brushes.
        loadLibraryElements(new LinkedList<AdobeLibraryElement>());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-fetched because onPause nulled it; this also makes isDestroyed return false again.
        mListView = (ListView)mRoot.findViewById(android.R.id.list);
        registerForNotifications();
        if (!ConnectionUtils.isNetworkConnected(getActivity())) {
            displayNoInternetConnectionHint();
        }

        mLibraryManager.addObserver(this);

        // Before the first sync a progress dialog is shown, and it starts a sync, but only when no
        // library is shown yet.
        if (!mLibraryManager.isFirstSyncCompleted()) {
            // A library the manager does not have (the default cloud changed) counts as none shown.
            if (mLibraryManager.getLibraryById(curLibID) == null) curLibID = null;
            showProgressDialog();
        }
        // After the first sync the current library is loaded directly, at most once per resume,
        // since the flag is set first.
        if(!mbLoadRequested && mLibraryManager.isFirstSyncCompleted()) {
        	mbLoadRequested = true;
        	// don't wait for Library Changed notification
            switchToLibrary(mLibraryManager.getCurrentLibrary());
        }

    }

    @Override
    public void onPause() {
        // Cleared so that the next onResume loads the current library again.
        mbLoadRequested = false;
        unRegisterForNotifications();
        mLibraryManager.removeObserver(this);

        super.onPause();
        // detach ListView from the Fragment so that it doesn't get updated
        // after fragment is paused
        synchronized (this) {
            mListView = null;
        }
    }

    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    void showEmptyLibraryMessage() {
        mEmptyLibraryMessageView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
    }
    
    void showBrushListView(){
        mEmptyLibraryMessageView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Resets the activity's state even for a null library. For a real one it drops all resolver
     * links before relisting, records curLibID and updates the title.
     */
    public void switchToLibrary(AdobeLibraryComposite library) {
    	mParentActivity.gotoDefaultState();

    	if (library != null) {
            ResolverCache brushesResolver = BrushApplication.getResolverCache();
            brushesResolver.clearAllLinks();
            curLibID = library.getLibraryId(); 
            if(mCurrentLibraryNameView != null)
                mCurrentLibraryNameView.setText(library.getName());
            listBrushesInLibrary(library);
    	}
    }

    /**
     * Also true before onCreateView, because mListView starts out null.
     */
    synchronized boolean isDestroyed() {
        return mListView == null;
    }

    /**
     * Does nothing when the fragment is not attached, since there is no activity to post to.
     */
    private void stopRefreshAnimation () {
        // we need to stop SwipeLayout animation in the UI thread
        Activity activity = getActivity();
        if (activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * Returns whether a relist was posted, not whether it ran.
     */
    public boolean refresh() {
        return refreshLibraryList(mLibraryManager.getCurrentLibrary());
    }

    /**
     * Posts the relist to the UI thread and returns true once posted. The Runnable re-checks
     * liveness and relists only if this library is still the current one when it runs, so stale
     * notifications for another library are dropped.
     */
    private boolean refreshLibraryList(final AdobeLibraryComposite libraryComposite) {
        boolean ok = false;
        if (libraryComposite != null) {
            Activity activity = getActivity();
            if (activity != null && !isDestroyed()) {
                activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) return;
                                AdobeLibraryComposite curLib = mLibraryManager.getCurrentLibrary();
                                if (libraryComposite.getLibraryId().equals(curLib.getLibraryId())) {
                                    listBrushesInLibrary(libraryComposite);
                                }
                            }
                        });
                ok = true;
            }
        }
        return ok;

    }

    /**
     * Posts removal of one element to the UI thread; a null or empty element id posts nothing and
     * returns false.
     */
    private boolean deleteFromLibraryList(final AdobeLibraryComposite libraryComposite, final String elementID) {
        boolean ok = false;
        if (libraryComposite != null && elementID != null && !elementID.isEmpty()){
            Activity activity = getActivity();
            if (activity != null && !isDestroyed()) {
                activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) return;
                                AdobeLibraryComposite curLib = mLibraryManager.getCurrentLibrary();
                                if (libraryComposite.getLibraryId().equals(curLib.getLibraryId())) {
                                    BrushLibraryManager.BrushLibraryItem item = null;
                                    // Linear search of the adapter by element id: break keeps the
                                    // match, and the else branch resets item so it is null after
                                    // the loop when nothing matched.
                                    for (int i = 0; i < mAdapter.getCount(); i++){
                                        item = mAdapter.getItem(i);
                                        if (item.id.equals(elementID)){
                                            break;
                                        } else {
                                            item = null;
                                        }
                                    }
                                    if (item!=null){
                                        itemRemoved(item);
                                        // The brush's cache and local-client data are cleared by
                                        // GUID only after the item is out of the list.
                                        BrushIOHelper.clearCacheAndLocalClient(item.guid);
                                    }
                                }
                            }
                        });
                ok = true;
            }
        }
        return ok;

    }

    @Override
	public void update(Observable observable, Object data) {
        LibraryNotification ln;
        if (data instanceof LibraryNotification) {
            ln = (LibraryNotification)data;
            int command = -1;
            switch (ln.notificationType){
                case "SyncCompleteNotification":      command = 0; break;
                case "librarySyncIssue":              command = 1; break;
                case "BulkElementUpdateStarted":      command = 2; break;
                case "elementRemoved":                command = 3; break;
                case "elementUpdated":                command = 4; break;
            }
            switch (command){
                // Sync complete: stop the swipe spinner and close the first-sync dialog before
                // deciding whether a default library must be chosen.
                case 0:
                    stopRefreshAnimation();
                    dismissProgressDialog();
                    // A null curLibID means no library of this cloud has been shown yet. The stored
                    // default id is cleared so checkAndSwitchToLibrary treats this as a first start
                    // and selects the manager's default library.
                    if (curLibID == null) {
                        BrushAppSettingsManager.setDefaultLibraryId(null);
                        checkAndSwitchToLibrary(mLibraryManager.getDefaultLibrary());
                    }
                    break;
                case 1:
                    stopRefreshAnimation();
                    dismissProgressDialog();
                    break;
                // A bulk update of the current library clears the load flag under mLock, matching
                // checkAndSwitchToLibrary, so the next load request is not blocked.
                case 2:
                    AdobeLibraryComposite currentLibrary = mLibraryManager.getCurrentLibrary();
                    String curLibraryID = currentLibrary.getLibraryId();
                    if (ln.library != null && ln.library.getLibraryId().equals(curLibraryID)) {
                        synchronized (mLock) {mbLoadRequested = false;}
                    }
                    break;
                // Both element cases post their work to the UI thread and ignore libraries other
                // than the current one.
                case 3:
                    deleteFromLibraryList(ln.library, ln.elementId);
                    break;
                case 4:
                    refreshLibraryList(ln.library);
                    break;
            }
        }
    }
    
    private void registerForNotifications() {
        if (networkReachabilityObserver == null) {
            networkReachabilityObserver = new Observer() {
                    @Override
                    public void update(Observable observable, Object data) {
                        // Assumes every notification delivered here is an AdobeNotification
                        // carrying the status under this key; only the not-reachable status
                        // produces a reaction.
                        AdobeNotification notification = (AdobeNotification) data;
                        networkStatus = (AdobeNetworkReachability.AdobeNetworkStatus) notification.getInfo().get("AdobeNetworkReachabilityStatusKey");
                        switch (networkStatus.networkStatusCode) {
                            case AdobeNetworkNotReachable:
                                displayNoInternetConnectionHint();
                                break;
                        }
                    }
                };
        }
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification,
                networkReachabilityObserver);
    }

    public void unRegisterForNotifications() {
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().removeObserver(
                AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification, networkReachabilityObserver);
    }

    private void displayNoInternetConnectionHint() {
        // Needs an attached activity, as it animates a view found in the activity's layout rather
        // than in this fragment's.
        AnimationUtils.zoomInZoomOut (getActivity().getApplicationContext(), getActivity().findViewById(R.id.no_internet_hint), NO_INTERNET_HINT_DURATION );
    }
    
    /**
     * Switches to the given library if no default library is stored yet, or if it is
     * the stored default library and the first sync has not completed.
     */
    private void checkAndSwitchToLibrary(final AdobeLibraryComposite library) {
    	// A null library does nothing, which covers a manager that has no default library yet.
    	if (library == null) return;
    	final String lastLibraryID = BrushAppSettingsManager.defaultLibraryId();
    	// With no stored id the switch happens whatever the sync state. With stored id "A",
    	// library A is switched to only before the first sync completes; after it, onResume loads
    	// the current library instead.
    	if(lastLibraryID == null || (!mLibraryManager.isFirstSyncCompleted() && lastLibraryID.equals(library.getLibraryId()))) {
    		synchronized(mLock) { // keep other threads from requesting the same load at the same time
    			Activity activity = getActivity();
    			// The conditions are checked again inside the lock, so only one caller can set the
    			// flag; that flag, not the stored id written later on the UI thread, blocks a
    			// second load in the meantime.
    			if (activity != null && !isDestroyed() && !mbLoadRequested) {
        			mbLoadRequested = true;
            		// Set before posting so that getCurrentLibrary, used by loadLibraryElements,
            		// already names this library when the listing runs.
            		mLibraryManager.setCurrentLibrary(library.getLibraryId());
        			activity.runOnUiThread(new Runnable() {
        				@Override
        				public void run() {
        					BrushAppSettingsManager.setDefaultLibraryId(library.getLibraryId());
        					switchToLibrary(library);
        					if (lastLibraryID == null){
        						// perform any operation that needs to be done when the app first starts
        						mLibraryManager.startFirstLaunchDetection();
        					}
        				}
        			});
    			}
        }
    	}
    }
    
    /**
     * Each listing starts from scratch: it clears the manager's brush items and the old adapter's
     * contents, and installs a fresh adapter only for a non-empty library. An empty library shows
     * the message and finishes the refresh at once.
     */
    private void listBrushesInLibrary(AdobeLibraryComposite library) {
        mLibraryManager.removeAllBrushes();

        // remove all brushes from the listview
        if (mAdapter != null) {
            mAdapter.clear();
        }

        final ArrayList<AdobeLibraryElement> libraryElements = library.getElements();
        if (libraryElements != null && libraryElements.size()!= 0) {
            mAdapter = new BrushLibraryArrayAdapter(getActivity(), R.layout.brush_library_item_wrapper, R.id.brush_name);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            loadLibraryElements(libraryElements);

        } else { // no library elements in the library
            showEmptyLibraryMessage();
            // library refresh complete
            onPostLibraryRefresh();
        }
    }

    /**
     * Runs after every element of a pass has reported. The flag is cleared before restoring, so
     * the refresh triggered by newly added defaults does not restore them again.
     */
    private void onPostLibraryRefresh (){
        mLibraryManager.reconcileLibraryWithCache();

        if (mRestoreDefaultBrushes) {
            mRestoreDefaultBrushes = false;
            int nAdded = BrushApplication.getInstance().restoreDefaultBrushes(true);
            if (nAdded > 0) {
                // refresh library list manually if new default brushes were added
                refresh();
            }
        }
    }

    /**
     * Reads the manager's current library rather than taking one as a parameter, so the current
     * library must be set before this runs; with no current library nothing is loaded and no
     * refresh completes.
     */
    private void loadLibraryElements (final List<AdobeLibraryElement> libraryElements) {
        final int brushElementCount = libraryElements.size();
        if (brushElementCount == 0) {
            // do any stuff processor required when there are no elements in the library
            onPostLibraryRefresh();
        } else {
            // keep track of when all the brushes finished loading
            final AdobeLibraryComposite library = mLibraryManager.getCurrentLibrary();
            if (library != null ) {
                final String currentLibraryID = library.getLibraryId();
                // Reset per pass; increments happen on the UI thread, apart from the
                // no-representation branch, which runs on the caller's thread.
                mBrushDownloadCount = 0;
                // Iteration order does not set list order: callbacks finish in any order, and each
                // item's position comes from its creation date.
                for (int cnt = brushElementCount-1; cnt >= 0; --cnt) {
                    final AdobeLibraryElement elem = libraryElements.get(cnt);
                    // Leaving mid-loop means the count never reaches the total, so
                    // onPostLibraryRefresh is skipped for this pass.
                    if (isDestroyed()) return;
                    AdobeLibraryRepresentation rep = library.getPrimaryRepresentationForElement(elem);
                    if (rep != null) {
                        library.getFilePathForRepresentation(rep,
                            new IAdobeGenericCompletionCallback<String>() {
                                public void onCompletion(final String filePath) {
                                    // Results that arrive after onPause or after detaching are
                                    // dropped and not counted.
                                    if (isDestroyed() || getActivity() == null) return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            processBrushFile(filePath, currentLibraryID, elem.getElementId(), elem.getName());
                                            if (++mBrushDownloadCount >= brushElementCount) {
                                                // library refresh complete
                                                onPostLibraryRefresh();
                                            }
                                        }
                                    });
                                }
                            },
                            new IAdobeGenericErrorCallback<AdobeLibraryException>() {
                                public void onError(final AdobeLibraryException e) {
                                    Log.e(TAG, "Error " +  e.toString());
                                    if (isDestroyed() || getActivity() == null) return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            // A failed element still counts, so one error cannot
                                            // stop the pass from completing.
                                            ++mBrushDownloadCount;
                                            if (mBrushDownloadCount >= brushElementCount) {
                                                // library refresh complete
                                                onPostLibraryRefresh();
                                            }
                                        }
                                    });
                                }
                            }, null);
                    } else if (++mBrushDownloadCount >= brushElementCount) {
                        // library refresh complete
                        onPostLibraryRefresh();
                    }
                }
            }
        }
    }

    /**
     * Reads the archive's metadata for its GUID. With a GUID, the brush is linked to this library
     * element and put in both groups, its definition saved only if membership changed, and then
     * listed. Without one, the item is not listed, because addBrushLibraryItem returns early on a
     * null GUID, and the file is deleted.
     */
    private String processBrushFile(String brushFilePath, String libraryID, String elementID, String elementCopyName)  {
        if (isDestroyed()) return null;
        LocalClient local = BrushApplication.getLocalClient();
        ResolverCache brushesResolver = BrushApplication.getResolverCache();
        LocalClient.LoadMetaDataResult metadata = local.loadMetaDataFromArchive(null, brushFilePath, false);
        final String guid = metadata.GUID;
        if (guid != null && !guid.isEmpty()) {

            BrushRef brush = brushesResolver.getBrushByGUID(guid);
            brush.setLinkGUIDs(libraryID, elementID);
            boolean saved = brush.addGroupMember(BrushApplication.getLocalClient().groupGUID());
            // The non-short-circuit |= makes sure the second addGroupMember call always runs,
            // while saved stays true if either call changed membership.
            saved |= brush.addGroupMember(BrushLibraryManager.groupGUID());
            if (saved)
                BrushApplication.getLocalClient().saveBrushDefinition(guid);

            if (isDestroyed()) return null;
            addBrushLibraryItem (libraryID, elementID, elementCopyName, guid);
        } else {
            try {
                addBrushLibraryItem (libraryID, elementID, elementCopyName,null);
                if (brushFilePath != null && !brushFilePath.isEmpty())
                    FileUtils.forceDelete(new File (brushFilePath)); // since an invalid brush reference was loaded, delete file from filesystem
            } catch (Exception e) {}
            Log.e(TAG, "loadMetaDataFromArchive FAILED : GUID null");
            return null;
        }

        return guid;
    }

    /**
     * The manager's list is kept newest-first by plain string comparison, and this returns the
     * first index whose date is not greater than the new one. For example, with existing dates "c"
     * and "a" and a new "b", index 0 compares lower, index 1 compares higher, so the result is 1.
     * An empty date or an empty list gives 0, and null items are skipped.
     */
    int getInsertionIndexForBrush(String creationDate) {
        if (creationDate.isEmpty())
            return 0;
        if (mLibraryManager.getCurrentBrushesCount() == 0)
            return 0;

        // the list is sorted by creation date, newest first
        int index = 0;
        int size = mLibraryManager.getCurrentBrushesCount();
        for (index = 0; index < size; index++) {
            BrushLibraryManager.BrushLibraryItem item = mLibraryManager.getBrush(index);
            if (item != null && creationDate.compareTo(item.creationDate) >= 0)
                return index;
        }

        return index;
    }

    /**
     * Only lists brushes for the current library, and only once an adapter exists and the GUID is
     * non-empty. A GUID the resolver cannot find gives an empty creation date, which puts the item
     * at the top.
     */
    public void addBrushLibraryItem(final String libraryID, final String libraryElementID, final String libraryElementCopyName, final String guid) {
        if (isDestroyed()) return;
        AdobeLibraryComposite currentLibrary = mLibraryManager.getCurrentLibrary();
        if(currentLibrary != null && currentLibrary.getLibraryId().equals(libraryID)) {
            if (mAdapter == null) return;
            if (guid == null || guid.isEmpty()) return;

            showBrushListView();

            ResolverCache brushesResolver = BrushApplication.getResolverCache();
            BrushRef brush = brushesResolver.getBrushByGUID(guid);
            
            String creationDate = "";
            if (brush!=null) {
                creationDate = brush.creationDate();
            }
            
            int index = getInsertionIndexForBrush(creationDate);
            // The item goes into the manager's list at the sorted index, and the adapter is then
            // told to redraw.
            mLibraryManager.addBrushItem(index, new BrushLibraryManager.BrushLibraryItem(libraryElementID, libraryElementCopyName, guid, creationDate));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Which view is shown afterwards depends on the manager's brush count, not on the adapter's
     * count.
     */
    public void itemRemoved(BrushLibraryManager.BrushLibraryItem item) {
        if (item != null && mAdapter != null) {
            mAdapter.remove (item);
        }

        if (mLibraryManager.getCurrentBrushesCount() == 0) {
            showEmptyLibraryMessage();
        } else {
            showBrushListView();
        }
    }

    private void showProgressDialog() {
        // Shown at most once, and only while nothing is displayed; the sync it starts ends with a
        // SyncComplete or librarySyncIssue notification, whose handlers call
        // dismissProgressDialog.
        if (!isDestroyed() && getActivity() != null && curLibID == null && mProgressDialog == null) {
            mProgressDialog = ProgressDialogPro.show(getActivity(), getString(R.string.cc_loading_title), getString(R.string.cc_loading_message));
            mLibraryManager.sync();
        }
    }
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Nulled so that a later showProgressDialog can show a new dialog.
            mProgressDialog = null;
        }
    }
}
