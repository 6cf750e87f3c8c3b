// Stands in for the native brush engine: an image, RGBA rows of pixels.
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.brushengine.ImageRef;
import java.nio.Buffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each image is an Img kept behind a handle and read and replaced through ShadowBrushTextureRef.
 * nativeGetData returns a clone, so writes to the returned array do not reach the image. The
 * addBorder argument of the vignette is ignored.
 */
@Implements(value = ImageRef.class, isInAndroidSdk = false)
public class ShadowImageRef {
    private static Img img(long ptr) {
        return ShadowBrushTextureRef.img(ptr);
    }

    @Implementation
    protected static long nativeCreate() {
        return Handles.of(new Img(0, 0, 4));
    }

    @Implementation
    protected static boolean nativeDelete(long ptr) {
        return Handles.free(ptr);
    }

    @Implementation
    protected static void nativeInitFromMemory32(long ptr, Buffer buffer, int width, int height) {
        ShadowBrushTextureRef.set(ptr, Img.fromBuffer(buffer, width, height, 4));
    }

    @Implementation
    protected static boolean nativeInitFromBrushTexture(long ptr, long texture) {
        Img src = Handles.get(texture, Img.class);
        return src != null && !src.isEmpty() && ShadowBrushTextureRef.set(ptr, src.as(4));
    }

    /** color is 0xAARRGGBB. */
    @Implementation
    protected static void nativeInitConstantColor32(long ptr, int width, int height, long color) {
        Img c = new Img(width, height, 4);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) c.put(x, y, (int) color);
        }
        ShadowBrushTextureRef.set(ptr, c);
    }

    @Implementation
    protected static int nativeGetSize(long ptr) {
        return img(ptr).data.length;
    }

    @Implementation
    protected static int nativeGetPitch(long ptr) {
        return img(ptr).w * img(ptr).ch;
    }

    @Implementation
    protected static int nativeGetChannels(long ptr) {
        return img(ptr).ch;
    }

    @Implementation
    protected static byte[] nativeGetData(long ptr) {
        return img(ptr).data.clone();
    }

    @Implementation
    protected static long nativeCloneDeep(long ptr) {
        return Handles.of(img(ptr).copy());
    }

    @Implementation
    protected static boolean nativeIsEmpty(long ptr) {
        return img(ptr).isEmpty();
    }

    @Implementation
    protected static boolean nativeYFlipInPlace(long ptr) {
        return ShadowBrushTextureRef.set(ptr, img(ptr).flipY());
    }

    @Implementation
    protected static boolean nativeIsHistogramBitone(long ptr, float[] points) {
        return img(ptr).bitone(points);
    }

    /** A white disc on transparent, its edge fading out over prefall pixels inside inset. */
    @Implementation
    protected static long nativeMakeCircleVignette(int size, float inset, float prefall, float level, boolean addBorder) {
        Img v = new Img(size, size, 4);
        float r = size / 2f;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                float d = (float) Math.hypot(x + 0.5f - r, y + 0.5f - r);
                float a = Math.max(0f, Math.min(1f, (r - inset - d) / Math.max(prefall, 1f))) * level;
                v.put(x, y, Math.round(Math.min(1f, a) * 255) << 24 | 0xffffff);
            }
        }
        return Handles.of(v);
    }
}
