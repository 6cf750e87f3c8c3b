// Stand-in for the maker's SDK class AdobeSelectionPSMixFile: a picked page of a mixed image.
package com.adobe.creativesdk.foundation.storage;

public class AdobeSelectionPSMixFile extends AdobeSelection {

    private final AdobeAssetPSMixFile mSelectedItem;
    private final int mSelectedPageIndex;

    public AdobeSelectionPSMixFile(AdobeAssetPSMixFile selectedItem, int selectedPageIndex) {
        mSelectedItem = selectedItem;
        mSelectedPageIndex = selectedPageIndex;
    }

    public AdobeAssetPSMixFile getSelectedItem() {
        return mSelectedItem;
    }

    public int getSelectedPageIndex() {
        return mSelectedPageIndex;
    }
}
