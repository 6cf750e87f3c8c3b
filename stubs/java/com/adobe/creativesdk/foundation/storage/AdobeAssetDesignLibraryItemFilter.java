// Stand-in for the maker's SDK class AdobeAssetDesignLibraryItemFilter: the design library item
// kinds the asset browser offers.
package com.adobe.creativesdk.foundation.storage;

import java.util.EnumSet;

public class AdobeAssetDesignLibraryItemFilter {

    private final EnumSet<AdobeAssetDesignLibraryItemType> mItems;
    private final AdobeAssetDesignLibraryItemFilterType mFilterType;

    private AdobeAssetDesignLibraryItemFilter(EnumSet<AdobeAssetDesignLibraryItemType> items, AdobeAssetDesignLibraryItemFilterType filterType) {
        mItems = items;
        mFilterType = filterType;
    }

    public static AdobeAssetDesignLibraryItemFilter createFromDesignLibraryItems(EnumSet<AdobeAssetDesignLibraryItemType> items,
                                                                                AdobeAssetDesignLibraryItemFilterType filterType) {
        return new AdobeAssetDesignLibraryItemFilter(items, filterType);
    }

    /** True when the filter lets images through. */
    boolean offersImages() {
        return mItems.contains(AdobeAssetDesignLibraryItemType.AdobeAssetDesignLibraryItemImages)
                == (mFilterType == AdobeAssetDesignLibraryItemFilterType.ADOBE_ASSET_DESIGNLIBRARYITEM_FILTER_INCLUSION);
    }
}
