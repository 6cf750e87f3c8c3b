// Stand-in for the maker's SDK class AdobeAssetSketchbookPage: one page image of a sketchbook (see
// AdobeAssetPackage); its rendition is that of the page's image file.
package com.adobe.creativesdk.foundation.internal.storage.asset;

import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;

import java.io.File;

public class AdobeAssetSketchbookPage extends AdobeAssetFile {

    public AdobeAssetSketchbookPage(File file) {
        super(file);
    }
}
