// Stand-in for the maker's SDK enum AdobeAssetDesignLibraryItemFilterType: whether a filter keeps
// or leaves out its item kinds.
package com.adobe.creativesdk.foundation.storage;

public enum AdobeAssetDesignLibraryItemFilterType {
    ADOBE_ASSET_DESIGNLIBRARYITEM_FILTER_INCLUSION
}
