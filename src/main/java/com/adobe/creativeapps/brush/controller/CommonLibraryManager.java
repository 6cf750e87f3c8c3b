package com.adobe.creativeapps.brush.controller;

import android.os.Handler;
import android.util.Log;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudServiceType;
import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeDesignLibraryUtilsInternal;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpService;
import com.adobe.creativesdk.foundation.internal.net.IAdobeNetworkHttpServiceDelegate;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeCollaborationType;
import com.adobe.creativesdk.foundation.internal.storage.model.services.AdobeStorageSession;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElementFilter;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryManager;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryStartupOptions;
import com.adobe.creativesdk.foundation.storage.AdobeLibrarySyncStatus;
import com.adobe.creativesdk.foundation.storage.IAdobeLibraryDelegate;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * This class is a common management library for operations on Libraries that
 * can be used by applications that want an easy way to get and set values with
 * changes to a Creative Cloud library.
 */
public class CommonLibraryManager implements IAdobeLibraryDelegate, IAdobeNetworkHttpServiceDelegate {
    public static final String kElementAdded = "elementAdded";
    public static final String kElementUpdated = "elementUpdated";
    public static final String kElementRemoved = "elementRemoved";
    public static final String kLibraryChanged = "libraryChanged";
    public static final String kLibraryAdded = "libraryAdded";
    public static final String kLibraryDeleted = "libraryDeleted";
    public static final String kSyncCompleteNotification = "SyncCompleteNotification";
    public static final String kSyncStartedNotification = "syncStarted";
    public static final String kSyncIssueNotification = "librarySyncIssue";
    public static final String kBulkLibraryUpdateStarted = "BulkElementUpdateStarted";
    public static final String kBulkLibraryUpdateFinished = "BulkElementUpdateFinished";

    public static String DEFAULT_LIB_NAME = "My Library";
    private AdobeLibraryManager libraryManager;
    private AdobeLibraryStartupOptions options;
    private AdobeLibraryElementFilter elementFilter;
    private boolean firstSyncDone;
    // Observable based notification interface.
    private ObservableWrapper _observable = null;
    private AdobeLibraryComposite currentLibrary;
    private boolean activeSync = false;
    private boolean pendingInitialLibraryCreate;

    public static CommonLibraryManager getNewInstance(AdobeLibraryStartupOptions options,
                                                      AdobeLibraryElementFilter filter) {
        CommonLibraryManager manager = new CommonLibraryManager();
        manager.init(options, filter);
        return manager;
    }

    /**
     * Used this method when set the startup options during the initialization
     * of the CommonlibraryManager
     *
     * @param options Library manager options.
     */
    public void setOptions(AdobeLibraryStartupOptions options) {
        this.options = options;
    }

    /**
     * Used this method when set the library items type like images, color,
     * graphics ... during the initialization of the CommonlibraryManager
     */
    public void setElementTypesFilter(AdobeLibraryElementFilter elementFilter) {
        this.elementFilter = elementFilter;
    }

    public String getCurrentLibraryName() {
        // This throws a NullPointerException when no library exists, because getCurrentLibrary
        // then returns null.
        return getCurrentLibrary().getName();
    }

    /**
     * Starts the shared library manager with the storage session of the default cloud.
     *
     * @return the started library manager, or null if startup failed
     */
    private AdobeLibraryManager createLibraryManager() {

        AdobeLibraryManager libraryManager = AdobeLibraryManager
                .getSharedInstance();

        boolean managerStarted = false;

        try {
            AdobeCloud defaultCloud = AdobeCloudManager.getSharedCloudManager()
                    .getDefaultCloud();

            AdobeStorageSession storageSession = (AdobeStorageSession) defaultCloud
                    .getSessionForService(AdobeCloudServiceType.AdobeCloudServiceTypeStorage);

            managerStarted = libraryManager.startupWithOptions(options,
                    storageSession, this, new Handler());
        } catch (AdobeLibraryException error) {
            Log.e(CommonLibraryManager.class.getSimpleName(),
                    "Error starting Adobe Library Manager:",
                    error);

        }

        // Startup is treated as failed both when startupWithOptions returns false and when it
        // throws, since managerStarted stays false in the catch path.
        if (!managerStarted) {
            Log.e(CommonLibraryManager.class.getSimpleName(),
                    "Error starting Adobe Library Manager:");

            libraryManager = null;
        } else {
            libraryManager.setSyncEnabled(true);
        }
        /*
		 * The Library Manager is still syncing from startup, so lets
		 * notifying listeners that we are beginning a sync.
		 */
        if (libraryManager != null && libraryManager.getSyncStatus().isSyncing()) {
            syncStarted();
        }
        return libraryManager;
    }

