// Stands in for the native brush engine: a ribbon (sketch) brush of a resolver cache. The setters
// keep their values in the brush's settings, which are saved with it.
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.brushdata.RibbonBrushRef;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = RibbonBrushRef.class, isInAndroidSdk = false)
public class ShadowRibbonBrushRef {
    private static final String TYPE = "ribbonBrush";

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
    protected static void nativeSetWrapMode(long ptr, int value) {
        ShadowBrushRef.brush(ptr).settings.put("wrapMode", value);
    }

    @Implementation
    protected static void nativeSetSplitMode(long ptr, int value) {
        ShadowBrushRef.brush(ptr).settings.put("splitMode", value);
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
    protected static void nativeSetWeightRamp(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("weightRamp", value);
    }

    @Implementation
    protected static void nativeSetNoise(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("noise", value);
    }

    @Implementation
    protected static void nativeSetVignette(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("vignette", value);
    }

    @Implementation
    protected static void nativeSetEnded(long ptr, boolean value) {
        ShadowBrushRef.brush(ptr).settings.put("ended", value);
    }

    @Implementation
    protected static void nativeSetFade(long ptr, boolean value) {
        ShadowBrushRef.brush(ptr).settings.put("fade", value);
    }

    @Implementation
    protected static void nativeSetTaper(long ptr, boolean value) {
        ShadowBrushRef.brush(ptr).settings.put("taper", value);
    }

    @Implementation
    protected static void nativeSetFlow(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("flow", value);
    }

    @Implementation
    protected static void nativeSetVelocityFlow(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("velocityFlow", value);
    }

    @Implementation
    protected static void nativeSetVelocityWidth(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("velocityWidth", value);
    }

    @Implementation
    protected static void nativeSetPressureFlow(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("pressureFlow", value);
    }

    @Implementation
    protected static void nativeSetPressureWidth(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("pressureWidth", value);
    }
}
