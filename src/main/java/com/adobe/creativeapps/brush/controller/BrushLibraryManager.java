/*
 * Keeps the in-memory list of brushes for the active cloud design library, an LRU cache of brush
 * parameters filled by background tasks, and a thin layer over CommonLibraryManager for listing,
 * selecting, creating, deleting and syncing libraries. GetInstance must be called and then init,
 * since most library methods dereference the manager that init builds. Adding a brush archives it
 * through LocalClient, copies its related files, uploads them as a library element, links the
 * brush to that element and then syncs. Notifications from CommonLibraryManager arrive in update,
 * which passes element changes only for the current library and reposts them to observers
 * registered through addObserver. A logout string drops both the manager and the singleton.
 */
package com.adobe.creativeapps.brush.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.util.LruCache;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.activity.BrushHomeActivity;
import com.adobe.creativeapps.brush.analytics.AppAnalytics;
import com.adobe.creativelib.brushdata.BasicSampledBrushRef;
import com.adobe.creativelib.brushdata.BrushRef;
import com.adobe.creativelib.brushdata.LocalClient;
import com.adobe.creativelib.brushdata.ResolverCache;
import com.adobe.creativelib.brushdata.RibbonBrushRef;
import com.adobe.creativelib.brushdata.ThumbnailTextureRef;
import com.adobe.creativelib.brushdata.VectorBrushRef;
import com.adobe.creativelib.brushengine.Parameters;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXUtils;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.storage.AdobeDesignLibraryUtils;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryDownloadPolicyType;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElementFilter;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryRepresentation;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryStartupOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.UUID;

/**
 * Singleton class which manages brush DesignLibraries in Creative Cloud Storage.
 *
 * Provides list of brushes for the active brush library.
 *
 *
 * This class internally obtains a CommonLibraryManager object and thin wraps calls to
 * that object.
 *
 */

public class BrushLibraryManager implements java.util.Observer {
    /**
     * Created lazily by GetInstance and set to null by update on a logout notification, so the
     * next GetInstance builds a fresh object that needs init again.
     */
    private static BrushLibraryManager mInstance;
    /**
     * Set only by init and nulled by shutdown or logout; nearly every library method uses it
     * without a null check, so init must have run first.
     */
    private CommonLibraryManager mLibManager;
    /**
     * Created by the first addObserver call; until then postNotification does nothing.
     */
    private ObservableWrapper _observable = null;
    /**
     * mCurrentBrushes and mCurrentBrushesSet are kept in step: the set holds the guid of every
     * listed item so addBrushItem can reject duplicates without scanning the list, and every add
     * or remove here updates both.
     */
    private List<BrushLibraryItem> mCurrentBrushes;
    private Set<String> mCurrentBrushesSet;
    /**
     * Keyed by brush guid and built in init, so getBrushParameters called before init fails on a
     * null cache.
     */
    private LruCache<String, Parameters> mParamsCache;
    /**
     * Every task started by getBrushParameters is added here and stays until removeAllBrushes
     * cancels the unfinished ones and clears the list; finished tasks are not removed anywhere
     * else.
     */
    private List<GetBrushParamsForBrushTask> mBrushParamTaskQueue;

    /**
     * One content type per brush kind: getMimeTypeForBrush picks one from the BrushRef type, while
     * init and getAssetTypeCount filter on all four.
     */
    private static final String MIME_TYPE_BRUSH_RIBBON = "application/vnd.adobe.ribbon.brush+zip";
    private static final String MIME_TYPE_BRUSH_GENERIC = "application/vnd.adobe.brush+zip";
    private static final String MIME_TYPE_BRUSH_VECTOR = "application/vnd.adobe.vector.brush+zip";
    private static final String MIME_TYPE_BRUSH_SAMPLED = "application/vnd.adobe.scatter.brush+zip";

    /**
     * Entry limit of the parameter cache (sizeOf is not overridden, so each entry counts as 1) and
     * the starting capacity of the task list.
     */
    private static final int PARAM_CACHE_SIZE = 128;
    private static final String TAG = BrushLibraryManager.class.getSimpleName();

    /**
     * Row of the active library list; id, guid and creationDate are fixed after construction, name
     * can change, and toString returns name so list adapters show it.
     */
    public static class BrushLibraryItem
    {
        public final String id;
        public String name;
        public final String guid;
        public final String creationDate;

        public BrushLibraryItem(String _id, String _name, String _guid, String _creationDate) {
            this.id = _id;
            this.name = _name;
            this.guid = _guid;
            this.creationDate = _creationDate;
        }
        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * The context argument is not used; the collections are created here so the list accessors
     * work even before init.
     */
    private BrushLibraryManager(Context context) {
        mCurrentBrushes = new ArrayList<BrushLibraryItem>();
        mCurrentBrushesSet = new HashSet<>();
    }

