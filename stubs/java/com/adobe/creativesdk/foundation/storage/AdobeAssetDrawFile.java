// Stand-in for the maker's SDK class AdobeAssetDrawFile: a drawing of the cloud, kept as a folder of page
// images (see AdobeAssetPackage).
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetDrawPage;

import java.io.File;

public class AdobeAssetDrawFile extends AdobeAssetPackage {

    public AdobeAssetDrawFile(File folder) {
        super(folder);
    }

    @Override
    protected AdobeAssetFile createPage(File file) {
        return new AdobeAssetDrawPage(file);
    }
}
