// Stand-in for the maker's SDK class AdobeAssetPSMixPage: one page image of a mixed image (see
// AdobeAssetPackage); its rendition is that of the page's image file.
package com.adobe.creativesdk.foundation.internal.storage.asset;

import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;

import java.io.File;

public class AdobeAssetPSMixPage extends AdobeAssetFile {

    public AdobeAssetPSMixPage(File file) {
        super(file);
    }
}
