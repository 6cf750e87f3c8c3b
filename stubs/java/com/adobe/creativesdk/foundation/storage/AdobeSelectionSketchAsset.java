// Stand-in for the maker's SDK class AdobeSelectionSketchAsset: a picked page of a sketchbook.
package com.adobe.creativesdk.foundation.storage;

public class AdobeSelectionSketchAsset extends AdobeSelection {

    private final AdobeAssetSketchbook mSelectedItem;
    private final int mSelectedPageIndex;

    public AdobeSelectionSketchAsset(AdobeAssetSketchbook selectedItem, int selectedPageIndex) {
        mSelectedItem = selectedItem;
        mSelectedPageIndex = selectedPageIndex;
    }

    public AdobeAssetSketchbook getSelectedItem() {
        return mSelectedItem;
    }

    public int getSelectedPageIndex() {
        return mSelectedPageIndex;
    }
}
