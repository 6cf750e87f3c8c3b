// Stand-in for the maker's SDK design library: a composite whose root carries the library's name,
// version, created and modified times and sharing, with an "elements" node holding one node per
// element; an element's files (representations) are its components.
package com.adobe.creativesdk.foundation.storage;

import android.os.Handler;

import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXComponent;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXComposite;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXCompositeBranch;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXException;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXLocalStorageScheme;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXManifestNode;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXMutableManifestNode;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeLibraryCompositeConstantsInternal;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeLibraryUtils;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpTaskHandle;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeCollaborationType;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

public class AdobeLibraryComposite {

    private volatile AdobeDCXComposite mComposite;
    private final ReentrantLock mLock = new ReentrantLock();

    protected AdobeLibraryComposite(AdobeDCXComposite composite) throws AdobeLibraryException {
        if (composite.getCurrent() == null) {
            throw AdobeLibraryUtils.createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorInvalidLibraryComposite, null,
                    composite.getPath(), composite.getCompositeId());
        }
        mComposite = composite;
    }

    public static AdobeLibraryComposite createlibraryWithPath(String path) throws AdobeLibraryException {
        try {
            return new AdobeLibraryComposite(AdobeDCXComposite.compositeFromPath(path));
        } catch (AdobeDCXException e) {
            throw AdobeLibraryUtils.createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorInvalidLibraryComposite, e, path, null);
        }
    }

    /** A new library in the started library manager's folder; it reaches the cloud on the next sync. */
    public static AdobeLibraryComposite createlibraryWithName(String name) throws AdobeLibraryException {
        String libraryId = UUID.randomUUID().toString();
        String path = AdobeLibraryManager.getSharedInstance().pathToLibrary(libraryId);
        long now = System.currentTimeMillis();
        Map<String, Object> keys = new HashMap<>();
        keys.put(AdobeLibraryCompositeConstantsInternal.AdobeLibraryCompositeVersionKey, AdobeLibraryCompositeConstantsInternal.AdobeLibraryManifestVersion);
        keys.put(AdobeLibraryCompositeConstantsInternal.AdobeLibraryCompositeCreatedKey, now);
        keys.put(AdobeLibraryCompositeConstantsInternal.AdobeLibraryCompositeModifiedKey, now);
        AdobeDCXComposite composite = AdobeDCXComposite.compositeWithName(name, AdobeLibraryCompositeConstantsInternal.AdobeLibraryCompositeTypeValue,
                path, libraryId, null, AdobeDCXLocalStorageScheme.AdobeDCXLocalStorageSchemeCopyOnWrite, keys);
        String elements = AdobeLibraryCompositeConstantsInternal.AdobeLibraryCompositeElementsNodeName;
        composite.getCurrent().addChild(new AdobeDCXMutableManifestNode(elements, elements, null), null);
        try {
            composite.commitChanges();
        } catch (AdobeDCXException e) {
            throw AdobeLibraryUtils.createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorLocalRootCreateFailure, e, path, libraryId);
        }
        return new AdobeLibraryComposite(composite);
    }

    public static AdobeDCXManifestNode getElementsNodeOfCompositeBranch(AdobeDCXCompositeBranch branch) throws AdobeLibraryException {
        for (AdobeDCXManifestNode node : branch.getChildren(branch.getRootNode())) {
            if (AdobeLibraryCompositeConstantsInternal.AdobeLibraryCompositeElementsNodeName.equals(node.getName())) {
                return node;
            }
        }
        throw AdobeLibraryUtils.createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorInvalidLibraryComposite, null, null, null);
    }

    public AdobeDCXComposite getDcxComposite() {
        return mComposite;
    }

    public void refreshWithComposite(AdobeDCXComposite composite) {
        mComposite = composite;
    }

    public String getLibraryId() {
        return mComposite.getCompositeId();
    }

    private AdobeDCXManifestNode root() {
        return mComposite.getCurrent().getRootNode();
    }

    public String getName() {
        return root().getName();
    }

    public int getVersion() {
        return root().getDictionary().optInt(AdobeLibraryCompositeConstantsInternal.AdobeLibraryCompositeVersionKey);
    }

    public long created() {
        return root().getDictionary().optLong(AdobeLibraryCompositeConstantsInternal.AdobeLibraryCompositeCreatedKey);
    }

    public long getModified() {
        return root().getDictionary().optLong(AdobeLibraryCompositeConstantsInternal.AdobeLibraryCompositeModifiedKey);
    }

    public AdobeCollaborationType getCollaboration() {
        String collaboration = root().getDictionary().optString("collaboration", null);
        return collaboration != null ? AdobeCollaborationType.valueOf(collaboration) : AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_PRIVATE;
    }

    public boolean equals(AdobeLibraryComposite library) {
        return library != null && getLibraryId().equals(library.getLibraryId());
    }

    public void lock() {
        mLock.lock();
    }

    public void unlock() {
        mLock.unlock();
    }

    public ArrayList<AdobeLibraryElement> getAllElements() {
        ArrayList<AdobeLibraryElement> elements = new ArrayList<>();
        AdobeDCXCompositeBranch branch = mComposite.getCurrent();
        try {
            for (AdobeDCXManifestNode node : branch.getChildren(getElementsNodeOfCompositeBranch(branch))) {
                elements.add(new AdobeLibraryElement(node));
            }
        } catch (AdobeLibraryException e) {
            // a composite without an elements node has no elements
        }
        return elements;
    }

    /** The elements whose type the library manager was started for. */
    public ArrayList<AdobeLibraryElement> getElements() {
        ArrayList<AdobeLibraryElement> elements = new ArrayList<>();
        for (AdobeLibraryElement element : getAllElements()) {
            if (AdobeLibraryManager.getSharedInstance().isTypeInElementTypesFilter(element.getType())) {
                elements.add(element);
            }
        }
        return elements;
    }

    public int getCountOfAllElements() {
        return getAllElements().size();
    }

    public AdobeLibraryElement getElementWithId(String elementId) {
        for (AdobeLibraryElement element : getAllElements()) {
            if (element.getElementId().equals(elementId)) {
                return element;
            }
        }
        return null;
    }

    public ArrayList<AdobeLibraryElement> getElementsWithFilter(AdobeLibraryElementFilter filter) {
        ArrayList<AdobeLibraryElement> elements = new ArrayList<>();
        for (AdobeLibraryElement element : getAllElements()) {
            if (filter == null || filter.matches(element, mComposite.getCurrent().getComponentsOf(element.getNode()))) {
                elements.add(element);
            }
        }
        return elements;
    }

    public AdobeLibraryRepresentation getPrimaryRepresentationForElement(AdobeLibraryElement element) {
        return getRepresentation(element, "primary");
    }

    private AdobeLibraryRepresentation getRepresentation(AdobeLibraryElement element, String relationship) {
        for (AdobeDCXComponent component : mComposite.getCurrent().getComponentsOf(element.getNode())) {
            if (relationship.equals(component.getRelationship())) {
                return new AdobeLibraryRepresentation(component, element.getElementId());
            }
        }
        return null;
    }

    /** Hands over the local file of a representation, downloading it from the cloud first if needed. */
    public void getFilePathForRepresentation(AdobeLibraryRepresentation representation, IAdobeGenericCompletionCallback<String> completion,
                                             IAdobeGenericErrorCallback<AdobeLibraryException> error, Handler handler) {
        // The handler argument is ignored in this stub, unlike the SDK, which delivers the
        // callbacks through the given handler. Here the completion runs directly on the calling
        // thread when the file is already local, or from the download callback otherwise.
        requestFile(representation, completion, error, null);
    }

    /** The path of an element's rendition; the rendition is a file of the element, whatever the size asked for. */
    public boolean internalGetRenditionPath(String elementId, Integer size, boolean isFullSize, IAdobeGenericCompletionCallback<String> completion,
                                            IAdobeGenericErrorCallback<AdobeLibraryException> error, Handler handler,
                                            ArrayList<AdobeNetworkHttpTaskHandle> requests) {
        AdobeLibraryElement element = getElementWithId(elementId);
        AdobeLibraryRepresentation rendition = element != null ? getRepresentation(element, "rendition") : null;
        if (rendition == null) {
            error.onError(AdobeLibraryUtils.createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorNoRenditionCandidate, null, null, getLibraryId()));
            return false;
        }
        // As in getFilePathForRepresentation, the handler goes unused in this stub and the
        // callbacks are never posted to it, unlike the SDK.
        requestFile(rendition, completion, error, requests);
        return true;
    }

    /** Renditions are files of the elements themselves, so there is no separate cache to clear. */
    public void removeRenditionCacheForElement(String elementId) {
    }

    private void requestFile(AdobeLibraryRepresentation representation, final IAdobeGenericCompletionCallback<String> completion,
                             final IAdobeGenericErrorCallback<AdobeLibraryException> error, ArrayList<AdobeNetworkHttpTaskHandle> requests) {
        String path = null;
        try {
            path = mComposite.getCurrent().getPathForComponent(representation.getComponent());
        } catch (AdobeDCXException e) {
            // not available locally
        }
        if (path != null) {
            completion.onCompletion(path);
            return;
        }
        AdobeNetworkHttpTaskHandle request = AdobeLibraryManager.getSharedInstance().downloadRepresentation(representation,
                representation.getElementId(), mComposite, new IAdobeGenericRequestCallback<String, AdobeCSDKException>() {
                    @Override
                    public void onCancellation() {
                    }

                    @Override
                    public void onProgress(double progress) {
                    }

                    @Override
                    public void onCompletion(String result) {
                        completion.onCompletion(result);
                    }

                    @Override
                    public void onError(AdobeCSDKException e) {
                        error.onError(e instanceof AdobeLibraryException ? (AdobeLibraryException) e : AdobeLibraryUtils.createLibraryError(
                                AdobeLibraryErrorCode.AdobeLibraryErrorSyncUnexpectedError, e, null, getLibraryId()));
                    }
                });
        if (request != null && requests != null) {
            requests.add(request);
        }
    }

    /**
     * Deletes the library on this device. A library that has a version in the cloud keeps its
     * manifest, marked pendingDelete, until the delete is pushed.
     */
    public boolean deleteLibrary() {
        lock();
        try {
            if (mComposite.isBound()) {
                mComposite.getCurrent().getRootNode().getDictionary().put("state", "pendingDelete");
                mComposite.commitChanges();
                FileUtils.deleteQuietly(new File(mComposite.getPath(), "components"));
                return true;
            }
            FileUtils.deleteQuietly(new File(mComposite.getPath()));
            return !new File(mComposite.getPath()).exists();
        } catch (Exception e) {
            return false;
        } finally {
            unlock();
        }
    }
}
