// Stand-in for the maker's SDK library helpers: errors, local clean-up and content-type matching.
package com.adobe.creativesdk.foundation.adobeinternal.storage.library;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class AdobeLibraryUtils {

    public static AdobeLibraryException createLibraryError(AdobeLibraryErrorCode code, AdobeCSDKException cause, String path, String libraryId) {
        HashMap<String, Object> data = new HashMap<>();
        if (path != null) {
            data.put("path", path);
        }
        if (libraryId != null) {
            data.put("libraryId", libraryId);
        }
        return new AdobeLibraryException(code, data.isEmpty() ? null : data, cause);
    }

    /** Removes the libraries and renditions kept in a library manager's root folder. */
    public static void removeLocalLibraryFilesInRootFolder(String rootFolder) throws IOException {
        FileUtils.deleteDirectory(new File(rootFolder, "libraries"));
        FileUtils.deleteDirectory(new File(rootFolder, "renditions"));
    }

    /** Whether a content type matches a type, a "type/*" pattern or a file extension such as "png". */
    public static boolean isCompatibleType(String type, String pattern) {
        if (type == null || pattern == null) {
            return false;
        }
        if (pattern.endsWith("/*")) {
            return type.startsWith(pattern.substring(0, pattern.length() - 1));
        }
        return type.equalsIgnoreCase(pattern) || type.endsWith("/" + pattern) || type.endsWith("+" + pattern);
    }
}
