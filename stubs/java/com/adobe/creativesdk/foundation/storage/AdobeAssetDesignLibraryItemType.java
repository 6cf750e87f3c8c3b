// Stand-in for the maker's SDK enum AdobeAssetDesignLibraryItemType: kinds of design library items.
package com.adobe.creativesdk.foundation.storage;

public enum AdobeAssetDesignLibraryItemType {
    AdobeAssetDesignLibraryItemImages
}
