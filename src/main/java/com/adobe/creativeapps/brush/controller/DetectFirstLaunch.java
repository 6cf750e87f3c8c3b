/*
 * Finds out whether the user's brush sync group holds any assets, and when none turn up it seeds
 * one and tells a handler this is a first launch. The constructor gets the storage session,
 * creates an asset monitor for the group with this object as delegate, starts it with no local
 * assets and requests an update. The add, update and delete callbacks only set hasAssets.
 * monitorHasFinishedUpdate then either stops the monitor, or writes a cache file, wraps it in a
 * composite, commits and pushes it, and calls onFirstLaunch. getInstance keeps one shared
 * instance, and deInit clears it.
 */
package com.adobe.creativeapps.brush.controller;

import android.content.Context;
import android.util.Log;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudServiceType;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXComposite;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXCompositeXfer;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXSyncGroupMonitor;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.IAdobeDCXSyncGroupMonitorDelegate;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResource;
import com.adobe.creativesdk.foundation.internal.storage.model.services.AdobeStorageSession;

import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.util.ArrayList;

/**
 * This class encapsulates functionality to detect whether this is the first launch of app.
 *
 * This class uses dcx assets monitor for getting asset update state. If hasn't got any call for
 * assetWasUpdated(), assetWasAdded(), or assetWasDeleted() when update finished, it means there is no asset.
 * In such case, it creates a dummy dcx asset.
 */

public class DetectFirstLaunch implements IAdobeDCXSyncGroupMonitorDelegate {
    /**
     * Switches that gate the debug and error log calls.
     */
    private static boolean sDebugLogEnabled = true;
    private static boolean sErrorLogEnabled = true;
    private static String TAG = DetectFirstLaunch.class.getSimpleName();

    /**
     * The monitor watches the group by this name, while a seeded composite's href is built from
     * the path below.
     */
    public static String kDCXGroupName = "adobe-brush";
    public static String kDCXGroupHref = "assets/adobe-brush";

    private static DetectFirstLaunch _instance = null;

    /**
     * Set by any asset callback or by seeding, and read when an update finishes.
     */
    private boolean hasAssets = false;
    AdobeDCXSyncGroupMonitor _monitor = null;
    IFirstLaunchHandler _handler = null;
    AdobeStorageSession _session = null;

    public interface IFirstLaunchHandler {
        void onFirstLaunch();
    }

    public DetectFirstLaunch(IFirstLaunchHandler handler) {
        _handler = handler;

        // An exception while getting the session or monitor is logged and leaves _monitor null, so
        // no update starts.
        try {
            _session = (AdobeStorageSession) AdobeCloudManager.getSharedCloudManager().getDefaultCloud()
                    .getSessionForService(AdobeCloudServiceType.AdobeCloudServiceTypeStorage);
            _monitor = AdobeDCXSyncGroupMonitor.assetMonitorForSyncGroup(DetectFirstLaunch.kDCXGroupName,
                    _session,
                    this,
                    null);
        } catch (Exception ex) {
            if(sErrorLogEnabled) Log.e(TAG, "exception in assetMonitorForSyncGroup : " + ex.getMessage());
        }

        if (_monitor != null) {
            // Starts from an empty local asset list, then asks for one update whose completion
            // drives monitorHasFinishedUpdate.
            _monitor.startWithLocalAssets(new ArrayList<URI>());
            _monitor.update();
        }
    }

    /**
     * Creates the shared instance on first use; later calls return it and ignore the handler
     * passed in.
     */
    public static DetectFirstLaunch getInstance(IFirstLaunchHandler callback) {
        if (_instance == null) {
            if(sDebugLogEnabled) Log.d(TAG, "DetectFirstLaunch : new instance");
            _instance = new DetectFirstLaunch(callback);
        }
        return _instance;
    }

    public static void deInit() {
        // Requires a prior getInstance; a null monitor is skipped in stop.
        _instance.stop();
        _instance = null;
    }

    /**
     * Stops the monitor if there is one and drops it, so a second call does nothing.
     */
    public void stop() {
        if (_monitor != null) {
            _monitor.stop();
        }
        _monitor = null;
    }

    @Override
    public void monitorHasStartedUpdate(AdobeDCXSyncGroupMonitor adobeDCXSyncGroupMonitor) {
        // do nothing
    }

    @Override
    public void monitorHasFinishedUpdate(AdobeDCXSyncGroupMonitor adobeDCXSyncGroupMonitor) {
        if(sDebugLogEnabled) Log.d(TAG, "update finished : "+((hasAssets)?"Not first launch":"first launch"));

        // Assets were found, so the monitor is stopped and nothing else happens for this launch.
        if (hasAssets) {
            _monitor.stop();
        } else {
            File cacheDirectory;
            File dcxFile;
            try {
                // create a temp file to be uploaded
                Context ctx = BrushApplication.getInstance();
                cacheDirectory = ctx.getCacheDir();
                dcxFile = new File(cacheDirectory, "dummy.txt");

                FileWriter fw = new FileWriter(dcxFile);
                fw.append("1");
                fw.flush();
                fw.close();
            } catch (Exception e) {
                if(sErrorLogEnabled) Log.e(TAG, "error in creating dummy.txt");
                e.printStackTrace();
                // If the file can't be written, the method returns before the try/finally below,
                // so the handler is not called.
                return;
            }

            try {
                AdobeDCXComposite composite = AdobeDCXComposite.compositeWithName("Adobe Brush",
                        "application/vnd.adobe.brushes.brush+dcx", cacheDirectory.getPath(), null, null, null, null);
                composite.getCurrent().addComponent("dummy", null, "application/text", null, dcxFile.getName(), null, dcxFile.getPath(), true);

                // The href is the group path followed by the composite id, which puts the new
                // composite inside the monitored group.
                composite.setHref(URI.create(kDCXGroupHref + "/" + composite.getCompositeId()));
                if (composite.commitChanges()) {
                    // A failed push is only logged; hasAssets is still set.
                    if(!AdobeDCXCompositeXfer.pushComposite(composite, false, _session)) {
                        if(sErrorLogEnabled) Log.e(TAG, "pushComposite FAIL");
                    }
                    hasAssets = true;
                } else {
                    if(sErrorLogEnabled) Log.e(TAG, "commitChanges FAIL");
                }
            } catch (Exception e) {
                if(sErrorLogEnabled) Log.e(TAG, "exception in first launch detection : ");
                e.printStackTrace();
            } finally {
                // Runs whether composite creation, commit or push succeeded or threw, so the
                // handler hears of the first launch in every case once the file is written.
                _handler.onFirstLaunch();
                hasAssets = true;
            }
        }
    }

    @Override
    public void assetWasUpdated(AdobeStorageResource adobeStorageResource, AdobeDCXSyncGroupMonitor adobeDCXSyncGroupMonitor) {
        if(sDebugLogEnabled) Log.d(TAG,"asset updated");
        hasAssets = true;
    }

    @Override
    public void assetWasDeleted(AdobeStorageResource adobeStorageResource, AdobeDCXSyncGroupMonitor adobeDCXSyncGroupMonitor) {
        if(sDebugLogEnabled) Log.d(TAG,"asset deleted");
        hasAssets = true;
    }

    @Override
    public void assetWasAdded(AdobeStorageResource adobeStorageResource, AdobeDCXSyncGroupMonitor adobeDCXSyncGroupMonitor) {
        if(sDebugLogEnabled) Log.d(TAG,"asset added");
        hasAssets = true;
    }
}
