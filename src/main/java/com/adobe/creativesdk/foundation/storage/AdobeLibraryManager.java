/*
 * Keeps a set of libraries, each a DCX composite in its own folder under a local root, in step
 * with a server sync group. startupWithOptions loads the local libraries and starts a sync-group
 * monitor. The monitor's callbacks fill queues of library ids to pull, push, delete or leave, and
 * doPushAndPull drains those queues in a task on the request executor. Push and pull completions
 * merge branches, choose the components and renditions to fetch, and report added, modified and
 * deleted elements to the delegate. A session id captured by each request lets callbacks from
 * before a shutdown be ignored.
 */
package com.adobe.creativesdk.foundation.storage;

import android.os.Handler;

import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.imageservice.IAdobeLibraryMergerCallback;
import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXComponent;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXComposite;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXCompositeBranch;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXCompositeMutableBranch;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXCompositeXfer;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXException;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXLocalStorageScheme;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXManifestNode;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXSyncGroupMonitor;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXUtils;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.IAdobeDCXCompositeRequestCompletionHandler;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.IAdobeDCXPullCompletionHandler;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.IAdobeDCXPushCompletionHandler;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.IAdobeDCXSyncGroupMonitorDelegate;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeLibraryAnalyticsReporter;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeLibraryCompositeInternal;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeLibraryCompositeConstantsInternal;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeLibraryMerger;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeLibraryUtils;
import com.adobe.creativesdk.foundation.internal.common.AdobeCommonApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpRequestExecutor;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpService;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpTaskHandle;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeCollaborationType;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResource;
import com.adobe.creativesdk.foundation.internal.storage.model.services.AdobeStorageSession;
import com.adobe.creativesdk.foundation.internal.storage.model.util.AdobeStorageFileUtils;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.internal.utils.AdobeNetworkReachabilityUtil;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getSharedInstance hands out a single instance, and the package-private constructor only resets
 * state. The manager is the monitor's delegate, so it receives add, update and delete events for
 * whole libraries. It is also an Observer of the network-status notification, which it registers
 * for in startupWithOptions and removes in shutdown.
 */
public class AdobeLibraryManager implements IAdobeDCXSyncGroupMonitorDelegate, Observer {

    /**
     * Compared with the previous failure count in incrementRetryStatusWithComposite. With 3, a
     * resource is retried after each of its first four failures and given up on at the fifth
     * within one monitor cycle.
     */
    private static int     ADOBE_LIBRARY_MAXIMUM_RETRY_COUNT           = 3;
    private static AdobeLibraryManager _sharedLibraryInstance = null;
    private static final String AdobeLibraryLibrariesFolderName = "libraries";
    private static final String AdobeLibraryRenditionsFolderName = "renditions";
    /**
     * Name of an empty marker file created in the root folder once the read-only flags below it
     * have been cleared, so the recursive walk runs only at the first startup that manages to
     * write the marker.
     */
    private static final String AdobeLibraryReadOnlyClearedFileName = "clear";
    ReentrantLock _listLock;
    /**
     * Stamped when the monitor begins an update; doPushAndPull measures the elapsed time from it
     * when a round finds nothing to do.
     */
    Date _syncTimer;
    AdobeDCXSyncGroupMonitor _monitor;
    IAdobeLibraryDelegate _delegate;
    private Handler _delegateHandler;
    private boolean _unInitialized = false;
    private int _numConcurrentRequests = 1;
    private AdobeNetworkHttpRequestExecutor _requestExecutor = null;
    private AdobeStorageSession _storageSession;
    private String _rootLibrariesURL;
    private String _rootRenditionsURL;
    private ArrayList _elementTypesFilter;
    HashMap<String, ArrayList<Integer>> _renditionSizes;
    boolean _monitorStarted;
    /**
     * Update frequency handed to the monitor; startupWithOptions never sets it below 60.
     */
    long autoSyncInterval;
    /**
     * True from the moment a doPushAndPull round starts draining queues until checkSyncComplete
     * finds no active pushes or pulls. While it is set, new rounds return at once, sync() does not
     * ask the monitor to update, and monitorHasStartedUpdate posts no syncStarted.
     */
    boolean _syncInProgress;
    private boolean _syncOnCommit;
    /* whether assets that are downloaded should be synced. The default is true. */
    boolean _autoSyncDownloadedAssets;
    /**
     * Network statuses under which sync may run; onNetworkStatus checks each new status against
     * this set. initVars resets it to Wi-Fi only.
     */
    private EnumSet<AdobeNetworkReachability.AdobeNetworkStatusCode> _syncAllowedByNetworkStatusMask;
    /**
     * _syncAllowedByNetworkStatus follows the mask. _wasSyncInProgress remembers whether a round
     * was running when the network left the mask, so that a sync is restarted when it returns.
     * _syncSuspendedDueToAuthenticationError is set by the error handlers and cleared only by
     * unsuspendSyncDueToNewAuthenticationStatus or initVars.
     */
    boolean _syncAllowedByNetworkStatus;
    boolean _wasSyncInProgress;
    boolean _syncSuspendedDueToAuthenticationError;
    AdobeLibraryDownloadPolicyType _autoDownloadPolicy;
    ArrayList<String> _autoDownloadContentTypes;
    /**
     * Ids of the libraries whose components and renditions are fetched automatically; null means
     * every library.
     */
    private ArrayList<String> _assetDownloadLibraryFilter = null;
    private boolean _syncEnabled;
    /**
     * Set when a round ends and reported by getSyncStatus. It is null until the first finished
     * sync, and onNetworkStatus treats null as a reason to sync once the network returns.
     */
    Date _lastSyncTime;
    /**
     * Ids whose manifest pull or push is running. Together with the pending queues, these lists
     * decide when the done lists are emptied.
     */
    ArrayList<String> _inProgressPullLibs;
    ArrayList<String> _inProgressPushLibs;
    /**
     * _libsPullDone and _libsPushDone collect the ids finished in the current stretch of work.
     * Each is emptied once both the queue and the in-progress list for its direction are empty.
     */
    ArrayList<String> _libsPullDone;
    ArrayList<String> _libsPushDone;
    /**
     * For each composite id, the element ids that the last merge or change scan found added,
     * modified or deleted. An id stays in these lists until its components are downloaded and the
     * delegate has been told.
     */
    HashMap<String, ArrayList<String>> _elementsAdded;
    HashMap<String, ArrayList<String>> _elementsModified;
    HashMap<String, ArrayList<String>> _elementsDeleted;
    /**
     * Failure counts keyed by "compositeId-elementId", or by "compositeId-" for operations on a
     * whole library; cleared each time the monitor starts an update.
     */
    HashMap<String, Integer> _syncErrorCountsForResources;
    /**
     * Collaboration type the monitor reported for a library that has not been pulled yet. It is
     * written into the composite when that library is first loaded in
     * updateLibraryAndSendNotificationForComposite.
     */
    HashMap<String, AdobeCollaborationType> _collaborationStateForNewLibs;
    /**
     * Generation counter that every request callback captures. initVars advances it, so a callback
     * whose captured value no longer matches returns without touching the state of the new
     * session.
     */
    private int _sessionId = 0;

    /**
     * Work queues of library ids. doPushAndPull drains _libsToPull, _libsToPush and
     * _conflictedLibs from the head. _libsToDelete holds libraries to remove locally,
     * _libsPendingDelete holds libraries deleted on the server while the delegate decides, and
     * _libsToLeave holds shared libraries to leave.
     */
    ArrayList<String> _libsToPull;
    ArrayList<String> _libsToPush;
    ArrayList<String> _libsToDelete;
    ArrayList<String> _libsPendingDelete;
    ArrayList<String> _libsToLeave;

    /**
     * Handles of in-flight requests, kept so they can be cancelled. Push keys are composite ids
     * and download keys are component ids.
     */
    private HashMap<String, AdobeNetworkHttpTaskHandle> _activePushRequests;
    /**
     * Pull keys mix three kinds: composite ids for manifest pulls, element ids for component
     * pulls, and "elementId:size" for renditions. hasActivePulls therefore stays true until every
     * one of them has finished.
     */
    private HashMap<String, AdobeNetworkHttpTaskHandle> _activePullRequests;
    private HashMap<String, AdobeNetworkHttpTaskHandle> _activeDownloadRequests;

    /**
     * Composite id, then element id, then the components still to download for that element. An
     * element is reported only once its list is gone or empty.
     */
    private HashMap<String, HashMap<String, ArrayList<AdobeDCXComponent>>> _componentsToPull;
    /**
     * Element id to the rendition sizes still being generated. When a list empties, the element is
     * reported as added or updated.
     */
    HashMap<String, ArrayList<Integer>> _renditionsToGenerate;
    /**
     * Libraries with both local and remote changes. They are pulled before any other library so
     * that the pulled branch is merged into the modified local one.
     */
    ArrayList<String> _conflictedLibs;
    /**
     * _libraries holds the live libraries and _deletedLibraries those in pendingDelete state. Both
     * stay null until updateLibraries runs on a started manager.
     */
    ArrayList<AdobeLibraryComposite> _libraries;
    ArrayList<AdobeLibraryComposite> _deletedLibraries;

    private boolean syncEnabled;
    boolean syncAllowedByNetworkStatus;
    Integer syncAllowedByNetworkStatusMask;


    /**
     * Returns the stored list itself, not a copy; it is null before startup and after shutdown.
     */
    public ArrayList getElementTypesFilter() {
       return _elementTypesFilter;
    }


    AdobeLibraryManager() {

        initVars();
    }

    /**
     * Created lazily under the class lock. setSyncEnabled(true) calls startMonitor, but canSync
     * stays false until a storage session is set, so the monitor starts only later, inside
     * startupWithOptions.
     */
    public static AdobeLibraryManager getSharedInstance() {

        synchronized (AdobeLibraryManager.class) {
            if (_sharedLibraryInstance == null) {
                _sharedLibraryInstance = new AdobeLibraryManager();
                _sharedLibraryInstance.setSyncEnabled(true);
            }
        }

        return _sharedLibraryInstance;

    }

    public static void removeLocalLibraryFilesInRootFolder(String rootFolderPath) throws IOException {
        AdobeLibraryUtils.removeLocalLibraryFilesInRootFolder(rootFolderPath);
    }

    /**
     * Returns the manager to its unstarted state; the constructor and shutdown both use it. The
     * session id is advanced so that callbacks of requests from the previous session see a stale
     * id and do nothing. Every queue and request map is replaced by a new empty one, and the sync
     * flags go back to their defaults.
     */
    private void initVars() {

        _sessionId++;

        _storageSession=null;
        _monitorStarted=false;
        _monitor=null;
        _delegate=null;
        _storageSession=null;
        _sessionId++;
        _elementTypesFilter=null;
        _autoDownloadContentTypes=null;

        _renditionSizes=null;
        _rootLibrariesURL=null;
        _rootRenditionsURL=null;
        _libraries=null;
        _deletedLibraries=null;

        _activePushRequests = new HashMap<String, AdobeNetworkHttpTaskHandle>();
        _activePullRequests = new HashMap<String, AdobeNetworkHttpTaskHandle>();
        _activeDownloadRequests = new HashMap<String, AdobeNetworkHttpTaskHandle>();

        _libsToPush = new ArrayList<String>();
        _libsToPull = new ArrayList<String>();
        _conflictedLibs = new ArrayList<String>();
        _componentsToPull = new HashMap<String, HashMap<String, ArrayList<AdobeDCXComponent>>>();
        _renditionsToGenerate=new HashMap<String, ArrayList<Integer>>();

        _libsToDelete = new ArrayList<String>();
        _libsPendingDelete = new ArrayList<String>();
        _libsToLeave = new ArrayList<String>();

        _inProgressPullLibs = new ArrayList<String>();
        _inProgressPushLibs = new ArrayList<String>();
        _libsPullDone = new ArrayList<String>();
        _libsPushDone = new ArrayList<String>();

        _elementsAdded = new HashMap<String, ArrayList<String>>();
        _elementsModified = new HashMap<String, ArrayList<String>>();
        _elementsDeleted = new HashMap<String, ArrayList<String>>();
        _syncErrorCountsForResources = new HashMap<String, Integer>();
        _collaborationStateForNewLibs = new HashMap<String, AdobeCollaborationType>();

        // One lock for the manager's life, released in a finally wherever it is taken: a callback
        // still running from before a shutdown, which may fail on the cleared lists, gives back
        // the lock it holds instead of blocking the next startup.
        if (_listLock == null) _listLock = new ReentrantLock();
        _syncInProgress=false;
        _syncOnCommit=false;
        _autoSyncDownloadedAssets = true;
        _syncAllowedByNetworkStatusMask = EnumSet.of(AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaWiFi);
        _syncAllowedByNetworkStatus=true;
        _wasSyncInProgress=false;
        _syncSuspendedDueToAuthenticationError=false;
        _requestExecutor=null;

}

    public boolean getSyncOnCommit() {
        return _syncOnCommit;
    }

    public void setSyncOnCommit(boolean syncOnCommit_) {
        _syncOnCommit=syncOnCommit_;
    }

