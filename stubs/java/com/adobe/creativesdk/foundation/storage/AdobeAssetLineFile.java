// Stand-in for the maker's SDK class AdobeAssetLineFile: a line drawing of the cloud, kept as a folder of page
// images (see AdobeAssetPackage).
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetLinePage;

import java.io.File;

public class AdobeAssetLineFile extends AdobeAssetPackage {

    public AdobeAssetLineFile(File folder) {
        super(folder);
    }

    @Override
    protected AdobeAssetFile createPage(File file) {
        return new AdobeAssetLinePage(file);
    }
}
