// Stands in for the native brush engine: the images shared between canvases, by slot (the main
// brush image a crop canvas captures, paper textures).
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.brushengine.SharedBrushCanvas;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SharedBrushCanvas.class, isInAndroidSdk = false)
public class ShadowSharedBrushCanvas {
    static final class Slots {
        final Map<Integer, Img> images = new ConcurrentHashMap<>();
    }

    @Implementation
    protected static long nativeCreate() {
        return Handles.of(new Slots());
    }

    @Implementation
    protected static boolean nativeDelete(long ptr) {
        return Handles.free(ptr);
    }

    @Implementation
    protected static boolean nativeInit(long ptr, long mode) {
        return Handles.get(ptr, Slots.class) != null;
    }

    @Implementation
    protected static void nativeUploadSharedImage(long ptr, int slot, long image, boolean mipMap, boolean repeat) {
        Slots s = Handles.get(ptr, Slots.class);
        Img img = Handles.get(image, Img.class);
        if (s != null && img != null) s.images.put(slot, img.as(4));
    }
}
