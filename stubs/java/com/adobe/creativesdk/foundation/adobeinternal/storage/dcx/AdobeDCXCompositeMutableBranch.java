// Stand-in for the maker's SDK editable composite branch, e.g. the result of merging a pulled
// branch with local changes.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import org.json.JSONObject;

public class AdobeDCXCompositeMutableBranch extends AdobeDCXCompositeBranch {

    public AdobeDCXCompositeMutableBranch(AdobeDCXComposite composite, JSONObject manifest) {
        super(composite, manifest);
    }
}
