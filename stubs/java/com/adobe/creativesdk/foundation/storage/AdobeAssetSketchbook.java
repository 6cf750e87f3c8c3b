// Stand-in for the maker's SDK class AdobeAssetSketchbook: a sketchbook of the cloud, kept as a folder of page
// images (see AdobeAssetPackage).
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetSketchbookPage;

import java.io.File;

public class AdobeAssetSketchbook extends AdobeAssetPackage {

    public AdobeAssetSketchbook(File folder) {
        super(folder);
    }

    @Override
    protected AdobeAssetFile createPage(File file) {
        return new AdobeAssetSketchbookPage(file);
    }
}
