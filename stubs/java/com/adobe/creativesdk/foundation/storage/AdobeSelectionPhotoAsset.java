// Stand-in for the maker's SDK class AdobeSelectionPhotoAsset: a picked photo.
package com.adobe.creativesdk.foundation.storage;

public class AdobeSelectionPhotoAsset extends AdobeSelection {

    private final AdobePhotoAsset mSelectedItem;

    public AdobeSelectionPhotoAsset(AdobePhotoAsset selectedItem) {
        mSelectedItem = selectedItem;
    }

    public AdobePhotoAsset getSelectedItem() {
        return mSelectedItem;
    }
}
