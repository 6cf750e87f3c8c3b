// Stand-in for the maker's SDK component: one file of a composite, described in the manifest by
// its id, name, type, relationship, etag, state ("modified" until pushed) and length. The key
// "local#path" records the file of this version in the composite's local folder.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import org.json.JSONObject;

public class AdobeDCXComponent {

    static final String LOCAL_PATH = "local#path";

    final JSONObject mDict;

    AdobeDCXComponent(JSONObject dict) {
        mDict = dict;
    }

    public String getComponentId() {
        return mDict.optString("id", null);
    }

    public String getType() {
        return mDict.optString("type", null);
    }

    public String getRelationship() {
        return mDict.optString("rel", null);
    }

    public String getEtag() {
        return mDict.optString("etag", null);
    }

    public String getState() {
        return mDict.optString("state", "unmodified");
    }

    public long getLength() {
        return mDict.optLong("length", 0);
    }

    public Object get(String key) {
        return mDict.opt(key);
    }

    public AdobeDCXComponent getMutableCopy() {
        return new AdobeDCXComponent(AdobeDCXManifestNode.copy(mDict));
    }
}
