// Stand-in for the maker's SDK class AdobeAssetPackage: a multi-page document of the cloud, here a
// folder of the local cloud folder whose image files, in name order, are the pages.
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public abstract class AdobeAssetPackage extends AdobeAsset {

    private final ArrayList<AdobeAssetFile> mPages = new ArrayList<>();

    protected AdobeAssetPackage(File folder) {
        super(folder);
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (isImageFile(file)) {
                    mPages.add(createPage(file));
                }
            }
        }
    }

    /** A package not yet tied to a folder: it has no pages. */
    protected AdobeAssetPackage() {
        super(null);
    }

    /** The package of the folder the representation's href names; the parent folder is not needed. */
    protected AdobeAssetPackage(AdobeStorageResourceCollection representation, AdobeStorageResourceCollection parentFolder) {
        this(AdobeAssetFolder.getFolderFromHref(URI.create(representation.href)).getFile());
    }

    protected AdobeAssetFile createPage(File file) {
        return new AdobeAssetFile(file);
    }

    public ArrayList<AdobeAssetFile> getPages() {
        return mPages;
    }

    /** The metadata is the folder itself: it completes when the folder can be read. */
    public void loadMetadata(IAdobeRequestCompletionCallback completion, IAdobeGenericErrorCallback<AdobeCSDKException> error) {
        if (getFile().isDirectory() && getFile().canRead()) {
            completion.onCompletion();
        } else {
            error.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorFileReadFailure));
        }
    }

    static boolean isImageFile(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        return file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"));
    }
}
