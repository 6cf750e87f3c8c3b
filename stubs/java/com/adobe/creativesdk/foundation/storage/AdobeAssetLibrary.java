// Stand-in for the maker's SDK class AdobeAssetLibrary: a design library as the asset browser sees
// it, with its image elements by element id.
package com.adobe.creativesdk.foundation.storage;

import java.io.File;
import java.util.HashMap;

public class AdobeAssetLibrary extends AdobeAsset {

    private final HashMap<String, AdobeAssetLibraryItemImage> mImages = new HashMap<>();

    public AdobeAssetLibrary(File folder) {
        super(folder);
    }

    public HashMap<String, AdobeAssetLibraryItemImage> getImages() {
        return mImages;
    }
}
