// Stand-in for the maker's SDK helper of the upload list screen; of it only the upload simulator is
// used: it reads a local file (a file: URL) through as an upload would, on a background thread, and
// reports progress (0-100) and the local file as the result on the main thread, storing nothing.
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.IAdobeGenericRequestCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class AdobeUploadFilesListViewHelper {

    public static class UploadSimulator {

        private static final UploadSimulator sInstance = new UploadSimulator();

        public static UploadSimulator getInstance() {
            return sInstance;
        }

        public void uploadAsset(final URL localURL, final IAdobeGenericRequestCallback<AdobeAssetFile, AdobeCSDKException> callback) {
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File source = new File(localURL.toURI());
                        long done = 0;
                        byte[] buffer = new byte[64 * 1024];
                        try (InputStream in = new FileInputStream(source)) {
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                done += n;
                                final double progress = 100.0 * done / Math.max(1, source.length());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(progress);
                                    }
                                });
                            }
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCompletion(new AdobeAssetFile(source));
                            }
                        });
                    } catch (final Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorFileReadFailure, null, e));
                            }
                        });
                    }
                }
            }, "upload-simulator").start();
        }
    }
}
