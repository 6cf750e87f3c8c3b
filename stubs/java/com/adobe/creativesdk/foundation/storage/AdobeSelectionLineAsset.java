// Stand-in for the maker's SDK class AdobeSelectionLineAsset: a picked page of a line drawing.
package com.adobe.creativesdk.foundation.storage;

public class AdobeSelectionLineAsset extends AdobeSelection {

    private final AdobeAssetLineFile mSelectedItem;
    private final int mSelectedPageIndex;

    public AdobeSelectionLineAsset(AdobeAssetLineFile selectedItem, int selectedPageIndex) {
        mSelectedItem = selectedItem;
        mSelectedPageIndex = selectedPageIndex;
    }

    public AdobeAssetLineFile getSelectedItem() {
        return mSelectedItem;
    }

    public int getSelectedPageIndex() {
        return mSelectedPageIndex;
    }
}