    /**
     * Scans the libraries root and loads each subfolder whose manifest version is recognised;
     * folders that fail to load or carry another version are skipped. Callers hold _listLock. A
     * library in pendingDelete state goes to _deletedLibraries and is queued to leave if it is
     * shared with the user, otherwise to push. A modified library is also queued for push. Nothing
     * happens before startup, and the lists are created only when null, so refreshLibraries nulls
     * _libraries first to force a fresh pair.
     */
    void updateLibraries() {

        if (this.isStarted()) {
            if (_libraries == null) {
                _libraries =  new ArrayList<AdobeLibraryComposite>();
                _deletedLibraries =  new ArrayList<AdobeLibraryComposite>();
            }

            File rootLibrary = new File(_rootLibrariesURL);

            File[] pathContents = rootLibrary.listFiles();
            String folder;

            int count = pathContents.length;
            if (count > 0) {
                for (File subPath : pathContents) {
                    // each library lives in its own directory under the root
                    if (subPath.isDirectory()) {
                        folder = subPath.getPath();

                        AdobeLibraryComposite library = null;
                        try {
                            library = AdobeLibraryComposite.createlibraryWithPath(folder);
                        }
                        catch (AdobeLibraryException ex) {
                        }

                        if (library != null && library.getVersion() == AdobeLibraryCompositeConstantsInternal.AdobeLibraryManifestVersion) {  /// we recognize only this version

                            AdobeDCXComposite composite = library.getDcxComposite();

                            if (composite != null) {
                                if (composite.getCurrent().getCompositeState().compareTo("pendingDelete") == 0) {
                                    // we have a library to be deleted.
                                    _deletedLibraries.add(library);
                                    if (library.getCollaboration() == AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_SHAREDWITHUSER) {
                                        if (!_libsToLeave.contains(library.getLibraryId())) {
                                            _libsToLeave.add(library.getLibraryId());
                                        }

                                    } else {
                                        // push the delete
                                        if (!_libsToPush.contains(library.getLibraryId())) {
                                            _libsToPush.add(library.getLibraryId());
                                        }
                                    }

                                } else {
                                    _libraries.add(library);
                                }
                                // Checked independently of the pendingDelete test above, so a live
                                // library whose current state is modified is added to the push
                                // queue here.
                                if (composite.getCurrent().getCompositeState().compareTo("modified") == 0) {
                                    // a modified composite needs a push
                                    if (!_libsToPush.contains(library.getLibraryId())) {
                                        _libsToPush.add(library.getLibraryId());
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Starts the monitor at most once, and only while sync is possible, seeding it with the server
     * resource of every loaded library. Every caller holds the object monitor. The resource list
     * is built under _listLock, and the monitor is started after that lock is released.
     */
    void startMonitor() {

        if (!_monitorStarted && canSync()) {
            ArrayList<AdobeStorageResource> localCompositeAssets = new ArrayList<AdobeStorageResource>();
            _listLock.lock(); try {
            for (AdobeLibraryComposite library : _libraries) {
                AdobeStorageResource asset = _monitor.resourceForComposite(library.getDcxComposite());

                if (asset != null) {
                    localCompositeAssets.add(asset);
                }
            }
            } finally { _listLock.unlock(); }
            _monitor.startWithLocalAssets(localCompositeAssets);
            _monitorStarted = true;
        }

    }

    /**
     * Clears the started flag before stopping, so the monitor callbacks, which test
     * _monitorStarted, stop queueing work.
     */
    void stopMonitor() {
        if (_monitorStarted) {
            _monitorStarted=false;
            _monitor.stop();
        }
    }

    AdobeStorageSession getStorageSession() {
        return _storageSession;
    }

    /**
     * Local folder of a library: the libraries root with the id appended as the last path
     * component.
     */
    String pathToLibrary(String libraryId_) {
        return AdobeDCXUtils.stringByAppendingLastPathComponent(_rootLibrariesURL, libraryId_);
    }

    /**
     * Returns a snapshot copy, so callers can iterate while sync adds or removes libraries.
     * Returns null when the manager has not been started.
     */
    public ArrayList<AdobeLibraryComposite> getLibraries() {

        _listLock.lock(); try {

        if (_libraries==null) {
            this.updateLibraries();
        }
        } finally { _listLock.unlock(); }

        ArrayList<AdobeLibraryComposite> librariesArray=null;

        if (_libraries!=null) {
            librariesArray = new ArrayList<AdobeLibraryComposite>();
            librariesArray.addAll(_libraries);
        }

        return librariesArray;
    }

    /**
     * The default library is the one created earliest among those not shared with the user. For
     * example, own libraries created at 5 and 3 plus a shared one at 1 give the one created at 3.
     * Returns null before the list is loaded or when every library is shared.
     */
    public AdobeLibraryComposite getDefaultLibrary() {
        AdobeLibraryComposite defaultLibrary=null;

        if (_libraries==null)
            return defaultLibrary;

        _listLock.lock(); try {

        for (AdobeLibraryComposite library_ : _libraries) {
            if (library_.getCollaboration() == AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_SHAREDWITHUSER)
                continue;

            if (defaultLibrary==null || library_.created() < defaultLibrary.created()) {
                defaultLibrary=library_;
            }
        }

        } finally { _listLock.unlock(); }

        return defaultLibrary;
    }

    /**
     * A creation failure is not thrown: the method returns null and the error goes to analytics.
     * On success the library joins _libraries, and with sync-on-commit and no round running a
     * push-and-pull is scheduled.
     */
    public AdobeLibraryComposite createLibraryWithName(String name) {

        AdobeLibraryComposite library=null;
        AdobeLibraryException error = null;
        try {
        library = AdobeLibraryComposite.createlibraryWithName(name);
        }
        catch (AdobeLibraryException ex) {
            // record the error so that it gets tracked
            error = ex;
        }

        _listLock.lock(); try {
        if (library!=null)
            _libraries.add(library);
        } finally { _listLock.unlock(); }

        synchronized (this) {
        if (_syncOnCommit && _syncInProgress == false) {
            doPushAndPull(false, false);
        }
    }
        //track the error
        AdobeLibraryAnalyticsReporter.trackAction("createLibrary", library, null, null, null, error);
        return library;
    }

    /**
     * Removes the first library with a matching id. The loop breaks right after the removal, so
     * the for-each iterator is never advanced after the list has changed.
     */
    void removeLibrary(String libraryId_) {

        _listLock.lock(); try {
        for (AdobeLibraryComposite library_ : _libraries) {
            if (library_.getLibraryId().compareTo(libraryId_)==0) {
                _libraries.remove(library_);
                break;
            }

        }
        } finally { _listLock.unlock(); }
    }

    /**
     Leaves the library with the specified id, which must be shared with the user.
     @param libraryId_
     @return true if successful
     @throws AdobeLibraryException if the library isn't found or isn't shared with the user
     */
    public boolean leaveSharedLibraryWithId(String libraryId_) throws AdobeLibraryException {

        AdobeLibraryComposite library=this.getLibraryWithId(libraryId_);
        AdobeLibraryException libError= null;

        if (library==null || library.getCollaboration()!=AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_SHAREDWITHUSER) {

            throw AdobeLibraryUtils.createLibraryError(
                    AdobeLibraryErrorCode.AdobeLibraryErrorCannotLeaveLibraryOwnedByUser, null, null, null);

        }

        // Removal from the server is requested, so a bound shared library is queued to leave
        // rather than pushed.
        boolean result = this.deleteLibrary(library, true);

        synchronized (this) {
            if (_syncOnCommit && _syncInProgress == false) {
                doPushAndPull(false, false);
            }
        }

        AdobeLibraryAnalyticsReporter.trackAction("deleteLibrary", library, null, null, null, libError);
        return result;
    }

    /**
     Deletes the library with the specified id.
     @param libraryId_
     @return true if successful
     @throws AdobeLibraryException if the library isn't found or is shared with the user
     */
    public boolean deleteLibraryWithId(String libraryId_) throws AdobeLibraryException {

        AdobeLibraryComposite library=this.getLibraryWithId(libraryId_);
        AdobeLibraryException libError= null;

        if (library==null || library.getCollaboration()==AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_SHAREDWITHUSER) {

            throw AdobeLibraryUtils.createLibraryError(
                    AdobeLibraryErrorCode.AdobeLibraryErrorCannotDeleteLibrarySharedWithUser, null, null, null);

        }

        // Removal from the server is requested. A bound library is therefore tracked in
        // _deletedLibraries and queued for push, which carries the delete to the server, while an
        // unbound one is just taken out of every queue.
        boolean result = this.deleteLibrary(library, true);

        synchronized (this) {
            if (_syncOnCommit && _syncInProgress == false) {
                doPushAndPull(false, false);
            }
        }

        AdobeLibraryAnalyticsReporter.trackAction("deleteLibrary", library, null, null, null, libError);
        return result;

    }

    /**
     * With removeFromServer_ false the delete is local only: the composite is unbound first and
     * the library is dropped from the deleted list. With true the server is kept in step: a bound
     * library is tracked as deleted and queued to leave if it is shared with the user, or to push
     * otherwise, while a library that was never pushed is purged from every queue. In both cases
     * the library's own deleteLibrary runs, its result is returned, and the library leaves
     * _libraries. A null library returns true.
     */
    boolean deleteLibrary(AdobeLibraryComposite library_, Boolean removeFromServer_) throws AdobeLibraryException {

        boolean result = true;


        if (library_!=null) {

            String libraryId = library_.getLibraryId();

            if (removeFromServer_ == false) {
                try {
                    library_.getDcxComposite().resetBinding();
                }

                catch (AdobeDCXException ex) {
                    ex.printStackTrace();
                }

                _listLock.lock(); try {
                _deletedLibraries.remove(library_);
                } finally { _listLock.unlock(); }

            } else {

                if (library_.getDcxComposite().isBound()) {

                    _listLock.lock(); try {
                    _deletedLibraries.add(library_);    // keep track of the deleted libs
                    } finally { _listLock.unlock(); }


                    //for library which is deleted with removeFromServer_
                    if (library_.getCollaboration() == AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_SHAREDWITHUSER) {
                        queueLibraryForLeave(libraryId);
                    } else {
                        queueLibraryForPush(libraryId);
                    }
                } else {
                    // the library was never pushed to the server
                    _listLock.lock(); try {
                    _libsToPull.remove(libraryId);
                    _libsToPush.remove(libraryId);
                    _conflictedLibs.remove(libraryId);
                    _componentsToPull.remove(libraryId);
                    _libsToDelete.remove(libraryId);
                    _libsPendingDelete.remove(libraryId);
                    _deletedLibraries.remove(library_);
                    } finally { _listLock.unlock(); }

                }
            }

            result = library_.deleteLibrary();

            _listLock.lock(); try {
            _libraries.remove(library_);
            } finally { _listLock.unlock(); }
        }

        return result;
    }


    /**
     * Called when a library's contents change locally; moves its id to the head of the push queue.
     */
    void libraryChanged(AdobeLibraryComposite library_) {
        queueLibraryForPush(library_.getLibraryId());
    }


    /**
     * A null type never passes, and a null or empty filter lets every other type through. With the
     * filter ["image"], "image" passes and "color" does not.
     */
    boolean isTypeInElementTypesFilter(String elementType_) {
        return (
        elementType_ != null && (_elementTypesFilter==null || _elementTypesFilter.size()==0 || _elementTypesFilter.indexOf(elementType_) != -1)
                );
         }

    /**
     * An element that is not found in the library counts as outside the filter.
     */
    boolean isElementWithIdInElementTypesFilter(String elementId_, AdobeLibraryComposite library_) {

        AdobeLibraryElement element = library_.getElementWithId(elementId_);
        if (element!=null) {
            return isTypeInElementTypesFilter(element.getType());
        }
        return false;
    }


    /**
     * Validates the arguments, creates the libraries and renditions folders under the root, loads
     * the local libraries and builds the monitor. The current network status is applied before the
     * monitor is started, so a network outside the mask leaves the monitor stopped. Throws
     * BadParameter when the delegate, options, root folder or element filter is missing, when the
     * filter is empty, or when the storage session is missing while sync is enabled. Throws
     * StartupAlreadyStarted until shutdown has run.
     */
    public boolean startupWithOptions(AdobeLibraryStartupOptions options_,
                                      AdobeStorageSession storageSession_, IAdobeLibraryDelegate delegate_, Handler handler_) throws AdobeLibraryException {


        if (( delegate_==null || options_==null || (storageSession_ == null &&  _syncEnabled==true) || options_._rootFolder==null) || options_._elementTypesFilter==null || options_._elementTypesFilter.size() <= 0 ) {

            throw AdobeLibraryUtils.createLibraryError(
                    AdobeLibraryErrorCode.AdobeLibraryErrorBadParameter, null, null, null);

        }


        String rootFolder = options_._rootFolder;
        Boolean hasError = false;

        if (_rootLibrariesURL!=null || _storageSession!=null) {
            // the manager must be shut down before it can be started again
            throw AdobeLibraryUtils.createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorStartupAlreadyStarted, null, null, null);
        }

        _storageSession=storageSession_;
        // Appends "libraries" as a directory component. The folder is created with mkdirs when it
        // is absent, and if it cannot be created startup stops with LocalRootCreateFailure.
        _rootLibrariesURL=(rootFolder != null ? (AdobeDCXUtils.stringByAppendingLastPathComponentAndLastPathComponentIsDir(rootFolder, AdobeLibraryLibrariesFolderName)) : null);

        if (_rootLibrariesURL == null){
            hasError = true;
        }

        if (!hasError) {
            File dir = new File(_rootLibrariesURL);

            if (!dir.exists()) {

                if (!dir.mkdirs()) {
                    hasError = true;
                }
            }

        }

        if (hasError) {
            throw AdobeLibraryUtils.createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorLocalRootCreateFailure, null, rootFolder, null);
        }

        // The renditions folder is handled the same way; if this step fails, the libraries folder
        // created above stays on disk.
        _rootRenditionsURL=(rootFolder != null ? (AdobeDCXUtils.stringByAppendingLastPathComponentAndLastPathComponentIsDir(rootFolder, AdobeLibraryRenditionsFolderName)) : null);

        if (_rootRenditionsURL == null){

            hasError = true;
        }

        if (!hasError) {
            File dir = new File(_rootRenditionsURL);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    hasError = true;
                }
            }
        }

        if (hasError) {
            throw AdobeLibraryUtils.createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorLocalRootCreateFailure, null, rootFolder, null);
        }

        // The marker file records that the one-time clearing of read-only flags has run. Failures
        // of either step are ignored, and if the marker cannot be written the walk repeats at the
        // next startup.
        String readOnlyClearedFileURL = AdobeDCXUtils.stringByAppendingLastPathComponent(rootFolder, AdobeLibraryReadOnlyClearedFileName);

        if (!(new File(readOnlyClearedFileURL)).exists()) {
            try {
                AdobeStorageFileUtils.recursivelyClearAnyReadOnlyFlagsInDirectory(options_._rootFolder);
            }
            catch (AdobeDCXException ex)
            {

            }
            try {
                (new File(readOnlyClearedFileURL)).createNewFile();
            }
            catch (IOException ex)
            {

            }

        }

        // The interval is clamped to at least 60: 30 becomes 60, and 120 stays 120.
        if (options_._autoSyncInterval >= 60) {
            autoSyncInterval = options_._autoSyncInterval;
        } else {
            autoSyncInterval = 60;
        }

        // A fresh executor is built for each startup. shutdown shuts it down and nulls it, and
        // doPushAndPull refuses to run while it is null.
        _requestExecutor = new AdobeNetworkHttpRequestExecutor(_numConcurrentRequests, _numConcurrentRequests, 100L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

        _delegate=delegate_;
        _delegateHandler=handler_;
        _elementTypesFilter =new ArrayList(options_._elementTypesFilter);
        _syncOnCommit=options_._syncOnCommit;
        _autoSyncDownloadedAssets=options_._autoSyncDownloadedAssets;
        _syncAllowedByNetworkStatusMask=options_._syncAllowedByNetworkStatusMask;
        this._autoDownloadPolicy=options_._autoDownloadPolicy;

        // Content types are kept only when the policy downloads more than manifests. Otherwise the
        // field stays null, and shouldAutoDownloadType then accepts every type.
        if (options_._autoDownloadContentTypes!=null && _autoDownloadPolicy!=AdobeLibraryDownloadPolicyType.AdobeLibraryDownloadPolicyTypeManifestOnly) {
            _autoDownloadContentTypes =new ArrayList<String>(options_._autoDownloadContentTypes);
        }

        // Copied so that later changes to the options do not reach the manager; null means no
        // renditions are generated.
        _renditionSizes=(options_._renditionSizes != null ? new HashMap<>(options_._renditionSizes) : null);

        this._listLock.lock(); try {
        this.updateLibraries();
        } finally { this._listLock.unlock(); }

        // The monitor must exist before onNetworkStatus and startMonitor run, because both may use
        // it.
        _monitor = AdobeDCXSyncGroupMonitor.assetMonitorForSyncGroup("adobe-libraries", _storageSession, this, null);
        _monitor.setUpdateFrequency(this.autoSyncInterval);

        // After initVars, _syncAllowedByNetworkStatus is true. A status inside the mask therefore
        // changes nothing, while one outside it turns sync off and posts syncUnavailable, which
        // makes the following startMonitor a no-op.
        onNetworkStatus(AdobeNetworkReachabilityUtil.getSharedInstance().getNetworkStatus());

        synchronized (this) {
        this.startMonitor();
        }
        if (AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext()!= null ) {
            AdobeNetworkReachability.createAndGetNetworkReachability().startNotification(AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext());
        }

        AdobeLocalNotificationCenter notificationCenter = AdobeLocalNotificationCenter.getDefaultNotificationCenter();
        // Later network status changes arrive through update().
        notificationCenter.addObserver(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification, this);

        _unInitialized = false;
        return true;
    }

    /**
     * Runs once per start: the _unInitialized flag blocks repeat calls and is cleared again by
     * startupWithOptions. It unregisters from network notifications, stops the executor and the
     * monitor, and cancels every in-flight request. initVars then drops all state and advances the
     * session id, so late callbacks are ignored. A manager that was never started still runs this
     * once, because the flag starts out false.
     */
    public void shutdown() {
        if (_unInitialized == false) {
            AdobeLocalNotificationCenter notificationCenter = AdobeLocalNotificationCenter.getDefaultNotificationCenter();
            notificationCenter.removeObserver(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification, this);

            if (AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext() != null) {
                AdobeNetworkReachability.createAndGetNetworkReachability().stopNotification();
            }

            if (_requestExecutor != null) {
                _requestExecutor.shutdown();
            }
            _requestExecutor = null;

            stopMonitor();
            cancelActivePulls();
            cancelActivePushes();
            cancelActiveDownloads();
            initVars();
            _unInitialized = true;

        }
    }

    /**
     * Runs shutdown if the garbage collector finalizes the manager while it is still started.
     */
    public void finalize() {
        this.shutdown();
    }

    /**
     * The manager counts as started while the libraries root is set; startupWithOptions sets it
     * and initVars clears it.
     */
    public boolean isStarted() {
        return _rootLibrariesURL != null;
    }

    String getRootLibrariesURL() {
        return _rootLibrariesURL;
    }

    String getRootRenditionsURL() {
        return _rootRenditionsURL;
    }

    /**
     * The overloads below call the full form with null for the arguments they do not take.
     */
    boolean sendDelegateMessage (String selector_) {
        return sendDelegateMessage(selector_, null, null, null, null, null);
    }

    boolean sendDelegateMessage (String selector_, AdobeNetworkReachability.AdobeNetworkStatusCode networkStatus_) {
        return sendDelegateMessage(selector_, null, null, null, networkStatus_, null);
    }

    boolean sendDelegateMessage (String selector_, String libraryId_) {
        return sendDelegateMessage(selector_, null, libraryId_, null, null, null);
    }

    boolean sendDelegateMessage (String selector_, AdobeLibraryComposite library, AdobeCSDKException error_) {
        return sendDelegateMessage(selector_, library, null, null, null, error_);
    }

    boolean sendDelegateMessage (String selector_, AdobeLibraryComposite library, String elementId_) {
        return sendDelegateMessage(selector_, library, null, elementId_, null, null);
    }

    boolean sendDelegateMessage (String selector_, AdobeLibraryComposite library) {
        return sendDelegateMessage(selector_, library, null, null, null, null);
    }

    /**
     * Delivers a named event to the delegate asynchronously, on the delegate Handler when one was
     * given and otherwise as a task on the request executor. syncStarted and syncFinished are also
     * posted as local notifications from the executor, whether or not a delegate is set. Returns
     * true only when a delegate was present at the time of the call. The delegate is read again
     * when the task runs, so a delegate cleared by shutdown in between receives nothing. Unknown
     * selectors are dropped.
     */
    boolean sendDelegateMessage (final String selector_, final AdobeLibraryComposite library, final String libraryId_, final String elementId_, final AdobeNetworkReachability.AdobeNetworkStatusCode networkStatus_, final AdobeCSDKException error_) {

        if (selector_.equals("syncStarted")) {
            _requestExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    AdobeLocalNotificationCenter.getDefaultNotificationCenter().postNotification(new AdobeNotification(AdobeInternalNotificationID.AdobeLibraryManagerSyncStartedNotification, null));
                }
        });
        } else if (selector_.equals("syncFinished")) {
            _requestExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    AdobeLocalNotificationCenter.getDefaultNotificationCenter().postNotification(new AdobeNotification(AdobeInternalNotificationID.AdobeLibraryManagerSyncFinishedNotification, null));
                }
            });
        }

