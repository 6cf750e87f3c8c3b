// Stand-in for the maker's SDK helper of the upload list screen; of it only the upload simulator is
// used: it reads a local file (a file: URL) through as an upload would, on a background thread, and
// reports progress (0-100) and the local file as the result on the main thread, storing nothing.
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.internal.storage.AdobeAssetFileInternal;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.IAdobeGenericRequestCallback;

import java.net.URL;

public class AdobeUploadFilesListViewHelper {

    public static class UploadSimulator {

        private static final UploadSimulator sInstance = new UploadSimulator();

        public static UploadSimulator getInstance() {
            return sInstance;
        }

        public void uploadAsset(URL localURL, IAdobeGenericRequestCallback<AdobeAssetFile, AdobeCSDKException> callback) {
            AdobeAssetFileInternal.transfer(localURL, null, callback, new Handler(Looper.getMainLooper()));
        }
    }
}