    private static final boolean LOG = false;

    /**
     * Static, so a single detector exists across instances; shutdown resets it so the next
     * startFirstLaunchDetection registers a handler again.
     */
    private static DetectFirstLaunch mFirstLaunchDetection = null;
    /* start of first launch detection logic for brush library
     */
    public void startFirstLaunchDetection() {
        // Repeated calls register the first-launch handler only once until shutdown clears the
        // field.
        if (mFirstLaunchDetection == null) {
            mFirstLaunchDetection = DetectFirstLaunch.getInstance(
                    new DetectFirstLaunch.IFirstLaunchHandler() {
                @Override
                public void onFirstLaunch() {
                //restore default set of brushes
                    Handler mainHandler = new Handler(BrushApplication.getInstance().getApplicationContext().getMainLooper());
                    // Posting to the main looper runs the restore and the list refresh on the UI
                    // thread, whatever thread delivered onFirstLaunch.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            BrushApplication.getInstance().restoreDefaultBrushes(false);
                            // No home activity may be active; then only the defaults are restored
                            // and nothing is refreshed.
                            BrushHomeActivity bha = BrushHomeActivity.getActiveInstance();
                            if (bha !=null) {
                                bha.refreshLibraryList();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Static 'instance' method
     */
    public static synchronized BrushLibraryManager GetInstance(final Context context) {
        // Synchronized, so two threads making the first call still get one instance; the context
        // only reaches the constructor, where it is ignored.
        if(mInstance == null) {
            mInstance = new BrushLibraryManager(context);
        }
        return mInstance;
    }

    /**
     * Builds the manager, cache and task list once; while mLibManager is set another call does
     * nothing, and after shutdown or logout it builds them all anew.
     */
    public void init() {

        //create startup options
        if (mLibManager == null) {
            AdobeLibraryStartupOptions libOptions = new AdobeLibraryStartupOptions();
            // brushLibraryFileDirectory returns null when the folder cannot be created, and that
            // null is passed on as the root folder.
            libOptions._rootFolder = brushLibraryFileDirectory();
            AdobeLibraryElementFilter libFilter = new AdobeLibraryElementFilter();

            //specify element types -- for brush library, there is only one type of composite element
            ArrayList<String> elements = new ArrayList<String>();
            // Elements are filtered by this element type, while libFilter narrows content to the
            // four brush types; setMatchAny(true) lets a match on any one of them pass.
            elements.add("application/vnd.adobe.element.brush+dcx");
            ArrayList<String> brushContentTypes = new ArrayList<String>();
            brushContentTypes.add(MIME_TYPE_BRUSH_GENERIC);
            brushContentTypes.add(MIME_TYPE_BRUSH_RIBBON);
            brushContentTypes.add(MIME_TYPE_BRUSH_SAMPLED);
            brushContentTypes.add(MIME_TYPE_BRUSH_VECTOR);
            libFilter.setContentTypes(brushContentTypes);
            libFilter.setMatchAny(true);

            // Sync is allowed over mobile data or WiFi, and _syncOnCommit is false, so changes are
            // pushed by explicit sync() calls such as the one in addBrushToCurrentLibrary.
            libOptions._autoDownloadPolicy = AdobeLibraryDownloadPolicyType.AdobeLibraryDownloadPolicyTypeManifestOnly;
            libOptions._elementTypesFilter = elements;
            libOptions._syncAllowedByNetworkStatusMask = EnumSet.of(AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaMobileData, AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaWiFi);
            libOptions._syncOnCommit = false;

            //create library manager object
            mLibManager = CommonLibraryManager.getNewInstance(libOptions, libFilter);
            // register brush library manager as observer of the library manager API
            mLibManager.addObserver(this);
            //initialize cache of brush parameters
            mParamsCache = new LruCache<String, Parameters>(PARAM_CACHE_SIZE) {
                @Override
                protected void entryRemoved(boolean evicted, String key, Parameters oldValue, Parameters newValue) {
                    // Runs on eviction, explicit removal, replacement by put and evictAll; the old
                    // Parameters is released and its "maintexture" entry nulled, so a Parameters
                    // given to a callback must not be used after it leaves the cache.
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    oldValue.release();
                    oldValue.setNull("maintexture");
                }
            };
            //create list of background tasks loading brush parameters
            mBrushParamTaskQueue = new ArrayList<>(PARAM_CACHE_SIZE);
        }
    }

    /**
     * Called from various parts of this modules to retrieve 'group' guid which
     * is used to indicate brush belong to the SDK part of the application.
     */
    public static String groupGUID() {
        // Fixed group guid marking brushes that belong to this module; addBrushToCurrentLibrary
        // adds it beside LocalClient's own group guid, and reconcileLibraryWithCache and
        // removeBrushFromCurrentLibrary remove it.
        return "12A8B87A-DCB1-4990-8BD1-AEC4899FC973";
    }

    /**
     * Called to shutdown this singleton manager object.
     */
    public void shutdown() {
        if(mLibManager != null) {
            // The observer is removed before shutdown so no notification reaches update once
            // mLibManager is null.
            mLibManager.removeObserver(this);
            mLibManager.shutdown();
            mLibManager = null;
        }
        if(mParamsCache != null) {
            // evictAll calls entryRemoved for each entry, so every cached Parameters is released
            // here.
            mParamsCache.evictAll();
        }
        if (mFirstLaunchDetection != null) {
            // Clearing the field lets a later startFirstLaunchDetection create a new detector.
            DetectFirstLaunch.deInit();
            mFirstLaunchDetection = null;
        }
    }

    /**
    accessor retrieve brush by index number into internal list of brushes
     */
    public BrushLibraryItem getBrush(int index) {
        // Only the upper bound is checked: an index at or past the size gives null, a negative
        // index throws.
        return index < mCurrentBrushes.size() ? mCurrentBrushes.get(index) : null;
    }


    /**
    accessor retrieve list of brushes in active library
     */
    public List<BrushLibraryItem> getCurrentBrushes() {
        // Returns the live list, not a copy; a caller adding or removing through it leaves
        // mCurrentBrushesSet out of step.
        return mCurrentBrushes;
    }

    /**
    accessor retrieve count of brushes in active library
     */
    public int getCurrentBrushesCount() {
        return mCurrentBrushes.size();
    }

    /**
     * Called to remove all items from the internal collection of brushes in
     * currently active brush library.
     */
    public void removeAllBrushes() {
        if(mCurrentBrushes != null && mCurrentBrushes.size() > 0) {
            mCurrentBrushes.clear();
        }
        // The set is cleared even when the list was already empty, keeping both collections empty
        // together.
        mCurrentBrushesSet.clear();

        // cancel the tasks
        if(mBrushParamTaskQueue != null) {
            for(GetBrushParamsForBrushTask task : mBrushParamTaskQueue) {
                if(task.getStatus() != AsyncTask.Status.FINISHED) {
                    // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so its
                    // parameters are neither cached nor passed to its callback.
                    task.cancel(true);
                }
            }
            mBrushParamTaskQueue.clear();
        }
    }

    private void clearCache() {
        if(mParamsCache != null) {
            mParamsCache.evictAll();
        }
    }

    /**
     * Walks every cached brush; one that is in both the client group and this module's group and
     * has an empty link asset guid, meaning no library element is linked, is taken out of both
     * groups. Its definition is saved if either removal changed something, and if no group is left
     * it is erased from the resolver cache and the local client. Example: groups {client, module}
     * and no link: both removed, size 0, brush deleted; a brush with a third group is saved but
     * kept.
     */
    public void reconcileLibraryWithCache() {
        ResolverCache resolverCache = BrushApplication.getResolverCache();
        LocalClient client = BrushApplication.getLocalClient();
        ArrayList<BrushRef> brushes = resolverCache.getBrushes();
        for (BrushRef brush : brushes) {
            if (brush.isGroupMember(client.groupGUID())
                    && brush.isGroupMember(groupGUID()) && brush.linkAssetGUID().isEmpty()) {
                boolean b1 = brush.removeGroupMember(client.groupGUID());
                boolean b2 = brush.removeGroupMember(groupGUID());
                if (b1 || b2) {
                    client.saveBrushDefinition(brush.getGUID());
                }
                if (brush.groupMembersSize() == 0) {
                    resolverCache.eraseByGUID(brush.getGUID());
                    client.removeBrushByGUID(brush.getGUID());
                }

            }
        }
    }

    /**
     * Called to remove brush items from currently active library.
     *
     * This method does not change ('sync') active library in the cloud.
     */
    public void removeBrush(int index) {
        // An index at or past the size is ignored; a negative index throws.
        if(index < mCurrentBrushes.size()) {
            BrushLibraryItem removed = mCurrentBrushes.remove(index);
            mCurrentBrushesSet.remove(removed.guid);
        }
    }

    /**
     * Called to remove brush items from currently active library.
     *
     * This method does not change ('sync') active library in the cloud.
     */
    public void removeBrush(BrushLibraryItem item) {

        // BrushLibraryItem does not override equals, so only the same object is removed, not
        // another item with the same guid.
        if (mCurrentBrushes.remove(item)) {
            mCurrentBrushesSet.remove(item.guid);
        }
    }

    /**
     * Called to add brush item to currently active library.
     * This method does not change ('sync') active library in the cloud.
     */
    public void addBrushItem(BrushLibraryItem brush_item) {
        // mCurrentBrushes is never null after the constructor, so this appends at the end of the
        // list.
        this.addBrushItem(mCurrentBrushes != null ? mCurrentBrushes.size() : 0, brush_item);
    }

    public void addBrushItem(int idx, BrushLibraryItem brush_item) {
        // An item whose guid is already listed is silently ignored; idx must lie from 0 to size,
        // or add throws.
        if (!mCurrentBrushesSet.contains(brush_item.guid)) {
            mCurrentBrushes.add(idx, brush_item);
            mCurrentBrushesSet.add(brush_item.guid);
        }
    }

    /*
    this class is used to asynchronously load brush parameters and then populate
    cache of parameters
     */
    class GetBrushParamsForBrushTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Inner class, so it reads the outer mParamsCache; mGUID and mParams are written in the
         * background and read in onPostExecute.
         */
        private String mGUID;
        private Parameters mParams;
        IBrushParametersLoadCallback mCallback;
        public GetBrushParamsForBrushTask(IBrushParametersLoadCallback callback) {
            mCallback = callback;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            //load brush parameters
            for (String item : params) {
                // With several guids each load overwrites mGUID and mParams, so only the last guid
                // is cached and reported; getBrushParameters passes exactly one.
                mGUID = item;
                loadBrushParameters(item);
            }
            return true;
        }

        /**
         * Synchronized on the task itself, so a task never runs two loads at once.
         */
        synchronized void loadBrushParameters(String itemGUID) {
            mParams = BrushApplication.getBrushParametersFromGUID(itemGUID);
        }

        @Override
        protected void onPostExecute(Boolean ret) {
            //add generated brush parameters to the cache
            if(mParams != null && isCancelled() == false) {
                // Another task may have cached the same guid meanwhile; that entry is kept rather
                // than replaced, since put would release it through entryRemoved, though the
                // callback still gets this task's own Parameters.
                if(mParamsCache.get(mGUID) == null) {
                    mParamsCache.put(mGUID, mParams);
                }
                if(mCallback != null) {
                    mCallback.parametersLoaded(mGUID, mParams);
                }
            }
        }
    }

    /**
     * Called on the main thread, either at once on a cache hit or from onPostExecute after a
     * background load.
     */
    public interface IBrushParametersLoadCallback {
        public void parametersLoaded(String itemGUID, Parameters params);
    }

    /*
    retrieve brush parameters for given brush GUID, from the cache or loaded in background
     */
    public void getBrushParameters(String itemGUID, IBrushParametersLoadCallback callback) {
        // A hit with a callback answers synchronously; a hit with a null callback falls to the
        // else branch and starts a load anyway.
        Parameters params = mParamsCache.get(itemGUID);
        if(params != null && callback != null) {
            callback.parametersLoaded(itemGUID, params);
        }
        else {
            GetBrushParamsForBrushTask task = new GetBrushParamsForBrushTask(callback);
            // Queued before execute so removeAllBrushes can cancel it while it runs.
            mBrushParamTaskQueue.add(task);
            task.execute(itemGUID);
        }
    }

    /**
     * Called to get all brush libraries
     */

    public ArrayList<AdobeLibraryComposite> getLibraries() {
        return mLibManager.getLibraries();
    }

    /**
     * Called to get currently active library object from the user account in
     * Creative Cloud.
     */
    public AdobeLibraryComposite getCurrentLibrary() {
        return mLibManager.getCurrentLibrary();
    }

    public String getCurrentLibraryName() {
        AdobeLibraryComposite c = getCurrentLibrary();
        // An empty string stands for no current library, so callers need no null check.
        return (c!= null) ? c.getName() : "";
    }

    /**
     * Called to set active library for the current login session of the user
     * with given id as 'libraryID' param.
     */
    public void setCurrentLibrary(String libraryID) {
        // The lock only covers saving the default library id; the manager call runs outside it.
        synchronized (this) {
            BrushAppSettingsManager.setDefaultLibraryId(libraryID);
        }
        mLibManager.setCurrentLibrary(libraryID);
    }

    public void setCurrentLibrary(AdobeLibraryComposite libraryComposite) {
        synchronized (this) {
            if(libraryComposite != null) {
                // The parameter cache is cleared only when switching from one library to a
                // different one; choosing a first library when none is current keeps it.
                if (this.getCurrentLibrary() != null && !this.getCurrentLibrary().equals(libraryComposite)) {
                    this.clearCache();
                }
                // Calls the String overload, which takes the same lock again; Java monitors are
                // reentrant, so this does not block.
                this.setCurrentLibrary(libraryComposite.getLibraryId());
            }
        }
    }

    public boolean renameLibrary(AdobeLibraryComposite library, final String libName) {
        boolean ret = true;
        // A null or empty name returns false without a request; true only means the rename was
        // handed to the manager.
        if (libName != null && !libName.isEmpty() ) {
            mLibManager.renameLibrary(library, libName);
        } else  {
            ret = false;
        }

        return ret;
    }

    public boolean isCollaborated(AdobeLibraryComposite library) {
        return mLibManager.isCollaborated(library);
    }

    public boolean isCollaboratedWithUser(AdobeLibraryComposite library) {
        return mLibManager.isCollaboratedWithUser(library);
    }

    /*
    add brush to current library
    if successful then synch with server
     */
    public boolean addBrushToCurrentLibrary(String brush_guid) {

        // An empty guid returns false; a null guid throws here.
        if ( brush_guid.length() == 0 ) {
            return false;
        }

        // get current library
        AdobeLibraryComposite libraryComposite = this.getCurrentLibrary();
        if (libraryComposite == null) {
            Log.e(TAG, "library composite NULL");
            return false;
        }

        // get brush ref
        ResolverCache resolverCache = BrushApplication.getResolverCache();
        BrushRef brushRef = resolverCache.getBrushByGUID(brush_guid);
        if (brushRef==null) {
            return false;
        }

        // make sure the brush is fully loaded
        LocalClient localClient = BrushApplication.getLocalClient();
 
        // Images are loaded first so the archive and thumbnail built below have the brush's data.
        if (!brushRef.fullyLoaded())
        {
           localClient.loadImagesByGUID(brush_guid);
        }
 
        // The brush joins both groups; the definition is saved once if either membership is new,
        // and saving happens before archiving so the archive holds the new groups.
        boolean b1 = brushRef.addGroupMember(localClient.groupGUID());
        boolean b2 = brushRef.addGroupMember(this.groupGUID());
        if (b1 || b2) {
            localClient.saveBrushDefinition(brush_guid);
        }

        // get brush archive path
        String abr_path = localClient.archiveBrush(brush_guid);
        // An empty path means no archive was produced, and the method stops before touching the
        // library.
        if (abr_path.isEmpty()) {
            return false;
        }


        // add brush archive with related files to library
        // on success link the brush to the new library element
        // temporary files are deleted afterwards
        File abr = null;
        File svg = null;
        File thumb = null;
        File abrzip = null;
        AdobeLibraryElement libraryElement = null;
        try {
            abrzip = new File(abr_path);
            // Copies of the brush's abr and svg files are placed next to the archive with its base
            // name; either may be null and is still passed to addBrush.
            abr = getRelatedFile(abrzip, brush_guid, "abr");
            svg = getRelatedFile(abrzip, brush_guid, "svg");
            thumb = getThumbnailPNGFile(brushRef, brush_guid);
            libraryElement = AdobeDesignLibraryUtils.addBrush(abrzip, brushRef.getName(),
                    getMimeTypeForBrush(brushRef), abr, svg, thumb, libraryComposite);
            if (libraryElement != null) {
                // The brush is linked to the current library id and the new element id;
                // removeBrushFromCurrentLibrary later finds the element through linkAssetGUID, and
                // reconcileLibraryWithCache skips linked brushes.
                brushRef.setLinkGUIDs(mInstance.getCurrentLibrary().getLibraryId(),
                        libraryElement.getElementId());
            }
        } catch (AdobeLibraryException e) {
            Log.e(TAG, e.getMessage());
            return false;
        } finally {
            // The temporary archive, copies and thumbnail are deleted on every path, success
            // included, and delete errors are swallowed.
            try {
                if (abrzip != null) abrzip.delete();
                if (abr != null) abr.delete();
                if (svg != null) svg.delete();
                if (thumb != null) thumb.delete();
            } catch (Exception ignored) {
            }
        }

        if (libraryElement == null) return false;
        // Sync runs only when an element was created, since commits do not sync on their own.
        mInstance.sync();
        return true;
    }

    /*
     * brush_guid - GUID of localclient brush id
     * removes the brush's element from current library and syncs with server
     */
    public boolean removeBrushFromCurrentLibrary(String brush_guid) {

        if (brush_guid.isEmpty()) return false;

        boolean ret = false;

        // With no current library the default library is selected first, so the element lookup has
        // a library to search.
        if (mInstance.getCurrentLibrary() == null) {
            mInstance.setCurrentLibrary(this.getDefaultLibrary());
        }

        // get brush ref
        ResolverCache resolverCache = BrushApplication.getResolverCache();
        BrushRef brush =  resolverCache.getBrushByGUID(brush_guid);
        // Group memberships are removed and saved before the element is found, so they are dropped
        // even when the method ends up returning false.
        if (brush.isValid()) {

            boolean b1 = brush.removeGroupMember(BrushApplication.getLocalClient().groupGUID());
            boolean b2 = brush.removeGroupMember(this.groupGUID());
            if (b1 || b2) {
                BrushApplication.getLocalClient().saveBrushDefinition(brush_guid);
            }
            
            AdobeLibraryComposite libraryComposite = mInstance.getCurrentLibrary();
            // The element is looked up by the brush's link asset guid in the current library only;
            // a brush linked to another library is not found and the method returns false.
            AdobeLibraryElement libraryElement = (libraryComposite != null)
                    ? libraryComposite.getElementWithId(brush.linkAssetGUID()) : null;
            // deleteElement always acts on the manager's current library; sync and a true result
            // follow only a successful delete.
            if (libraryElement != null && mInstance.deleteElement(libraryElement.getElementId())) {
                mInstance.sync();
                ret = true;
            }
        }

        return ret;
    }

    public AdobeLibraryComposite getDefaultLibrary() {
        return mLibManager.getDefaultLibrary();
    }

    public AdobeLibraryComposite getLibraryById(String libraryID) {
        return mLibManager.getLibraryById(libraryID);
    }

    /**
     * Returns a copy of the brush's abr or svg file beside the archive, or null for any other
     * extension, an empty source path, a missing source or an IO error. Example: archive
     * /cache/x.zip with extension svg gives /cache/x.svg.
     */
    private static File getRelatedFile(File archive, String brush_guid, String extension)
    {
        LocalClient localClient = BrushApplication.getLocalClient();
            
        String path;
        if (extension.equals("abr")) {
            path = localClient.abrFilePath(brush_guid);
        }
        else if (extension.equals("svg")) {
            path = localClient.svgFilePath(brush_guid);
        }
        else {
            return null;
        }

        if (path.isEmpty()) {
            return null;
        }
        
        File source = new File(path);
        if (!source.exists()) {
            return null;
        }

        String filename = archive.getName();
        int index = filename.lastIndexOf('.');
        filename = filename.substring(0, index) + "." + extension;
 
        File dest = new File(archive.getParent(), filename);
        try {
            FileInputStream src = new FileInputStream(source.getPath());
            FileOutputStream dst = new FileOutputStream(dest.getPath());
            FileChannel in = src.getChannel();
            FileChannel out = dst.getChannel();
            // The whole source is copied channel to channel, from offset 0 for in.size() bytes.
            in.transferTo(0, in.size(), out);
            src.close();
            dst.close();
        }
        catch (IOException e) {
            return null;
        }

        return dest;
    }

    /**
     * Picks the typed reference from the type string; any type other than vector, sampled or
     * ribbon leaves thumbRef null and returns null.
     */
    public static File getThumbnailPNGFile(BrushRef brushRef, String brush_guid) {

        // get thumbnail
        ResolverCache resolverCache = BrushApplication.getResolverCache();
        ThumbnailTextureRef thumbRef = null;
        if ( brushRef.getType().equals("vectorBrush") ) {
            VectorBrushRef brush_ref = VectorBrushRef.get(resolverCache, brush_guid);
            thumbRef = brush_ref.getThumbnail();
        }
        else if (brushRef.getType().equals("sampledBrush")) {
            BasicSampledBrushRef brush_ref = BasicSampledBrushRef.get(resolverCache, brush_guid);
            thumbRef = brush_ref.getThumbnail();
        }
        else if ( brushRef.getType().equals("ribbonBrush") ) {
            RibbonBrushRef brush_ref = RibbonBrushRef.get(resolverCache, brush_guid);
            thumbRef = brush_ref.getThumbnail();
        }

        if (thumbRef == null ) {
            return null;
        }

        // write thumbnail (png) as file
        File path = BrushApplication.getInstance().getCacheDir();
        File pngFile;

        try {
            // createTempFile gives a unique name in the app cache directory, so thumbnails of
            // concurrent adds do not collide; the caller deletes the file.
            pngFile = File.createTempFile("thumbnail", ".png", path);
            thumbRef.writePNGToFile(pngFile.getPath());
        } catch (IOException e) {
            return null;
        }

        return pngFile;
    }

    public static String getMimeTypeForBrush(BrushRef ref) {
        // Any type other than the three named ones falls back to the generic brush content type.
        String mimeType = MIME_TYPE_BRUSH_GENERIC;
        if ("ribbonBrush".equals(ref.getType())) {
            mimeType = MIME_TYPE_BRUSH_RIBBON;
        } else if ("sampledBrush".equals(ref.getType())) {
            mimeType = MIME_TYPE_BRUSH_SAMPLED;
        } else if ("vectorBrush".equals(ref.getType())) {
            mimeType = MIME_TYPE_BRUSH_VECTOR;
        }
        return mimeType;
    }

    public boolean isSyncActive() {
        return mLibManager.isSyncActive();
    }

    public boolean isFirstSyncCompleted() {
        return mLibManager.isFirstSyncDone();
    }

    public int getAssetTypeCount(AdobeLibraryComposite lib, final String assetType) {
        // Returns 0 when not signed in, for a null library or a null type; otherwise counts
        // elements of assetType whose content is any brush type.
        if ((!AdobeUXAuthManager.getSharedAuthManager().isAuthenticated()) || (lib == null) || (assetType == null))
            return 0;

        AdobeLibraryElementFilter filter = new AdobeLibraryElementFilter();
        filter.setType(assetType);
        ArrayList<String> brushContentTypes = new ArrayList<String>();
        brushContentTypes.add(MIME_TYPE_BRUSH_GENERIC);
        brushContentTypes.add(MIME_TYPE_BRUSH_RIBBON);
        brushContentTypes.add(MIME_TYPE_BRUSH_SAMPLED);
        brushContentTypes.add(MIME_TYPE_BRUSH_VECTOR);
        filter.setContentTypes(brushContentTypes);
        filter.setMatchAny(true);


        ArrayList<AdobeLibraryElement> list = lib.getElementsWithFilter(filter);
        // A null element list counts as 0.
        int curElements = (list != null) ?  list.size() : 0;
        return curElements;
    }

    public AdobeLibraryComposite createLibrary(final String libraryName) {
        return mLibManager.createLibraryWithName(libraryName);
    }

    public boolean deleteLibrary(final String libraryID) throws AdobeLibraryException {
        return mLibManager.deleteLibrary(libraryID);
    }

    /**
     * Makes the same deleteLibrary call on the manager as deleteLibrary does.
     */
    public boolean leaveSharedLibrary(final String libraryID) throws AdobeLibraryException {
        return mLibManager.deleteLibrary(libraryID);
    }

    public boolean deleteElement(final String ItemID) {
        // Always acts on the manager's current library, whatever library the id came from.
        return mLibManager.deleteElement(mLibManager.getCurrentLibrary(), ItemID);
    }

    public int getAllAssetsCount(AdobeLibraryComposite lib) {
        // Returns 0 when not signed in, without reading the library.
        if (!AdobeUXAuthManager.getSharedAuthManager().isAuthenticated())
            return 0;

        return lib.getCountOfAllElements();
    }

    /**
     * @return the most recently modified library, or null if there are no libraries
     */
    AdobeLibraryComposite getLastModifiedLibrary() {
        // Linear scan keeping the strictly larger getModified, so ties keep the earlier library.
        // Example: values 5, 9, 9 give the library at index 1.
        AdobeLibraryComposite ret = null;
        ArrayList<AdobeLibraryComposite> libList = getLibraries();
        if (libList != null && libList.size() != 0) {
            ret = libList.get(0);
            for (int ii = 1; ii < libList.size(); ++ii) {
                AdobeLibraryComposite lib = libList.get(ii);
                if (lib.getModified() > ret.getModified()) {
                    ret = lib;
                }
            }
        }
        return ret;
    }

    /**
     * setChanged is protected in Observable; this wrapper exposes it so postNotification can set
     * the changed flag, without which notifyObservers does nothing.
     */
    private class ObservableWrapper extends Observable {
        public void markChanged() {
            setChanged();
        }
    }

    synchronized public void addObserver (Observer observer) {
        if (_observable == null) {
            _observable = new ObservableWrapper();
        }
        _observable.addObserver(observer);
    }

    synchronized public void removeObserver (Observer observer) {
        if (_observable != null) {
            _observable.deleteObserver(observer);
        }
    }

    synchronized public void postNotification (Object some_data) {
        if (_observable != null) {
            // The flag is set before every post, because notifyObservers clears it after each
            // delivery.
            _observable.markChanged();
            _observable.notifyObservers(some_data);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Logout drops the manager and the singleton without calling shutdown; the next
        // GetInstance builds a new object that needs init again.
        if ( (o instanceof String) && (((String)o).contentEquals("Logout Notification"))){
            mLibManager = null;
            mInstance = null;
        } else if ( (o instanceof LibraryNotification)) {
            LibraryNotification libNotification = (LibraryNotification)o;
            String nLibraryId = (libNotification.library != null) ? libNotification.library.getLibraryId() : null;
            // mLibManager is read here for every library notification, so it must still be set
            // when one arrives.
            AdobeLibraryComposite currentLibrary = mLibManager.getCurrentLibrary();
            String currentLibraryId = (currentLibrary != null) ? currentLibrary.getLibraryId() : null;
            switch(libNotification.notificationType) {
                case "BulkElementUpdateStarted":
                    this.postNotification(o);
                    break;
                case "BulkElementUpdateFinished":
                    this.postNotification(o);
                    break;

                // Brush totals are reported before observers learn that the sync finished.
                case "SyncCompleteNotification":
                    syncFinished();
                    this.postNotification(o);
                    break;
                case "libraryDeleted":
                case "libraryAdded":
                case "libraryChanged":
                    this.postNotification(o);
                    break;
                case "elementAdded":
                case "elementRemoved":
                case "elementUpdated":
                    // Element changes are passed on only for the current library; with no current
                    // library all of them are dropped.
                    if (currentLibraryId != null && currentLibraryId.equals(nLibraryId)) {
                        this.postNotification(o);
                    }
                    break;
                // Any other notification type is passed on unchanged.
                default:
                    this.postNotification(o);
                    break;

            }
        }
    }

    private void syncFinished() {
        // The totals are gathered and sent only when this application call returns true.
        if(BrushApplication.getInstance().doSendAnalyticsForDefaultBrushesAndClear()) {
            ArrayList<AdobeLibraryComposite> libList = mLibManager.getLibraries();
            int totalNumberOfLibraries = 0;
            int totalNumberOfDefaultBrushes = 0;
            int totalNumberOfNonDefaultBrushes = 0;
            for(AdobeLibraryComposite library : libList) {
                // Libraries for which isCollaboratedWithUser is true are left out of all three
                // counts.
                if(!mLibManager.isCollaboratedWithUser(library)) {
                    totalNumberOfLibraries++;

                    AdobeLibraryElementFilter brushFilter = new AdobeLibraryElementFilter();
                    brushFilter.setType("application/vnd.adobe.element.brush+dcx");
                    List<AdobeLibraryElement> brushes = library.getElementsWithFilter(brushFilter);
                    if(brushes != null) {
                        for (AdobeLibraryElement brush : brushes) {
                            AdobeLibraryRepresentation brushRep = library.getPrimaryRepresentationForElement(brush);
                            // Elements with no primary representation or no MD5 are counted as
                            // neither default nor non-default.
                            if (brushRep != null && brushRep.getMD5() != null) {
                                if (BrushApplication.isDefaultBrush(brushRep.getMD5())) {
                                    totalNumberOfDefaultBrushes++;
                                } else {
                                    totalNumberOfNonDefaultBrushes++;
                                }
                            }
                        }
                    }
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("mobile.brush.count.brushTotal.default", totalNumberOfDefaultBrushes);
            data.put("mobile.brush.count.brushTotal.nonDefault", totalNumberOfNonDefaultBrushes);
            data.put("mobile.brush.count.libraryTotal", totalNumberOfLibraries);

            AppAnalytics.trackActionWithId("brushTotal", data);
        }
    }

    private String brushLibraryFileDirectory()
    {
        // Builds files directory / trimmed user id / default cloud guid / "Design Libraries", so
        // each user and cloud gets its own library root.
        String parent = BrushApplication.getInstance().getApplicationContext().getFilesDir().getPath();
        String trimmedUserID =  BrushAppSettingsManager.trimmedAdobeId();
        String userDir = AdobeDCXUtils.stringByAppendingLastPathComponent(parent, trimmedUserID);

        // get the cloud id
        String cloudGUID;
        try {
            cloudGUID = AdobeCloudManager.getSharedCloudManager().getDefaultCloud().getGUID();
        } catch (Exception e) {
            // When the default cloud guid cannot be read, a random UUID is used, so the path
            // differs on each such run.
            cloudGUID = UUID.randomUUID().toString();
        }

        String designLibBase = AdobeDCXUtils.stringByAppendingLastPathComponent(userDir, cloudGUID);
        String designLibDirectory = AdobeDCXUtils.stringByAppendingLastPathComponentAndLastPathComponentIsDir(designLibBase, "Design Libraries");


        File folder = new File(designLibDirectory);

        // Returns null when the folder is missing and mkdirs fails; init passes that as the root
        // folder.
        boolean folderCreationSucessful = folder.exists();
        if (!folderCreationSucessful) {
            folderCreationSucessful = folder.mkdirs();
            if (!folderCreationSucessful) {
                Log.e(BrushLibraryManager.class.getSimpleName(),"Failed to create design library directory" + designLibDirectory);
                designLibDirectory = null;
            }
        }

        return designLibDirectory;
    }


    public void sync() {
        // Needs init to have run, since mLibManager is used without a null check.
        mLibManager.syncLibrary();
    }
}
