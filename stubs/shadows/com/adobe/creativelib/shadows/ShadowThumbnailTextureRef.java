// Stands in for the native brush engine: a brush thumbnail. The canvas images it is set from have
// their rows bottom to top; the thumbnail keeps them top to bottom, as its PNG shows them.
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.brushdata.ThumbnailTextureRef;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ThumbnailTextureRef.class, isInAndroidSdk = false)
public class ShadowThumbnailTextureRef {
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
    protected static boolean nativeCopyData(long ptr, long thumbnail) {
        Img src = Handles.get(thumbnail, Img.class);
        return src != null && ShadowBrushTextureRef.set(ptr, src.copy());
    }

    @Implementation
    protected static byte[] nativePNGData(long ptr) {
        return ShadowBrushTextureRef.img(ptr).png();
    }

    @Implementation
    protected static boolean nativeWritePNGToFile(long ptr, String path) {
        byte[] png = nativePNGData(ptr);
        try {
            if (png != null) Files.write(Paths.get(path), png);
        } catch (IOException e) {
            return false;
        }
        return png != null;
    }
}
