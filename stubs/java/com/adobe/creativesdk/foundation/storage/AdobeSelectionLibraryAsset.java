// Stand-in for the maker's SDK class AdobeSelectionLibraryAsset: elements picked in a design
// library, by kind; a kind with nothing picked is null.
package com.adobe.creativesdk.foundation.storage;

import java.util.ArrayList;

public class AdobeSelectionLibraryAsset extends AdobeSelection {

    private final AdobeAssetLibrary mSelectedItem;
    private final ArrayList<String> mSelectedImageIDs;
    private final ArrayList<String> mSelectedColorIDs;
    private final ArrayList<String> mSelectedColorThemeIDs;

    public AdobeSelectionLibraryAsset(AdobeAssetLibrary library, ArrayList<String> imageIDs,
                                      ArrayList<String> colorIDs, ArrayList<String> colorThemeIDs) {
        mSelectedItem = library;
        mSelectedImageIDs = imageIDs;
        mSelectedColorIDs = colorIDs;
        mSelectedColorThemeIDs = colorThemeIDs;
    }

    public AdobeAssetLibrary getSelectedItem() {
        return mSelectedItem;
    }

    public ArrayList<String> getSelectedImageIDs() {
        return mSelectedImageIDs;
    }

    public ArrayList<String> getSelectedColorIDs() {
        return mSelectedColorIDs;
    }

    public ArrayList<String> getSelectedColorThemeIDs() {
        return mSelectedColorThemeIDs;
    }
}
