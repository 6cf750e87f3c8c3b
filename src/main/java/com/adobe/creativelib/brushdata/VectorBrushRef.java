/*
 * Wraps a native vector-brush object behind a long handle that is found through a ResolverCache.
 * It has setters for name, tags, date, size, and width and edge percentages, and getters for its
 * texture, thumbnail, SVG and tooltip. Each method passes the handle to a static native method.
 * release frees the native object once and zeroes the handle, and finalize repeats this as a
 * fallback. The thumbnail, SVG and tooltip getters return null when native code gives back a 0
 * handle.
 */
package com.adobe.creativelib.brushdata;

public class VectorBrushRef {

// -- Constants

    private static final String TAG = VectorBrushRef.class.getSimpleName();

    private static final boolean LOG = false;

// -- Static methods

    public static VectorBrushRef get(ResolverCache cache, String guid) {
        // Wraps whatever handle native code finds for the guid in the cache, including 0.
        return new VectorBrushRef(nativeGet(cache.getNativeObjectPointer(), guid));
    }

    public static String create(ResolverCache cache) {
        // Returns the native string directly, without creating a wrapper.
        return nativeCreate(cache.getNativeObjectPointer());
    }

// -- Members

    private long _nativeObjectPtr;

// -- Methods -- create / release

    public VectorBrushRef(long nativeObjectPtr) {
        _nativeObjectPtr = nativeObjectPtr;
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public void release() {
        // The 0 check and the reset mean repeat calls, including the finalizer's, do nothing after
        // the first.
        if (0 != _nativeObjectPtr) {
            nativeRelease(_nativeObjectPtr);
            _nativeObjectPtr = 0;
        }
    }

// -- Methods -- properties & methods

    public void setName(String brushName) {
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
     * Minimum and maximum width percentages are set separately, and nothing here checks that one
     * is not above the other.
     */
    public void SetMinimumWidthPercentage(float minimumWidthPercentage) {
        nativeSetMinimumWidthPercentage(_nativeObjectPtr, minimumWidthPercentage);
    }

    public void SetMaximumWidthPercentage(float maximumWidthPercentage) {
        nativeSetMaximumWidthPercentage(_nativeObjectPtr, maximumWidthPercentage);
    }

    public void SetRightEdgePercentage(float rightEdgePercentage) {
        nativeSetRightEdgePercentage(_nativeObjectPtr, rightEdgePercentage);
    }

    public void SetLeftEdgePercentage(float leftEdgePercentage) {
        nativeSetLeftEdgePercentage(_nativeObjectPtr, leftEdgePercentage);
    }

    public BrushTextureRef getTexture() {
        // Wraps the texture handle with no 0 check, unlike the three getters below.
        return new BrushTextureRef(nativeGetTexture(_nativeObjectPtr));
    }

    public ThumbnailTextureRef getThumbnail() {
        long ptr = nativeGetThumbnail(_nativeObjectPtr);
        // A 0 handle becomes null, so callers must check for null before calling release or other
        // methods on the result.
        return (0 == ptr ? null : new ThumbnailTextureRef(ptr));
    }

    public SVGRef getSVG() {
        long ptr = nativeGetSVG(_nativeObjectPtr);
        // Follows the same 0-to-null rule. A non-null SVGRef owns its handle and frees it on
        // release.
        return (0 == ptr ? null : new SVGRef(ptr));
    }

    public ToolTipTextureRef getToolTip() {
        long ptr = nativeGetToolTip(_nativeObjectPtr);
        return (0 == ptr ? null : new ToolTipTextureRef(ptr));
    }

// -- Native methods

    private native static long nativeGet(long cacheNativeObjectPtr, String guid);
    /**
     * All the natives are static and take the handle first, so the instance holds no state besides
     * that handle.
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
    private native static void nativeSetMinimumWidthPercentage(long nativeObjectPtr, float minimumWidthPercentage);
    private native static void nativeSetMaximumWidthPercentage(long nativeObjectPtr, float maximumWidthPercentage);
    private native static void nativeSetRightEdgePercentage(long nativeObjectPtr, float rightEdgePercentage);
    private native static void nativeSetLeftEdgePercentage(long nativeObjectPtr, float leftEdgePercentage);
    private native static long nativeGetTexture(long nativeObjectPtr);
    private native static long nativeGetThumbnail(long nativeObjectPtr);
    private native static long nativeGetSVG(long nativeObjectPtr);
    private native static long nativeGetToolTip(long nativeObjectPtr);

}
