// Stand-in for the maker's SDK composite branch: one version of a composite's manifest (the
// current local one, or one pulled from or pushed to the cloud). The root's "state" is
// "unmodified", "modified", "pendingDelete" or "committedDelete"; keys starting with "local#"
// stay on this device.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class AdobeDCXCompositeBranch {

    static final String DELETED_NODES = "local#deleted";

    final AdobeDCXComposite mComposite;
    final JSONObject mManifest;

    AdobeDCXCompositeBranch(AdobeDCXComposite composite, JSONObject manifest) {
        mComposite = composite;
        mManifest = manifest;
    }

    public AdobeDCXManifestNode getRootNode() {
        return new AdobeDCXManifestNode(mManifest);
    }

    public String getCompositeState() {
        return mManifest.optString("state", "unmodified");
    }

    public ArrayList<AdobeDCXManifestNode> getChildren(AdobeDCXManifestNode node) {
        ArrayList<AdobeDCXManifestNode> children = new ArrayList<>();
        JSONArray array = node.mDict.optJSONArray("children");
        for (int i = 0; array != null && i < array.length(); i++) {
            children.add(new AdobeDCXManifestNode(array.optJSONObject(i)));
        }
        return children;
    }

    public ArrayList<AdobeDCXComponent> getComponentsOf(AdobeDCXManifestNode node) {
        ArrayList<AdobeDCXComponent> components = new ArrayList<>();
        JSONArray array = node.mDict.optJSONArray("components");
        for (int i = 0; array != null && i < array.length(); i++) {
            components.add(new AdobeDCXComponent(array.optJSONObject(i)));
        }
        return components;
    }

    /** Every component of the branch, depth first. */
    public ArrayList<AdobeDCXComponent> getAllComponents() {
        ArrayList<AdobeDCXComponent> all = new ArrayList<>();
        collect(getRootNode(), all);
        return all;
    }

    private void collect(AdobeDCXManifestNode node, ArrayList<AdobeDCXComponent> all) {
        all.addAll(getComponentsOf(node));
        for (AdobeDCXManifestNode child : getChildren(node)) {
            collect(child, all);
        }
    }

    public AdobeDCXComponent getComponentWithId(String componentId) {
        for (AdobeDCXComponent component : getAllComponents()) {
            if (component.getComponentId().equals(componentId)) {
                return component;
            }
        }
        return null;
    }

    public AdobeDCXManifestNode findParentOfComponent(AdobeDCXComponent component) {
        return findParent(getRootNode(), component.getComponentId());
    }

    private AdobeDCXManifestNode findParent(AdobeDCXManifestNode node, String componentId) {
        for (AdobeDCXComponent component : getComponentsOf(node)) {
            if (component.getComponentId().equals(componentId)) {
                return node;
            }
        }
        for (AdobeDCXManifestNode child : getChildren(node)) {
            AdobeDCXManifestNode found = findParent(child, componentId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The local file of the component's version in this branch, or null when it is not downloaded. */
    public String getPathForComponent(AdobeDCXComponent component) throws AdobeDCXException {
        AdobeDCXComponent own = getComponentWithId(component.getComponentId());
        String relative = own == null ? null : own.mDict.optString(AdobeDCXComponent.LOCAL_PATH, null);
        if (relative == null) {
            return null;
        }
        File file = new File(mComposite.getPath(), relative);
        return file.exists() ? file.getPath() : null;
    }

    public void addChild(AdobeDCXManifestNode child, AdobeDCXManifestNode parent) {
        JSONObject parentDict = parent == null ? mManifest : parent.mDict;
        append(parentDict, "children", child.mDict);
        markModified();
    }

    /** Removes a node and notes its id, so a merge with a pulled branch keeps it removed. */
    public void removeChild(AdobeDCXManifestNode node) {
        if (removeNode(mManifest, node.getNodeId())) {
            append(mManifest, DELETED_NODES, node.getNodeId());
            markModified();
        }
    }

    private static boolean removeNode(JSONObject parent, String nodeId) {
        JSONArray children = parent.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject child = children.optJSONObject(i);
            if (nodeId.equals(child.optString("id"))) {
                children.remove(i);
                return true;
            }
            if (removeNode(child, nodeId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a component for a file: the file is copied (or moved) into the composite's local folder
     * and the component is marked modified until it is pushed.
     */
    public AdobeDCXComponent addComponent(String name, String componentId, String type, String relationship, String path,
                                          AdobeDCXManifestNode parent, String sourcePath, boolean copy) throws AdobeDCXException {
        String id = componentId != null ? componentId : UUID.randomUUID().toString();
        File source = new File(sourcePath);
        File dest = mComposite.localFileFor(id, path);
        try {
            if (copy) {
                FileUtils.copyFile(source, dest);
            } else {
                FileUtils.moveFile(source, dest);
            }
            JSONObject dict = new JSONObject();
            dict.put("id", id);
            dict.put("name", name);
            dict.put("type", type);
            dict.put("rel", relationship);
            dict.put("path", path);
            dict.put("state", "modified");
            dict.put("length", dest.length());
            dict.put("md5", Base64.encodeToString(MessageDigest.getInstance("MD5").digest(FileUtils.readFileToByteArray(dest)), Base64.NO_WRAP));
            dict.put(AdobeDCXComponent.LOCAL_PATH, mComposite.relativePath(dest));
            append(parent == null ? mManifest : parent.mDict, "components", dict);
            markModified();
            return new AdobeDCXComponent(dict);
        } catch (IOException | JSONException | NoSuchAlgorithmException e) {
            throw new AdobeDCXException(AdobeDCXErrorCode.AdobeDCXErrorComponentCopyFailure, e);
        }
    }

    /** Replaces the component with the same id by the given one; returns null when there is none. */
    public AdobeDCXComponent updateComponent(AdobeDCXComponent component) throws AdobeDCXException {
        AdobeDCXManifestNode parent = findParentOfComponent(component);
        if (parent == null) {
            return null;
        }
        JSONArray components = parent.mDict.optJSONArray("components");
        for (int i = 0; i < components.length(); i++) {
            if (component.getComponentId().equals(components.optJSONObject(i).optString("id"))) {
                try {
                    components.put(i, component.mDict);
                } catch (JSONException e) {
                    throw new AdobeDCXException(AdobeDCXErrorCode.AdobeDCXErrorManifestWriteFailure, e);
                }
            }
        }
        return component;
    }

    public void updateComponent(AdobeDCXComponent component, AdobeDCXCompositeBranch branch) throws AdobeDCXException {
        if (branch.updateComponent(component) == null) {
            throw new AdobeDCXException(AdobeDCXErrorCode.AdobeDCXErrorMissingComponentAsset);
        }
    }

    /** Marks the branch as changed locally, so it gets pushed. */
    public void markModified() {
        if ("unmodified".equals(getCompositeState())) {
            put(mManifest, "state", "modified");
        }
    }

    static void put(JSONObject dict, String key, Object value) {
        try {
            dict.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static void append(JSONObject dict, String key, Object value) {
        JSONArray array = dict.optJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            put(dict, key, array);
        }
        array.put(value);
    }
}
