package com.adobe.creativelib.brushengine;

/**
 * ColorRGBA8
 * <p>
 * Simple pure color class.
 * <p>
 * Note that there are several different ways to get an instance.
 */
public class ColorRGBA8 {

    /**
     * Handle to the native color; 0 means released, and every getter passes it straight to native
     * code, so calling one after release() hands native code a 0 handle.
     */
    private long _nativeObjectPtr;

    /**
     * Class constructor.
     */
    public ColorRGBA8() {
        _nativeObjectPtr = nativeCreate();
    }

    /**
     * Class constructor
     *
     * @param r red color component.
     * @param g green color component.
     * @param b blue color component.
     * @param a alpha color component.
     */
    public ColorRGBA8(float r, float g, float b, float a) {
        // The float components go to native code unchanged; any clamping or conversion to 8-bit
        // channels happens there.
        _nativeObjectPtr = nativeCreateFromRGBA(r, g, b, a);
    }

    /**
     * Class constructor
     *
     * @param nativeObjectPtr pointer to native object.
     */
    public ColorRGBA8(long nativeObjectPtr) {
        // Wraps an existing native handle without copying it, and release() or finalize() will
        // delete it, so the caller must not delete it elsewhere or wrap it twice.
        _nativeObjectPtr = nativeObjectPtr;
    }

    /**
     * getNativeObjectPointer()
     * <p>
     * Returns internal pointer to native obect.
     *
     * @return internal pointer to native obect.
     */
    public long getNativeObjectPointer() {
        return _nativeObjectPtr;
    }

    /**
     * getR()
     * <p>
     * Returns red channel color.
     *
     * @return red channel color.
     */
    public float getR() {
        return nativeGetR(_nativeObjectPtr);
    }

    /**
     * getG()
     * <p>
     * Returns green channel color.
     *
     * @return green channel color.
     */
    public float getG() {
        return nativeGetG(_nativeObjectPtr);
    }

    /**
     * getB()
     * <p>
     * Returns blue channel color.
     *
     * @return blue channel color.
     */
    public float getB() {
        return nativeGetB(_nativeObjectPtr);
    }

    /**
     * getA()
     * <p>
     * Returns alpha channel color.
     *
     * @return alpha channel color.
     */
    public float getA() {
        return nativeGetA(_nativeObjectPtr);
    }

    /**
     * release()
     * <p>
     * Release internal native object.
     */
    public void release() {
        // The 0 check makes release() idempotent, so an explicit release() followed by finalize()
        // deletes the native object only once.
        if (_nativeObjectPtr != 0L) {
            nativeDelete(_nativeObjectPtr);
            // Clearing the handle after deleting is what keeps a second release() from deleting
            // the same native object again.
            _nativeObjectPtr = 0;
        }
    }

    /**
     * finalize()
     * <p>
     * Clean up method called when object on java side is garbage collected.
     */
    @Override
    protected void finalize() throws Throwable {
        // Runs on the finalizer thread at an unspecified time; call release() explicitly when the
        // native memory must be freed promptly.
        release();
        super.finalize();
    }

    /**
     * Private native library functions used to invoke native code.
     */
    private static native long nativeCreate();

    private static native float nativeGetR(long nativeObjectPtr);

    private static native float nativeGetG(long nativeObjectPtr);

    private static native float nativeGetB(long nativeObjectPtr);

    private static native float nativeGetA(long nativeObjectPtr);

    private static native boolean nativeDelete(long nativeObjectPtr);

    private static native long nativeCreateFromRGBA(float r, float g, float b, float a);
}
