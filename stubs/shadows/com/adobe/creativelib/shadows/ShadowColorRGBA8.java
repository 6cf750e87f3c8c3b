// Stands in for the native brush engine: an 8-bit RGBA colour, read back as 0..1 floats.
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.brushengine.ColorRGBA8;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ColorRGBA8.class, isInAndroidSdk = false)
public class ShadowColorRGBA8 {
    /** Colour held as 0xAARRGGBB. */
    static final class Color {
        final int argb;

        Color(int argb) {
            this.argb = argb;
        }
    }

    static int argb(long ptr) {
        Color c = Handles.get(ptr, Color.class);
        return c == null ? 0 : c.argb;
    }

    private static int channel(float v) {
        return Math.round(Math.max(0f, Math.min(1f, v)) * 255);
    }

    static int argb(float r, float g, float b, float a) {
        return channel(a) << 24 | channel(r) << 16 | channel(g) << 8 | channel(b);
    }

    @Implementation
    protected static long nativeCreate() {
        return Handles.of(new Color(0));
    }

    @Implementation
    protected static long nativeCreateFromRGBA(float r, float g, float b, float a) {
        return Handles.of(new Color(argb(r, g, b, a)));
    }

    @Implementation
    protected static boolean nativeDelete(long ptr) {
        return Handles.free(ptr);
    }

    @Implementation
    protected static float nativeGetR(long ptr) {
        return (argb(ptr) >> 16 & 0xff) / 255f;
    }

    @Implementation
    protected static float nativeGetG(long ptr) {
        return (argb(ptr) >> 8 & 0xff) / 255f;
    }

    @Implementation
    protected static float nativeGetB(long ptr) {
        return (argb(ptr) & 0xff) / 255f;
    }

    @Implementation
    protected static float nativeGetA(long ptr) {
        return (argb(ptr) >>> 24) / 255f;
    }
}
