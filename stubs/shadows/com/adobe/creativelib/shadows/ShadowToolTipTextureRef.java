// Stands in for the native brush engine: a brush tooltip image, kept top to bottom like the
// thumbnail.
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.brushdata.ToolTipTextureRef;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ToolTipTextureRef.class, isInAndroidSdk = false)
public class ShadowToolTipTextureRef {
    @Implementation
    protected static long nativeCreate() {
        return Handles.of(new Img(0, 0, 4));
    }

    @Implementation
    protected static void nativeRelease(long ptr) {
        Handles.free(ptr);
    }

    @Implementation
    protected static boolean nativeSetRGBADataFromImgRef(long ptr, long imageRef) {
        Img src = Handles.get(imageRef, Img.class);
        return src != null && ShadowBrushTextureRef.set(ptr, src.as(4).flipY());
    }

    @Implementation
    protected static byte[] nativePNGData(long ptr) {
        return ShadowBrushTextureRef.img(ptr).png();
    }
}
