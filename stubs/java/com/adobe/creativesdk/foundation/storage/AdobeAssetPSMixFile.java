// Stand-in for the maker's SDK class AdobeAssetPSMixFile: a mixed image of the cloud, kept as a folder of page
// images (see AdobeAssetPackage).
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetPSMixPage;

import java.io.File;

public class AdobeAssetPSMixFile extends AdobeAssetPackage {

    public AdobeAssetPSMixFile(File folder) {
        super(folder);
    }

    @Override
    protected AdobeAssetFile createPage(File file) {
        return new AdobeAssetPSMixPage(file);
    }
}
