// Stand-in for the maker's SDK class AdobeSelectionDrawAsset: a picked page of a drawing.
package com.adobe.creativesdk.foundation.storage;

public class AdobeSelectionDrawAsset extends AdobeSelection {

    private final AdobeAssetDrawFile mSelectedItem;
    private final int mSelectedPageIndex;

    public AdobeSelectionDrawAsset(AdobeAssetDrawFile selectedItem, int selectedPageIndex) {
        mSelectedItem = selectedItem;
        mSelectedPageIndex = selectedPageIndex;
    }

    public AdobeAssetDrawFile getSelectedItem() {
        return mSelectedItem;
    }

    public int getSelectedPageIndex() {
        return mSelectedPageIndex;
    }
}
