// Stand-in for the maker's SDK class AdobeSelectionCompFile: a picked page of a composite.
package com.adobe.creativesdk.foundation.storage;

public class AdobeSelectionCompFile extends AdobeSelection {

    private final AdobeAssetCompFile mSelectedItem;
    private final int mSelectedPageIndex;

    public AdobeSelectionCompFile(AdobeAssetCompFile selectedItem, int selectedPageIndex) {
        mSelectedItem = selectedItem;
        mSelectedPageIndex = selectedPageIndex;
    }

    public AdobeAssetCompFile getSelectedItem() {
        return mSelectedItem;
    }

    public int getSelectedPageIndex() {
        return mSelectedPageIndex;
    }
}
