// Stand-in for the maker's SDK class AdobeAsset: an item of the cloud storage, here a file or
// folder inside the local cloud folder (AdobeLocalServiceSettings.cloudDir).
package com.adobe.creativesdk.foundation.storage;

import java.io.File;

public class AdobeAsset {

    private final File mFile;

    protected AdobeAsset(File file) {
        mFile = file;
    }

    public String getName() {
        return mFile.getName();
    }

    protected File getFile() {
        return mFile;
    }
}
