// Stand-in for the maker's SDK class AdobeAssetLinePage: one page image of a line drawing (see
// AdobeAssetPackage); its rendition is that of the page's image file.
package com.adobe.creativesdk.foundation.internal.storage.asset;

import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;

import java.io.File;

public class AdobeAssetLinePage extends AdobeAssetFile {

    public AdobeAssetLinePage(File file) {
        super(file);
    }
}
