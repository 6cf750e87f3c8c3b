// Stand-in for the maker's SDK internal asset file maker. Uploading a local file into a cloud folder
// copies it, on a background thread, into that folder of the local cloud folder
// (AdobeLocalServiceSettings.cloudDir); progress (0-100), the result and errors reach the callback
// through the given handler.
package com.adobe.creativesdk.foundation.internal.storage;

import android.os.Handler;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.internal.common.AdobeCommonApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFolder;
import com.adobe.creativesdk.foundation.storage.IAdobeGenericRequestCallback;

import org.apache.commons.io.output.NullOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class AdobeAssetFileInternal extends AdobeAssetFile {

    private AdobeAssetFileInternal(File file) {
        super(file);
    }

    /**
     * Starts the upload of the local file (a file: URL) as the file {@code name} of the folder and
     * returns that file, or null when the folder can't be made.
     */
    public static AdobeAssetFile internalCreate(String name, AdobeAssetFolder folder, AdobeCloud cloud, final URL localURL,
                                                String mimeType, final IAdobeGenericRequestCallback<AdobeAssetFile, AdobeCSDKException> callback,
                                                final Handler handler) {
        File cloudDir = AdobeLocalServiceSettings.cloudDir(
                AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext());
        File dir = new File(cloudDir, folder.getHref().getPath());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        AdobeAssetFileInternal result = new AdobeAssetFileInternal(new File(dir, name));
        transfer(localURL, result, callback, handler);
        return result;
    }

    /**
     * Reads the local file (a file: URL) through on a background thread, copying it into the file of
     * {@code target}, or only reading it when target is null; progress (0-100), then target (or the
     * local file) or the error reach the callback through the handler. A failed copy is deleted.
     */
    public static void transfer(final URL localURL, final AdobeAssetFileInternal target,
                                final IAdobeGenericRequestCallback<AdobeAssetFile, AdobeCSDKException> callback, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File source = new File(localURL.toURI());
                    final AdobeAssetFile result = target != null ? target : new AdobeAssetFile(source);
                    long done = 0;
                    byte[] buffer = new byte[64 * 1024];
                    try (InputStream in = new FileInputStream(source);
                         OutputStream out = target != null ? new FileOutputStream(target.getFile()) : NullOutputStream.NULL_OUTPUT_STREAM) {
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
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
                            callback.onCompletion(result);
                        }
                    });
                } catch (final Exception e) {
                    if (target != null) {
                        target.getFile().delete();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorFileReadFailure, null, e));
                        }
                    });
                }
            }
        }, "local-cloud-upload").start();
    }
}
