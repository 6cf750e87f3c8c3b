// Stands in for the native brush engine: the crop-and-mask canvas. It shows the source image on a
// device through a camera (device = [a b; c d] * image + [tx ty]) and computes what the app reads
// back from that image: the crop in image pixels, masked by distance from the mask colour (scaled
// by the contrast), gray in mono mode, or black where the luminance is under the binary threshold
// in vector mode. Mask strokes are only recorded.
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.brushengine.CroppingAndMaskingBrushCanvas;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CroppingAndMaskingBrushCanvas.class, isInAndroidSdk = false)
public class ShadowCroppingAndMaskingBrushCanvas {
    static final class Crop {
        ShadowSharedBrushCanvas.Slots shared;
        Img src = new Img(0, 0, 4);
        ByteBuffer external;
        int devW, devH;
        float[] camera = {1, 0, 0, 0, 1, 0}, cameraAtBegin;
        float top, bottom, left, right;
        boolean cropLocked, mono, vectors;
        int maskColor = 0xffffffff, storedMaskColor = 0xffffffff;
        float contrast, threshold = 50;
        float[] guesses = new float[3];
        boolean biLevel;
        float[] start;
        final List<float[]> strokes = new ArrayList<>();

        /** Image pixel under device point (x, y), or null outside the image. */
        int[] toImage(float x, float y) {
            float a = camera[0], b = camera[1], c = camera[3], d = camera[4], det = a * d - b * c;
            if (det == 0) return null;
            float dx = x - camera[2], dy = y - camera[5];
            int ix = (int) Math.floor((d * dx - b * dy) / det), iy = (int) Math.floor((a * dy - c * dx) / det);
            return ix < 0 || iy < 0 || ix >= src.w || iy >= src.h ? null : new int[] {ix, iy};
        }

