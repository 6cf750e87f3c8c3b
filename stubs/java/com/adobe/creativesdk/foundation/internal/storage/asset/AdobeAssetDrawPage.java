// Stand-in for the maker's SDK class AdobeAssetDrawPage: one page image of a drawing (see
// AdobeAssetPackage); its rendition is that of the page's image file.
package com.adobe.creativesdk.foundation.internal.storage.asset;

import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;

import java.io.File;

public class AdobeAssetDrawPage extends AdobeAssetFile {

    public AdobeAssetDrawPage(File file) {
        super(file);
    }
}