    /**
     * To check whether a library collaboration type is either shared
     * collaboration or even collaboration.
     *
     * @param lib library to check
     * @return True for shared collaboration or even collaboration
     * False for others.
     */
    public boolean isCollaborated(AdobeLibraryComposite lib) {
        AdobeCollaborationType collaboration = null;
        collaboration = lib.getCollaboration();
        // Every collaboration type other than private counts as collaborated, including types
        // added later; lib must not be null.
        if (collaboration == AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_PRIVATE) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * To check whether this library is shared by other user.
     *
     * @return True: if collaboration type is CollaborationType.SHARED_WITH_USER.
     */
    public boolean isCollaboratedWithUser(AdobeLibraryComposite lib) {
        boolean shared = false;
        if (lib != null) {
            AdobeCollaborationType collaboration = lib.getCollaboration();
            if (collaboration == AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_SHAREDWITHUSER) {
                shared = true;
            }
        }
        return shared;
    }

    /**
     * @param o The Observer to be added to notifications
     */
    public synchronized void addObserver(Observer o) {
        // The observable is created on first subscription; before any observer is added,
        // notifications are silently dropped.
        if (_observable == null) {
            _observable = new ObservableWrapper();
        }
        _observable.addObserver(o);
    }

    /**
     * @param o The Observer to be removed from notifications
     */
    public synchronized void removeObserver(Observer o) {
        if (_observable != null)
            _observable.deleteObserver(o);
    }

    /**
     * @param notification An object passed to all of the observers
     */
    public synchronized void postNotification(Object notification) {
        if (_observable != null) {
            // Observable.notifyObservers does nothing unless the changed flag is set, so the flag
            // is set on every post.
            _observable.markChanged();
            _observable.notifyObservers(notification);
        }
    }

    public AdobeLibraryComposite getDefaultLibrary() {
        return libraryManager == null ? null : libraryManager
                .getDefaultLibrary();
    }

    /**
     * Returns the user name without the @ symbol and anything past it (adobe.com, etc).
     *
     * @return Loggen in AdobeId
     */
    public String trimmedAdobeId() {
        String trimmedId = null;

        try {
            AdobeAuthUserProfile prof = AdobeUXAuthManager.getSharedAuthManager().getUserProfile();

            String id = prof.getAdobeID();

            String[] comps = id.split("@");
            trimmedId = comps[0];
        } catch (Exception e) {
            // Assume not logged in
        }

        return trimmedId;
    }

    private void setAdobeID(String adobeID) {
        if (adobeID != null) {
            // The manager is created lazily on the first known Adobe ID; a failed start leaves it
            // null and the next refresh tries again.
            if (libraryManager == null) {
                libraryManager = createLibraryManager();
            }

            // Runs only after the manager exists, because createInitialLibrary dereferences
            // libraryManager without a null check.
            if (pendingInitialLibraryCreate && libraryManager != null) {
                createInitialLibrary();
            }
        }
    }

    public void shutdown() {
        if (libraryManager != null) {
            libraryManager.shutdown();
            libraryManager = null;
        }
        // Shutdown resets to the pre-login state, so the next setAdobeID restarts the manager and
        // re-runs initial library creation.
        pendingInitialLibraryCreate = true;
        currentLibrary = null;
        libraryManager = null;
    }

    private void createInitialLibrary() {
        AdobeLibrarySyncStatus syncStatus = libraryManager.getSyncStatus();
        Log.i(CommonLibraryManager.class.getSimpleName(),
                "Last sync time : " + syncStatus.getLastSyncTime());
        // Creating a default library before the first sync finishes could duplicate a library that
        // the server already holds, so creation is deferred and retried from syncFinished or
        // setAdobeID.
        if (syncStatus.isSyncing() ||
                !isAuthenticated() || !firstSyncDone) {
            pendingInitialLibraryCreate = true;
        } else {
            pendingInitialLibraryCreate = false;
            // An existing library is preferred over creating a new one; only an empty library list
            // leads to a library named DEFAULT_LIB_NAME being created.
            if (currentLibrary == null
                    && libraryManager.getLibraries().size() > 0) {
                setCurrentLibrary(getLastModifiedLibrary());
            }
            if (currentLibrary == null) {
                // We need to make a default library
                String defaultLibName = new String(DEFAULT_LIB_NAME);
                setCurrentLibrary(libraryManager
                        .createLibraryWithName(defaultLibName));
            } else {
                getElements();
            }
        }
    }

    /**
     * Creates a new library with a given name and syncs with the Creative Cloud.
     *
     * @param newLibraryName Name for the new library
     * @return The AdobeLibraryComposite if the library was created. Null otherwise.
     */
    public AdobeLibraryComposite createLibraryWithName(String newLibraryName) {
        AdobeLibraryComposite librarySaved = libraryManager
                .createLibraryWithName(newLibraryName);
        // When creation fails, null is returned without syncing.
        if (null != librarySaved) {
            syncLibrary();
        } else {
            librarySaved = null;
        }
        return librarySaved;
    }

    /**
     * Deletes the library with the given Library Id from the Creative Cloud.
     * A library shared with the user is left instead of deleted.
     *
     * @return true if the library was deleted, false otherwise.
     */
    public boolean deleteLibrary(String libraryId) {
        try {
            // An unknown id goes to deleteLibraryWithId, which refuses it.
            AdobeLibraryComposite library = getLibraryById(libraryId);
            if (library != null && library.getCollaboration() ==
                    AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_SHAREDWITHUSER) {
                libraryManager.leaveSharedLibraryWithId(libraryId);
            } else {
                libraryManager.deleteLibraryWithId(libraryId);
            }
        } catch (AdobeLibraryException ex) {
            Log.e(CommonLibraryManager.class.getSimpleName(),
                    "Error deleting Library: " + libraryId, ex);
            return false;
        }

        // When the removed library was current, selection moves to the most recently modified
        // remaining library; if none remain, setCurrentLibrary ignores the null value and the old
        // reference stays in place until getCurrentLibrary detects that it is gone.
        if (currentLibrary.getLibraryId().equals((libraryId))) {
            setCurrentLibrary(getLastModifiedLibrary());
        }
        syncLibrary();
        return true;
    }

    /**
     * Rename a library.
     *
     * @param newLibName new name of the library
     * @return the library name after the rename attempt
     */
    public String renameLibrary(AdobeLibraryComposite library, String newLibName) {
        // A null or empty name leaves the library unchanged and skips the sync; the current name
        // is returned so callers can tell that nothing changed.
        if (newLibName != null && !newLibName.isEmpty()) {
            AdobeDesignLibraryUtilsInternal.renameLibrary(newLibName, library);
            syncLibrary();
        } else {
            //if new library name is empty, rename fails. Old library name returned.
            newLibName = library.getName();
        }
        return newLibName;
    }

    /**
     * Deletes the elment id from a library.
     *
     * @param library   which to delete an elment from
     * @param elementId id of the element to be deleted
     * @return true if the process is success. false : otherwise.
     */
    public boolean deleteElement(AdobeLibraryComposite library,
                                 String elementId) {
        // A sync is requested even when the delete reports failure.
        boolean res = AdobeDesignLibraryUtilsInternal.deleteElement(elementId, library);
        syncLibrary();
        return res;
    }

    public ArrayList<AdobeLibraryElement> getElements() {
        ArrayList<AdobeLibraryElement> result = null;
        if (getCurrentLibrary() == null) {
            Log.i(CommonLibraryManager.class.getSimpleName(),
                    "Library does not exist");
        } else {
            if (!isAuthenticated()) {
                Log.i(CommonLibraryManager.class.getSimpleName(),
                        "User is not authenticated");
            }
            // Elements are returned only for an authenticated user; otherwise the result is null,
            // and so is the result when there is no library.
            if ((getCurrentLibrary() != null)
                    && (isAuthenticated() != false)) {

                result = getCurrentLibrary().getElementsWithFilter(elementFilter);
            }
        }
        return result;
    }

    public String getLibraryName(Object lib) {
        String libName = null;
        if (lib instanceof AdobeLibraryComposite) {
            AdobeLibraryComposite theLib = (AdobeLibraryComposite) lib;
            libName = theLib.getName();
        }
        return libName;
    }

    private void checkAndUnsuspendLibraryManager() {
        if (libraryManager.isSyncSuspendedDueToAuthenticationError()) {
            libraryManager.unsuspendSyncDueToNewAuthenticationStatus();
        }
    }

    private void postRefresh(boolean syncNow) {
        postNotification("TokenRefreshedFromDL");
        AdobeAuthIdentityManagementService authMan = AdobeAuthIdentityManagementService
                .getSharedInstance();

        String idToSet;

        idToSet = authMan.getAdobeID();
        setAdobeID(idToSet);
        // After a token refresh, a sync that was suspended because of an authentication error is
        // resumed; this is skipped when setAdobeID produced no started manager.
        if (libraryManager != null)
            checkAndUnsuspendLibraryManager();
        if (syncNow)
            syncLibrary();
    }

    /**
     * This method will call to check if a user is authenticated or not based on
     * global login variable.
     *
     * @return True : if there is a valid AdobeId.
     * False : otherwise.
     */
    private boolean isAuthenticated() {

        // Authentication here means only that a user profile with an Adobe ID is available; token
        // validity is not checked.
        if (null != trimmedAdobeId())
            return true;
        else
            return false;
    }

    /**
     * This method will call to check refresh access token. In case if
     * necessary.
     */
    private void refreshAccessTokenWithSync(boolean syncNow) {
        if (isAuthenticated()) {
            postRefresh(syncNow);
        }
    }

    public ArrayList<AdobeLibraryComposite> getLibraries() {
        // Returns null rather than an empty list when the manager is missing or not started;
        // callers must handle both cases.
        return (libraryManager == null || !libraryManager.isStarted()) ?
                null : libraryManager.getLibraries();
    }

    /**
     * This method returns the last modified library
     */
    public AdobeLibraryComposite getLastModifiedLibrary() {
        AdobeLibraryComposite lastModifiedLibrary = null;
        ArrayList<AdobeLibraryComposite> libraries = getLibraries();
        if (libraries != null && libraries.size() != 0) {
            lastModifiedLibrary = libraries.get(0);
            // Keeps the first library with the highest getModified value, because equal timestamps
            // do not replace the current choice.
            for (int i = 1; i < libraries.size(); i++) {
                AdobeLibraryComposite library = libraries.get(i);
                if (library.getModified() > lastModifiedLibrary.getModified()) {
                    lastModifiedLibrary = library;
                }
            }
        }
        return lastModifiedLibrary;
    }

    /**
     * This method return the library set by either setCurrentLibrary() or
     * getLastModifiedLibrary()
     */
    public AdobeLibraryComposite getCurrentLibrary() {
        // If the current library is missing or no longer exists,
        // fall back to the last modified library.
        boolean isCurrentLibraryValid = false;
        // Throws a NullPointerException if the library manager was never started or has been shut
        // down, since libraryManager is dereferenced without a check.
        ArrayList<AdobeLibraryComposite> sharedLibraries = libraryManager.getLibraries();
        // Only when no current library is set is a match by id attempted; with defaultLibrary null
        // the condition always fails, so this loop never selects a library and the fallback below
        // decides.
        if (currentLibrary == null) {
            // No default library is known here, so this search never matches
            AdobeLibraryComposite defaultLibrary = null;
            for (int i = 0; i < libraryManager.getLibraries().size(); i++) {
                if (defaultLibrary != null && defaultLibrary.getLibraryId().equals(sharedLibraries.get(i).getLibraryId())) {
                    currentLibrary = sharedLibraries.get(i);
                    isCurrentLibraryValid = true;
                }
            }
        }
        String libraryId = null;
        if (currentLibrary != null) {
            libraryId = currentLibrary.getLibraryId();
        }
        for (int i = 0; i < sharedLibraries.size(); i++) {
            if (isCurrentLibraryValid) {
                break;
            }
            if (libraryId != null) {
                if (libraryId.equals(sharedLibraries.get(i).getLibraryId())) {
                    isCurrentLibraryValid = true;
                    break;
                }
            }
        }
        // Covers both a null current library and one whose id is no longer in the manager's list,
        // for example after it was deleted remotely; the most recently modified library replaces
        // it, or null when there are no libraries.
        if (!isCurrentLibraryValid) {
            currentLibrary = getLastModifiedLibrary();
        }
        return currentLibrary;
    }

    public void setCurrentLibrary(String libraryToSet) {
        if (libraryToSet != null) {
            setCurrentLibrary(getLibraryById(libraryToSet));
        }
    }

    public void setCurrentLibrary(AdobeLibraryComposite lib) {
        synchronized (this) {
            // Switching to the same library id is a no-op, and a null library is ignored, so
            // observers see a bulk update only on a real change.
            if (lib != null
                    && (currentLibrary == null || !currentLibrary.getLibraryId()
                    .equals(lib.getLibraryId()))) {
                LibraryNotification bulkNotification = new LibraryNotification();
                bulkNotification.notificationType = kBulkLibraryUpdateStarted;
                bulkNotification.library = lib;
                postNotification(bulkNotification);
                // The sync is requested while currentLibrary still refers to the previous library,
                // and the new library is assigned only afterwards.
                syncLibrary();
                currentLibrary = lib;
                bulkNotification = new LibraryNotification();
                bulkNotification.notificationType = kBulkLibraryUpdateFinished;
                bulkNotification.library = lib;
                postNotification(bulkNotification);
            }
        }
    }

    public AdobeLibraryComposite getLibraryById(String libId) {
        // libraryManager must be started; this throws a NullPointerException after shutdown or a
        // failed startup.
        return libraryManager.getLibraryWithId(libId);
    }

    /**
     * To get the status of first Sync done.
     *
     * @return true False otherwise.
     */
    public boolean isFirstSyncDone() {
        return firstSyncDone;
    }

    /**
     * To get the status of sync process.
     *
     * @return True: if there is sync process.
     * False: otherwise.
     */
    public boolean isSyncActive() {
        return activeSync;
    }

    /**
     * Counts all Assets in the given library.
     *
     * @return - the number of assets in the given library, or -1 if not authenticated.
     */
    public int countAllAssetsInLibrary(AdobeLibraryComposite lib) {
        int count = 0;
        // Returns -1 when not authenticated, to distinguish that case from an empty library; lib
        // must not be null.
        if (!isAuthenticated()) {
            return -1;
        }
        count = lib.getCountOfAllElements();
        return count;
    }

    /**
     * Counts the all assets which match the filter name in the given Library.
     *
     * @return the number of matching assets, or 0 if not authenticated or no library is given.
     */
    public int countAssetsInLibrary(AdobeLibraryComposite lib,
                                    AdobeLibraryElementFilter filterName) {
        int count = 0;
        // Unlike countAllAssetsInLibrary, this returns 0 both when not authenticated and when lib
        // is null, so those cases cannot be told apart from an empty library.
        if (!isAuthenticated() || lib == null) {
            return 0;
        }

        ArrayList<AdobeLibraryElement> elements = lib
                .getElementsWithFilter(filterName);
        count = elements.size();
        return count;
    }


    /**
     * Refreshes the access token and syncs the libraries with the Creative Cloud.
     */
    public void syncLibrary() {
        // Passing false makes the refresh skip its own sync, so only one sync request is issued;
        // nothing syncs while the refresh has produced no started manager.
        refreshAccessTokenWithSync(false);
        if (libraryManager != null)
            libraryManager.sync();
    }

    /**
     * Initialization for CommonLibrary Manager.
     */
    private void init(AdobeLibraryStartupOptions options, AdobeLibraryElementFilter libFilter) {

        this.firstSyncDone = false;
        pendingInitialLibraryCreate = true;
        /* Set the Option and Filter during initialization */
        setOptions(options);
        setElementTypesFilter(libFilter);
        /* Refresh token and start the library manager */
        if (isAuthenticated()) {
            refreshAccessTokenWithSync(false);
        }
    }

    /**
     * AdobeLibraryManager Delegate method to notify element update
     */
    @Override
    public void elementWasUpdated(AdobeLibraryComposite composite, String element) {
        LibraryNotification updateElementNotification = new LibraryNotification();
        updateElementNotification.elementId = element;
        updateElementNotification.library = composite;
        updateElementNotification.notificationType = kElementUpdated;
        postNotification(updateElementNotification);
    }

    /**
     * AdobeLibraryManager Delegate method to notify element add
     */
    @Override
    public void elementWasAdded(AdobeLibraryComposite composite, String element) {
        LibraryNotification addElementNotification = new LibraryNotification();
        addElementNotification.elementId = element;
        addElementNotification.library = composite;
        addElementNotification.notificationType = kElementAdded;
        postNotification(addElementNotification);

    }

    /**
     * AdobeLibraryManager Delegate method to notify element deleted
     */
    @Override
    public void elementWasRemoved(AdobeLibraryComposite library, String elementId) {
        LibraryNotification delElementNotification = new LibraryNotification();
        delElementNotification.elementId = elementId;
        delElementNotification.library = library;
        delElementNotification.notificationType = kElementRemoved;
        postNotification(delElementNotification);

    }

    /**
     * AdobeLibraryManager Delegate method to notify libary update
     */
    @Override
    public void libraryWasUpdated(AdobeLibraryComposite library) {
        LibraryNotification libraryUpdateNotification = new LibraryNotification();
        libraryUpdateNotification.elementId = null;
        libraryUpdateNotification.library = library;
        libraryUpdateNotification.notificationType = kLibraryChanged;
        postNotification(libraryUpdateNotification);
    }

    /**
     * AdobeLibraryManager Delegate method to notify libary add
     */
    @Override
    public void libraryWasAdded(AdobeLibraryComposite library) {
        LibraryNotification libraryAddNotification = new LibraryNotification();
        libraryAddNotification.elementId = null;
        libraryAddNotification.library = library;
        libraryAddNotification.notificationType = kLibraryAdded;
        postNotification(libraryAddNotification);
    }

    /**
     * AdobeLibraryManager Delegate method to notify libary delete
     */
    @Override
    public void libraryWasDeleted(String libraryId) {
        LibraryNotification libraryDeleteNotification = new LibraryNotification();
        libraryDeleteNotification.elementId = null;
        libraryDeleteNotification.libraryId = libraryId;
        libraryDeleteNotification.notificationType = kLibraryDeleted;
        postNotification(libraryDeleteNotification);
    }

    @Override
    public void libraryWasUnshared(String libraryId) {
    }

    @Override
    public boolean libraryPreDelete(String libraryId) {
        // Returning true allows every library deletion requested by the library manager.
        return true;
    }

    /**
     * AdobeLibraryManager Delegate method to notify sync start
     */
    @Override
    public void syncStarted() {
        activeSync = true;
        LibraryNotification syncStartedNotification = new LibraryNotification();
        syncStartedNotification.notificationType = kSyncStartedNotification;
        syncStartedNotification.elementId = null;
        syncStartedNotification.library = null;
        syncStartedNotification.libraryId = null;
        postNotification(syncStartedNotification);
    }

    /**
     * AdobeLibraryManager Delegate method to notify sync finish
     */
    @Override
    public void syncFinished() {
        activeSync = false;
        // Set before createInitialLibrary, which otherwise keeps deferring because firstSyncDone
        // is false.
        firstSyncDone = true;
        // The first completed sync is the earliest point at which the server's library list is
        // known, so a deferred initial library creation runs here, before observers hear that the
        // sync is complete.
        if (pendingInitialLibraryCreate) {
            createInitialLibrary();
        }
        LibraryNotification syncCompleteNotification = new LibraryNotification();
        syncCompleteNotification.notificationType = kSyncCompleteNotification;
        syncCompleteNotification.elementId = null;
        syncCompleteNotification.library = null;
        syncCompleteNotification.libraryId = null;
        postNotification(syncCompleteNotification);
    }

    @Override
    public void syncAvailable(
            AdobeNetworkReachability.AdobeNetworkStatusCode networkStatus) {
    }

    @Override
    public void syncUnavailable(
            AdobeNetworkReachability.AdobeNetworkStatusCode networkStatus) {
        // Losing the network ends the active sync state without marking the first sync as done.
        activeSync = false;
        LibraryNotification syncIssueNotification = new LibraryNotification();
        syncIssueNotification.notificationType = kSyncIssueNotification;
        postNotification(syncIssueNotification);
    }

    /**
     * AdobeLibraryManager Delegate method to notify sync progress
     */
    @Override
    public void onSyncProgress(AdobeLibraryComposite libraryComposite, long progress) {
    }


    /**
     * AdobeLibraryManager Delegate method to notify sync error
     */
    @Override
    public void onSyncError(AdobeLibraryComposite composite,
                            AdobeCSDKException error) {
        // A sync error clears activeSync but leaves pendingInitialLibraryCreate set, so initial
        // creation waits for a later successful sync.
        activeSync = false;
        LibraryNotification syncIssueNotification = new LibraryNotification();
        syncIssueNotification.notificationType = kSyncIssueNotification;
        postNotification(syncIssueNotification);
    }

    /**
     * Private class that wraps the observer pattern. This is done to avoid
     * conflict with other implementations that want to be observable.
     */
    private class ObservableWrapper extends Observable {
        /**
         * Exposes setChanged() of Observable to the enclosing class.
         */
        public void markChanged() {
            this.setChanged();
        }
    }

    /**
     * AdobeNetworkDelegate Delegate method to notify abount service health
     */
    @Override
    public boolean HTTPServiceAuthenticationDidFail(AdobeNetworkHttpService service) {
        // Returning false reports that the authentication failure is not handled here.
        return false;
    }

    @Override
    public void HTTPServiceDidDisconnect(AdobeNetworkHttpService service) {
    }

    @Override
    public void HTTPServiceIsActive(AdobeNetworkHttpService service) {
    }
}
