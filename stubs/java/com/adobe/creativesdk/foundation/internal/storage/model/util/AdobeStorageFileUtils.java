// Stand-in for the maker's SDK file helpers of local storage.
package com.adobe.creativesdk.foundation.internal.storage.model.util;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXErrorCode;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXException;

import java.io.File;

public final class AdobeStorageFileUtils {

    private AdobeStorageFileUtils() {
    }

    public static void setReadOnly(String path) {
        new File(path).setReadOnly();
    }

    public static void recursivelyClearAnyReadOnlyFlagsInDirectory(String path) throws AdobeDCXException {
        File file = new File(path);
        if (file.exists() && !file.setWritable(true)) {
            throw new AdobeDCXException(AdobeDCXErrorCode.AdobeDCXErrorComponentWriteFailure);
        }
        File[] children = file.listFiles();
        for (File child : children != null ? children : new File[0]) {
            recursivelyClearAnyReadOnlyFlagsInDirectory(child.getPath());
        }
    }
}