        Runnable poorMansInvoke  = new Runnable() {
            @Override
            public void run() {
                IAdobeLibraryDelegate strongDelegate = _delegate;
                if (strongDelegate!=null) {
                    if (selector_.equals("elementWasAdded")) {
                        strongDelegate.elementWasAdded(library, elementId_);
                    } else if (selector_.equals("elementWasRemoved")) {
                        strongDelegate.elementWasRemoved(library, elementId_);
                    } else if (selector_.equals("elementWasUpdated")) {
                        strongDelegate.elementWasUpdated(library, elementId_);
                    } else if (selector_.equals("onSyncError")) {
                        strongDelegate.onSyncError(library, error_);
                        AdobeLibraryAnalyticsReporter.trackError(error_);
                    } else if (selector_.equals("libraryWasAdded")) {
                        strongDelegate.libraryWasAdded(library);
                    } else if (selector_.equals("libraryPreDelete")) {
                        // The delegate decides whether a library removed on the server is removed
                        // here too. true queues the local delete. false resets the binding, so the
                        // local copy is kept as an unbound library, and resetBindingOnLibrary
                        // queues it to push again.
                        if (strongDelegate.libraryPreDelete(libraryId_)) {
                            queueLibraryForDelete(libraryId_);
                        } else {
                            try {
                                resetBindingOnLibrary(libraryId_);
                            } catch (AdobeDCXException ex) {}

                        }
                    } else if (selector_.equals("libraryWasDeleted")) {
                        strongDelegate.libraryWasDeleted(libraryId_);
                    } else if (selector_.equals("libraryWasUnshared")) {
                        strongDelegate.libraryWasUnshared(libraryId_);
                    } else if (selector_.equals("libraryWasUpdated")) {
                        strongDelegate.libraryWasUpdated(library);
                    } else if (selector_.equals("syncStarted")) {

                        strongDelegate.syncStarted();
                    } else if (selector_.equals("syncFinished")) {

                        strongDelegate.syncFinished();
                    } else if (selector_.equals("syncUnavailable")) {
                        if (networkStatus_ == AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkNotReachable) {

                        } else if (networkStatus_ == AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaWiFi) {

                        } else if (networkStatus_ == AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaMobileData) {

                        }

                        strongDelegate.syncUnavailable(networkStatus_);
                    } else if (selector_.equals("syncAvailable")) {
                        if (networkStatus_ == AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkNotReachable) {

                        } else if (networkStatus_ == AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaWiFi) {

                        } else if (networkStatus_ == AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaMobileData) {

                        }

                        strongDelegate.syncAvailable(networkStatus_);

                    }

                }
            }
        };

        boolean delivered=false;
        IAdobeLibraryDelegate strongDelegate = _delegate;
        if (strongDelegate!=null) {
            if (_delegateHandler != null) {
                _delegateHandler.post(poorMansInvoke );
            } else {
                _requestExecutor.execute(poorMansInvoke );
            }
            delivered = true;
        }

