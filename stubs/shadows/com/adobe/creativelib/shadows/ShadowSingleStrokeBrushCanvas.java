// Stands in for the native brush engine: an offscreen canvas showing one stroke at a time (brush
// thumbnails, tooltips and previews). See Surface for how strokes are drawn.
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.brushengine.SingleStrokeBrushCanvas;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SingleStrokeBrushCanvas.class, isInAndroidSdk = false)
public class ShadowSingleStrokeBrushCanvas {
    private static Surface surface(long ptr) {
        Surface s = Handles.get(ptr, Surface.class);
        return s != null ? s : new Surface(true);
    }

    @Implementation
    protected static long nativeCreate() {
        return Handles.of(new Surface(true));
    }

    @Implementation
    protected static boolean nativeDelete(long ptr) {
        return Handles.free(ptr);
    }

    @Implementation
    protected static void nativeInit(long ptr, long sharedCanvas, long mode, int width, int height) {
        surface(ptr).shared = Handles.get(sharedCanvas, ShadowSharedBrushCanvas.Slots.class);
        surface(ptr).resize(width, height);
    }

    @Implementation
    protected static boolean nativeResizeDevice(long ptr, int width, int height) {
        surface(ptr).resize(width, height);
        return width > 0 && height > 0;
    }

    @Implementation
    protected static int nativeGetDeviceWidth(long ptr) {
        return surface(ptr).pixels.w;
    }

    @Implementation
    protected static int nativeGetDeviceHeight(long ptr) {
        return surface(ptr).pixels.h;
    }

    @Implementation
    protected static boolean nativeRender(long ptr, float timeStamp) {
        return Handles.get(ptr, Surface.class) != null;
    }

    @Implementation
    protected static void nativeClear(long ptr) {
        surface(ptr).clear();
    }

    @Implementation
    protected static long nativeCapture(long ptr) {
        Surface s = Handles.get(ptr, Surface.class);
        return s == null || s.pixels.isEmpty() ? 0 : Handles.of(s.pixels.copy());
    }

    @Implementation
    protected static void nativeSetBrush(long ptr, long params, int touchId) {
        surface(ptr).setBrush(params, touchId);
    }

    @Implementation
    protected static void nativeBegin(long ptr, float timeCode, long touchId) {
        surface(ptr).begin((int) touchId);
    }

    @Implementation
    protected static void nativeAddTouchPoint(long ptr, float x, float y, float p, long touchId) {
        surface(ptr).add(x, y, (int) touchId);
    }

    @Implementation
    protected static void nativeEnd(long ptr, float timeCode, long touchId) {
        surface(ptr).end((int) touchId);
    }

    @Implementation
    protected static void nativeCancel(long ptr, long touchId) {
        surface(ptr).begin((int) touchId);
    }
}
