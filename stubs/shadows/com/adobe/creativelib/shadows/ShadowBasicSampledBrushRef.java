// Stands in for the native brush engine: a sampled (Photoshop-style scatter) brush of a resolver
// cache. The setters keep their values in the brush's settings, which are saved with it.
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.brushdata.BasicSampledBrushRef;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = BasicSampledBrushRef.class, isInAndroidSdk = false)
public class ShadowBasicSampledBrushRef {
    private static final String TYPE = "sampledBrush";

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
    protected static void nativeSetTargetApplication(long ptr, String value) {
        ShadowBrushRef.brush(ptr).settings.put("targetApplication", value);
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
    protected static void nativeSetSpacing(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("spacing", value);
    }

    @Implementation
    protected static void nativeSetAngle(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("angle", value);
    }

    @Implementation
    protected static void nativeSetRoundness(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("roundness", value);
    }

    @Implementation
    protected static void nativeSetInterpolation(long ptr, boolean value) {
        ShadowBrushRef.brush(ptr).settings.put("interpolation", value);
    }

    @Implementation
    protected static void nativeSetFlipX(long ptr, boolean value) {
        ShadowBrushRef.brush(ptr).settings.put("flipX", value);
    }

    @Implementation
    protected static void nativeSetFlipY(long ptr, boolean value) {
        ShadowBrushRef.brush(ptr).settings.put("flipY", value);
    }

    @Implementation
    protected static void nativeSetShapeDynamicsAngleControl(long ptr, int value) {
        ShadowBrushRef.brush(ptr).settings.put("angleControl", value);
    }

    @Implementation
    protected static void nativeSetShapeDynamicsAngleJitter(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("angleJitter", value);
    }

    @Implementation
    protected static void nativeSetShapeDynamicsSizeControl(long ptr, int value) {
        ShadowBrushRef.brush(ptr).settings.put("sizeControl", value);
    }

    @Implementation
    protected static void nativeSetShapeDynamicsSizeJitter(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("sizeJitter", value);
    }

    @Implementation
    protected static void nativeSetScatterDynamicsJitter(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("scatterJitter", value);
    }

    @Implementation
    protected static void nativeSetScatterDynamicsBothAxes(long ptr, boolean value) {
        ShadowBrushRef.brush(ptr).settings.put("scatterBothAxes", value);
    }

    @Implementation
    protected static void nativeSetPaintDynamicsFlowControl(long ptr, int value) {
        ShadowBrushRef.brush(ptr).settings.put("flowControl", value);
    }

    @Implementation
    protected static void nativeSetPaintDynamicsFlowJitter(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("flowJitter", value);
    }

    @Implementation
    protected static void nativeSetMinimumWidthPercentage(long ptr, float value) {
        ShadowBrushRef.brush(ptr).settings.put("minWidth", value);
    }

    @Implementation
    protected static int nativeGetShapeDynamicsAngleControl(long ptr, boolean checkUseTipDynamics) {
        return (int) ShadowBrushRef.brush(ptr).num("angleControl", 0);
    }
}
