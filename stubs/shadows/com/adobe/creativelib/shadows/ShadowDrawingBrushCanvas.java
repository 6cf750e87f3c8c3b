// Stands in for the native brush engine: the drawing canvas, where strokes add up on a background
// colour. See Surface for how strokes are drawn; moving the view is not modelled.
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.brushengine.DrawingBrushCanvas;
import com.adobe.creativelib.brushengine.ImageRef;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each canvas is a Surface kept behind a handle. The timestamps, flags, back image slots and
 * single-stroke arguments are ignored, and nativeRender draws nothing; it only reports whether the
 * handle is live. An unknown handle gets a fresh Surface that is never stored, so changes made
 * through it are lost.
 */
@Implements(value = DrawingBrushCanvas.class, isInAndroidSdk = false)
public class ShadowDrawingBrushCanvas {
    private static Surface surface(long ptr) {
        Surface s = Handles.get(ptr, Surface.class);
        return s != null ? s : new Surface(false);
    }

    @Implementation
    protected static long nativeCreate() {
        return Handles.of(new Surface(false));
    }

    @Implementation
    protected static boolean nativeDelete(long ptr) {
        return Handles.free(ptr);
    }

    /** backColorValue is 0xAARRGGBB. */
    @Implementation
    protected static boolean nativeInit(long ptr, long sharedCanvas, long flags, int width, int height, int backImageSlot,
            long backColorValue, int singleStrokeBackSlot, long singleStrokeBackColorValue) {
        Surface s = surface(ptr);
        s.shared = Handles.get(sharedCanvas, ShadowSharedBrushCanvas.Slots.class);
        s.background = (int) backColorValue;
        s.resize(width, height);
        return width > 0 && height > 0;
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
    protected static boolean nativeRender(long ptr, float tms) {
        return Handles.get(ptr, Surface.class) != null;
    }

    @Implementation
    protected static void nativeClear(long ptr) {
        surface(ptr).clear();
    }

    @Implementation
    protected static ImageRef nativeCapture(long ptr) {
        return new ImageRef(Handles.of(surface(ptr).pixels.copy()));
    }

    @Implementation
    protected static void nativeSetBrush(long ptr, long params, int touchId) {
        surface(ptr).setBrush(params, touchId);
    }

    @Implementation
    protected static void nativeBegin(long ptr, float timeStamp, long touchId) {
        surface(ptr).begin((int) touchId);
    }

    @Implementation
    protected static void nativeAddTouchPoint(long ptr, float x, float y, float timeStamp, long touchId) {
        surface(ptr).add(x, y, (int) touchId);
    }

    @Implementation
    protected static void nativeEnd(long ptr, float timeStamp, long touchId) {
        surface(ptr).end((int) touchId);
    }

    @Implementation
    protected static void nativeCancel(long ptr, long touchId) {
        surface(ptr).end((int) touchId);
    }
}
