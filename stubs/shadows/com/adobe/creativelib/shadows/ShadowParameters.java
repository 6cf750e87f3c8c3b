// Stands in for the native brush engine: a brush parameter set, tag -> number, flag, string or
// image.
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.brushengine.Parameters;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Parameters.class, isInAndroidSdk = false)
public class ShadowParameters {
    /** Value of a tag that names the shared canvas texture. */
    static final Object SHARED = new Object();

    @SuppressWarnings("unchecked")
    static Map<String, Object> params(long ptr) {
        Map<String, Object> p = Handles.get(ptr, Map.class);
        return p != null ? p : new HashMap<>();
    }

    @Implementation
    protected static long nativeCreate() {
        return Handles.of(new HashMap<String, Object>());
    }

    @Implementation
    protected static boolean nativeDelete(long ptr) {
        return Handles.free(ptr);
    }

    @Implementation
    protected static long nativeClone(long ptr) {
        return Handles.of(new HashMap<>(params(ptr)));
    }

    @Implementation
    protected static void nativeSetNull(long ptr, String tag) {
        params(ptr).remove(tag);
    }

    @Implementation
    protected static void nativeSetSharedTexture(long ptr, String tag) {
        params(ptr).put(tag, SHARED);
    }

    @Implementation
    protected static void nativeSetInt(long ptr, String tag, int value) {
        params(ptr).put(tag, value);
    }

    @Implementation
    protected static void nativeSetDouble(long ptr, String tag, double value) {
        params(ptr).put(tag, value);
    }

    @Implementation
    protected static void nativeSetString(long ptr, String tag, String value) {
        params(ptr).put(tag, value);
    }

    @Implementation
    protected static long nativeSetBool(long ptr, String tag, boolean value) {
        params(ptr).put(tag, value);
        return 0;
    }

    @Implementation
    protected static void nativeSetImageRef(long ptr, String tag, long image) {
        params(ptr).put(tag, Handles.get(image, Img.class));
    }

    @Implementation
    protected static float nativeReadNumberF(long ptr, String tag, float dflt) {
        Object v = params(ptr).get(tag);
        return v instanceof Number ? ((Number) v).floatValue() : dflt;
    }

    @Implementation
    protected static int nativeReadNumberU32(long ptr, String tag, int dflt) {
        Object v = params(ptr).get(tag);
        return v instanceof Number ? Math.round(((Number) v).floatValue()) : dflt;
    }

    @Implementation
    protected static boolean nativeReadBool(long ptr, String tag, boolean dflt) {
        Object v = params(ptr).get(tag);
        return v instanceof Boolean ? (Boolean) v : v instanceof Number ? ((Number) v).floatValue() != 0 : dflt;
    }

    @Implementation
    protected static boolean nativeReadIsString(long ptr, String tag, String value) {
        return value != null && value.equals(params(ptr).get(tag));
    }

    @Implementation
    protected static String nativeReadString(long ptr, String tag) {
        Object v = params(ptr).get(tag);
        return v instanceof String ? (String) v : null;
    }

    @Implementation
    protected static int nativeReadImage(long ptr, String tag) {
        Object v = params(ptr).get(tag);
        return v instanceof Img ? (int) Handles.of(v) : 0;
    }

    /** The split mode as a number: 2 for "hard", 0 for "none". */
    @Implementation
    protected static int nativeReadSplitMode(long ptr, String tag) {
        Object v = params(ptr).get(tag);
        return v instanceof Number ? ((Number) v).intValue() : "hard".equals(v) ? 2 : 0;
    }
}
