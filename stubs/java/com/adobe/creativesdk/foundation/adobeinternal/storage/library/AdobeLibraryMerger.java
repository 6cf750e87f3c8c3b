// Stand-in for the maker's SDK merge of a library pulled from the cloud with local changes.
// Elements added or changed locally (with components not yet pushed) and elements deleted locally
// win; everything else, and the name unless it was renamed locally, comes from the pulled branch.
package com.adobe.creativesdk.foundation.adobeinternal.storage.library;

import com.adobe.creativesdk.foundation.adobeinternal.imageservice.IAdobeLibraryMergerCallback;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXComponent;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXComposite;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXCompositeBranch;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXCompositeMutableBranch;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXException;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXManifestNode;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

public final class AdobeLibraryMerger {

    static final String RENAMED = "local#renamed";

    private AdobeLibraryMerger() {
    }

    public static AdobeDCXCompositeMutableBranch mergePulledBranchWithCurrent(AdobeDCXComposite composite, AdobeDCXCompositeBranch pulled,
                                                                              IAdobeLibraryMergerCallback callback, ArrayList filter)
            throws AdobeLibraryException {
        AdobeDCXCompositeBranch current = composite.getCurrent();
        JSONObject currentRoot = current.getRootNode().getDictionary();
        AdobeDCXCompositeMutableBranch merged = new AdobeDCXCompositeMutableBranch(composite,
                pulled.getRootNode().getMutableCopy().getDictionary());
        AdobeDCXManifestNode mergedElements = AdobeLibraryComposite.getElementsNodeOfCompositeBranch(merged);
        Map<String, AdobeDCXManifestNode> pulledNodes = elementNodes(merged);
        JSONArray deleted = currentRoot.optJSONArray("local#deleted");
        for (int i = 0; deleted != null && i < deleted.length(); i++) {
            AdobeDCXManifestNode node = pulledNodes.get(deleted.optString(i));
            if (node != null) {
                merged.removeChild(node);
            }
        }
        for (AdobeDCXManifestNode node : elementNodes(current).values()) {
            if (isLocallyModified(current, node)) {
                if (pulledNodes.containsKey(node.getNodeId())) {
                    merged.removeChild(pulledNodes.get(node.getNodeId()));
                }
                merged.addChild(node.getMutableCopy(), mergedElements);
            }
        }
        try {
            if (currentRoot.optBoolean(RENAMED)) {
                merged.getRootNode().getDictionary().put("name", currentRoot.optString("name"));
                merged.getRootNode().getDictionary().put(RENAMED, true);
            }
        } catch (JSONException e) {
            throw AdobeLibraryUtils.createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorSyncWriteFailure,
                    null, null, composite.getCompositeId());
        }
        merged.markModified();
        determineChangesInBranch(composite, merged, current, callback, filter);
        return merged;
    }

    /** Reports the elements a branch adds, changes and removes compared with base (default: the current branch). */
    public static void determineChangesInBranch(AdobeDCXComposite composite, AdobeDCXCompositeBranch branch, AdobeDCXCompositeBranch base,
                                                IAdobeLibraryMergerCallback callback, ArrayList filter) {
        AdobeDCXCompositeBranch from = base != null ? base : composite.getCurrent();
        Map<String, AdobeDCXManifestNode> before = from != null ? elementNodes(from) : new LinkedHashMap<String, AdobeDCXManifestNode>();
        Map<String, AdobeDCXManifestNode> after = elementNodes(branch);
        for (AdobeDCXManifestNode node : after.values()) {
            AdobeDCXManifestNode old = before.get(node.getNodeId());
            if (!passes(node, filter)) {
                continue;
            }
            if (old == null) {
                callback.onElementAdded(node.getNodeId());
            } else if (!signature(from, old).equals(signature(branch, node))) {
                callback.onElementModified(node.getNodeId());
            }
        }
        for (AdobeDCXManifestNode node : before.values()) {
            if (!after.containsKey(node.getNodeId()) && passes(node, filter)) {
                callback.onElementDeleted(node.getNodeId());
            }
        }
    }

    public static ArrayList<AdobeDCXComponent> determineComponentsWithoutLocalCopy(AdobeDCXComposite composite) {
        ArrayList<AdobeDCXComponent> missing = new ArrayList<>();
        for (AdobeDCXComponent component : composite.getCurrent().getAllComponents()) {
            try {
                if (composite.getCurrent().getPathForComponent(component) == null) {
                    missing.add(component);
                }
            } catch (AdobeDCXException e) {
                missing.add(component);
            }
        }
        return missing;
    }

    private static Map<String, AdobeDCXManifestNode> elementNodes(AdobeDCXCompositeBranch branch) {
        Map<String, AdobeDCXManifestNode> nodes = new LinkedHashMap<>();
        try {
            for (AdobeDCXManifestNode node : branch.getChildren(AdobeLibraryComposite.getElementsNodeOfCompositeBranch(branch))) {
                nodes.put(node.getNodeId(), node);
            }
        } catch (AdobeLibraryException e) {
            // no elements
        }
        return nodes;
    }

    private static boolean passes(AdobeDCXManifestNode node, ArrayList filter) {
        return filter == null || filter.isEmpty() || filter.contains(node.getType());
    }

    private static boolean isLocallyModified(AdobeDCXCompositeBranch branch, AdobeDCXManifestNode node) {
        for (AdobeDCXComponent component : branch.getComponentsOf(node)) {
            if ("modified".equals(component.getState())) {
                return true;
            }
        }
        return false;
    }

    private static String signature(AdobeDCXCompositeBranch branch, AdobeDCXManifestNode node) {
        TreeSet<String> components = new TreeSet<>();
        for (AdobeDCXComponent component : branch.getComponentsOf(node)) {
            components.add(component.getComponentId() + ":" + component.getEtag());
        }
        return node.getName() + "|" + node.get(AdobeLibraryCompositeConstantsInternal.AdobeLibraryCompositeModifiedKey) + "|" + components;
    }
}
