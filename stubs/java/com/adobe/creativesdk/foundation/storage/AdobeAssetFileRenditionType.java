// Stand-in for the maker's SDK enum AdobeAssetFileRenditionType: the image format of a rendition.
package com.adobe.creativesdk.foundation.storage;

public enum AdobeAssetFileRenditionType {
    ADOBE_ASSET_FILE_RENDITION_TYPE_PNG
}
