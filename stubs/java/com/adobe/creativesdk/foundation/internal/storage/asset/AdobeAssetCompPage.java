// Stand-in for the maker's SDK class AdobeAssetCompPage: one page image of a composite (see
// AdobeAssetPackage); its rendition is that of the page's image file.
package com.adobe.creativesdk.foundation.internal.storage.asset;

import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;

import java.io.File;

public class AdobeAssetCompPage extends AdobeAssetFile {

    public AdobeAssetCompPage(File file) {
        super(file);
    }
}
