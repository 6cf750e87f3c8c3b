/*
 * Wraps a native ribbon-brush object behind a long handle, so Java code can look it up through a
 * ResolverCache, set its properties and fetch its attached textures. Each instance method passes
 * the stored handle and its arguments to a matching static native method, so every call relies on
 * the handle still being non-zero. release frees the native object once and zeroes the handle, and
 * finalize calls release as a fallback when the instance is collected. The texture getters return
 * new wrapper objects around handles that come from native code.
 */
package com.adobe.creativelib.brushdata;

public class RibbonBrushRef {

// -- Constants

    private static final String TAG = RibbonBrushRef.class.getSimpleName();

    private static final boolean LOG = false;

// -- Static methods

    public static RibbonBrushRef get(ResolverCache cache, String guid) {
        // Reads the cache's native handle and wraps whatever handle native code returns for the
        // guid. A 0 result is still wrapped, which gives an instance whose release does nothing.
        return new RibbonBrushRef(nativeGet(cache.getNativeObjectPointer(), guid));
    }

    public static String create(ResolverCache cache) {
        // Returns the native string directly. No wrapper or handle is created here, so there is
        // nothing to release on the Java side.
        return nativeCreate(cache.getNativeObjectPointer());
    }

// -- Members

    private long _nativeObjectPtr;

// -- Methods -- create / release

    public RibbonBrushRef(long nativeObjectPtr) {
        // Takes ownership of the handle as given, and release later passes it to nativeRelease. If
        // two wrappers held one handle, each would release it.
        _nativeObjectPtr = nativeObjectPtr;
    }

    /**
     * Fallback cleanup when the collector reclaims the instance. Because release zeroes the
     * handle, an earlier explicit release turns this into a no-op.
     */
    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public void release() {
        // The 0 check and the reset below mean only the first call frees the native object. Later
        // calls and the finalizer skip it.
        if (0 != _nativeObjectPtr) {
            nativeRelease(_nativeObjectPtr);
            // From here on, every setter and getter passes 0 to native code.
            _nativeObjectPtr = 0;
        }
    }

// -- Methods -- properties & methods

    public void setName(String brushName) {
        // This setter and the ones below pass their value straight through with no Java-side
        // checks, so ranges and null handling are left to native code.
        nativeSetName(_nativeObjectPtr, brushName);
    }

    public void setTags(String tags) {
        nativeSetTags(_nativeObjectPtr, tags);
    }

    public void setCreationDate(String creationDate) {
        nativeSetCreationDate(_nativeObjectPtr, creationDate);
    }

    public String creationDate() {
        return nativeCreationDate(_nativeObjectPtr);
    }

    /**
     * Unlike setCreationDate, this takes no value and returns a string from native code.
     */
    public String resetCreationDate() {
        return nativeResetCreationDate(_nativeObjectPtr);
    }

    public void SetVersion(float version) {
        nativeSetVersion(_nativeObjectPtr, version);
    }

    public void SetDiameter(float diameter) {
        nativeSetDiameter(_nativeObjectPtr, diameter);
    }

    /**
     * Wrap and split modes are passed as plain ints, and nothing here checks which values are
     * accepted.
     */
    public void SetWrapMode(int wrapMode) {
        nativeSetWrapMode(_nativeObjectPtr, wrapMode);
    }

    public void SetSplitMode(int splitMode) {
        nativeSetSplitMode(_nativeObjectPtr, splitMode);
    }

    public void SetRightEdgePercentage(float rightEdgePercentage) {
        nativeSetRightEdgePercentage(_nativeObjectPtr, rightEdgePercentage);
    }

    public void SetLeftEdgePercentage(float leftEdgePercentage) {
        nativeSetLeftEdgePercentage(_nativeObjectPtr, leftEdgePercentage);
    }

    public void SetWeightRamp(float weightRamp) {
        nativeSetWeightRamp(_nativeObjectPtr, weightRamp);
    }

    public void SetNoise(float noise) {
        nativeSetNoise(_nativeObjectPtr, noise);
    }

    public void SetVignette(float vignette) {
        nativeSetVignette(_nativeObjectPtr, vignette);
    }

