/*
 * Holds a handle to a native SVG object and lets native code set its path string. The object is
 * freed once, through release or, failing that, the finalizer.
 */
package com.adobe.creativelib.brushdata;

public class SVGRef {

// -- Members

    private long _nativeObjectPtr;

// -- Methods -- create / release

    public long getNativeObjectPointer() {
        // Exposes the raw handle so that other native calls can refer to this SVG. It reads 0
        // after release.
        return _nativeObjectPtr;
    }

    public SVGRef(long nativeObjectPtr) {
        _nativeObjectPtr = nativeObjectPtr;
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public void release() {
        if (0 != _nativeObjectPtr) {
            nativeRelease(_nativeObjectPtr);
            _nativeObjectPtr = 0;
        }
    }

// -- Methods -- properties & methods

    public void setSVGPath(String svgPath) {
        nativeSetSVGPath(_nativeObjectPtr, svgPath);

    }

// -- Native methods

    private native static void nativeRelease(long nativeObjectPtr);
    private native static void nativeSetSVGPath(long nativeObjectPtr, String svgPath);
}
