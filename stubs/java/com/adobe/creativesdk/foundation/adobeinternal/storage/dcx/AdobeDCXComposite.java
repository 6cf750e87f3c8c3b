// Stand-in for the maker's SDK composite (DCX): a manifest and its component files, kept in a
// local folder ("manifest.json" and "components/<component id>/<file>") and bound to a place in
// the cloud (its href) once pushed or pulled. Besides the current branch it holds the branch last
// pulled and the branch last pushed until they are resolved or accepted.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeCollaborationType;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AdobeDCXComposite {

    static final String MANIFEST = "manifest.json";
    private static final String HREF = "local#href";

    private final String mPath;
    private final String mCompositeId;
    private URI mHref;
    private AdobeDCXCompositeBranch mCurrent;
    private AdobeDCXCompositeBranch mPulled;
    private AdobeDCXCompositeBranch mPushed;
    private String mPushedFrom;
    private final LocalStorage mLocalStorage = new LocalStorage();

    private AdobeDCXComposite(String compositeId, String path, URI href) {
        mCompositeId = compositeId;
        mPath = path;
        mHref = href;
    }

    /** A new composite with the given root keys; it is "modified" until its first push. */
    public static AdobeDCXComposite compositeWithName(String name, String type, String path, String compositeId, URI href,
                                                      AdobeDCXLocalStorageScheme scheme, Map<String, Object> keys) {
        AdobeDCXComposite composite = new AdobeDCXComposite(compositeId != null ? compositeId : UUID.randomUUID().toString(), path, href);
        JSONObject manifest = keys != null ? new JSONObject(keys) : new JSONObject();
        AdobeDCXCompositeBranch.put(manifest, "id", composite.mCompositeId);
        AdobeDCXCompositeBranch.put(manifest, "name", name);
        AdobeDCXCompositeBranch.put(manifest, "type", type);
        AdobeDCXCompositeBranch.put(manifest, "state", "modified");
        composite.mCurrent = new AdobeDCXCompositeBranch(composite, manifest);
        return composite;
    }

    /** The composite stored in a local folder, bound to href; its current branch is null if nothing is stored. */
    public static AdobeDCXComposite createCompositeFromHref(URI href, String compositeId, String path, AdobeDCXLocalStorageScheme scheme) {
        AdobeDCXComposite composite = new AdobeDCXComposite(compositeId, path, href);
        JSONObject manifest = readManifest(new File(path, MANIFEST));
        if (manifest != null) {
            composite.mCurrent = new AdobeDCXCompositeBranch(composite, manifest);
        }
        return composite;
    }

    /** The composite stored in a local folder. */
    public static AdobeDCXComposite compositeFromPath(String path) throws AdobeDCXException {
        JSONObject manifest = readManifest(new File(path, MANIFEST));
        if (manifest == null) {
            throw new AdobeDCXException(AdobeDCXErrorCode.AdobeDCXErrorMissingManifest);
        }
        String href = manifest.optString(HREF, null);
        AdobeDCXComposite composite = new AdobeDCXComposite(manifest.optString("id"), path, href != null ? URI.create(href) : null);
        composite.mCurrent = new AdobeDCXCompositeBranch(composite, manifest);
        return composite;
    }

    static JSONObject readManifest(File file) {
        try {
            return file.isFile() ? new JSONObject(FileUtils.readFileToString(file, StandardCharsets.UTF_8)) : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public String getCompositeId() {
        return mCompositeId;
    }

    public String getPath() {
        return mPath;
    }

    public synchronized AdobeDCXCompositeBranch getCurrent() {
        return mCurrent;
    }

    public synchronized AdobeDCXCompositeBranch getPulled() {
        return mPulled;
    }

    public synchronized AdobeDCXCompositeBranch getPushed() {
        return mPushed;
    }

    public synchronized URI getHref() {
        return mHref;
    }

    public synchronized void setHref(URI href) {
        mHref = href;
    }

    /** Bound means the composite has a version in the cloud, i.e. it was pushed or pulled. */
    public synchronized boolean isBound() {
        return mCurrent != null && mCurrent.mManifest.has("etag");
    }

    public synchronized void setCollaborationType(AdobeCollaborationType type) {
        AdobeDCXCompositeBranch.put(mCurrent.mManifest, "collaboration", type.name());
    }

    public synchronized boolean commitChanges() throws AdobeDCXException {
        if (mCurrent == null) {
            return false;
        }
        AdobeDCXCompositeBranch.put(mCurrent.mManifest, HREF, mHref != null ? mHref.toString() : null);
        try {
            FileUtils.writeStringToFile(new File(mPath, MANIFEST), mCurrent.mManifest.toString(), StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            throw new AdobeDCXException(AdobeDCXErrorCode.AdobeDCXErrorManifestWriteFailure, e);
        }
    }

    /** Unbinds the composite from the cloud: it will be pushed again as a new composite. */
    public synchronized void resetBinding() throws AdobeDCXException {
        mHref = null;
        if (mCurrent != null) {
            mCurrent.mManifest.remove("etag");
            for (AdobeDCXComponent component : mCurrent.getAllComponents()) {
                component.mDict.remove("etag");
                AdobeDCXCompositeBranch.put(component.mDict, "state", "modified");
            }
            mCurrent.markModified();
            commitChanges();
        }
    }

    synchronized JSONObject snapshotCurrent() {
        return AdobeDCXManifestNode.copy(mCurrent.mManifest);
    }

    synchronized void setPulled(JSONObject manifest) {
        mPulled = manifest != null ? new AdobeDCXCompositeBranch(this, manifest) : null;
    }

    synchronized void setPushed(JSONObject manifest, String pushedFrom) {
        mPushed = new AdobeDCXCompositeBranch(this, manifest);
        mPushedFrom = pushedFrom;
    }

    /**
     * Takes the pushed branch as current. Changes made while the push ran stay: they keep the new
     * etags of the components they share with the pushed branch, and the composite stays modified.
     */
    public synchronized void acceptPush() throws AdobeDCXException {
        if (mPushed == null) {
            return;
        }
        if (mCurrent.mManifest.toString().equals(mPushedFrom)) {
            mCurrent = mPushed;
        } else {
            AdobeDCXCompositeBranch.put(mCurrent.mManifest, "etag", mPushed.mManifest.opt("etag"));
            for (AdobeDCXComponent component : mCurrent.getAllComponents()) {
                AdobeDCXComponent pushed = mPushed.getComponentWithId(component.getComponentId());
                if (pushed != null) {
                    AdobeDCXCompositeBranch.put(component.mDict, "etag", pushed.getEtag());
                    AdobeDCXCompositeBranch.put(component.mDict, "state", "unmodified");
                }
            }
        }
        mPushed = null;
        mPushedFrom = null;
        commitChanges();
    }

    public synchronized void discardPulledBranch() throws AdobeDCXException {
        mPulled = null;
    }

    /** Makes the pulled branch, or the given merge of it with local changes, the current branch. */
    public synchronized boolean resolvePullWithBranch(AdobeDCXCompositeMutableBranch mergedBranch) throws AdobeDCXException {
        if (mergedBranch == null && mPulled == null) {
            return false;
        }
        mCurrent = mergedBranch != null ? new AdobeDCXCompositeBranch(this, mergedBranch.mManifest) : mPulled;
        mPulled = null;
        return commitChanges();
    }

    /** Deletes component files that neither the current nor the pulled branch refers to. */
    public synchronized void removeUnusedLocalFiles() {
        Set<String> used = new HashSet<>();
        for (AdobeDCXCompositeBranch branch : new AdobeDCXCompositeBranch[]{mCurrent, mPulled}) {
            for (AdobeDCXComponent component : branch != null ? branch.getAllComponents() : new java.util.ArrayList<AdobeDCXComponent>()) {
                used.add(component.getComponentId());
            }
        }
        File[] dirs = new File(mPath, "components").listFiles();
        for (File dir : dirs != null ? dirs : new File[0]) {
            if (!used.contains(dir.getName())) {
                FileUtils.deleteQuietly(dir);
            }
        }
    }

    File localFileFor(String componentId, String path) {
        return new File(new File(new File(mPath, "components"), componentId), new File(path).getName());
    }

    String relativePath(File file) {
        return new File(mPath).toURI().relativize(file.toURI()).getPath();
    }

    public LocalStorage getLocalStorage() {
        return mLocalStorage;
    }

    public boolean localComponentAssetsAreImmutable() {
        return true;
    }

    public boolean getLockImmutableComponents() {
        return false;
    }

    /** The local folder of the composite, where downloaded component files are recorded. */
    public class LocalStorage {
        public void updateComponent(AdobeDCXComponent component, AdobeDCXCompositeBranch branch, AdobeDCXComposite composite,
                                    String path) throws AdobeDCXException {
            File file = new File(path);
            if (!file.isFile()) {
                throw new AdobeDCXException(AdobeDCXErrorCode.AdobeDCXErrorComponentWriteFailure);
            }
            AdobeDCXCompositeBranch.put(component.mDict, AdobeDCXComponent.LOCAL_PATH, composite.relativePath(file));
            branch.updateComponent(component);
        }
    }
}