        return delivered;
    }

    /**
     * Loads the list on first use. It also searches _deletedLibraries, so libraries with a delete
     * still pending can be found. A null id always returns null. _listLock is released on every
     * return path, and when the lookup throws.
     */
    public AdobeLibraryComposite getLibraryWithId(String libraryId_) {

        _listLock.lock(); try {

        if (_libraries== null) {
            this.updateLibraries();
        }

        if (_libraries != null) {

            for (AdobeLibraryComposite library_ : _libraries) {
                if (library_ != null && libraryId_ !=null) {
                    if (library_.getLibraryId().compareTo(libraryId_) == 0) {
                        return library_;
                    }
                }
            }
        }

        if (_deletedLibraries != null) {
            for (AdobeLibraryComposite library_ : _deletedLibraries) {
                if (library_ != null && libraryId_ != null) {
                    if (library_.getLibraryId().compareTo(libraryId_) == 0) {
                        return library_;

                    }
                }
            }
        }

        return null;
        } finally { _listLock.unlock(); }
    }

    /**
     * The flags are read without a lock, so the status is a snapshot that may already be out of
     * date when it is used.
     */
    public AdobeLibrarySyncStatus getSyncStatus() {
        AdobeLibrarySyncStatus status = new AdobeLibrarySyncStatus();
        status.setLastSyncTime(_lastSyncTime);
        status.setSyncing(_syncInProgress);
        return status;
    }


    /**
     * Drops the loaded list and rescans the root under _listLock. Returns the new list itself, not
     * a copy.
     */
    ArrayList<AdobeLibraryComposite> refreshLibraries() {

        _listLock.lock(); try {
        _libraries=null;
        this.updateLibraries();
        } finally { _listLock.unlock(); }

        return _libraries;
    }

    /**
     * Like every access to the request maps, these checks synchronize on the manager. Java
     * monitors are reentrant, so callers that already hold the monitor can call them.
     */
    boolean hasActivePulls() {
        synchronized (this) {
         return (_activePullRequests.size() != 0);
    }
    }

    boolean hasActivePushes() {
        synchronized (this) {
            return (_activePushRequests.size() != 0);
        }
    }

    /**
     * Each request is cancelled and the map is cleared in one synchronized block, so a completion
     * that arrives later finds no entry to remove.
     */
    void cancelActivePushes() {

        synchronized (this) {
            for (AdobeNetworkHttpTaskHandle request_ : _activePushRequests.values()) {
                request_.cancel();
            }
            _activePushRequests.clear();
        }
    }

    void cancelActivePulls() {
        synchronized (this) {

            for (AdobeNetworkHttpTaskHandle request_ : _activePullRequests.values()) {
                request_.cancel();
            }

            _activePullRequests.clear();
        }

    }

    void cancelActiveDownloads() {
        synchronized (this) {
            for (AdobeNetworkHttpTaskHandle request_ : _activeDownloadRequests.values()) {
                request_.cancel();
            }

            _activeDownloadRequests.clear();
        }
    }

    public boolean isSyncEnabled() {
        synchronized (this) {
            return this._syncEnabled;
        }
    }

    /**
     * Enabling tries to start the monitor, which still needs canSync to pass. Disabling cancels
     * every push, pull and download before stopping the monitor. Queued library ids are kept, so
     * they are processed once sync is enabled again.
     */
    public void setSyncEnabled(boolean syncEnabled_) {

        synchronized (this) {

            _syncEnabled = syncEnabled_;

            if (_syncEnabled) {
                startMonitor();
            } else {
            cancelActivePulls();
            cancelActivePushes();
            cancelActiveDownloads();
                stopMonitor();
            }
        }
    }

    /**
     * Checks the current network status against the new mask at once, so narrowing the mask can
     * stop a running sync immediately.
     */
    void setSyncAllowedByNetworkStatusMask(EnumSet<AdobeNetworkReachability.AdobeNetworkStatusCode> syncNetworkMask_) {


        synchronized (this) {
        _syncAllowedByNetworkStatusMask = syncNetworkMask_;
            onNetworkStatus(AdobeNetworkReachabilityUtil.getSharedInstance().getNetworkStatus());
        }
    }

    public boolean isSyncAllowedByNetworkStatus() {
        synchronized (this) {
            return _syncAllowedByNetworkStatus;
        }
    }

    public boolean isSyncSuspendedDueToAuthenticationError() {
        synchronized (this) {
            return _syncSuspendedDueToAuthenticationError;
        }
    }

    /**
     * Clears only the flag; it neither starts the monitor nor schedules a sync.
     */
    public void unsuspendSyncDueToNewAuthenticationStatus() {
        synchronized (this) {
            _syncSuspendedDueToAuthenticationError=false;
        }
    }

    /**
     * All four conditions must hold: sync enabled, a storage session present, no suspension after
     * an authentication error, and a network status inside the mask.
     */
    public boolean canSync() {
        synchronized (this) {
        return (_syncEnabled && _storageSession != null && _syncSuspendedDueToAuthenticationError==false && _syncAllowedByNetworkStatus);
    }
    }

    /**
     * Adds at most one error, chosen in this order: sync disabled, then a missing session or an
     * authentication suspension, then the network. Returns true only when the list is still empty
     * afterwards, so callers pass an empty list.
     */
    boolean canSyncWithError(ArrayList<AdobeLibraryException> syncError) {

        if ( !_syncEnabled ) {
            syncError.add(AdobeLibraryUtils.createLibraryError(
                    AdobeLibraryErrorCode.AdobeLibraryErrorSyncNotEnabled, null, null, null));
        } else if ( _syncSuspendedDueToAuthenticationError || _storageSession ==null ) {
            syncError.add(AdobeLibraryUtils.createLibraryError(
                    AdobeLibraryErrorCode.AdobeLibraryErrorSyncNotAvailableDueToUserSession, null, null, null));
        }else if (  !_syncAllowedByNetworkStatus ) {
            syncError.add(AdobeLibraryUtils.createLibraryError(
                    AdobeLibraryErrorCode.AdobeLibraryErrorSyncNotAvailableDueToNetwork, null, null, null));
        }

        return syncError.size()<=0;
    }

    /**
     * When sync is blocked, reports the first reason to the delegate as onSyncError with no
     * library and returns false. Otherwise it asks the monitor to update, unless a round is
     * already running, and returns true in both cases.
     */
    public boolean sync() {

        ArrayList<AdobeLibraryException> syncError = new ArrayList<AdobeLibraryException>();
        boolean synced = true;

        if (!canSyncWithError(syncError)) {
            sendDelegateMessage("onSyncError",  null, syncError.get(0));
            synced = false;
        }

        else {
            if (!_syncInProgress) {
                _monitor.update();
            }
        }

        return synced;
    }

    /**
     * Ends a sync round once no pushes or pulls are in flight, and does nothing while any remain.
     * kickAgain_ true comes from request completions: the round's flag is cleared without a
     * report, and a new doPushAndPull(true, false) is scheduled, which reports syncFinished itself
     * if the queues are empty or runs another round. kickAgain_ false, used at the end of
     * doPushAndPull, reports syncFinished at once. If sync has become impossible, the finish is
     * reported here as well.
     */
    void checkSyncComplete(boolean kickAgain_) {
        boolean finishedSync = false;

        synchronized (this) {
        if ( !hasActivePulls() && !hasActivePushes()) {
            finishedSync = true;
            if ( _syncInProgress ){
                _syncInProgress=false;
                if ( !kickAgain_ ||  !canSync()) {
                    _lastSyncTime=new Date();
                    sendDelegateMessage("syncFinished");
                }
            }
        }
    }
        // Called outside the synchronized block. doPushAndPull only submits a task, so the next
        // round starts later on the executor.
        if ( finishedSync && kickAgain_)
        {
            doPushAndPull(true, false);
        }
    }

    /**
     * Counts failures per composite, or per element of a composite when elementId_ is given, and
     * tells the caller whether to retry. The count stored before this failure is compared with the
     * limit: with a limit of 3, failures one to four return true, and the fifth finds 4 stored and
     * returns false. Counts are kept under _listLock and reset whenever the monitor starts an
     * update.
     */
    boolean incrementRetryStatusWithComposite(AdobeDCXComposite composite_, String elementId_) {

        int retryCount = 0;
        String itemId = String.format("%s-%s", composite_.getCompositeId(), elementId_ ==null ? "" : elementId_);

        _listLock.lock(); try {
        if (_syncErrorCountsForResources.containsKey(itemId)) {
            retryCount = _syncErrorCountsForResources.get(itemId);
        }

        _syncErrorCountsForResources.put(itemId, retryCount + 1);
        } finally { _listLock.unlock(); }

        // the previous retry count must be less than or equal to the maximum amount to remain at 'true'.
        if (retryCount <= ADOBE_LIBRARY_MAXIMUM_RETRY_COUNT) {
            return true;
        }

        return false;
    }

    /**
     * Sorts a push failure into retry, conflict, delete or give-up. Returns true when the library
     * should go back on the push queue. It gives up by throwing, either the original error or a
     * library error that wraps it, and the caller reports that through onSyncError. When sync has
     * been stopped, the push is simply retried later. An authentication failure suspends sync
     * before throwing.
     */
    boolean handlePushErrorForLibrary(AdobeLibraryComposite library_, AdobeCSDKException error_, Boolean queueAsConflictedPtr_) throws AdobeCSDKException {
        Boolean queueAsConflicted = new Boolean(false);
        boolean reattemptPush = false;

        if ( !canSync() ) {
            // nothing to do, sync has been stopped
            reattemptPush = true;
        } else if ( error_ instanceof AdobeAssetException ) {

            switch (((AdobeAssetException) error_).getErrorCode()) {
               case AdobeAssetErrorExceededQuota:              //deliberate fall-through
               case AdobeAssetErrorFileReadFailure:
                    throw error_; // the error will be handled somewhere else.
                case AdobeAssetErrorUnexpectedResponse:         // unexpected resp from the server.
                case AdobeAssetErrorConflictingChanges:
                    queueAsConflicted = true;
                    break;

                default:
                    reattemptPush = incrementRetryStatusWithComposite(library_.getDcxComposite(), null);

                    if (!reattemptPush) {
                        throw AdobeLibraryUtils.createLibraryError(
                                AdobeLibraryErrorCode.AdobeLibraryErrorSyncUnexpectedError, error_, null, library_.getLibraryId());
                    } else {
                        assert (false) : "Push Library Error - Unknown error:" + error_.toString() + " " + error_.getDescription();
                    }
                    break;

            }

        } else if ( error_ instanceof AdobeNetworkException ) {
            switch (((AdobeNetworkException) error_).getErrorCode()) {
                case AdobeNetworkErrorNetworkFailure:         // deliberate fall-through
                case AdobeNetworkErrorOffline: {
                        reattemptPush = incrementRetryStatusWithComposite(library_.getDcxComposite(), null);
                        if (!reattemptPush) {
                            throw error_;
                        }
                    }

                    break;
                // A disconnected service is counted like any other network error, and while
                // retries remain the session's libraries service is asked to reconnect before the
                // next attempt.
                case AdobeNetworkErrorServiceDisconnected:
                    reattemptPush = incrementRetryStatusWithComposite(library_.getDcxComposite(), null);
                    if (!reattemptPush) {
                        throw error_;
                    }
                    if ( _storageSession instanceof AdobeStorageSession) {
                        AdobeNetworkHttpService service =  _storageSession.getServiceForSchemaId ( "libraries" );

                        if ( service != null ) {
                            service.reconnect();
                        }
                    }
                    break;
                case AdobeNetworkErrorCancelled:
                    reattemptPush = incrementRetryStatusWithComposite(library_.getDcxComposite(), null);
                    if (!reattemptPush) {
                        throw error_;
                    }
                    break;
                case AdobeNetworkErrorAuthenticationFailed:
                    _syncSuspendedDueToAuthenticationError=true;
                    throw AdobeLibraryUtils.createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorSyncNotAvailableDueToUserSession, error_, null, library_.getLibraryId());

                default:
                    reattemptPush = incrementRetryStatusWithComposite(library_.getDcxComposite(), null);
                    if (!reattemptPush) {
                        throw AdobeLibraryUtils.createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorSyncUnexpectedError, error_, null, library_.getLibraryId());
                    } else {
                        assert(false) : "Push Library Error - Unknown error: "+error_.toString() + " " + error_.getDescription();
                    }
            }

        } else if ( error_ instanceof AdobeDCXException ) {
            switch (((AdobeDCXException) error_).getErrorCode()) {
                // The server no longer knows the composite. If a local current branch exists, the
                // binding is reset so the library becomes local-only, and it is deleted only when
                // shouldDeleteLibraryWithId says so. Without a current branch it is queued for
                // delete outright. In both cases no push retry is requested.
                case AdobeDCXErrorUnknownComposite:
                case AdobeDCXErrorDeletedComposite:
                    if (library_.getDcxComposite() != null && library_.getDcxComposite().getCurrent() != null ) {
                        try {


                            library_.getDcxComposite().resetBinding();
                        }
                        catch (AdobeDCXException ex) {


                        }
                        if (this.shouldDeleteLibraryWithId(library_.getLibraryId())) {
                            this.queueLibraryForDelete(library_.getLibraryId());
                        }
                        break;
                    }
                    this.queueLibraryForDelete(library_.getLibraryId());
                    break;

                // Treated as settled: nothing is queued and false is returned, so the push is not
                // retried.
                case AdobeDCXErrorCompositeAlreadyExists:
                    break;

                default:
                    reattemptPush = incrementRetryStatusWithComposite(library_.getDcxComposite(), null);
                    if ( !reattemptPush ) {
                        throw AdobeLibraryUtils.createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorSyncUnexpectedError, error_, null, library_.getLibraryId());
                    }
                    assert false: "Push Library Error: " + error_.toString()+ " " + error_.getDescription();

            }

        } else {
            reattemptPush = incrementRetryStatusWithComposite(library_.getDcxComposite(), null);

            if (!reattemptPush) {
                throw error_;
            }
            assert(false) : "Push Library Error - Unknown error: " + error_.toString()+" "+error_.getDescription();
        }
      return reattemptPush;
    }


    /**
     * A library shared with the user is always deleted. For any other library with a delegate
     * present, the question is posted as libraryPreDelete and false is returned, which leaves the
     * delegate's answer to either queue the delete or reset the binding. Without a delegate, true
     * is returned and the caller deletes the library.
     */
    boolean shouldDeleteLibraryWithId(String libraryId_) {
        AdobeLibraryComposite library_= this.getLibraryWithId(libraryId_);

        if(library_ != null && library_.getCollaboration()== AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_SHAREDWITHUSER){
            return true;
        }

        return  ( !this.sendDelegateMessage("libraryPreDelete", libraryId_));
    }



    /**
     * Handles the end of a library push, successful or not. A failure goes through
     * handlePushErrorForLibrary; errors are reported to the delegate, and a retry puts the id back
     * at the tail of the push queue. On success, the pushed branch is accepted under the library
     * lock, the monitor's record of the resource is updated, and the id is requeued at the head if
     * the composite still needs pushing. Finally the request entry is removed, and
     * checkSyncComplete(true) may start the next round.
     */
    void pushCompletedForLibrary(AdobeLibraryComposite library_, boolean success_, AdobeCSDKException error_) {

        if (!success_) {
            Boolean queueAsConflicted= false;
            boolean reattemptPush= false;

                try {
                    reattemptPush = handlePushErrorForLibrary(library_, error_, queueAsConflicted);
                }
                catch (AdobeCSDKException ex)
                {
                    this.sendDelegateMessage("onSyncError", library_, ex);
                }

            // the monitor on this first and _listLock second, as elsewhere
            synchronized (this) {
            _listLock.lock(); try {
            // When the library is to be treated as conflicted and is neither conflicted already
            // nor pending delete, it moves from the pull queue to the conflicted list, unless a
            // pull for it is running.
            if ( queueAsConflicted) {
                if (_conflictedLibs.contains(library_.getLibraryId()) == false && _libsPendingDelete.contains(library_.getLibraryId()) == false) {

                    synchronized (this) {
                        if (_activePullRequests.get(library_.getLibraryId())==null) {
                            _libsToPull.remove(library_.getLibraryId());
                            _conflictedLibs.add(library_.getLibraryId());
                        }
                    }
                }
            } else if ( reattemptPush && _libsToPush.contains(library_.getLibraryId())==false) {
                _libsToPush.add(library_.getLibraryId());
            }

            } finally { _listLock.unlock(); }
            }


        } else {
            boolean requeueForPush = false;
            if ( library_.getDcxComposite().getPushed() != null ) {
                library_.lock();

                try {
                    library_.getDcxComposite().acceptPush();
                }
                catch (AdobeDCXException ex) {
                    assert(false) : "Accept Push Error: " + ex.toString() + ex.getDescription();
                }

                // After acceptPush, a current branch that is still modified or pendingDelete needs
                // another push, and the id goes to the head of the queue below.
                if ( library_.getDcxComposite().getCurrent().getCompositeState().compareTo("modified") == 0 || library_.getDcxComposite().getCurrent().getCompositeState().compareTo("pendingDelete") == 0) {
                    requeueForPush = true;
                }

                if (_monitor!=null &&  canSync() )  {
                    AdobeStorageResource resource = _monitor.resourceForComposite ( library_.getDcxComposite() );

                    // The flag passed to the monitor is true only when the library is now in
                    // committedDelete state.
                    _monitor.updateLocalAsset ( resource,  library_.getDcxComposite().getCurrent().getCompositeState().compareTo("committedDelete") == 0);
                }

                library_.unlock();
            }

            // A library in committedDelete state is removed locally instead of being pushed again.
            if ( library_.getDcxComposite().getCurrent().getCompositeState().compareTo("committedDelete") == 0) {
                this.queueLibraryForDelete(library_.getLibraryId());
                requeueForPush = false;
            }

            _listLock.lock(); try {
            _inProgressPushLibs.remove(library_.getLibraryId());
            if ( requeueForPush) {
                // if the composite still needs a push, force it to the head of the queue
                int prevIndex = _libsToPush.indexOf(library_.getLibraryId());
                if (prevIndex != -1) {
                    _libsToPush.remove(prevIndex);
                }
                _libsToPush.add(0, library_.getLibraryId());
            } else {

                // add the library that is done with push - so that the activity meter knows that a push has been done
                _libsPushDone.add(library_.getLibraryId());
            }

            // reset the libs pushed only when lists to push and inprogress lists are completely done and empty.
            if (_libsToPush.size() == 0 && _inProgressPushLibs.size() == 0) {
                _libsPushDone.clear();
            }

            } finally { _listLock.unlock(); }
        }

        synchronized (this) {
            // Push requests are keyed by composite id, matching the put in uploadChangedLibraries.
            _activePushRequests.remove(library_.getDcxComposite().getCompositeId());
        }

        // Passing true means that a finished round schedules another doPushAndPull rather than
        // reporting syncFinished directly.
        this.checkSyncComplete(true);

    }

    /**
     * Drains _libsToPush from the head while sync is possible, starting one push request per
     * library. Ids whose library is gone, conflicted or pending delete are dropped. An id that is
     * also waiting to be pulled has both local and remote changes, so it moves to _conflictedLibs
     * and is later pulled with a merge instead of being pushed. Each started id moves to
     * _inProgressPushLibs. A composite without an href gets one under the sync group, and that
     * change is committed before the push.
     */
    void uploadChangedLibraries() {
        while (_libsToPush.size() > 0 && canSync()) {

            String libraryId = _libsToPush.get(0);

            final AdobeLibraryComposite library = this.getLibraryWithId(libraryId);
            final Boolean[] skip = new Boolean[1];
            skip[0] = false;

            _listLock.lock(); try {
            if (library == null || _conflictedLibs.contains(libraryId) || _libsPendingDelete.contains(libraryId) ) {
                //libraries that were not loaded or deleted should be removed so we don't hang on to them forever
                _libsToPush.remove(0);
                skip[0] = true;
            }
            else {
                if (_libsToPull.contains(libraryId)) {

                    if (_conflictedLibs.contains(libraryId) == false) {
                        _conflictedLibs.add(libraryId);
                    }

                    _libsToPull.remove(libraryId);
                    _libsToPush.remove(0);

                    skip[0] = true;
                }
            }

            } finally { _listLock.unlock(); }

            if (!skip[0]) {
                _listLock.lock(); try {
                _libsToPush.remove(0);
                _inProgressPushLibs.add(libraryId);
                } finally { _listLock.unlock(); }

                final AdobeDCXComposite composite = library.getDcxComposite();

                // Starts as the composite id and is replaced by the URL-encoded library id; for
                // example, an id "a b" becomes "a+b" in the href.
                String encodedLibraryId = composite.getCompositeId();

                try {
                    encodedLibraryId = URLEncoder.encode(libraryId, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }

                if (composite.getHref() == null) {
                    try {
                        composite.setHref(new URI(AdobeDCXUtils.stringByAppendingLastPathComponent(
                                _storageSession.getHrefForSyncGroup(
                                        "adobe-libraries"), encodedLibraryId)));
                    } catch (URISyntaxException ex) {
                    }

                    try {
                        composite.commitChanges();
                    } catch (AdobeDCXException ex) {
                    }
                }

                // Captured so that a success callback from an earlier session does nothing.
                final int callSessionId = _sessionId;

                AdobeNetworkHttpTaskHandle request = AdobeDCXCompositeXfer.pushComposite(composite, false, _storageSession, new IAdobeDCXPushCompletionHandler() {
                    public void onSuccess() {
                        if (callSessionId == _sessionId) {
                            pushCompletedForLibrary(library, true, null);
                        }
                    }

                    public void onFailure(AdobeCSDKException error_) {
                        pushCompletedForLibrary(library, false, error_);
                    }
                }, null);

                synchronized (this) {
                    assert (_activePushRequests.containsKey(composite.getCompositeId()) == false) : "Already uploading library " + composite.getCompositeId();

                    _activePushRequests.put(composite.getCompositeId(), request);
                }

            }
        }
    }

    /**
     * Returns the live list for the composite, creating and storing an empty one on first use, so
     * callers can append to it. Callers hold _listLock.
     */
    ArrayList<String> elementsAddedForComposite(AdobeDCXComposite composite_) {
        ArrayList<String> elements =  _elementsAdded.get(composite_.getCompositeId());

        if (elements==null) {
            elements = new ArrayList<>();
            _elementsAdded.put(composite_.getCompositeId(), elements);
        }
        return elements;
    }

    /**
     * Same as elementsAddedForComposite, for modified elements.
     */
    ArrayList<String> elementsModifiedForComposite(AdobeDCXComposite composite_) {
        ArrayList<String> elements =  _elementsModified.get(composite_.getCompositeId());

        if (elements==null) {
            elements = new ArrayList<>();
            _elementsModified.put(composite_.getCompositeId(), elements);
        }
        return elements;
    }

    /**
     * Same as elementsAddedForComposite, for deleted elements.
     */
    ArrayList<String> elementsDeletedForComposite(AdobeDCXComposite composite_) {
        ArrayList<String> elements =  _elementsDeleted.get(composite_.getCompositeId());

        if (elements==null) {
            elements = new ArrayList<>();
            _elementsDeleted.put(composite_.getCompositeId(), elements);
        }
        return elements;
    }

    /**
     * Called when one rendition size of an element finishes, with or without an error. That size
     * is removed from the element's pending list, and when the last size finishes the element is
     * reported as added or updated; for example, sizes [128, 512] give a single notification after
     * both complete. An error is reported separately. The request entry is then removed and the
     * sync round checked again.
     */
    void getRenditionSizeCompletedForElement(final String elementId_, final Integer value_, AdobeCSDKException error_,
                                             final AdobeLibraryComposite library_, final boolean elementIsNew_) {
        // the monitor on this first and _listLock second, as elsewhere
        synchronized (this) {
        _listLock.lock(); try {

        boolean sendNotification = false;

        ArrayList<Integer> renditionsForElement = _renditionsToGenerate.get(elementId_);

        assert (renditionsForElement != null) : "Renditions to generate for element empty!";

        renditionsForElement.remove(value_);

        if(renditionsForElement.size() == 0) {
            sendNotification = true;
            _renditionsToGenerate.remove(elementId_);
        }

        if (error_ != null) {
            sendDelegateMessage("onSyncError", library_, error_);
        }

        if(sendNotification) {
            if (elementIsNew_) {
                sendDelegateMessage("elementWasAdded", library_, elementId_);
            } else {
                sendDelegateMessage("elementWasUpdated", library_, elementId_);
            }
        }

        synchronized(this) {

         // Long.toString gives the same digits as the string concatenation used when the entry was
         // stored, for example "e1:128".
         _activePullRequests.remove(
                elementId_ + ":" + Long.toString(value_)
                );
    }

        } finally { _listLock.unlock(); }
        }

        this.checkSyncComplete(true);
    }

    /**
     * Starts rendition requests for an element and returns true if at least one was started; the
     * element is then reported from getRenditionSizeCompletedForElement. false tells the caller to
     * report the element itself. Nothing is fetched for a library outside the asset-download
     * filter, when no rendition sizes are configured, or for an unknown element. Sizes come from
     * the element's type, or else from the "*" entry; for example, {"image": [256]} with a color
     * element and no "*" entry gives none.
     */
    boolean downloadRenditionsForElement(final String elementId_, final AdobeLibraryComposite library_, final boolean elementIsNew_) {

        boolean shouldPullComponents=true;

        if (_assetDownloadLibraryFilter!=null) {
            shouldPullComponents=_assetDownloadLibraryFilter.contains(library_.getLibraryId());
        }

        ArrayList<Integer> sizes = null;

        if (shouldPullComponents && _renditionSizes!=null) {

            //get the element
            AdobeLibraryElement element =  library_.getElementWithId(elementId_);

            if ( element==null) {
                return false;
            }

            _listLock.lock(); try {
            //get the renditions sizes by element types
            sizes = _renditionSizes.get(element.getType());

            //if none found, get the default renditions sizes.
            if (sizes==null) {
                sizes=_renditionSizes.get("*");
            }
            } finally { _listLock.unlock(); }

            if (sizes!=null && sizes.size()>0) {
                // keep track of renditions per element Id, to notify when all renditions are available

                final ArrayList<Integer> renditionsForElement = new ArrayList<>(sizes.size());
                _listLock.lock(); try {
                // The pending list is registered before any request starts, so a completion that
                // arrives early finds it. Sizes are added to it one by one, each just before its
                // request.
                _renditionsToGenerate.put(elementId_ , renditionsForElement );
                } finally { _listLock.unlock(); }

                boolean started = false;
                //iterate the renditions
                for (final Integer value_ : sizes) {

                    //make sure the size value is not null
                    if (value_ != null) {
                        _listLock.lock(); try {
                        renditionsForElement.add(value_);
                        } finally { _listLock.unlock(); }

                        final ArrayList<AdobeNetworkHttpTaskHandle> request  = new ArrayList<AdobeNetworkHttpTaskHandle>();
                        final int callSessionId_ = _sessionId;

                        if (library_.internalGetRenditionPath(elementId_, value_, (0 == value_.intValue()), new IAdobeGenericCompletionCallback<String>() {
                            public void onCompletion(String path) {
                                if (callSessionId_ == _sessionId) {
                                    //remove the completed request from the active request list
                                    getRenditionSizeCompletedForElement(elementId_, value_, null, library_, elementIsNew_);
                                }
                            }
                        }, new IAdobeGenericErrorCallback<AdobeLibraryException>() {
                            public void onError(AdobeLibraryException error_) {

                                if (callSessionId_ == _sessionId ) {

                                    // A NoRenditionCandidate error skips the completion step. Any
                                    // other error, or a null one, is handled as a finished size
                                    // carrying that error.
                                    if  ( error_ == null || (error_.getErrorCode() != AdobeLibraryErrorCode.AdobeLibraryErrorNoRenditionCandidate)) {
                                        //remove the completed request from the active request list
                                        getRenditionSizeCompletedForElement(elementId_, value_, error_, library_, elementIsNew_);
                                    }

                                }
                            }
                        }, null, request)) {

                            // The call puts its request handle into the list when it made one, and
                            // the handle is stored under "elementId:size".
                            if ( request.size() > 0) {
                                synchronized(this) {
                                    _activePullRequests.put(elementId_ + ":" + value_, request.get(0));
                                }
                            }
                            started = true;

                        }
                    }


                }

                return started;
            }
        }

        return false;
    }

    /**
     * Brings the library object in line with its composite after a pull and tells the delegate
     * what changed. For an existing library, added and modified elements are reported only once no
     * components remain to be pulled for them. Ids still waiting stay in the stored lists for
     * pullComponentsCompletedForElement; for example, added [a, b] with two components pending for
     * b reports a now and leaves [b]. Deleted ids are reported and cleared. An unknown composite
     * becomes a new library if its manifest version is recognised.
     */
    void updateLibraryAndSendNotificationForComposite(AdobeDCXComposite composite_) {

        ArrayList<AdobeLibraryElement> allElements = null;
        ArrayList<String> elementsAddedForComposite = null;
        ArrayList<String> elementsModifiedForComposite = null;
        ArrayList<String> elementsDeletedForComposite = null;
        HashMap<String, ArrayList<AdobeDCXComponent>> compsToPullForComposite = null;

        AdobeLibraryComposite library = this.getLibraryWithId( composite_.getCompositeId() );

        // If we were able to find a valid library for the DCX Composite
        if ( library != null ) {

            library.refreshWithComposite ( composite_ );


            _listLock.lock(); try {
            compsToPullForComposite =  _componentsToPull.get(composite_.getCompositeId());
            if (compsToPullForComposite == null) {
                compsToPullForComposite = new HashMap<String, ArrayList<AdobeDCXComponent>>();
            }

            elementsAddedForComposite = _elementsAdded.get(composite_.getCompositeId());
            elementsModifiedForComposite = _elementsModified.get(composite_.getCompositeId());
            elementsDeletedForComposite = _elementsDeleted.get(composite_.getCompositeId());

            // Determine if there are elements that were added or modified
            // If there were, then check to make sure the components are downloaded
            // If they are, then notify delegate
            if (elementsAddedForComposite != null) {
                ArrayList<String> elementsFullyAdded = new ArrayList<String>();
                for(String elementAddedId : elementsAddedForComposite) {
                    ArrayList<AdobeDCXComponent> compsToPull = compsToPullForComposite.get(elementAddedId);
                    if(compsToPull == null || compsToPull.size() == 0) {
                        elementsFullyAdded.add(elementAddedId);
                    }
                }
                // removeAll shrinks the stored list to the ids still waiting, while the local
                // variable switches to the ids that are ready now.
                elementsAddedForComposite.removeAll(elementsFullyAdded);
                elementsAddedForComposite = elementsFullyAdded;
            }

            if (elementsModifiedForComposite != null) {
                ArrayList<String> elementsFullyModified = new ArrayList<String>();
                for(String elementModifiedId : elementsModifiedForComposite) {
                    ArrayList<AdobeDCXComponent> compsToPull = compsToPullForComposite.get(elementModifiedId);
                    if(compsToPull == null || compsToPull.size() == 0) {

                        // Cached renditions of a modified element are removed before its
                        // renditions are requested again.
                        library.removeRenditionCacheForElement ( elementModifiedId );

                        elementsFullyModified.add(elementModifiedId);
                    }
                }
                elementsModifiedForComposite.removeAll(elementsFullyModified);
                elementsModifiedForComposite = elementsFullyModified;
            }

            // The deleted ids are copied for reporting and the stored list is cleared while
            // _listLock is held, so ids added by a later merge are neither lost nor reported
            // twice.
            ArrayList<String> elementsDeleted = elementsDeletedForComposite;
            if (elementsDeleted != null) {
                elementsDeletedForComposite = new ArrayList<String>(elementsDeleted);
            }

            if (elementsDeleted != null) {
                elementsDeleted.clear();
            }

            } finally { _listLock.unlock(); }

            // libraryWasUpdated is posted before any element message for this library.
            sendDelegateMessage("libraryWasUpdated", library);

            if (elementsModifiedForComposite != null && elementsModifiedForComposite.size()>0) {

                for (final String elementId : elementsModifiedForComposite) {
                    // If renditions are being generated, the update is reported when they finish.
                    // Otherwise it is reported now, provided the element type passes the filter.
                    if(!downloadRenditionsForElement(elementId, library, false)) {
                        if (this.isElementWithIdInElementTypesFilter(elementId, library)) {

                            sendDelegateMessage("elementWasUpdated", library, elementId);

                        }
                        // otherwise dont add the element which doesnt pass the filter
                    }
                }
            }

            if (elementsDeletedForComposite != null && elementsDeletedForComposite.size()>0) {
                for (String elementId : elementsDeletedForComposite) {
                    // deleted elements are reported even if they are not in the current composite
                    sendDelegateMessage( "elementWasRemoved", library, elementId);
                }
            }
        } else {

            try {

                // A composite with no loaded library is one being pulled for the first time.
                library = new AdobeLibraryCompositeInternal(composite_);
            }
            catch (AdobeLibraryException ex) {

            }

            if (library != null) {

                if (library.getVersion() == AdobeLibraryCompositeConstantsInternal.AdobeLibraryManifestVersion) {
                    _listLock.lock(); try {

                    // A collaboration type remembered from the monitor is written into the
                    // composite and committed, then removed from the map.
                    AdobeCollaborationType collaborationState = _collaborationStateForNewLibs.get( library.getLibraryId() );
                    if ( collaborationState != null ) {

                        library.getDcxComposite().setCollaborationType(collaborationState);
                        _collaborationStateForNewLibs.remove( library.getLibraryId() );
                        try {
                            composite_.commitChanges();
                        } catch ( AdobeDCXException ae ) {

                        }
                    }


                    // add the library before sending the notification
                    _libraries.add(library);
                    } finally { _listLock.unlock(); }

                    sendDelegateMessage("libraryWasAdded", library);

                    allElements = library.getAllElements();
                    elementsAddedForComposite = new ArrayList<String>();
                    compsToPullForComposite = _componentsToPull.get(composite_.getCompositeId());

                    for (AdobeLibraryElement element : allElements) {

                        // Check if all the components have been downloaded, since we do not want to notify the delegate before that is true
                        if (_autoDownloadPolicy == AdobeLibraryDownloadPolicyType.AdobeLibraryDownloadPolicyTypeManifestRenditionsAndAssets) {
                            ArrayList<AdobeDCXComponent> comps = library.getDcxComposite().getCurrent().getComponentsOf(element.getNode());

                            if ( comps != null && comps.size() > 0 ) {
                                ArrayList<AdobeDCXComponent> compsToPull = compsToPullForComposite.get( element.getElementId() );
                                if ( compsToPull!=null && compsToPull.size()>0  ) {
                                    continue;
                                }
                            }
                        }

                        elementsAddedForComposite.add(element.getElementId());
                    }
                }

            }
        }

        // Shared by both branches: added elements that are not waiting for renditions are reported
        // now, if their type passes the filter.
        if (elementsAddedForComposite!=null) {
            if (elementsAddedForComposite.size() > 0) {
                for (String elementId : elementsAddedForComposite) {
                    if(!downloadRenditionsForElement(elementId, library, true)) {
                        if (this.isElementWithIdInElementTypesFilter(elementId, library)) {
                            sendDelegateMessage("elementWasAdded", library, elementId);
                        }

                        // otherwise dont add the element which doesnt pass the filter
                    }

                }
            }
        }
    }

    /**
     * True while the element is still in the composite's added list, which happens only while its
     * addition has not yet been reported.
     */
    boolean isNewElementAdded(String elementId, AdobeDCXComposite composite_) {
        int index;
        _listLock.lock(); try {
        ArrayList<String> elements =  _elementsAdded.get(composite_.getCompositeId());
        index = (elements == null) ? -1 : elements.indexOf(elementId);
        } finally { _listLock.unlock(); }
        return (index != -1);
    }

    boolean isElementModified(String elementId,  AdobeDCXComposite composite){

        boolean isElementModified = false;
        int index;
        _listLock.lock(); try {
       ArrayList<String> elements =  _elementsModified.get(composite.getCompositeId());

        index = (elements == null) ? -1 : elements.indexOf(elementId);
        } finally { _listLock.unlock(); }
        if (index != -1) {

            isElementModified = true;
        }

        return isElementModified;
    }

    /**
     * Decides whether a failed component download should be retried, and collects at most one
     * error to report. Returns true without counting when sync has stopped. Unlike the composite
     * handler, an offline error here suspends sync just like an authentication failure. Write
     * failures, copy failures and missing component assets are reported without a retry.
     */
    private boolean handlePullErrorForComponents(AdobeCSDKException error_, String elementId_, AdobeDCXComposite composite_, ArrayList<AdobeCSDKException> sendSyncError_) {
        boolean reattemptPull = true;
        if ( !canSync() ) {
            // nothing to do, sync has been stopped
            return reattemptPull;
        }


        reattemptPull = false;

        if ( error_ instanceof AdobeNetworkException ) {
            switch (((AdobeNetworkException) error_).getErrorCode()) {
                case AdobeNetworkErrorNetworkFailure:
                case AdobeNetworkErrorCancelled:
                    reattemptPull = incrementRetryStatusWithComposite(composite_, elementId_);
                    if(!reattemptPull) {
                        sendSyncError_.add(error_);
                    }
                    break;
                case AdobeNetworkErrorServiceDisconnected:
                    reattemptPull = incrementRetryStatusWithComposite(composite_, elementId_);
                    if(!reattemptPull) {
                        sendSyncError_.add(error_);

                    } else {
                        if ( _storageSession!=null ) {

                            AdobeNetworkHttpService service = getStorageSession().getServiceForSchemaId ( "libraries" );
                            if ( service != null ) {
                                service.reconnect();
                            }
                        }
                    }
                    break;
                case AdobeNetworkErrorOffline:
                case AdobeNetworkErrorAuthenticationFailed: {
                    _syncSuspendedDueToAuthenticationError=true;
                    sendSyncError_.add(AdobeLibraryUtils.createLibraryError(
                            AdobeLibraryErrorCode.AdobeLibraryErrorSyncNotAvailableDueToUserSession, error_, null, composite_.getCompositeId()));
                    break;
                }
                default:
                    reattemptPull = incrementRetryStatusWithComposite(composite_, elementId_);
                    if(!reattemptPull) {
                        sendSyncError_.add((AdobeLibraryUtils.createLibraryError(
                                AdobeLibraryErrorCode.AdobeLibraryErrorSyncUnexpectedError, error_, null, composite_.getCompositeId())));

                    }
            }


        } else
        if ( error_ instanceof AdobeDCXException ) {
            switch (((AdobeDCXException) error_).getErrorCode()) {
                case AdobeDCXErrorComponentWriteFailure:
                    //falls through
                case AdobeDCXErrorComponentCopyFailure:
                    sendSyncError_.add(AdobeLibraryUtils.createLibraryError(
                            AdobeLibraryErrorCode.AdobeLibraryErrorSyncWriteFailure, error_, null, composite_.getCompositeId()));
                    break;
                case AdobeDCXErrorMissingComponentAsset:
                    sendSyncError_.add(AdobeLibraryUtils.createLibraryError(
                            AdobeLibraryErrorCode.AdobeLibraryErrorInvalidLibraryComposite, error_, null, composite_.getCompositeId()));
                    break;
                default:
                    reattemptPull = incrementRetryStatusWithComposite(composite_, elementId_);
                    if(!reattemptPull) {
                        sendSyncError_.add(AdobeLibraryUtils.createLibraryError(
                                AdobeLibraryErrorCode.AdobeLibraryErrorSyncUnexpectedError, error_, null, composite_.getCompositeId()));

                    }
                    assert (false) : "Pull components unexpected error:";
            }
        } else {
            reattemptPull = incrementRetryStatusWithComposite(composite_, elementId_);
            if(!reattemptPull) {
                sendSyncError_.add(error_);

            }
            assert (false) : "Pull components error - Unknown error:";
        }
        return reattemptPull;
    }


    /**
     * Handles the end of a component download for one element. A failure goes through
     * handlePullErrorForComponents; on success the composite's changes are committed. Unless a
     * retry is planned, the element's entry leaves _componentsToPull. After a successful download
     * the element is reported, with renditions generated first when configured: as added for a new
     * library or an element in the added list, as updated after its rendition cache is cleared if
     * it is in the modified list, and as updated otherwise. An emptied composite entry is removed,
     * and a retry downloads the composite's remaining components again.
     */
    private void pullComponentsCompletedForElement(final String elementId_, final AdobeDCXComposite composite_, AdobeDCXCompositeBranch branch_, boolean isNewLibrary_, AdobeCSDKException error_) {
        boolean pullFailed = false;
        boolean reattemptPull = false;
        if (branch_ == null) {
            if (error_ != null) {
                pullFailed = true;
                ArrayList<AdobeCSDKException> sendSyncError = new ArrayList<AdobeCSDKException>();
                reattemptPull = handlePullErrorForComponents(error_, elementId_, composite_, sendSyncError);
                if(sendSyncError.size() > 0){
                    sendDelegateMessage("onSyncError", this.getLibraryWithId(composite_.getCompositeId()), sendSyncError.get(0));
                }

            }
        } else {
            try {
                composite_.commitChanges();
            } catch (AdobeDCXException ex) {

            }
        }

        ArrayList<String> elementsAddedForComposite;
        ArrayList<String> elementsModifiedForComposite;
        HashMap<String, ArrayList<AdobeDCXComponent>> compsToPullForComposite;
        _listLock.lock(); try {
        elementsAddedForComposite = _elementsAdded.get(composite_.getCompositeId());
        elementsModifiedForComposite = _elementsModified.get(composite_.getCompositeId());
        compsToPullForComposite = _componentsToPull.get(composite_.getCompositeId());
        if ( reattemptPull == false && compsToPullForComposite != null) {
            compsToPullForComposite.remove(elementId_);
        }

        } finally { _listLock.unlock(); }
        AdobeLibraryComposite library = this.getLibraryWithId( composite_.getCompositeId());

        if  (!pullFailed && library != null )  {
            // An element counts as new when the whole library is new or when it is still in the
            // added list.
            if ( isNewLibrary_  || isNewElementAdded  ( elementId_ ,   composite_))  {

            if (downloadRenditionsForElement(elementId_, library, true) == false) {
                sendDelegateMessage("elementWasAdded", library, elementId_);
            }
            _listLock.lock(); try {
            if (elementsAddedForComposite != null) {
                elementsAddedForComposite.remove(elementId_);
            }
            } finally { _listLock.unlock(); }

        } else if (isElementModified ( elementId_,   composite_ ) ) {

            library.removeRenditionCacheForElement ( elementId_ );
            if  ( downloadRenditionsForElement(elementId_ , library, false) == false ) {
                sendDelegateMessage("elementWasUpdated", library, elementId_);
            }

            _listLock.lock(); try {
            if (elementsModifiedForComposite != null) {
                elementsModifiedForComposite.remove(elementId_);
            }
            } finally { _listLock.unlock(); }

        } else {

            if  ( downloadRenditionsForElement(elementId_ , library, false) == false ) {
                sendDelegateMessage("elementWasUpdated", library, elementId_);
            }


        }


        }

        _listLock.lock(); try {

        if (compsToPullForComposite != null && compsToPullForComposite.size() == 0) {
            _componentsToPull.remove(composite_.getCompositeId());
        }


        } finally { _listLock.unlock(); }
        synchronized(this) {

        // Component pulls are keyed by element id, matching the put in downloadUpdatedComponents.
        _activePullRequests.remove(elementId_);
    }

        if (reattemptPull) {
            downloadUpdatedComponents(composite_, false);
        }

        this.checkSyncComplete(true);

    }

    /**
     * Downloads one representation's component on request, outside the sync queues. The callback
     * runs on the request executor: with an error at once when sync is unavailable, with the local
     * path after a successful download of the current session, or with the error when the failure
     * is not retried. A retryable failure starts the whole download again with a new request.
     * Returns the handle, or null when nothing was started.
     */
    AdobeNetworkHttpTaskHandle downloadRepresentation(final AdobeLibraryRepresentation representation_, final String elementId_, final AdobeDCXComposite composite_, final IAdobeGenericRequestCallback<String, AdobeCSDKException> callCompletionHandler) {

        final ArrayList<AdobeLibraryException> syncError = new ArrayList<AdobeLibraryException>();
        AdobeNetworkHttpTaskHandle request=null;

        if (!canSyncWithError(syncError)) {
            // nothing to do, sync has been stopped
            _requestExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    callCompletionHandler.onError(syncError.get(0));

                }
            });

        } else {

            final AdobeDCXComponent component = representation_.getComponent();
            final int callSessionId_ = _sessionId;
            final AdobeLibraryManager manager = this;

            ArrayList<AdobeDCXComponent> componentArrayList = new ArrayList<>();
            componentArrayList.add(component);

            request = AdobeDCXCompositeXfer.downloadComponents(componentArrayList, composite_.getCurrent(), _storageSession, new IAdobeDCXPullCompletionHandler() {
                public void onSuccess(AdobeDCXCompositeBranch compositeBranch_) {

                    boolean commitSucceeded;

                    synchronized (manager) {
                        _activeDownloadRequests.remove( component.getComponentId() );
                    }

                    if (callSessionId_ == _sessionId) {
                        // commit changes that should show up in the local store.
                        commitSucceeded = false;
                        try {
                            commitSucceeded = composite_.commitChanges();
                        } catch (AdobeDCXException ex) {

                        }

                        String filePath = null;
                        try {
                            // The path is read after the commit; if the path lookup throws, the
                            // callback receives null.
                            filePath =composite_.getCurrent ().getPathForComponent ( component  );
                        } catch (AdobeDCXException ex) {

                        }
                        final String finalPath = filePath;
                        // send back success handler
                        _requestExecutor.execute(new Runnable() {
                            @Override
                            public void run() {

                                callCompletionHandler.onCompletion( finalPath  );

                            }
                        });
                    }

                }

                public void onFailure(AdobeDCXCompositeBranch compositeBranch_, final AdobeCSDKException error_) {

                    synchronized (manager) {
                        _activeDownloadRequests.remove( component.getComponentId());
                    }
                    if (callSessionId_ == _sessionId && error_!=null) {

                        final ArrayList<AdobeCSDKException> sendSyncError_ = new ArrayList<AdobeCSDKException>(); // the array needs to be editable.
                        boolean reattemptPull = handlePullErrorForComponents(error_, elementId_, composite_, sendSyncError_);

                        if ( sendSyncError_.size() > 0  ) {
                            _requestExecutor.execute(new Runnable() {
                                @Override
                                public void run() {

                                    callCompletionHandler.onError( error_ );

                                }
                            });

                        }

                        if ( reattemptPull == true ) {
                            downloadRepresentation(representation_, elementId_, composite_, callCompletionHandler);
                        }
                    }
                }
            }, null);

        synchronized (this) {
            _activeDownloadRequests.put(component.getComponentId(), request);
        }
        }

        return request;
    }

    /**
     * Merges a pulled branch into the locally modified one while holding _listLock. The merger
     * reports each changed element through the callback, which appends its id to the composite's
     * added, modified or deleted list for later notification. The element-type filter is passed
     * along, and merge failures are rethrown unchanged.
     */
    private AdobeDCXCompositeMutableBranch mergePulledBranchWithCurrent(AdobeDCXComposite composite_, AdobeDCXCompositeBranch branch_) throws AdobeLibraryException {
        AdobeDCXCompositeMutableBranch mergedBranch = null;

        _listLock.lock(); try {

        final ArrayList<String> elementsAddedForComposite = elementsAddedForComposite(composite_);
        final ArrayList<String> elementsModifiedForComposite = elementsModifiedForComposite(composite_);
        final ArrayList<String> elementsDeletedForComposite = elementsDeletedForComposite(composite_);

        try {

            mergedBranch = AdobeLibraryMerger.mergePulledBranchWithCurrent(composite_, branch_, new IAdobeLibraryMergerCallback() {
                public boolean onElementAdded(String elementId_) {
                    elementsAddedForComposite.add(elementId_);
                    return true;
                }

                public boolean onElementModified(String elementId_) {
                    elementsModifiedForComposite.add(elementId_);
                    return true;
                }

                public boolean onElementDeleted(String elementId_) {
                    elementsDeletedForComposite.add(elementId_);
                    return true;
                }
            }, _elementTypesFilter);

        } catch (AdobeLibraryException error) {
            throw error;
        }
        } finally { _listLock.unlock(); }
        return mergedBranch;
    }


    /**
     * Does the same bookkeeping as the merge for a composite that is neither modified nor being
     * deleted: only the differences between the current and the pulled branch are recorded.
     */
    private void determineChangesInPulledBranch(AdobeDCXComposite composite_, AdobeDCXCompositeBranch branch_){

        _listLock.lock(); try {

        final ArrayList<String> elementsAddedForComposite = elementsAddedForComposite(composite_);
        final ArrayList<String> elementsModifiedForComposite = elementsModifiedForComposite(composite_);
        final ArrayList<String> elementsDeletedForComposite = elementsDeletedForComposite(composite_);


            AdobeLibraryMerger.determineChangesInBranch(composite_, branch_, null, new IAdobeLibraryMergerCallback() {
                public boolean onElementAdded(String elementId_) {
                    elementsAddedForComposite.add(elementId_);
                    return true;
                }

                public boolean onElementModified(String elementId_) {
                    elementsModifiedForComposite.add(elementId_);
                    return true;
                }

                public boolean onElementDeleted(String elementId_) {
                    elementsDeletedForComposite.add(elementId_);
                    return true;
                }
            }, _elementTypesFilter);

        } finally { _listLock.unlock(); }

    }



    /**
     * A component counts as changed when there is no current branch, when it has no local path
     * there, when it is absent from the pulled branch, or when the pulled copy's etag differs. For
     * example, etags "x1" locally and "x2" pulled mean changed, while equal etags with a local
     * file mean unchanged. A null pulledBranch also counts as changed.
     */
    boolean componentChanged(AdobeDCXComponent component, AdobeDCXCompositeBranch currentBranch, AdobeDCXCompositeBranch pulledBranch )  {
        boolean changed = false;
        AdobeDCXComponent pulledBranchComponent = null;

        if(pulledBranch != null) {
            pulledBranchComponent = pulledBranch.getComponentWithId(component.getComponentId());
        }

        String path = null;
        if ( currentBranch != null) {
            try {
                path =currentBranch.getPathForComponent ( component );
            }
            catch (AdobeDCXException ex)
            {
                // a missing path is treated as a changed component below
            }
        } else {
            path = null;         // for consistency
        }



        if  ( currentBranch == null || path ==null || pulledBranchComponent == null || pulledBranchComponent.getEtag().equals(component.getEtag()) == false )        {
            changed = true;
        }
        return changed;

    }

    /**
     * Replaces the filter with a copy, or removes it when given null, and then drops the pending
     * component pulls of libraries that are now excluded. Requests that are already running are
     * not cancelled.
     */
    public void setAssetDownloadLibraryFilter(ArrayList<String> libraryIds) {
        _listLock.lock(); try {

        if (libraryIds!=null) {
            _assetDownloadLibraryFilter=new ArrayList<>(libraryIds);
        }
        else {
            _assetDownloadLibraryFilter=null;
        }

        } finally { _listLock.unlock(); }

        _listLock.lock(); try {
        for (AdobeLibraryComposite library_ :_libraries ) {
            if ( _assetDownloadLibraryFilter!=null && _assetDownloadLibraryFilter.contains(library_.getLibraryId())==false) {
                _componentsToPull.remove(library_.getLibraryId());
            }
        }
        } finally { _listLock.unlock(); }
    }


    /**
     * Appends the id unless a pull is already running for it, it is already queued, it is
     * conflicted (and will be pulled from that list), or it is being left.
     */
    private void queueLibraryForPull ( String libraryId ) {
        synchronized (this) {
            this._listLock.lock(); try {
            if ((_activePullRequests.get(libraryId) == null)
                    && (_libsToPull.contains(libraryId) == false)
                    && (_conflictedLibs.contains(libraryId) == false)
                    && !_libsToLeave.contains(libraryId)
                    ) {

                _libsToPull.add(libraryId);

            }
            } finally { this._listLock.unlock(); }
        }

}

    /**
     marks a library as pending delete - it will be removed locally and garbage collected on the server.
     @param libraryId_ the compositeId of the asset that should be deleted
     */
    private void queueLibraryForDelete(String libraryId_) {
        _listLock.lock(); try {
        // A library queued to leave is not also deleted; leaving removes it locally once the
        // server call completes.
        if ( _libsToLeave.contains(libraryId_) ) {
            return;
        }

        _libsToPull.remove(libraryId_);
        _libsToPush.remove(libraryId_);
        _conflictedLibs.remove(libraryId_);
        _componentsToPull.remove(libraryId_);

        _libsPendingDelete.remove(libraryId_);

        _libsToDelete.add ( libraryId_ );

        } finally { _listLock.unlock(); }

    }

    /**
     * Takes the id out of every other queue, the delete queues included, so the library is only
     * left and never deleted on its own path. leavePendingLibraries later removes the local copy.
     */
    private void queueLibraryForLeave(String libraryId_) {

        _listLock.lock(); try {

        _libsToPull.remove(libraryId_);
        _libsToPush.remove(libraryId_);
        _conflictedLibs.remove(libraryId_);
        _componentsToPull.remove(libraryId_);

        _libsPendingDelete.remove(libraryId_);
        _libsToDelete.remove(libraryId_);

        _libsToLeave.add(libraryId_);

        } finally { _listLock.unlock(); }

    }

    /**
     * Moves the id to the head of the push queue, or adds it there, unless a pull or push is
     * active for it, it waits to be pulled, it is conflicted, or it is being left. For example,
     * the queue [b, a] becomes [a, b] when a is queued again. With sync-on-commit, a newly queued
     * push starts a round when none is running; doPushAndPull only submits a task, so the round
     * does not run under this monitor.
     */
    private void queueLibraryForPush(String libraryId_){
        synchronized (this) {
            boolean queued = false;
            this._listLock.lock(); try {
            if ((_activePullRequests.get(libraryId_) == null && _activePushRequests.get(libraryId_) == null) && (_libsToPull.contains(libraryId_) == false) &&
                    (_conflictedLibs.contains(libraryId_) == false) && !_libsToLeave.contains(libraryId_)
                    ) {
                int prevIndex = _libsToPush.indexOf(libraryId_);

                if (prevIndex != -1) {
                    _libsToPush.remove(prevIndex);
                }

                _libsToPush.add(0, libraryId_);
                queued = true;
            }
            } finally { this._listLock.unlock(); }

                if (queued && _syncOnCommit && !_syncInProgress) {
                    this.doPushAndPull(false, false);
                }
        }
    }

    /**
     * Runs at the end of each monitor cycle. Modified live libraries that are not pending delete,
     * already queued or awaiting delete are appended to the push queue. So are pendingDelete
     * libraries not shared with the user, whose push carries the deletion.
     */
    private void queueChangedLibrariesForPush() {
        _listLock.lock(); try {
        for (AdobeLibraryComposite library : _libraries) {

            AdobeDCXComposite composite = library.getDcxComposite();
            if (composite!=null && composite.getCurrent()!=null && composite.getCurrent().getCompositeState()
                    .equals("modified")) {

                if (_libsPendingDelete.contains(library.getLibraryId()) == false && _libsToPush.contains(library.getLibraryId()) == false && _libsToDelete .contains( library.getLibraryId()) == false  ) {
                    _libsToPush.add(library.getLibraryId());
                }
            }
        }

        for (AdobeLibraryComposite library : _deletedLibraries) {
            AdobeDCXComposite composite = library.getDcxComposite();
            if (composite!=null && composite.getCurrent()!=null) {

                assert (composite.getCurrent().getCompositeState().equals("pendingDelete")) : "Library in local deleted list not in pending delete state!";

                if ( library.getCollaboration()!= AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_SHAREDWITHUSER && _libsToPush.contains(library.getLibraryId()) == false  ) {
                    _libsToPush.add(library.getLibraryId());

                }
            }
        }

        } finally { _listLock.unlock(); }
    }

    /**
     * Keeps a library locally after it has gone from the server. Its binding is reset, element
     * nodes whose components have no local copy are removed and reported as removed, and the
     * library is queued for push. The library lock is released before a reset failure is rethrown.
     */
    void resetBindingOnLibrary ( String libraryId_ ) throws AdobeDCXException {
        _listLock.lock(); try {
        _libsPendingDelete.remove(libraryId_);
        } finally { _listLock.unlock(); }

        AdobeLibraryComposite library = getLibraryWithId(libraryId_);
        if ( library != null ) {
            library.lock();

            try {
                library.getDcxComposite().resetBinding();
            } catch (AdobeDCXException ex){
                library.unlock();
                throw ex;
            }

            // clean local from deleted component nodes in current manifest
            ArrayList<String> elementsRemoved = new ArrayList<>();
            ArrayList<AdobeDCXComponent> missingComponents = AdobeLibraryMerger.determineComponentsWithoutLocalCopy ( library.getDcxComposite() );
            if ( missingComponents!= null ) {
                for (AdobeDCXComponent component_ :missingComponents ) {
                    AdobeDCXManifestNode elementNode = library.getDcxComposite().getCurrent().findParentOfComponent(component_);
                    if ( elementNode != null )              //we fail silently with this check
                    {
                        library.getDcxComposite().getCurrent().removeChild(elementNode);
                        elementsRemoved.add(elementNode.getNodeId());
                    }
                }
            }
            library.unlock();

            for(String elementId: elementsRemoved){
                if(isElementWithIdInElementTypesFilter(elementId, library)){
                    sendDelegateMessage("elementWasRemoved", library, elementId);
                }
            }
            queueLibraryForPush(libraryId_);
        }
    }

    /**
     * The composite-level counterpart of handlePullErrorForComponents. Offline, failed and
     * cancelled requests are counted and retried, a disconnect also asks the service to reconnect,
     * and an authentication failure suspends sync. An unknown composite is deleted, after asking
     * the delegate when it has local edits. A write failure discards the pulled branch and is
     * reported, and a missing manifest asks the delegate. Returns true to queue another pull.
     */
    private boolean handlePullErrorForComposite(AdobeDCXComposite composite_, AdobeCSDKException error_, ArrayList<AdobeCSDKException> sendSyncError_) {
        boolean reattemptPull = true;
        if ( !canSync() ) {
            // nothing to do, sync has been stopped
            return reattemptPull;
        }


        reattemptPull = false;

        if ( error_ instanceof AdobeNetworkException ) {
            switch (((AdobeNetworkException) error_).getErrorCode()) {
                case AdobeNetworkErrorOffline:
                case AdobeNetworkErrorNetworkFailure:
                case AdobeNetworkErrorCancelled:
                    reattemptPull = incrementRetryStatusWithComposite(composite_, null);
                    if(!reattemptPull) {
                        sendSyncError_.add(error_);

                    }
                    break;
                case AdobeNetworkErrorServiceDisconnected:
                    reattemptPull = incrementRetryStatusWithComposite(composite_, null);
                    if(!reattemptPull) {
                        sendSyncError_.add(error_);

                    } else {
                        AdobeNetworkHttpService service = this.getStorageSession().getServiceForSchemaId("libraries");
                        if ( service != null ) {
                            service.reconnect();
                        }
                    }
                    break;
                case AdobeNetworkErrorAuthenticationFailed:
                    _syncSuspendedDueToAuthenticationError=true;
                    sendSyncError_.add(AdobeLibraryUtils
                            .createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorSyncNotAvailableDueToUserSession, error_, null, composite_.getCompositeId()));
                    break;
                default:
                    reattemptPull = incrementRetryStatusWithComposite(composite_, null);
                    if(!reattemptPull) {
                        sendSyncError_.add(AdobeLibraryUtils.createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorSyncUnexpectedError, error_, null, composite_.getCompositeId()));

                    }
            }

        } else
        if ( error_ instanceof AdobeDCXException ) {
            switch (((AdobeDCXException) error_).getErrorCode()) {
                case AdobeDCXErrorUnknownComposite:
                    if (composite_.getCurrent() != null && composite_.getCurrent().getCompositeState().equals("modified")) {
                        if (this.shouldDeleteLibraryWithId(composite_.getCompositeId())) {
                            this.queueLibraryForDelete(composite_.getCompositeId());
                        }
                    } else {
                        this.queueLibraryForDelete(composite_.getCompositeId());
                    }
                    break;
                case AdobeDCXErrorComponentWriteFailure: //falls through
                case AdobeDCXErrorComponentCopyFailure: //falls through
                case AdobeDCXErrorManifestWriteFailure:
                    try {
                        composite_.discardPulledBranch();
                    }
                    catch (AdobeDCXException ex)
                    {

                    }
                    sendSyncError_.add(AdobeLibraryUtils.createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorSyncWriteFailure, error_, null, composite_.getCompositeId()));
                    break;
                case AdobeDCXErrorMissingManifest:
                    if (this.shouldDeleteLibraryWithId(composite_.getCompositeId())) {
                        this.queueLibraryForDelete(composite_.getCompositeId());
                    }
                    break;
                default:
                    reattemptPull = incrementRetryStatusWithComposite(composite_, null);
                    if(!reattemptPull) {
                        sendSyncError_.add(AdobeLibraryUtils.createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorSyncUnexpectedError, error_, null, composite_.getCompositeId()));
                    }
            }

        } else {
            reattemptPull = incrementRetryStatusWithComposite(composite_, null);
            if(!reattemptPull) {
                sendSyncError_.add(error_);

            }
        }
        return reattemptPull;
    }

    /**
     * A null list accepts every type; otherwise a single compatible entry is enough.
     */
    private boolean shouldAutoDownloadType(String type) {
        boolean result = true;
        if (this._autoDownloadContentTypes!=null) {

            result = false;

            for (String aType : this._autoDownloadContentTypes) {

                if (AdobeLibraryUtils.isCompatibleType(type, aType)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }


    /**
     * Rebuilds the composite's entry in _componentsToPull from the pulled branch, or from the
     * current branch when none is given, and returns true if any component needs downloading. Only
     * elements whose type passes the filter are examined. A component qualifies when it is not
     * locally modified and either the policy downloads its type or it already has a local copy and
     * downloaded assets are synced. It is then taken if it differs from the pulled branch or has
     * no local file. Nothing happens unless one of those two download modes is on.
     */
    private boolean determineComponentsToPullForComposite ( AdobeDCXComposite composite_, AdobeDCXCompositeBranch branch_)
    {
        boolean pullNeeded = false;
        if(!(_autoSyncDownloadedAssets || _autoDownloadPolicy == AdobeLibraryDownloadPolicyType.AdobeLibraryDownloadPolicyTypeManifestRenditionsAndAssets)) {
            return pullNeeded;
        }

        _listLock.lock(); try {
        AdobeDCXManifestNode elementsNode = null;
        AdobeDCXCompositeBranch branchToCheck = null;
        if(branch_ != null) {
            branchToCheck = branch_;
        } else {
            branchToCheck = composite_.getCurrent();
        }

        try {

            elementsNode = AdobeLibraryComposite.getElementsNodeOfCompositeBranch( branchToCheck);
        }
        catch (AdobeLibraryException ex) {

        }

        // Check the components of all the new elements to check if any are not in the composite branch
        if(elementsNode != null) {
            ArrayList<AdobeDCXManifestNode> elementNodes = branchToCheck.getChildren(elementsNode);

            // If there are new elements or modified elments to pull for the library,
            // add the entry to the components to pull array
            if(elementNodes != null) {

                HashMap<String, ArrayList<AdobeDCXComponent>> compsToPull = new HashMap<>(elementNodes.size());
                // The new map replaces any earlier one for the composite, so components left
                // pending by a previous scan are recomputed rather than merged.
                _componentsToPull.put(composite_.getCompositeId(), compsToPull);
                for(AdobeDCXManifestNode elementNode : elementNodes) {
                    String elementType = elementNode.getDictionary() != null ? elementNode.getType() : null;

                    // Check if the type of the element is part of the filter
                    if(isTypeInElementTypesFilter(elementType)) {
                        ArrayList<AdobeDCXComponent> components = branchToCheck.getComponentsOf(elementNode);
                        if(components.size() > 0) {
                            ArrayList<AdobeDCXComponent> componentsToPullForElement = new ArrayList<>(components.size());

                            for(AdobeDCXComponent component : components) {

                                String path = null;
                                try {

                                    if ( composite_.getCurrent() != null )
                                    {
                                        path =composite_.getCurrent().getPathForComponent ( component );
                                    }
                                } catch (AdobeDCXException ex) {

                                }

                                // pull unmodified components that are auto-downloaded by type, or already downloaded and synced
                                if(
                                        ((_autoDownloadPolicy == AdobeLibraryDownloadPolicyType.AdobeLibraryDownloadPolicyTypeManifestRenditionsAndAssets    && shouldAutoDownloadType( component.getType()) )
                                                || ( _autoSyncDownloadedAssets    && composite_.getCurrent() != null && path !=null )   )
                                                && !component.getState().equals("modified")) {

                                        String pathForComp = null;
                                        try {

                                            if ( composite_.getCurrent() != null ) {
                                            pathForComp =composite_.getCurrent().getPathForComponent(component);
                                            }
                                        } catch (AdobeDCXException ex)
                                        {

                                        }
                                    //If a pulled branch was specified then check if the components are different from current or not in current
                                    if ((branch_ != null && componentChanged(component, composite_.getCurrent(),  branch_) == true) || pathForComp == null ) {

                                        // make list of components to be downloaded.
                                        componentsToPullForElement.add(component);
                                    }
                                }
                            }
                            if (componentsToPullForElement.size() > 0) {
                                pullNeeded = true;
                                compsToPull.put(elementNode.getNodeId(), componentsToPullForElement);
                            }
                        }
                    }
                }
            }
        }
        } finally { _listLock.unlock(); }

        return pullNeeded;
    }

    /**
     * True when the library sits in any queue that will pull, push, delete or await a delete for
     * it.
     */
    private boolean isPushOrPullPendingForLibrary(String libraryId)
    {
        boolean result = false;

        _listLock.lock(); try {

        result = (
        _libsToPull.contains(libraryId)
                || _libsToPush.contains(libraryId)
                || _conflictedLibs.contains(libraryId)
                || _libsToDelete.contains(libraryId)
                || _libsPendingDelete.contains(libraryId));

        } finally { _listLock.unlock(); }

        return result;
    }

    /**
     * Used by a full sync round: for every library it recomputes the missing components and starts
     * their downloads. A library is skipped when an asset-download filter is set and the library
     * is either outside it or has queued work; without a filter, no library is skipped. The list
     * is copied first, so libraries added meanwhile do not disturb the loop.
     */
    private boolean checkComponentsToPullForAllUnchangedLibraries()
    {
        boolean haveComponentsToPull = false;

        ArrayList<AdobeLibraryComposite> libs = new ArrayList<>(_libraries);

        for (AdobeLibraryComposite library : libs) {
            if ( _assetDownloadLibraryFilter!=null && (
                    !_assetDownloadLibraryFilter.contains(library.getLibraryId()) ||
                            (isPushOrPullPendingForLibrary ( library.getLibraryId() ) == true ))    ) {
                continue;
            }

            if ( determineComponentsToPullForComposite(library.getDcxComposite(), null) == true ) {
                haveComponentsToPull = true;
                downloadUpdatedComponents ( library.getDcxComposite(), false );
            }
        }
        return haveComponentsToPull;
    }

    /**
     * Copies the keys so that the loop in downloadUpdatedComponents is not disturbed when
     * completions remove entries from the map.
     */
    private static ArrayList<String> getAllKeys(HashMap<String, ArrayList<AdobeDCXComponent>> componentsDict) {
        ArrayList<String> keys = new ArrayList<>();
        Set<Map.Entry<String, ArrayList<AdobeDCXComponent>>> entrySet = componentsDict.entrySet();
        Iterator<Map.Entry<String, ArrayList<AdobeDCXComponent>>> it = entrySet.iterator();

        while (it.hasNext()) {
            Map.Entry<String, ArrayList<AdobeDCXComponent>>  entry = it.next();
            keys.add(entry.getKey());
        }

        return keys;
    }

    /**
     * Starts one download per element with pending components, each keyed by element id in
     * _activePullRequests. Completions of the current session go to
     * pullComponentsCompletedForElement. The loop stops early once sync becomes impossible,
     * leaving the remaining elements pending.
     */
    private void downloadUpdatedComponents(final AdobeDCXComposite composite_, final boolean isNewLibrary_)
    {
        // get all components to pull for the current composite

        HashMap<String, ArrayList<AdobeDCXComponent>> compsToPullForComposite = _componentsToPull.get(composite_.getCompositeId());

        // If download needed
        if (compsToPullForComposite != null && compsToPullForComposite.size() > 0) {
            // for each elementId download the corresponding components
            ArrayList<String> elementIds = getAllKeys(compsToPullForComposite);
            final int callSessionId = _sessionId;

            for (final String elementId : elementIds) {
                if ( canSync() == false ) {
                    return;
                }

                ArrayList<AdobeDCXComponent> compsToPull = compsToPullForComposite.get(elementId);

                if (compsToPull != null && compsToPull.size() > 0) {
                    AdobeNetworkHttpTaskHandle compsPullRequest = AdobeDCXCompositeXfer.downloadComponents(compsToPull, composite_.getCurrent()
                            , _storageSession,
                            new IAdobeDCXPullCompletionHandler() {
                        public void onSuccess(AdobeDCXCompositeBranch compositeBranch_) {

                        if (callSessionId == _sessionId ) {
                            pullComponentsCompletedForElement(elementId, composite_, compositeBranch_, isNewLibrary_, null);
                        }
                        }

                        public void onFailure(AdobeDCXCompositeBranch compositeBranch_, AdobeCSDKException error_) {

                            if (callSessionId == _sessionId) {
                                pullComponentsCompletedForElement(elementId, composite_, compositeBranch_, isNewLibrary_, error_);
                            }
                        }
                    }, null );

                    synchronized (this) {
                        _activePullRequests.put(elementId, compsPullRequest);
                    }

                }
            }
        }

    }

    /**
     * Handles the end of a manifest pull. With a branch, a locally modified composite is merged
     * with it (a failed merge is reported), and otherwise its changes are recorded. Unused local
     * files are then removed, the components to fetch are chosen and the pull is resolved; a
     * successful merge is committed and queued for push. After that the library is refreshed, the
     * delegate is told, and component downloads start. Without a branch, an error is classified
     * and may requeue the pull, while no error means nothing changed remotely, though new
     * components may still be fetched.
     */
    private void pullCompletedForComposite(AdobeDCXComposite composite_, AdobeDCXCompositeBranch branch_, AdobeCSDKException  error_) throws AdobeCSDKException {

        boolean shouldPullComponents=true;
        if (_assetDownloadLibraryFilter!=null) {
            shouldPullComponents=_assetDownloadLibraryFilter.contains(composite_.getCompositeId());
        }

        boolean isNewLibrary = false;

        // A composite with no current branch has never been loaded locally, which marks a new
        // library.
        if (composite_.getCurrent()==null) {
            isNewLibrary = true;
        }

        AdobeLibraryComposite library = null;
        if ( isNewLibrary == false )  {
            library= this.getLibraryWithId(composite_.getCompositeId());
        }
        boolean queueForPush = false;
        boolean reattemptPull = false;
        if (branch_ != null) {
            assert (composite_ != null) : "AdobeLibraryManager:pullCompletedForComposite - no composite";

            AdobeDCXCompositeMutableBranch mergedBranch = null;

            if (library != null) {
                library.lock();
            }

            AdobeCSDKException mergeError = null;
            if ( ( composite_.getCurrent() != null ) && composite_.getCurrent().getCompositeState().equals ( "modified" )) {
                try {
                    mergedBranch = this.mergePulledBranchWithCurrent(composite_, branch_);

                } catch (AdobeLibraryException ex) {

                    mergeError = ex;
                }
                if ( mergedBranch == null ) {
                    sendDelegateMessage("onSyncError", this.getLibraryWithId(composite_.getCompositeId()), mergeError);
                }

            }
            else if ( ( composite_.getCurrent() != null ) &&  (!(composite_.getCurrent().getCompositeState().equals ( "committedDelete") || composite_.getCurrent().getCompositeState().equals ( "pendingDelete")) )) {
                this.determineChangesInPulledBranch(composite_, branch_);

            }

            composite_.removeUnusedLocalFiles();

            // Components are chosen only for libraries inside the download filter that are new or
            // not being deleted, using the merged branch when there is one.
            if (shouldPullComponents && (isNewLibrary || !composite_.getCurrent().getCompositeState().equals("committedDelete") && !composite_.getCurrent().getCompositeState().equals("pendingDelete"))) {
                determineComponentsToPullForComposite ( composite_, mergedBranch != null?mergedBranch:branch_ );
            }

            HashMap<String, ArrayList<AdobeDCXComponent>> compsToPullForComposite = null;

            if ( shouldPullComponents) {
            compsToPullForComposite = _componentsToPull.get (composite_.getCompositeId());
            }

            // Taken for a library that is neither new nor unmodified, meaning one with local edits
            // or a delete in progress; here only a merged branch is resolved.
            if (!(isNewLibrary == true ||
                    composite_.getCurrent().getCompositeState().equals("unmodified") )) {
                if (mergedBranch != null) {

                    boolean result = false;
                    try {
                        result = composite_.resolvePullWithBranch(mergedBranch);
                    } catch (AdobeDCXException ex) {

                    }

                    // If resolving fails, the planned component downloads are dropped.
                    if(result == false){

                        if ( compsToPullForComposite!=null ) {

                            compsToPullForComposite.clear();
                        }

                    } else {

                        boolean commitSucceeded = false;
                        try {
                            commitSucceeded = composite_.commitChanges();

                          }
                        catch (AdobeCSDKException e)
                        {

                        }
                        if (_monitor!=null &&  canSync() )  {

                             AdobeStorageResource resource = _monitor.resourceForComposite ( composite_ );
                             _monitor.updateLocalAsset ( resource,  false);
                        }

                        queueForPush = true;
                    }
                }
            }
            else {

                // New or unmodified libraries take the pulled branch as it is; a failed resolve
                // discards the branch and drops the planned downloads.
                boolean result = false;
                try {
                    result = composite_.resolvePullWithBranch(null);

                } catch(AdobeDCXException ex) {

                }

                if(result == false){

                    composite_.discardPulledBranch ();
                    if ( compsToPullForComposite!=null) {
                        compsToPullForComposite.clear();
                    }
                } else {

                    if (_monitor!=null &&  canSync() )  {
                         AdobeStorageResource resource = _monitor.resourceForComposite ( composite_ );

                        _monitor.updateLocalAsset ( resource,  false);

                    }
                }
            }


            if (library != null) {
                library.unlock();
            }

            this.updateLibraryAndSendNotificationForComposite(composite_);
            if ( shouldPullComponents) {
            downloadUpdatedComponents(composite_, isNewLibrary);
            }
         } else {
            // no branch, error completion; handle error

            if ( error_ != null )
            {

                ArrayList<AdobeCSDKException> sendSyncError = new ArrayList<AdobeCSDKException>();
                reattemptPull = handlePullErrorForComposite(composite_, error_, sendSyncError);
                if(sendSyncError.size() > 0){
                    sendDelegateMessage("onSyncError", this.getLibraryWithId(composite_.getCompositeId()), sendSyncError.get(0));

                }

            } else if ( shouldPullComponents) {

                // no changes in the library, but there may be new assets added from another client to process.
                if ( library!=null) {
                    library.lock();
                }
                determineComponentsToPullForComposite ( composite_, null );
                if ( library!=null) {
                library.unlock();

            }

                downloadUpdatedComponents ( composite_, false );
            }

        }

        // The pull bookkeeping mirrors the push side: the done ids are cleared once nothing is
        // queued or in progress.
        _listLock.lock(); try {
        _inProgressPullLibs.remove(composite_.getCompositeId());
        _libsPullDone.add(composite_.getCompositeId());
        if (_libsToPull.size() == 0 && _inProgressPullLibs.size() == 0) {
            _libsPullDone.clear();
        }
        } finally { _listLock.unlock(); }

        synchronized (this) {
        _activePullRequests.remove(composite_.getCompositeId());
        }

        // Queued only after the request entry has been removed, because queueLibraryForPush skips
        // ids with an active pull.
        if ( queueForPush ) {

            this.queueLibraryForPush(composite_.getCompositeId());
        }

        if ( reattemptPull ) {
            this.queueLibraryForPull(composite_.getCompositeId());
        }

        this.checkSyncComplete(true);

    }

    /**
     * Drains the conflicted list when conflictedLibs_ is true, and the pull list otherwise,
     * starting one pull per library while sync is possible. Each composite is created fresh from
     * its href under the sync group, with the library's local folder as its path. Every callback
     * of the current session lands in pullCompletedForComposite, whose exceptions are swallowed
     * here. The request handle is stored under the composite id.
     */
    private void downloadUpdatedLibraries( boolean conflictedLibs_) throws AdobeDCXException {
        ArrayList<String> listToPull = null;

            listToPull = conflictedLibs_? _conflictedLibs: _libsToPull;

        while (listToPull.size() > 0 && this.canSync()) {
            String libraryId = null;
            String libraryPath = null;
            String href = null;
            _listLock.lock(); try {

            libraryId = listToPull.get(0);
            listToPull.remove(0);
            _inProgressPullLibs.add(libraryId);
            } finally { _listLock.unlock(); }

                String encodedLibraryId = libraryId;

                try {
                    encodedLibraryId = URLEncoder.encode(libraryId, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }

                libraryPath = this.pathToLibrary(libraryId);
                href = AdobeDCXUtils.stringByAppendingLastPathComponent(this._storageSession.getHrefForSyncGroup("adobe-libraries"), encodedLibraryId);
                final AdobeDCXComposite composite = AdobeDCXComposite.createCompositeFromHref(URI.create(href), libraryId, libraryPath, AdobeDCXLocalStorageScheme.AdobeDCXLocalStorageSchemeCopyOnWrite);


            final int callSessionId = _sessionId;
            AdobeNetworkHttpTaskHandle request;
            // If there are any filter on the type of elements of the library or if auto-download of renditions
            // or assets is needed, then we only need to pull the manifest for the library initially
            // Else, we can pull the manifest and the components of the library in the same manifest pull to
            // avoid doing manifest pull twice
            // Also, if the _autoDownloadPolicy is _manifestRenditionsAndAssets, then we don't need to do the
            // manifest only pull because the pull of the manifest amd component will happen in the same request
            if((_elementTypesFilter != null && _elementTypesFilter.size()!=0) ||
                    (_autoDownloadContentTypes != null) ||
                    ( _autoDownloadPolicy !=  AdobeLibraryDownloadPolicyType.AdobeLibraryDownloadPolicyTypeManifestRenditionsAndAssets))
            {

                request = AdobeDCXCompositeXfer.pullMinimalComposite(
                        composite, _storageSession, new IAdobeDCXPullCompletionHandler() {
                    public void onSuccess(AdobeDCXCompositeBranch compositeBranch_) {
                        if (callSessionId == _sessionId) {
                            try {
                                pullCompletedForComposite(composite, compositeBranch_, null);
                            }
                            catch (AdobeCSDKException ex){

                            }
                        }
                    }

                    public void onFailure(AdobeDCXCompositeBranch compositeBranch_, AdobeCSDKException error_) {

                        if (callSessionId == _sessionId) {

                            try {
                                pullCompletedForComposite(composite, compositeBranch_, error_);
                            }
                            catch (AdobeCSDKException ex){

                            }
                        }
                    }
                }, null);
            }
            else{
                // pull the manifest and the components together
                request = AdobeDCXCompositeXfer.pullComposite(composite,_storageSession, new IAdobeDCXPullCompletionHandler() {
                    public void onSuccess(AdobeDCXCompositeBranch compositeBranch_) {
                        if (callSessionId == _sessionId ) {
                            try {
                                pullCompletedForComposite(composite, compositeBranch_, null);
                            }
                            catch (AdobeCSDKException ex){

                            }
                        }
                    }

                    public void onFailure(AdobeDCXCompositeBranch compositeBranch_, AdobeCSDKException error_) {
                        if (callSessionId == _sessionId) {
                            try {
                                pullCompletedForComposite(composite, compositeBranch_, error_);
                            }
                            catch (AdobeCSDKException ex){

                            }
                        }
                    }
                }, null );
            }

            synchronized (this) {
                assert (_activePullRequests.get(composite.getCompositeId()) == null) : "Already downloading library " + composite.getCompositeId();

                _activePullRequests.put(composite.getCompositeId(), request);
            }

        }
    }

    /**
     * Removes each queued library locally only, without a server call, and then tells the delegate
     * that it was unshared or deleted, depending on its collaboration type read before the
     * deletion. A failed delete is reported as a sync error and the id is dropped from the queue.
     * Ids with no loaded library are skipped.
     */
    private void deletePendingLibraries() {
        while ( _libsToDelete.size() > 0 )  {


            String libId;
            _listLock.lock(); try {
            libId = _libsToDelete.get(0);

            _libsToDelete.remove(0);
            } finally { _listLock.unlock(); }

            AdobeLibraryComposite library=this.getLibraryWithId(libId);
            if(library!=null) {
                AdobeCollaborationType collaborationState = library.getCollaboration();
                AdobeLibraryException error = null;
                boolean res = false;
                try {
                    res= this.deleteLibrary(library, false);
                } catch (AdobeLibraryException ex){
                    error = ex;
                }
                if (res == false) {

                    sendDelegateMessage("onSyncError", library, error);
                    continue;
                }
                if(collaborationState == AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_SHAREDWITHUSER) {
                    sendDelegateMessage("libraryWasUnshared", libId);

                }  else{
                    sendDelegateMessage("libraryWasDeleted", libId);

                }
            }

        }
    }

    /**
     * Error handling for leaving a library. Offline and authentication failures suspend sync but
     * still ask for a retry, other network errors are counted, and any non-network error is
     * reported as LeavingSharedLibrary without a retry.
     */
    private boolean handleLeaveErrorForComposite(AdobeCSDKException error_, AdobeDCXComposite composite_, ArrayList<AdobeCSDKException> sendSyncError_) {

        boolean reattemptLeave = true;

        if ( !canSync() ) {
            // nothing to do, sync has been stopped
            return reattemptLeave;
        }


        reattemptLeave = false;

        if ( error_ instanceof AdobeNetworkException ) {
            switch (((AdobeNetworkException) error_).getErrorCode()) {
                case AdobeNetworkErrorNetworkFailure:
                case AdobeNetworkErrorCancelled:
                    reattemptLeave = incrementRetryStatusWithComposite(composite_, null);
                    if(!reattemptLeave) {
                        sendSyncError_.add(error_);

                    }
                    break;
                case AdobeNetworkErrorServiceDisconnected:
                    reattemptLeave = incrementRetryStatusWithComposite(composite_, null);

                    if(!reattemptLeave) {
                        sendSyncError_.add(error_);

                    } else {
                        if ( _storageSession!=null ) {

                            AdobeNetworkHttpService service = this.getStorageSession().getServiceForSchemaId("libraries");
                            if ( service != null ) {
                                service.reconnect();
                            }
                        }
                    }
                    break;
                case AdobeNetworkErrorOffline:
                case AdobeNetworkErrorAuthenticationFailed:
                    _syncSuspendedDueToAuthenticationError=true;
                    reattemptLeave = true;
                    sendSyncError_.add(AdobeLibraryUtils.createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorSyncNotAvailableDueToUserSession, error_, null, composite_.getCompositeId()));
                    break;
                default:
                    reattemptLeave = incrementRetryStatusWithComposite(composite_, null);
                    if(!reattemptLeave) {
                        sendSyncError_.add(AdobeLibraryUtils.createLibraryError(
                                AdobeLibraryErrorCode.AdobeLibraryErrorLeavingSharedLibrary, error_, null, composite_.getCompositeId()));

                    }
            }
        } else {

            sendSyncError_.add(AdobeLibraryUtils.createLibraryError(
                    AdobeLibraryErrorCode.AdobeLibraryErrorLeavingSharedLibrary, error_, null, composite_.getCompositeId()));
        }
        return reattemptLeave;
    }

    /**
     * Asks the server to leave each queued shared library; the completion runs whenever the server
     * answers, not inside this loop. A retryable failure puts the id back on the queue and stops
     * there. Otherwise, even after an error has been reported, the library is deleted locally
     * without a server call.
     */
    private void leavePendingLibraries() {
        while ( _libsToLeave.size() > 0 )  {



            final String libId;
            _listLock.lock(); try {
            libId = _libsToLeave.get(0);

            _libsToLeave.remove(0);
            } finally { _listLock.unlock(); }

            final AdobeLibraryComposite library=this.getLibraryWithId(libId);

            _storageSession.leaveSharedComposite(library.getDcxComposite(), new IAdobeDCXCompositeRequestCompletionHandler() {

                @Override
                public void onCompletion(AdobeDCXComposite composite) {

                    completionHandler(composite, null );
                }

                @Override
                public void onError(AdobeCSDKException err) {
                    completionHandler(null, err );
                }

                private void completionHandler(AdobeDCXComposite composite_, AdobeCSDKException error_) {

                    AdobeCSDKException error = error_;

                    if ( error != null ) {

                        boolean wantRetry = false;

                        ArrayList<AdobeCSDKException> syncError = new ArrayList<AdobeCSDKException>( );
                        wantRetry = handleLeaveErrorForComposite (error, library.getDcxComposite(), syncError);

                        if ( wantRetry == true )
                        {
                            _listLock.lock(); try {
                            _libsToLeave.add(libId);
                            } finally { _listLock.unlock(); }

                            return;
                        }

                            sendDelegateMessage("onSyncError", library, syncError.get(0));
                    }

                    error = null;
                    boolean res = false;
                    try {
                        res= deleteLibrary(library, false);
                    } catch (AdobeLibraryException ex){
                        error = ex;
                    }
                    if (res == false) {

                        sendDelegateMessage("onSyncError", library, error);
                    }
                }
            }, null );
        }
    }

    /**
     * Schedules one sync round on the request executor and returns at once. The round does nothing
     * if one is already running, and with doFullCheckForComponents_ it first scans every library
     * for missing components. If nothing is queued or in flight, it only reports syncFinished when
     * asked to. Otherwise it works in this order: local deletes, leaves, pushes, conflicted pulls,
     * then ordinary pulls, so conflicts found while pushing are pulled in the same round.
     * checkSyncComplete(false) ends the round at once only if no request was started.
     */
    private void doPushAndPull ( final boolean sendCompletedToDelegate_, final boolean doFullCheckForComponents_) {

        if ( !canSync() || _requestExecutor == null) {
            return;
        }

        final AdobeLibraryManager manager = this;



        // all sync work is serialized on the request executor
        _requestExecutor.execute(new Runnable() {
            @Override
            public void run() {

                synchronized (manager) {

                    if (_syncInProgress == true) {
                        return;
                    }

                    if ( doFullCheckForComponents_ ) {
                        checkComponentsToPullForAllUnchangedLibraries ();
                    }

                    if (_libsToPush.size() == 0 && _libsToPull.size() == 0 && _libsToDelete.size() == 0 && _conflictedLibs.size() == 0 && _libsToLeave.size()==0 && !hasActivePulls() && !hasActivePushes()) {
                        //if there are no remote changes to pull there are no local changes to push..

                       if ( _syncInProgress == false && sendCompletedToDelegate_ ) {

                        _lastSyncTime=new Date();
                        sendDelegateMessage("syncFinished");

                           Date endTime=new Date();
                           long elapsed=endTime.getTime() - ((_syncTimer!=null)?_syncTimer.getTime():0);

                       }

                        return;

                    }

                    // The flag is set inside the same synchronized block that checked it, so two
                    // queued rounds cannot both go ahead.
                    _syncInProgress=true;

                    deletePendingLibraries();
                    leavePendingLibraries();
                    uploadChangedLibraries();
                    try {
                        downloadUpdatedLibraries(true);
                        downloadUpdatedLibraries(false);
                    } catch ( AdobeDCXException ad) {

                    }
                    checkSyncComplete(false);
                }
            }
        });

    }

    /**
     * Called by the monitor when a check begins, and ignored while a round is running, so
     * syncStarted is posted once per sync. It clears the retry counts, so each monitor cycle gives
     * every resource a fresh set of retries, and forgets the collaboration states of libraries not
     * yet pulled.
     */
    public void monitorHasStartedUpdate(AdobeDCXSyncGroupMonitor monitor_ ) {

        if (_monitorStarted == true && _syncInProgress == false) //This check has been done to ensure Notification is posted from one place. If sync has already been started and we get the callback, we should ignore it.
        {
            _listLock.lock(); try {

        // reset when the monitoring process starts
        _syncErrorCountsForResources.clear();
            _collaborationStateForNewLibs.clear();
            } finally { _listLock.unlock(); }

        _syncTimer = new Date();

        sendDelegateMessage("syncStarted");
       }
    }

    /**
     * At the end of each monitor check, libraries changed locally since the last check are queued,
     * and a full round runs, component scan included.
     */
    public void monitorHasFinishedUpdate(AdobeDCXSyncGroupMonitor monitor_) {
        if (_monitorStarted) {
            // every time we check with server we make sure all changed until last check get pushed.
            // If they are conflicted next time around the library will be conflicted.
            this.queueChangedLibrariesForPush();
            doPushAndPull(true, true);
        }
    }

    /**
     * A library changed on the server is queued for pull. If it is loaded and its collaboration
     * type changed, the new type is committed to the composite and the delegate is told. If it is
     * not loaded yet, the type is kept until the library is first pulled.
     */
    public void assetWasUpdated(AdobeStorageResource resource_, AdobeDCXSyncGroupMonitor monitor_) {

        if (this._monitorStarted) {
            this.queueLibraryForPull ( resource_.name );

            AdobeLibraryComposite library = this.getLibraryWithId(resource_.name);

            if(library != null) {
                if(resource_.collaboration != library.getCollaboration()) {
                    library.getDcxComposite().setCollaborationType(resource_.collaboration);
                    try {
                        library.getDcxComposite().commitChanges();
                    } catch (AdobeDCXException e) {
                    }
                    sendDelegateMessage("libraryWasUpdated", library);
                }

            }
            else{
            // remember the collaboration state until the library is pulled
            _listLock.lock(); try {
            _collaborationStateForNewLibs.put(resource_.name, resource_.collaboration);
            } finally { _listLock.unlock(); }

            }
        }
    }

    /**
     Called by the monitor when a library was deleted on the server.
     @param resource_ The resource coming in from the monitor
     @param monitor_ The DCX monitor
     */
    public void assetWasDeleted(AdobeStorageResource resource_, AdobeDCXSyncGroupMonitor monitor_) {

        if (this._monitorStarted) {

            if(resource_.name != null) {
                boolean haveLib = (this.getLibraryWithId(resource_.name) != null);
                if(haveLib) {

                    boolean queuedForDelete;
                    // the monitor on this first and _listLock second, as elsewhere
                    synchronized (this) {
                    _listLock.lock(); try {
                    // Unless a delete is already queued, the library is taken off the push queue,
                    // any running push is cancelled, and it is marked pending delete. The
                    // shared-with-user rule or the delegate then decides whether it is deleted
                    // locally.
                    queuedForDelete = _libsToDelete.contains(resource_.name);
                    if (!queuedForDelete) {
                        if(_libsToPush.contains(resource_.name)) {

                            _libsToPush.remove(resource_.name);

                        }

                        if (_inProgressPushLibs.contains(resource_.name)) {
                            // cancel the running push of the deleted library
                            synchronized (this) {
                                // Push requests are keyed by composite id, which the monitor's
                                // resource name matches here.
                                AdobeNetworkHttpTaskHandle request = _activePushRequests.get(resource_.name);
                                if (request != null) {
                                    request.cancel();
                                    _activePushRequests.remove(resource_.name);
                                }
                            }
                            _inProgressPushLibs.remove(resource_.name);

                        }

                        _libsPendingDelete.add(resource_.name);
                    }
                    } finally { _listLock.unlock(); }
                    }

                        if (!queuedForDelete && this.shouldDeleteLibraryWithId (resource_.name) == true) {

                            this.queueLibraryForDelete ( resource_.name );
                        }
                }
            }
        }
    }

    /**
     Called by the monitor when a library was added on the server; queues it for pull.
     @param resource_ The resource coming in from the monitor
     @param monitor_ The DCX monitor
     */
    public void assetWasAdded(AdobeStorageResource resource_, AdobeDCXSyncGroupMonitor monitor_) {
        if (this._monitorStarted) {
            this.queueLibraryForPull ( resource_.name );

            _listLock.lock(); try {
            // Kept so that the first pull applies the server's collaboration type to the new
            // composite.
            _collaborationStateForNewLibs.put(resource_.name, resource_.collaboration);
            } finally { _listLock.unlock(); }

        }
    }

    /**
     * Applies a network status. When the status leaves the mask, sync is marked unavailable,
     * whether a round was running is remembered, all requests are cancelled and the delegate is
     * told; the monitor is stopped unless the network is simply unreachable. When it enters the
     * mask, the service is woken, the monitor started and the delegate told. A sync is then
     * started if one was interrupted, none has finished yet, or the last one is older than the
     * monitor's update frequency. A further status on the same side of the mask does nothing.
     */
    private void onNetworkStatus(AdobeNetworkReachability.AdobeNetworkStatusCode networkStatus_){
        synchronized (this) {
            if (!_syncAllowedByNetworkStatusMask.contains(networkStatus_)) // if network conditions do not allow sync
            {
                if (_syncAllowedByNetworkStatus) {
                    // network was previously available
                    _syncAllowedByNetworkStatus = false;
                    _wasSyncInProgress = _syncInProgress;

                    this.cancelActivePulls();
                    this.cancelActivePushes();
                    this.cancelActiveDownloads();

                    if (networkStatus_ != AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkNotReachable) {
                        stopMonitor();
                    }
                    sendDelegateMessage("syncUnavailable", networkStatus_);
                }
            } else // network state allows sync
            {
                if (!_syncAllowedByNetworkStatus) {
                    _syncAllowedByNetworkStatus = true;

                    // Wake the HTTP service.
                    if (this.getStorageSession() != null) {
                        AdobeNetworkHttpService service = this.getStorageSession().getServiceForSchemaId("libraries");
                        if (service != null) {
                            service.reconnect();
                        }
                    }
                    this.startMonitor();
                    sendDelegateMessage("syncAvailable", networkStatus_);
                    if (_wasSyncInProgress || _lastSyncTime == null
                            || ( (new Date()).getTime() - _lastSyncTime.getTime() ) > _monitor.getUpdateFrequency()
                            ) {
                        this.sync();
                    }
                    _wasSyncInProgress=false;
                }
            }
        }
    }

    /**
     * Receives the network-status notification registered in startupWithOptions and reads the
     * status from its info under "AdobeNetworkReachabilityStatusKey".
     */
    @Override
    public void update(Observable observable, Object data) {
        AdobeNotification notification = (AdobeNotification) data;
        AdobeNetworkReachability.AdobeNetworkStatus networkStatus = (AdobeNetworkReachability.AdobeNetworkStatus)notification.getInfo().get("AdobeNetworkReachabilityStatusKey");
        onNetworkStatus(networkStatus.networkStatusCode);

    }

    /**
     * Sends a useElement analytics action. A given operation type is put into a JSON properties
     * object as "opType"; if that put fails, the object is sent without it.
     */
    public void reportElementUsed(AdobeLibraryComposite composite_, AdobeLibraryElement element_, AdobeLibraryRepresentation representation_, String operationType_) {
        JSONObject properties = null;
        if ( null != operationType_) {
           properties =  new JSONObject();
            try {
                properties.put("opType", operationType_);
            }
            catch (JSONException ex)
            {
            }
        }

        AdobeLibraryAnalyticsReporter.trackAction("useElement", composite_, element_, representation_, properties, null);
    }

}
