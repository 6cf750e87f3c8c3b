// Stand-in for the maker's SDK transfer of composites between the local folder and the storage
// server, here the session's cloud folder. A push writes the changed component files and then the
// manifest with new etags; it fails when the cloud changed since the composite's last version
// (conflict), when the composite is gone from the cloud, or when the folder can't be used
// (offline). A pull reads the cloud manifest into the composite's pulled branch.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import android.os.Handler;

import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpTaskHandle;
import com.adobe.creativesdk.foundation.internal.storage.model.services.AdobeStorageSession;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException.AdobeNetworkErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeAssetErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class AdobeDCXCompositeXfer {

    public interface DownloadAssetResource {
        void perform(AdobeDCXComponent component, String componentDestinationPath);
    }

    private AdobeDCXCompositeXfer() {
    }

    /** Pushes on the calling thread; the pushed branch is left for acceptPush. */
    public static boolean pushComposite(AdobeDCXComposite composite, boolean overwrite, AdobeStorageSession session) {
        try {
            push(composite, overwrite, session);
            return true;
        } catch (AdobeCSDKException e) {
            return false;
        }
    }

    /**
     * The callbackHandler argument is ignored in this stub: the completion handler is called
     * directly on the thread that session.execute runs the task on. The SDK's callbackHandler is
     * the Android Handler on whose thread that completion handler runs.
     */
    public static AdobeNetworkHttpTaskHandle pushComposite(final AdobeDCXComposite composite, final boolean overwrite,
                                                           final AdobeStorageSession session, final IAdobeDCXPushCompletionHandler handler,
                                                           Handler callbackHandler) {
        final AdobeNetworkHttpTaskHandle request = new AdobeNetworkHttpTaskHandle();
        session.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    checkCancelled(request);
                    push(composite, overwrite, session);
                } catch (AdobeCSDKException e) {
                    handler.onFailure(e);
                    return;
                }
                handler.onSuccess();
            }
        });
        return request;
    }

    /**
     * As with the async push, callbackHandler is ignored here. onSuccess or onFailure runs on the
     * session's worker thread, not on the given Handler. A pulled manifest whose etag matches the
     * current branch sets a null pulled manifest, so onSuccess may receive whatever getPulled
     * returns for it.
     */
    public static AdobeNetworkHttpTaskHandle pullMinimalComposite(AdobeDCXComposite composite, AdobeStorageSession session,
                                                                  IAdobeDCXPullCompletionHandler handler, Handler callbackHandler) {
        return pull(composite, session, handler, false);
    }

    /** Pulls the manifest and downloads the components of the pulled branch. */
    public static AdobeNetworkHttpTaskHandle pullComposite(AdobeDCXComposite composite, AdobeStorageSession session,
                                                           IAdobeDCXPullCompletionHandler handler, Handler callbackHandler) {
        return pull(composite, session, handler, true);
    }

    /** Downloads components of a branch into the composite's local folder and records them in the branch. */
    public static AdobeNetworkHttpTaskHandle downloadComponents(final ArrayList<AdobeDCXComponent> components,
                                                                final AdobeDCXCompositeBranch branch, final AdobeStorageSession session,
                                                                final IAdobeDCXPullCompletionHandler handler, Handler callbackHandler) {
        final CoordinatedDownloadImpl.Request request = new CoordinatedDownloadImpl.Request();
        session.execute(new Runnable() {
            @Override
            public void run() {
                AdobeCSDKException error = download(components, branch, session, request);
                if (error != null) {
                    handler.onFailure(null, error);
                } else {
                    handler.onSuccess(branch);
                }
            }
        });
        return request;
    }

    private static AdobeNetworkHttpTaskHandle pull(final AdobeDCXComposite composite, final AdobeStorageSession session,
                                                   final IAdobeDCXPullCompletionHandler handler, final boolean withComponents) {
        final CoordinatedDownloadImpl.Request request = new CoordinatedDownloadImpl.Request();
        session.execute(new Runnable() {
            @Override
            public void run() {
                AdobeDCXCompositeBranch pulled;
                try {
                    checkCancelled(request);
                    JSONObject manifest = readPulledManifest(composite, session);
                    composite.setPulled(manifest);
                    pulled = composite.getPulled();
                    AdobeCSDKException error = pulled != null && withComponents
                            ? download(pulled.getAllComponents(), pulled, session, request) : null;
                    if (error != null) {
                        throw error;
                    }
                } catch (AdobeCSDKException e) {
                    handler.onFailure(null, e);
                    return;
                }
                handler.onSuccess(pulled);
            }
        });
        return request;
    }

    private static void checkCancelled(AdobeNetworkHttpTaskHandle request) throws AdobeNetworkException {
        if (request.isCancelled()) {
            throw new AdobeNetworkException(AdobeNetworkErrorCode.AdobeNetworkErrorCancelled);
        }
    }

    private static AdobeCSDKException download(List<AdobeDCXComponent> components, AdobeDCXCompositeBranch branch,
                                               AdobeStorageSession session, CoordinatedDownloadImpl.Request request) {
        CoordinatedDownloadImpl download = new CoordinatedDownloadImpl(request, branch.mComposite, session);
        for (AdobeDCXComponent component : components) {
            File file = branch.mComposite.localFileFor(component.getComponentId(), component.mDict.optString("path", component.getComponentId()));
            new DownloadAssetResourceImpl(download, new CompletionCallbackWrapper(branch, component.getComponentId(), file), null)
                    .perform(component, file.getPath());
        }
        return download.pendingOperationCountWrapper.getError();
    }

    /** The cloud manifest of the composite, or null when it is the version the composite already has. */
    private static JSONObject readPulledManifest(AdobeDCXComposite composite, AdobeStorageSession session) throws AdobeCSDKException {
        if (!session.isReachable()) {
            throw new AdobeNetworkException(AdobeNetworkErrorCode.AdobeNetworkErrorOffline);
        }
        JSONObject manifest = AdobeDCXComposite.readManifest(new File(remoteFolder(composite, session), AdobeDCXComposite.MANIFEST));
        if (manifest == null) {
            throw new AdobeDCXException(AdobeDCXErrorCode.AdobeDCXErrorUnknownComposite);
        }
        AdobeDCXCompositeBranch current = composite.getCurrent();
        if (current != null && manifest.optString("etag").equals(current.mManifest.optString("etag", null))) {
            return null;
        }
        // component versions already downloaded keep their local files
        AdobeDCXCompositeBranch pulled = new AdobeDCXCompositeBranch(composite, manifest);
        for (AdobeDCXComponent component : current != null ? pulled.getAllComponents() : new ArrayList<AdobeDCXComponent>()) {
            AdobeDCXComponent local = current.getComponentWithId(component.getComponentId());
            if (local != null && component.getEtag() != null && component.getEtag().equals(local.getEtag())
                    && local.mDict.has(AdobeDCXComponent.LOCAL_PATH)) {
                AdobeDCXCompositeBranch.put(component.mDict, AdobeDCXComponent.LOCAL_PATH, local.mDict.opt(AdobeDCXComponent.LOCAL_PATH));
            }
        }
        return manifest;
    }

    private static File remoteFolder(AdobeDCXComposite composite, AdobeStorageSession session) throws AdobeDCXException {
        if (composite.getHref() == null) {
            throw new AdobeDCXException(AdobeDCXErrorCode.AdobeDCXErrorUnknownComposite);
        }
        return session.fileForHref(composite.getHref().toString());
    }

    private static void push(AdobeDCXComposite composite, boolean overwrite, AdobeStorageSession session) throws AdobeCSDKException {
        if (!session.isReachable()) {
            throw new AdobeNetworkException(AdobeNetworkErrorCode.AdobeNetworkErrorOffline);
        }
        File remote = remoteFolder(composite, session);
        JSONObject manifest = composite.snapshotCurrent();
        String pushedFrom = manifest.toString();
        String state = manifest.optString("state");
        if (state.equals("pendingDelete") || state.equals("committedDelete")) {
            FileUtils.deleteQuietly(remote);
            if (remote.exists()) {
                throw new AdobeNetworkException(AdobeNetworkErrorCode.AdobeNetworkErrorNetworkFailure);
            }
            AdobeDCXCompositeBranch.put(manifest, "state", "committedDelete");
            composite.setPushed(manifest, pushedFrom);
            return;
        }
        JSONObject remoteManifest = AdobeDCXComposite.readManifest(new File(remote, AdobeDCXComposite.MANIFEST));
        String etag = manifest.optString("etag", null);
        if (remoteManifest == null && etag != null) {
            throw new AdobeDCXException(AdobeDCXErrorCode.AdobeDCXErrorUnknownComposite);
        }
        if (remoteManifest != null && !overwrite) {
            if (etag == null) {
                throw new AdobeDCXException(AdobeDCXErrorCode.AdobeDCXErrorCompositeAlreadyExists);
            }
            if (!etag.equals(remoteManifest.optString("etag"))) {
                throw new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorConflictingChanges);
            }
        }
        AdobeDCXCompositeBranch branch = new AdobeDCXCompositeBranch(composite, manifest);
        Set<String> componentIds = new HashSet<>();
        try {
            for (AdobeDCXComponent component : branch.getAllComponents()) {
                componentIds.add(component.getComponentId());
                File target = new File(remote, "components/" + component.getComponentId());
                if (component.getEtag() == null || component.getState().equals("modified") || !target.isFile()) {
                    String local = branch.getPathForComponent(component);
                    if (local == null) {
                        throw new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorFileReadFailure);
                    }
                    FileUtils.copyFile(new File(local), target);
                    AdobeDCXCompositeBranch.put(component.mDict, "etag", UUID.randomUUID().toString());
                    AdobeDCXCompositeBranch.put(component.mDict, "state", "unmodified");
                }
            }
            manifest.remove(AdobeDCXCompositeBranch.DELETED_NODES);
            manifest.remove("local#renamed");
            AdobeDCXCompositeBranch.put(manifest, "state", "unmodified");
            AdobeDCXCompositeBranch.put(manifest, "etag", UUID.randomUUID().toString());
            JSONObject shared = AdobeDCXManifestNode.copy(manifest);
            removeLocalKeys(shared);
            FileUtils.writeStringToFile(new File(remote, AdobeDCXComposite.MANIFEST), shared.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AdobeNetworkException(AdobeNetworkErrorCode.AdobeNetworkErrorNetworkFailure, null, e);
        }
        File[] files = new File(remote, "components").listFiles();
        for (File file : files != null ? files : new File[0]) {
            if (!componentIds.contains(file.getName())) {
                FileUtils.deleteQuietly(file);
            }
        }
        composite.setPushed(manifest, pushedFrom);
    }

    private static void removeLocalKeys(JSONObject dict) {
        for (Iterator<String> keys = dict.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = dict.opt(key);
            if (key.startsWith("local#")) {
                keys.remove();
            } else if (value instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    if (((JSONArray) value).opt(i) instanceof JSONObject) {
                        removeLocalKeys(((JSONArray) value).optJSONObject(i));
                    }
                }
            }
        }
    }
}
