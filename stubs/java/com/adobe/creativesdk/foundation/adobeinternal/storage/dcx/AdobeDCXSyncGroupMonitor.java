// Stand-in for the maker's SDK monitor of a sync group: on each update (asked for, or every
// update frequency) it lists the composites of the group in the session's cloud folder and tells
// its delegate which ones were added, updated (new etag) or deleted since it last knew them. A
// change in the cloud folder's availability is posted as a network status change.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import android.os.Handler;

import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability.AdobeNetworkStatusCode;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeCollaborationType;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResource;
import com.adobe.creativesdk.foundation.internal.storage.model.services.AdobeStorageSession;
import com.adobe.creativesdk.foundation.internal.utils.AdobeNetworkReachabilityUtil;

import org.json.JSONObject;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdobeDCXSyncGroupMonitor {

    private final String mGroup;
    private final AdobeStorageSession mSession;
    private final IAdobeDCXSyncGroupMonitorDelegate mDelegate;
    private final Map<String, String> mKnownEtags = new HashMap<>();
    private long mUpdateFrequency = 60;
    private Timer mTimer;
    private AdobeNetworkStatusCode mLastStatus;

    private AdobeDCXSyncGroupMonitor(String group, AdobeStorageSession session, IAdobeDCXSyncGroupMonitorDelegate delegate) {
        mGroup = group;
        mSession = session;
        mDelegate = delegate;
    }

    /**
     * The handler argument is ignored in this stub, so delegate calls come from the session's
     * task. The SDK instead delivers them through that Android Handler.
     */
    public static AdobeDCXSyncGroupMonitor assetMonitorForSyncGroup(String group, AdobeStorageSession session,
                                                                    IAdobeDCXSyncGroupMonitorDelegate delegate, Handler handler) {
        return new AdobeDCXSyncGroupMonitor(group, session, delegate);
    }

    public void setUpdateFrequency(long seconds) {
        mUpdateFrequency = seconds;
    }

    public long getUpdateFrequency() {
        return mUpdateFrequency;
    }

    /** Starts monitoring with the assets (resources or hrefs) this device already has. */
    public synchronized void startWithLocalAssets(ArrayList<?> localAssets) {
        mKnownEtags.clear();
        for (Object asset : localAssets) {
            if (asset instanceof AdobeStorageResource) {
                mKnownEtags.put(((AdobeStorageResource) asset).name, ((AdobeStorageResource) asset).etag);
            } else if (asset instanceof URI) {
                mKnownEtags.put(new File(((URI) asset).getPath()).getName(), null);
            }
        }
        stop();
        mTimer = new Timer("sync-group-" + mGroup, true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                update();
            }
        }, mUpdateFrequency * 1000, mUpdateFrequency * 1000);
    }

    public synchronized void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void update() {
        mSession.execute(new Runnable() {
            @Override
            public void run() {
                if (isRunning()) {
                    checkGroup();
                }
            }
        });
    }

    private synchronized boolean isRunning() {
        return mTimer != null;
    }

    private void checkGroup() {
        mDelegate.monitorHasStartedUpdate(this);
        postNetworkStatusIfChanged();
        if (mSession.isReachable()) {
            Map<String, AdobeStorageResource> remote = new HashMap<>();
            File[] folders = mSession.fileForHref(mSession.getHrefForSyncGroup(mGroup)).listFiles();
            for (File folder : folders != null ? folders : new File[0]) {
                JSONObject manifest = AdobeDCXComposite.readManifest(new File(folder, AdobeDCXComposite.MANIFEST));
                if (manifest != null) {
                    AdobeStorageResource resource = new AdobeStorageResource(manifest.optString("id"),
                            mSession.getHrefForSyncGroup(mGroup) + "/" + folder.getName(), manifest.optString("etag", null),
                            collaboration(manifest));
                    remote.put(resource.name, resource);
                }
            }
            Map<String, String> known;
            synchronized (this) {
                known = new HashMap<>(mKnownEtags);
                mKnownEtags.clear();
                for (AdobeStorageResource resource : remote.values()) {
                    mKnownEtags.put(resource.name, resource.etag);
                }
            }
            for (AdobeStorageResource resource : remote.values()) {
                if (!known.containsKey(resource.name)) {
                    mDelegate.assetWasAdded(resource, this);
                } else if (resource.etag != null && !resource.etag.equals(known.get(resource.name))) {
                    mDelegate.assetWasUpdated(resource, this);
                }
            }
            for (String name : known.keySet()) {
                if (!remote.containsKey(name)) {
                    mDelegate.assetWasDeleted(new AdobeStorageResource(name, null, known.get(name),
                            AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_PRIVATE), this);
                }
            }
        }
        mDelegate.monitorHasFinishedUpdate(this);
    }

    /** The cloud folder is the server: a change in its availability is a change of network status. */
    private void postNetworkStatusIfChanged() {
        AdobeNetworkStatusCode status = AdobeNetworkReachabilityUtil.getSharedInstance().getNetworkStatus();
        if (status != mLastStatus) {
            mLastStatus = status;
            Map<String, Object> info = new HashMap<>();
            info.put(AdobeNetworkReachability.AdobeNetworkReachabilityStatusKey, new AdobeNetworkReachability.AdobeNetworkStatus(status));
            AdobeLocalNotificationCenter.getDefaultNotificationCenter().postNotification(
                    new AdobeNotification(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification, info));
        }
    }

    static AdobeCollaborationType collaboration(JSONObject manifest) {
        String value = manifest.optString("collaboration", null);
        return value != null ? AdobeCollaborationType.valueOf(value) : AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_PRIVATE;
    }

    /** The resource of a composite that has a version in the cloud; null for one never pushed or pulled. */
    public AdobeStorageResource resourceForComposite(AdobeDCXComposite composite) {
        if (!composite.isBound() || composite.getHref() == null) {
            return null;
        }
        JSONObject manifest = composite.getCurrent().mManifest;
        return new AdobeStorageResource(composite.getCompositeId(), composite.getHref().toString(), manifest.optString("etag", null),
                collaboration(manifest));
    }

    /** Records a local change that reached the cloud, so the next update does not report it back. */
    public synchronized void updateLocalAsset(AdobeStorageResource resource, boolean deleted) {
        if (resource == null) {
            return;
        }
        if (deleted) {
            mKnownEtags.remove(resource.name);
        } else {
            mKnownEtags.put(resource.name, resource.etag);
        }
    }
}
