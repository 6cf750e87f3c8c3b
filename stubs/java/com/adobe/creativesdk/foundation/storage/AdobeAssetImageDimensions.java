// Stand-in for the maker's SDK class AdobeAssetImageDimensions: the size a rendition must fit in.
package com.adobe.creativesdk.foundation.storage;

public class AdobeAssetImageDimensions {

    public float width;
    public float height;

    public AdobeAssetImageDimensions(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
