// Stand-in for the maker's SDK class AdobeSelectionAsset: a picked file of the cloud.
package com.adobe.creativesdk.foundation.storage;

public class AdobeSelectionAsset extends AdobeSelection {

    private final AdobeAsset mSelectedItem;

    public AdobeSelectionAsset(AdobeAsset selectedItem) {
        mSelectedItem = selectedItem;
    }

    public AdobeAsset getSelectedItem() {
        return mSelectedItem;
    }
}
