package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXManifestNode;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXMutableManifestNode;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXUtils;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeLibraryMutableElement;

/**
 * The AdobeLibraryElement and derived class data model class.
 *
 *
 */
public class AdobeLibraryElement  {
    private AdobeDCXManifestNode mNode = null;

    /**
     * The node is required, because every getter dereferences it without a null check.
     */
    protected AdobeLibraryElement(AdobeDCXManifestNode iNode) {
        mNode = iNode;
    }

    /**
     * Changes made to the returned mutable element are applied to a copy of the node, not to this
     * element's node.
     */
    public AdobeLibraryMutableElement getMutableCopy() {
        AdobeDCXMutableManifestNode muteNode = mNode.getMutableCopy();
        return new AdobeLibraryMutableElement(muteNode);
    }

    protected AdobeDCXManifestNode getNode() {
        return mNode;
    }

    public String getName() {
        return mNode.getName();
    }

    public String getType() {
        return mNode.getType();
    }

    public String getElementId() {
        return mNode.getNodeId();
    }

    public String getCategoryId() {
        // Yields null when the dictionary has no category key.
        return mNode.getDictionary().optString("library#category", null);
    }

    /**
     * Returns the Unix timestamp date when the element was created
     *
     * @return unix tieme stamp
     */
    public long getCreated() {
        // Reads the created time through a helper, unlike getModified, which casts the raw value
        // directly.
        return AdobeDCXUtils.getLongVal(mNode.get("library#created"));
    }

    /**
     * Returns the Unix timestamp date when the element was last modified
     *
     * @return unix tieme stamp
     */
    public long getModified() {
        // Throws NullPointerException if the key is absent, and ClassCastException if the stored
        // value is not a Long.
        Long date = (Long) mNode.get("library#modified");
        return date.longValue();
    }
};