    public void SetEnded(boolean ended) {
        nativeSetEnded(_nativeObjectPtr, ended);
    }

    public void SetFade(boolean fade) {
        nativeSetFade(_nativeObjectPtr, fade);
    }

    public void SetTaper(boolean taper) {
        nativeSetTaper(_nativeObjectPtr, taper);
    }

    public void SetFlow(float flow) {
        nativeSetFlow(_nativeObjectPtr, flow);
    }

    public void SetVelocityFlow(float velocityFlow) {
        nativeSetVelocityFlow(_nativeObjectPtr, velocityFlow);
    }

    public void SetVelocityWidth(float velocityWidth) {
        nativeSetVelocityWidth(_nativeObjectPtr, velocityWidth);
    }

    public void SetPressureFlow(float pressureFlow) {
        nativeSetPressureFlow(_nativeObjectPtr, pressureFlow);
    }

    public void SetPressureWidth(float pressureWidth) {
        nativeSetPressureWidth(_nativeObjectPtr, pressureWidth);
    }

    public BrushTextureRef getTexture() {
        // Makes a new BrushTextureRef on each call, so two calls give two separate wrappers around
        // the handles native code returns.
        return new BrushTextureRef(nativeGetTexture(_nativeObjectPtr));
    }

    public ThumbnailTextureRef getThumbnail() {
        // Unlike VectorBrushRef, this wraps the handle even when it is 0, so callers get a
        // non-null object whose release does nothing.
        long ptr = nativeGetThumbnail(_nativeObjectPtr);
        return new ThumbnailTextureRef(ptr);
    }

    public ToolTipTextureRef getToolTip() {
        // Same as the thumbnail getter: a 0 handle is wrapped rather than turned into null.
        long ptr = nativeGetToolTip(_nativeObjectPtr);
        return new ToolTipTextureRef(ptr);
    }

// -- Native methods

    private native static long nativeGet(long cacheNativeObjectPtr, String guid);
    /**
     * Every native method is static and takes the raw handle first, so the Java object keeps no
     * state besides that handle.
     */
    private native static String nativeCreate(long cacheNativeObjectPtr);
    private native static void nativeRelease(long nativeObjectPtr);
    private native static void nativeSetName(long nativeObjectPtr, String brushName);
    private native static void nativeSetTags(long nativeObjectPtr, String tags);
    private native static void nativeSetCreationDate(long nativeObjectPtr, String creationDate);
    private native static String nativeCreationDate(long nativeObjectPtr);
    private native static String nativeResetCreationDate(long nativeObjectPtr);
    private native static void nativeSetVersion(long nativeObjectPtr, float version);
    private native static void nativeSetDiameter(long nativeObjectPtr, float diameter);
    private native static void nativeSetWrapMode(long nativeObjectPtr, int wrapMode);
    private native static void nativeSetSplitMode(long nativeObjectPtr, int splitMode);
    private native static void nativeSetRightEdgePercentage(long nativeObjectPtr, float rightEdgePercentage);
    private native static void nativeSetLeftEdgePercentage(long nativeObjectPtr, float leftEdgePercentage);
    private native static void nativeSetWeightRamp(long nativeObjectPtr, float weightRamp);
    private native static void nativeSetNoise(long nativeObjectPtr, float noise);
    private native static void nativeSetVignette(long nativeObjectPtr, float vignette);
    private native static void nativeSetEnded(long nativeObjectPtr, boolean ended);
    private native static void nativeSetFade(long nativeObjectPtr, boolean fade);
    private native static void nativeSetTaper(long nativeObjectPtr, boolean taper);
    private native static void nativeSetFlow(long nativeObjectPtr, float flow);
    private native static void nativeSetVelocityFlow(long nativeObjectPtr, float velocityFlow);
    private native static void nativeSetVelocityWidth(long nativeObjectPtr, float velocityWidth);
    private native static void nativeSetPressureFlow(long nativeObjectPtr, float pressureFlow);
    private native static void nativeSetPressureWidth(long nativeObjectPtr, float pressureWidth);
    private native static long nativeGetTexture(long nativeObjectPtr);
    private native static long nativeGetThumbnail(long nativeObjectPtr);
    private native static long nativeGetToolTip(long nativeObjectPtr);

}