        /** The cropped, masked image, top row first. */
        Img capture() {
            float scale = (float) Math.sqrt(Math.abs(camera[0] * camera[4] - camera[1] * camera[3]));
            int w = Math.max(1, Math.min(4096, Math.round(Math.abs(right - left) / scale)));
            int h = Math.max(1, Math.min(4096, Math.round(Math.abs(bottom - top) / scale)));
            Img out = new Img(w, h, 4);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int[] p = toImage(left + (x + 0.5f) * (right - left) / w, top + (y + 0.5f) * (bottom - top) / h);
                    out.put(x, y, p == null ? 0 : mask(src.argb(p[0], p[1])));
                }
            }
            return out;
        }

        int mask(int c) {
            int gray = Img.lum(c);
            if (vectors) return gray * 100 < threshold * 255 ? 0xff000000 : 0;
            int dist = 0;
            for (int shift = 0; shift <= 16; shift += 8) dist = Math.max(dist, Math.abs((c >> shift & 0xff) - (maskColor >> shift & 0xff)));
            int alpha = Math.min(255, dist * (10 + Math.round(Math.max(0, contrast))) / 10) * (c >>> 24) / 255;
            int rgb = mono ? gray << 16 | gray << 8 | gray : c & 0xffffff;
            return alpha << 24 | rgb;
        }

        void guess(Img img) {
            biLevel = img.bitone(guesses);
        }

        void setCamera(float k, float fromX, float fromY, float toX, float toY, float[] base) {
            camera = new float[] {base[0] * k, base[1] * k, (base[2] - fromX) * k + toX, base[3] * k, base[4] * k,
                (base[5] - fromY) * k + toY};
        }
    }

    private static Crop crop(long ptr) {
        Crop c = Handles.get(ptr, Crop.class);
        return c != null ? c : new Crop();
    }

    @Implementation
    protected static long nativeCreate() {
        return Handles.of(new Crop());
    }

    @Implementation
    protected static boolean nativeDelete(long ptr) {
        return Handles.free(ptr);
    }

    @Implementation
    protected static boolean nativeInit(long ptr, long sharedCanvas, long flags, long image) {
        Crop c = Handles.get(ptr, Crop.class);
        Img img = Handles.get(image, Img.class);
        if (c == null || img == null || img.isEmpty()) return false;
        c.shared = Handles.get(sharedCanvas, ShadowSharedBrushCanvas.Slots.class);
        c.src = img.as(4);
        c.guess(c.src);
        return true;
    }

    @Implementation
    protected static boolean nativeResizeDevice(long ptr, int width, int height) {
        Crop c = crop(ptr);
        if (c.devW == 0 || c.devH == 0) {
            c.right = width;
            c.bottom = height;
        }
        c.devW = width;
        c.devH = height;
        return width > 0 && height > 0;
    }

    @Implementation
    protected static int nativeGetDeviceWidth(long ptr) {
        return crop(ptr).devW;
    }

    @Implementation
    protected static int nativeGetDeviceHeight(long ptr) {
        return crop(ptr).devH;
    }

    @Implementation
    protected static boolean nativeRender(long ptr, float tms) {
        return Handles.get(ptr, Crop.class) != null;
    }

    @Implementation
    protected static void nativeClear(long ptr) {
        crop(ptr).strokes.clear();
    }

    @Implementation
    protected static void nativeCenterImage(long ptr) {
        Crop c = crop(ptr);
        if (c.src.isEmpty()) return;
        float s = Math.min((float) c.devW / c.src.w, (float) c.devH / c.src.h);
        c.camera = new float[] {s, 0, (c.devW - c.src.w * s) / 2, 0, s, (c.devH - c.src.h * s) / 2};
    }

    /** Zooms so that the crop's top and bottom meet the device edges, the crop centred across. */
    @Implementation
    protected static void nativeAdjustCameraToTopBottomCrop(long ptr) {
        Crop c = crop(ptr);
        float height = Math.abs(c.bottom - c.top);
        if (height == 0 || c.devH == 0) return;
        float k = c.devH / height, cx = (c.left + c.right) / 2;
        c.setCamera(k, cx, Math.min(c.top, c.bottom), c.devW / 2f, 0, c.camera);
        c.left = c.devW / 2f - (cx - c.left) * k;
        c.right = c.devW / 2f + (c.right - cx) * k;
        c.top = 0;
        c.bottom = c.devH;
    }

    @Implementation
    protected static void nativeSetCamera(long ptr, float a, float b, float tx, float c, float d, float ty) {
        crop(ptr).camera = new float[] {a, b, tx, c, d, ty};
    }

    @Implementation
    protected static float[] nativeGetCamera(long ptr) {
        return crop(ptr).camera.clone();
    }

    @Implementation
    protected static void nativeSetCrop(long ptr, float top, float bottom) {
        Crop c = crop(ptr);
        nativeSetCrop2(ptr, top, bottom, c.left, c.right);
    }

    @Implementation
    protected static void nativeSetCrop2(long ptr, float top, float bottom, float left, float right) {
        Crop c = crop(ptr);
        if (c.cropLocked) return;
        c.top = top;
        c.bottom = bottom;
        c.left = left;
        c.right = right;
    }

    /** top, bottom, left, right in device pixels. */
    @Implementation
    protected static int[] nativeGetCrop(long ptr) {
        Crop c = crop(ptr);
        return new int[] {Math.round(c.top), Math.round(c.bottom), Math.round(c.left), Math.round(c.right)};
    }

    @Implementation
    protected static void nativeLockCrop(long ptr) {
        crop(ptr).cropLocked = true;
    }

    @Implementation
    protected static void nativeUnlockCrop(long ptr) {
        crop(ptr).cropLocked = false;
    }

    @Implementation
    protected static void nativeSetVectors(long ptr, boolean vectors) {
        crop(ptr).vectors = vectors;
    }

    @Implementation
    protected static void nativeSetMono(long ptr, boolean mono) {
        crop(ptr).mono = mono;
    }

    @Implementation
    protected static void nativeSetContrast(long ptr, float contrast) {
        crop(ptr).contrast = contrast;
    }

    @Implementation
    protected static int nativeGetContrast(long ptr) {
        return Math.round(crop(ptr).contrast);
    }

    @Implementation
    protected static void nativeSetBinaryThreshold(long ptr, float level) {
        crop(ptr).threshold = level;
    }

    @Implementation
    protected static long nativeCaptureColor(long ptr, float x, float y) {
        Crop c = crop(ptr);
        int[] p = c.toImage(x, y);
        return Handles.of(new ShadowColorRGBA8.Color(p == null ? 0 : c.src.argb(p[0], p[1])));
    }

    @Implementation
    protected static long nativeGetMaskColor(long ptr) {
        return Handles.of(new ShadowColorRGBA8.Color(crop(ptr).maskColor));
    }

    @Implementation
    protected static void nativeSetMaskColor2(long ptr, long color) {
        crop(ptr).maskColor = ShadowColorRGBA8.argb(color);
    }

    @Implementation
    protected static void nativeSetMaskColor(long ptr, float r, float g, float b, float a) {
        crop(ptr).maskColor = ShadowColorRGBA8.argb(r, g, b, a);
    }

    @Implementation
    protected static void nativeStoreMask(long ptr) {
        crop(ptr).storedMaskColor = crop(ptr).maskColor;
    }

    @Implementation
    protected static void nativeRestoreMask(long ptr) {
        crop(ptr).maskColor = crop(ptr).storedMaskColor;
    }

    @Implementation
    protected static void nativeUpdateBinarizeGuessPostCropAndMask(long ptr) {
        Crop c = crop(ptr);
        if (!c.src.isEmpty()) c.guess(c.capture());
    }

    /** 0 to 2: the histogram guesses; 3: the midpoint of guesses 0 and 2; otherwise 50. */
    @Implementation
    protected static float nativeGetBinarizeGuess(long ptr, int idx) {
        float[] g = crop(ptr).guesses;
        return idx >= 0 && idx < 3 ? g[idx] : idx == 3 ? (g[0] + g[2]) / 2 : 50;
    }

    @Implementation
    protected static boolean nativeGetGuessIsBiLevel(long ptr) {
        return crop(ptr).biLevel;
    }

    @Implementation
    protected static long nativeCapture(long ptr) {
        Crop c = crop(ptr);
        return c.src.isEmpty() ? 0 : Handles.of(c.capture());
    }

    /** Puts the captured image in the main brush image slot; returns {0, width, height, width, height}. */
    @Implementation
    protected static int[] nativeCaptureToSharedGL(long ptr) {
        Crop c = crop(ptr);
        if (c.src.isEmpty()) return new int[] {-1, 0, 0, 0, 0};
        Img img = c.capture();
        if (c.shared != null) c.shared.images.put(0, img);
        return new int[] {0, img.w, img.h, img.w, img.h};
    }

    @Implementation
    protected static void nativeProvideExternalMemoryImage(long ptr, ByteBuffer buffer, int w, int h, int stride, int flags) {
        crop(ptr).external = buffer;
        nativeExternalMemoryImageUpdated(ptr, w, h, stride, flags);
    }

    /** Reads the external image again: h rows of w RGBA pixels, stride bytes apart. */
    @Implementation
    protected static void nativeExternalMemoryImageUpdated(long ptr, int w, int h, int stride, int flags) {
        Crop c = crop(ptr);
        if (c.external == null || w <= 0 || h <= 0) return;
        Img img = new Img(w, h, 4);
        ByteBuffer b = c.external.duplicate();
        for (int y = 0; y < h && (y * stride + w * 4) <= b.capacity(); y++) {
            b.position(y * stride);
            b.get(img.data, y * w * 4, w * 4);
        }
        c.src = img;
        c.guess(img);
    }

    @Implementation
    protected static boolean nativeUpdateVectors(long ptr) {
        return !crop(ptr).src.isEmpty();
    }

    /**
     * The inked pixels of the vector-mode capture as an SVG path, one rectangle per run of a row
     * (on a grid of at most 256 cells across), in crop device units times scale.
     */
    @Implementation
    protected static String nativeGetVectorResultAsSVG(long ptr, boolean onShader, float scale) {
        Crop c = crop(ptr);
        boolean vectors = c.vectors;
        c.vectors = true;
        Img img = c.capture();
        c.vectors = vectors;
        float unit = Math.abs(c.right - c.left) / img.w;
        int step = Math.max(1, Math.max(img.w, img.h) / 256);
        StringBuilder path = new StringBuilder();
        for (int y = 0; y < img.h; y += step) {
            for (int x = 0; x < img.w; x += step) {
                int x0 = x;
                while (x < img.w && img.argb(x, y) >>> 24 != 0) x += step;
                if (x > x0) {
                    path.append(String.format(java.util.Locale.US, "M%.2f %.2fh%.2fv%.2fh%.2fz", x0 * unit * scale,
                            y * unit * scale, (x - x0) * unit * scale, step * unit * scale, -(x - x0) * unit * scale));
                }
            }
        }
        return String.format(java.util.Locale.US,
                "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"%.2f\" height=\"%.2f\"><path d=\"%s\"/></svg>",
                img.w * unit * scale, img.h * unit * scale, path);
    }

    @Implementation
    protected static void nativeSetBrush(long ptr, long params, int touchId) {
        crop(ptr).strokes.add(new float[] {-1, params, touchId});
    }

    @Implementation
    protected static void nativeAddTouchPoint(long ptr, float x, float y, float time, long touchId) {
        crop(ptr).strokes.add(new float[] {x, y, time});
    }

    @Implementation
    protected static void nativeBeginInteraction(long ptr, float x, float y, int mode) {
        Crop c = crop(ptr);
        c.start = new float[] {x, y};
        c.cameraAtBegin = c.camera.clone();
    }

    @Implementation
    protected static void nativeBeginInteraction2(long ptr, float x0, float y0, float x1, float y1, int mode) {
        Crop c = crop(ptr);
        c.start = new float[] {x0, y0, x1, y1};
        c.cameraAtBegin = c.camera.clone();
    }

    @Implementation
    protected static void nativeSwitchInteraction(long ptr, float x0, float y0, float x1, float y1, int mode) {
        nativeBeginInteraction2(ptr, x0, y0, x1, y1, mode);
    }

    /** Moves the image by the distance from where the interaction began. */
    @Implementation
    protected static void nativeContinueInteraction(long ptr, float x, float y) {
        Crop c = crop(ptr);
        if (c.start == null) return;
        c.setCamera(1, c.start[0], c.start[1], x, y, c.cameraAtBegin);
    }

    /** Moves and scales the image with two fingers. */
    @Implementation
    protected static void nativeContinueInteraction2(long ptr, float x0, float y0, float x1, float y1) {
        Crop c = crop(ptr);
        if (c.start == null || c.start.length < 4) return;
        float[] s = c.start;
        float before = (float) Math.hypot(s[2] - s[0], s[3] - s[1]);
        float k = before == 0 ? 1 : (float) Math.hypot(x1 - x0, y1 - y0) / before;
        c.setCamera(k, (s[0] + s[2]) / 2, (s[1] + s[3]) / 2, (x0 + x1) / 2, (y0 + y1) / 2, c.cameraAtBegin);
    }

    @Implementation
    protected static void nativeCancelInteraction(long ptr) {
        Crop c = crop(ptr);
        if (c.cameraAtBegin != null) c.camera = c.cameraAtBegin;
        c.start = null;
    }

    @Implementation
    protected static void nativeEndInteraction(long ptr) {
        crop(ptr).start = null;
    }
}
