/*
 * Wraps a native thumbnail texture handle. Pixel data comes in from an ImageRef or from another
 * thumbnail, and goes out as PNG bytes or a PNG file. Every method passes the stored handle to a
 * static native method, and release frees it once and zeroes it.
 */
package com.adobe.creativelib.brushdata;

import com.adobe.creativelib.brushengine.ImageRef;

public class ThumbnailTextureRef {

// -- Members

    private long _nativeObjectPtr;

// -- Methods -- create / release

    public long getNativeObjectPointer() {
        return _nativeObjectPtr;
    }

    public ThumbnailTextureRef(long nativeObjectPtr) {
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

    public boolean setRGBAData(ImageRef imgRef) {
        // A null image returns false before native code is reached, so false means either no input
        // or a native failure.
        if (null == imgRef) return false;
        return nativeSetRGBADataFromImgRef(_nativeObjectPtr, imgRef.getNativeObjectPointer());
    }

    public boolean copyDataFromTexture(ThumbnailTextureRef brushTexture) {
        // The source's handle is read with no null check, so a null source throws
        // NullPointerException before any native call.
        return nativeCopyData(_nativeObjectPtr, brushTexture.getNativeObjectPointer());
    }

    public byte[] PNGData() {
        return nativePNGData(_nativeObjectPtr);
    }

    public boolean writePNGToFile(String filePath) {
        return nativeWritePNGToFile(_nativeObjectPtr, filePath);
    }

// -- Native methods

    private native static long nativeCreate();
    private native static void nativeRelease(long nativeObjectPtr);
    private native static boolean nativeSetRGBADataFromImgRef(long nativeObjectPtr, long imgRefNativeObjectPtr);
    private native static byte[] nativePNGData(long nativeObjectPtr);
    private native static boolean nativeWritePNGToFile(long nativeObjectPtr, String filePath);
    private native static boolean nativeCopyData(long nativeObjectPtr, long imgRefNativeObjectPtr);

}
