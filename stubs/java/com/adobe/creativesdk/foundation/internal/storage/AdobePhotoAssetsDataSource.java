// Stand-in for the maker's SDK class AdobePhotoAssetsDataSource: the rendition of a photo is the
// stored photo file itself.
package com.adobe.creativesdk.foundation.internal.storage;

import com.adobe.creativesdk.foundation.storage.AdobeAssetErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;
import com.adobe.creativesdk.foundation.storage.IAdobeGenericRequestCallback;

import java.io.IOException;

public class AdobePhotoAssetsDataSource {

    /**
     * The callback runs before this returns, unlike the SDK, which fetches renditions over the
     * network.
     */
    public static void getRenditionForAsset(AdobePhotoAsset photoAsset, IAdobeGenericRequestCallback<byte[], AdobeAssetException> callback) {
        byte[] data;
        try {
            data = photoAsset.readPhoto();
        } catch (IOException e) {
            callback.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorFileReadFailure, null, e));
            return;
        }
        callback.onCompletion(data);
    }
}
