// Stands in for the native brush engine: a brush texture, gray or RGBA pixels.
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.brushdata.BrushTextureRef;
import java.nio.Buffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = BrushTextureRef.class, isInAndroidSdk = false)
public class ShadowBrushTextureRef {
    static Img img(long ptr) {
        Img img = Handles.get(ptr, Img.class);
        return img != null ? img : new Img(0, 0, 4);
    }

    @Implementation
    protected static long nativeCreate() {
        return Handles.of(new Img(0, 0, 4));
    }

    @Implementation
    protected static void nativeRelease(long ptr) {
        Handles.free(ptr);
    }

    @Implementation
    protected static int nativeWidth(long ptr) {
        return img(ptr).w;
    }

    @Implementation
    protected static int nativeHeight(long ptr) {
        return img(ptr).h;
    }

    @Implementation
    protected static int nativeColorMode(long ptr) {
        return img(ptr).ch == 1 ? 0 : 1;
    }

    @Implementation
    protected static byte[] nativeData(long ptr) {
        return img(ptr).data.clone();
    }

    @Implementation
    protected static boolean nativeSetRGBAData(long ptr, Buffer data, int w, int h) {
        return set(ptr, Img.fromBuffer(data, w, h, 4));
    }

    @Implementation
    protected static boolean nativeSetGrayData(long ptr, Buffer data, int w, int h) {
        return set(ptr, Img.fromBuffer(data, w, h, 4).as(1));
    }

    @Implementation
    protected static boolean nativeSetRGBADataFromImgRef(long ptr, long imageRef) {
        Img src = Handles.get(imageRef, Img.class);
        return src != null && set(ptr, src.as(4));
    }

    @Implementation
    protected static boolean nativeCopyData(long ptr, long texture) {
        Img src = Handles.get(texture, Img.class);
        return src != null && set(ptr, src.copy());
    }

    static boolean set(long ptr, Img pixels) {
        Img img = Handles.get(ptr, Img.class);
        if (img == null) return false;
        img.set(pixels.w, pixels.h, pixels.ch, pixels.data);
        return true;
    }
}
