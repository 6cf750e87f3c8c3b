// Stands in for the native brush engine: a vector (Illustrator-style) brush of a resolver cache.
// The setters keep their values in the brush's settings, which are saved with it.
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.brushdata.VectorBrushRef;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = VectorBrushRef.class, isInAndroidSdk = false)
public class ShadowVectorBrushRef {
    private static final String TYPE = "vectorBrush";

    @Implementation
    protected static long nativeGet(long cache, String guid) {
        return BrushData.get(cache, guid, TYPE);
    }

    @Implementation
    protected static String nativeCreate(long cache) {
        return BrushData.create(cache, TYPE);
    }

    @Implementation
    protected static void nativeRelease(long ptr) {
        Handles.free(ptr);
    }

    @Implementation
    protected static void nativeSetName(long ptr, String name) {
        ShadowBrushRef.brush(ptr).name = name;
    }

    @Implementation
    protected static void nativeSetTags(long ptr, String tags) {
        ShadowBrushRef.brush(ptr).tags = tags;
    }

    @Implementation
    protected static void nativeSetCreationDate(long ptr, String date) {
        ShadowBrushRef.brush(ptr).created = date;
    }

    @Implementation
    protected static String nativeCreationDate(long ptr) {
        return ShadowBrushRef.brush(ptr).created;
    }

    @Implementation
    protected static String nativeResetCreationDate(long ptr) {
        return ShadowBrushRef.brush(ptr).created = BrushData.now();
    }

    @Implementation
    protected static long nativeGetTexture(long ptr) {
        return BrushData.image(ptr, 0);
    }

    @Implementation
    protected static long nativeGetThumbnail(long ptr) {
        return BrushData.image(ptr, 1);
    }

    @Implementation
    protected static long nativeGetToolTip(long ptr) {
        return BrushData.image(ptr, 2);
    }

    @Implementation
    protected static void nativeSetVersion(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("version", value);
    }

    @Implementation
    protected static void nativeSetDiameter(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("diameter", value);
    }

    @Implementation
    protected static void nativeSetMinimumWidthPercentage(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("minWidth", value);
    }

    @Implementation
    protected static void nativeSetMaximumWidthPercentage(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("maxWidth", value);
    }

    @Implementation
    protected static void nativeSetRightEdgePercentage(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("rightEdge", value);
    }

    @Implementation
    protected static void nativeSetLeftEdgePercentage(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("leftEdge", value);
    }

    @Implementation
    protected static long nativeGetSVG(long ptr) {
        BrushData b = Handles.get(ptr, BrushData.class);
        return Handles.of(b);
    }
}
