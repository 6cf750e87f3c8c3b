// Stand-in for the maker's SDK editable manifest node: a node that is not yet part of a branch.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import org.json.JSONException;
import org.json.JSONObject;

public class AdobeDCXMutableManifestNode extends AdobeDCXManifestNode {

    AdobeDCXMutableManifestNode(JSONObject dict) {
        super(dict);
    }

    /** A new node with the given id, name and type. */
    public AdobeDCXMutableManifestNode(String id, String name, String type) {
        this(new JSONObject());
        put("id", id);
        put("name", name);
        put("type", type);
    }

    public void put(String key, Object value) {
        try {
            mDict.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
