// Stand-in for the maker's SDK composite helpers: path joining and number reading.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

public final class AdobeDCXUtils {

    private AdobeDCXUtils() {
    }

    public static String stringByAppendingLastPathComponent(String path, String component) {
        return path.endsWith("/") ? path + component : path + "/" + component;
    }

    public static String stringByAppendingLastPathComponentAndLastPathComponentIsDir(String path, String component) {
        String joined = stringByAppendingLastPathComponent(path, component);
        return joined.endsWith("/") ? joined : joined + "/";
    }

    public static long getLongVal(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
