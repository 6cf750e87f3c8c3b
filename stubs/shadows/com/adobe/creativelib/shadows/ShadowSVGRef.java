// Stands in for the native brush engine: the SVG outline of a vector brush.
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.brushdata.SVGRef;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SVGRef.class, isInAndroidSdk = false)
public class ShadowSVGRef {
    @Implementation
    protected static void nativeRelease(long ptr) {
        Handles.free(ptr);
    }

    @Implementation
    protected static void nativeSetSVGPath(long ptr, String svg) {
        BrushData b = Handles.get(ptr, BrushData.class);
        if (b != null) b.svg = svg;
    }
}
