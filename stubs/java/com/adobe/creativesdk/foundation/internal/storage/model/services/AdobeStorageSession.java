// Stand-in for the maker's SDK storage session of one cloud. The storage server is replaced by a
// folder: <AdobeLocalServiceSettings.cloudDir>/<cloud GUID>/, in which a composite with href
// "assets/<group>/<id>" is the folder of that path holding "manifest.json" and
// "components/<component id>". Requests run on one background thread, in order.
package com.adobe.creativesdk.foundation.internal.storage.model.services;

import android.content.Context;
import android.os.Handler;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudServiceType;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXComponent;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXComposite;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.IAdobeDCXComponentRequestCompletionHandler;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.IAdobeDCXCompositeRequestCompletionHandler;
import com.adobe.creativesdk.foundation.internal.common.AdobeCommonApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpService;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpTaskHandle;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.internal.utils.AdobeNetworkReachabilityUtil;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException.AdobeNetworkErrorCode;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AdobeStorageSession {

    private static final double GB = 1024.0 * 1024.0 * 1024.0;
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "local-cloud");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String mCloudGUID;
    private final AdobeNetworkHttpService mService = new AdobeNetworkHttpService("file:///", null, null);

    public AdobeStorageSession(String cloudGUID) {
        mCloudGUID = cloudGUID;
    }

    /** The storage session of the default cloud, or null without one. */
    public static AdobeStorageSession getSharedInstance() {
        AdobeCloud cloud = AdobeCloudManager.getSharedCloudManager().getDefaultCloud();
        return cloud != null ? (AdobeStorageSession) cloud.getSessionForService(AdobeCloudServiceType.AdobeCloudServiceTypeStorage) : null;
    }

    public AdobeNetworkHttpService service() {
        return mService;
    }

    /** Runs a request on the session's background thread. */
    public void execute(Runnable request) {
        sExecutor.execute(request);
    }

    /** Whether the cloud folder can be used; this cloud's sub-folder is created when needed. */
    public boolean isReachable() {
        Context context = AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext();
        return context != null && AdobeNetworkReachabilityUtil.isCloudFolderUsable(context)
                && (getCloudRoot().isDirectory() || getCloudRoot().mkdirs());
    }

    public File getCloudRoot() {
        Context context = AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext();
        return new File(AdobeLocalServiceSettings.cloudDir(context), mCloudGUID);
    }

    public File fileForHref(String href) {
        return new File(getCloudRoot(), href);
    }

    public String getHrefForSyncGroup(String group) {
        return "assets/" + group;
    }

    public AdobeNetworkHttpService getServiceForSchemaId(String schemaId) {
        return mService;
    }

    /** Used GB of the cloud folder, available GB and total GB; the total is the quota setting or the disk. */
    public void getQuotaInformationOnCompletion(final IAdobeStorageSessionQuotaCallback callback, final Handler handler) {
        execute(new Runnable() {
            @Override
            public void run() {
                if (!isReachable()) {
                    deliver(handler, new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new AdobeNetworkException(AdobeNetworkErrorCode.AdobeNetworkErrorOffline));
                        }
                    });
                    return;
                }
                final double used = FileUtils.sizeOfDirectory(getCloudRoot()) / GB;
                String quota = AdobeLocalServiceSettings.get(AdobeLocalServiceSettings.CLOUD_QUOTA_GB);
                final double total = quota != null ? Double.parseDouble(quota) : used + getCloudRoot().getUsableSpace() / GB;
                deliver(handler, new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompletion(used, Math.max(0, total - used), total);
                    }
                });
            }
        });
    }

    /** Leaving a composite shared with the user removes it from this cloud's folder. */
    public void leaveSharedComposite(final AdobeDCXComposite composite, final IAdobeDCXCompositeRequestCompletionHandler handler,
                                     final Handler callbackHandler) {
        execute(new Runnable() {
            @Override
            public void run() {
                final File remote = composite.getHref() != null ? fileForHref(composite.getHref().toString()) : null;
                final boolean left = isReachable() && (remote == null || FileUtils.deleteQuietly(remote) || !remote.exists());
                deliver(callbackHandler, new Runnable() {
                    @Override
                    public void run() {
                        if (left) {
                            handler.onCompletion(composite);
                        } else {
                            handler.onError(new AdobeNetworkException(AdobeNetworkErrorCode.AdobeNetworkErrorOffline));
                        }
                    }
                });
            }
        });
    }

    /** Copies a component of a composite from the cloud folder to a local file, on the calling thread. */
    public AdobeNetworkHttpTaskHandle downloadComponent(AdobeDCXComponent component, AdobeDCXComposite composite, String destinationPath,
                                                        IAdobeDCXComponentRequestCompletionHandler handler, Handler callbackHandler) {
        String href = composite.getHref() != null ? composite.getHref().toString() : "";
        return downloadFromHref(href + "/components/" + component.getComponentId(), component, composite, destinationPath, handler, callbackHandler);
    }

    public AdobeNetworkHttpTaskHandle downloadFromHref(String href, final AdobeDCXComponent component, AdobeDCXComposite composite,
                                                       String destinationPath, final IAdobeDCXComponentRequestCompletionHandler handler,
                                                       Handler callbackHandler) {
        AdobeCSDKException error = null;
        File source = fileForHref(href);
        if (!isReachable()) {
            error = new AdobeNetworkException(AdobeNetworkErrorCode.AdobeNetworkErrorOffline);
        } else if (!source.isFile()) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("AdobeNetworkHTTPStatus", 404);
            error = new AdobeNetworkException(AdobeNetworkErrorCode.AdobeNetworkErrorNetworkFailure, data, null);
        } else {
            try {
                FileUtils.copyFile(source, new File(destinationPath));
            } catch (IOException e) {
                error = new AdobeNetworkException(AdobeNetworkErrorCode.AdobeNetworkErrorNetworkFailure, null, e);
            }
        }
        final AdobeCSDKException result = error;
        deliver(callbackHandler, new Runnable() {
            @Override
            public void run() {
                handler.onCompletion(component, result);
            }
        });
        return new AdobeNetworkHttpTaskHandle();
    }

    private static void deliver(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
