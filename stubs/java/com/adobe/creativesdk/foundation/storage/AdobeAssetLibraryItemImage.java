// Stand-in for the maker's SDK class AdobeAssetLibraryItemImage: an image element of a design
// library, with its image file and the file of its rendition (the same file for bitmap images).
package com.adobe.creativesdk.foundation.storage;

public class AdobeAssetLibraryItemImage {

    private final String mPrimaryComponentType;
    private final AdobeAssetFile mImage;
    private final AdobeAssetFile mRendition;

    public AdobeAssetLibraryItemImage(String primaryComponentType, AdobeAssetFile image, AdobeAssetFile rendition) {
        mPrimaryComponentType = primaryComponentType;
        mImage = image;
        mRendition = rendition;
    }

    public String getPrimaryComponentType() {
        return mPrimaryComponentType;
    }

    public AdobeAssetFile getImage() {
        return mImage;
    }

    public AdobeAssetFile getRendition() {
        return mRendition;
    }
}
