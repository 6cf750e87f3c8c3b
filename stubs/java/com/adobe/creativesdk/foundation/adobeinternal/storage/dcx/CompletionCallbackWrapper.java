// Stand-in for the maker's SDK per-component completion of a coordinated download: a component
// that arrived is recorded in the branch with its local file.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.io.File;

class CompletionCallbackWrapper {

    private final AdobeDCXCompositeBranch mBranch;
    private final String mComponentId;
    private final File mFile;

    CompletionCallbackWrapper(AdobeDCXCompositeBranch branch, String componentId, File file) {
        mBranch = branch;
        mComponentId = componentId;
        mFile = file;
    }

    void perform(AdobeCSDKException error) {
        synchronized (mBranch.mComposite) {
            AdobeDCXComponent component = mBranch.getComponentWithId(mComponentId);
            if (error == null && component != null) {
                AdobeDCXCompositeBranch.put(component.mDict, AdobeDCXComponent.LOCAL_PATH, mBranch.mComposite.relativePath(mFile));
            }
        }
    }
}
