// Stand-in for the maker's SDK class AdobeAssetCompFile: a composite of the cloud, kept as a folder of page
// images (see AdobeAssetPackage).
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetCompPage;

import java.io.File;

public class AdobeAssetCompFile extends AdobeAssetPackage {

    public AdobeAssetCompFile(File folder) {
        super(folder);
    }

    @Override
    protected AdobeAssetFile createPage(File file) {
        return new AdobeAssetCompPage(file);
    }
}
