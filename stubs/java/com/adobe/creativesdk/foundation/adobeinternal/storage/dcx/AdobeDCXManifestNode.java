// Stand-in for the maker's SDK manifest node of a composite: a JSON object with an id, a name, a
// type, any other keys, child nodes ("children") and components ("components").
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import org.json.JSONException;
import org.json.JSONObject;

public class AdobeDCXManifestNode {

    final JSONObject mDict;

    AdobeDCXManifestNode(JSONObject dict) {
        mDict = dict;
    }

    public String getNodeId() {
        return mDict.optString("id", null);
    }

    public String getName() {
        return mDict.optString("name", null);
    }

    public String getType() {
        return mDict.optString("type", null);
    }

    public Object get(String key) {
        return mDict.opt(key);
    }

    public JSONObject getDictionary() {
        return mDict;
    }

    public AdobeDCXMutableManifestNode getMutableCopy() {
        return new AdobeDCXMutableManifestNode(copy(mDict));
    }

    static JSONObject copy(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
