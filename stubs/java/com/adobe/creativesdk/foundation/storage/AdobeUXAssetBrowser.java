// Stand-in for the maker's SDK asset browser: opens AdobeUXAssetBrowserActivity, which lists the
// image files of the local cloud folder, and reads the pick back from its result.
package com.adobe.creativesdk.foundation.storage;

import android.app.Activity;
import android.content.Intent;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.io.File;
import java.util.ArrayList;

public class AdobeUXAssetBrowser {

    static final String EXTRA_OFFER_IMAGES = "offerImages";
    static final String EXTRA_SELECTED_FILES = "selectedFiles";

    private static final AdobeUXAssetBrowser sSharedInstance = new AdobeUXAssetBrowser();

    public static AdobeUXAssetBrowser getSharedInstance() {
        return sSharedInstance;
    }

    public void popupFileBrowser(Activity activity, int requestCode, AdobeUXAssetBrowserConfiguration configuration) throws AdobeCSDKException {
        Intent intent = new Intent(activity, AdobeUXAssetBrowserActivity.class);
        intent.putExtra(EXTRA_OFFER_IMAGES, configuration == null || configuration.designLibraryItemFilter == null
                || configuration.designLibraryItemFilter.offersImages());
        activity.startActivityForResult(intent, requestCode);
    }

    /** The picks of a browser result, in the order they were picked. */
    public static class ResultProvider {

        private final ArrayList<AdobeSelection> mSelections = new ArrayList<>();

        public ResultProvider(Intent data) {
            ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_SELECTED_FILES);
            if (paths != null) {
                for (String path : paths) {
                    // Every pick becomes an AdobeSelectionAsset here, while the SDK also returns
                    // photo, PSMix and sketch selections.
                    mSelections.add(new AdobeSelectionAsset(new AdobeAssetFile(new File(path))));
                }
            }
        }

        public ArrayList<AdobeSelection> getSelectionAssetArray() {
            return mSelections;
        }
    }
}
