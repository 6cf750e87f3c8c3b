/*
 * Wraps a native tooltip texture handle that takes RGBA pixels from an ImageRef and gives back PNG
 * bytes. release frees the native object once and zeroes the handle, with the finalizer as a
 * fallback.
 */
package com.adobe.creativelib.brushdata;

import com.adobe.creativelib.brushengine.ImageRef;

public class ToolTipTextureRef {

// -- Members

    private long _nativeObjectPtr;

// -- Methods -- create / release

    public long getNativeObjectPointer() {
        // Reads 0 once release has run.
        return _nativeObjectPtr;
    }

    public ToolTipTextureRef(long nativeObjectPtr) {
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

    public boolean setRGBAData(ImageRef imageRef) {
        // Returns false for a null image without calling native code. Otherwise the result is
        // native code's success flag.
        if (null == imageRef) return false;
        return nativeSetRGBADataFromImgRef(_nativeObjectPtr, imageRef.getNativeObjectPointer());
    }

    public byte[] PNGData() {
        return nativePNGData(_nativeObjectPtr);
    }

// -- Native methods

    private native static long nativeCreate();
    private native static void nativeRelease(long nativeObjectPtr);
    private native static boolean nativeSetRGBADataFromImgRef(long nativeObjectPtr, long imageRef);
    private native static byte[] nativePNGData(long nativeObjectPtr);

}
