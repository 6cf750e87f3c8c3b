/*
 * Wraps one native sampled-brush object behind the long pointer held in _nativeObjectPtr, which is
 * obtained through a ResolverCache and a brush GUID. Each public setter or getter forwards that
 * pointer together with its argument to a static native method of the same name, so every call
 * acts on the same native object. Texture, thumbnail and tooltip accessors return new Java
 * wrappers around pointers handed back by native code. release() hands the pointer to native code
 * once and zeroes it; finalize() calls release() as a fallback, so the wrapped pointer must stay
 * valid until one of them runs.
 */
package com.adobe.creativelib.brushdata;

public class BasicSampledBrushRef {
    private static final boolean   LOG = false; // whether we write internal log messages on the console
    private static final String    TAG = BasicSampledBrushRef.class.getSimpleName();
    
    private long _nativeObjectPtr;

    // Static methods
    static public BasicSampledBrushRef get(ResolverCache resolverCache, String guid){ 
        // Reads the cache's native pointer first, so resolverCache must be non-null; the returned
        // wrapper takes whatever pointer nativeGet yields, including 0, without checking it.
        return new BasicSampledBrushRef(nativeGet(resolverCache.getNativeObjectPointer(), guid));
    }; 
    static public String create(ResolverCache resolverCache) { 
        // Returns a String from native code rather than a wrapper; to work with the new brush, a
        // caller passes that String to get() as the guid.
        return nativeCreate(resolverCache.getNativeObjectPointer()); 
    };

    public BasicSampledBrushRef(long nativeObjectPtr){
        // Takes the pointer as given; release() and finalize() later pass it to nativeRelease, so
        // hand each pointer to one wrapper only.
        _nativeObjectPtr = nativeObjectPtr;
    }
    
    public BrushTextureRef getTexture(){
        // The returned BrushTextureRef stores this pointer and passes it to its own nativeRelease
        // when released or finalized.
        return new BrushTextureRef(nativeGetTexture(_nativeObjectPtr));
    }
    
    //
    // Lifecycle
    //
    public void release(){
        // The zero check and the reset below make a second release(), or finalize() after an
        // explicit release(), skip the native call.
        if (_nativeObjectPtr != 0)
        {
            nativeRelease(_nativeObjectPtr);
            _nativeObjectPtr = 0;
        }
    }
    @Override
    protected void finalize() throws Throwable {
        // Frees the native object when the garbage collector finalizes an instance that was never
        // released explicitly.
        this.release();
        super.finalize();
    }

    public ThumbnailTextureRef getThumbnail(){
        // Each call asks native code for a pointer and wraps it in a fresh object, so repeated
        // calls return distinct wrappers.
        final long nativeObjectPtr = nativeGetThumbnail(_nativeObjectPtr);
        return new ThumbnailTextureRef(nativeObjectPtr);
    }

    public ToolTipTextureRef getToolTip() {
        // Like getThumbnail(), this builds a new wrapper from a fresh native pointer on every
        // call.
        final long nativeObjectPtr = nativeGetToolTip(_nativeObjectPtr);
        return new ToolTipTextureRef(nativeObjectPtr);
    }

    /**
     * Ordinals are the integer values exchanged with native code, so the declaration order fixes
     * the mapping: None is 0, InitialDirection is 5 and Follow is 6.
     */
    public enum AngleControl {
        angleControlNone,
        angleControlUnused1,
        angleControlUnused2,
        angleControlUnused3,
        angleControlUnused4,
        angleControlInitialDirection,
        angleControlFollow;
        public static AngleControl fromInt(int val) {
            // Maps 6 to angleControlFollow and 5 to angleControlInitialDirection; any other value,
            // including 1 to 4 and anything out of range such as 9 or -1, falls through to
            // angleControlNone.
            return val == angleControlFollow.ordinal() ? angleControlFollow : 
                val == angleControlInitialDirection.ordinal() ? angleControlInitialDirection : val == angleControlNone.ordinal() ? angleControlNone : angleControlNone;
        }
    }
    
    // methods wrapping the native API
    public void setCreationDate(String dateYYYMMDD){ nativeSetCreationDate(_nativeObjectPtr, dateYYYMMDD); }
    /**
     * Like every wrapper method below, this forwards _nativeObjectPtr without checking it, so
     * calls belong before release() while the pointer is nonzero.
     */
    public String creationDate() { return nativeCreationDate(_nativeObjectPtr); }
    public String resetCreationDate() { return nativeResetCreationDate(_nativeObjectPtr); }

    public void setName(String name){ nativeSetName(_nativeObjectPtr, name); }
    /**
     * The tags travel to native code as one String, which the parameter name says holds a JSON
     * array of strings.
     */
    public void setTags(String jSONArrayOfStrings){ nativeSetTags(_nativeObjectPtr, jSONArrayOfStrings); }
    
    // Setup default Rendering parameters
    public void SetTargetApplication(String appReverseDNS) { nativeSetTargetApplication(_nativeObjectPtr, appReverseDNS);} 
    public void SetVersion(float version) { nativeSetVersion(_nativeObjectPtr, version); };
    public void SetDiameter(float pixels) {nativeSetDiameter(_nativeObjectPtr, pixels); } 
    public void SetSpacing(float percent) { nativeSetSpacing(_nativeObjectPtr, percent); }
    public void SetAngle(float deg) { nativeSetAngle(_nativeObjectPtr, deg); }
    public void SetRoundness(float percent) { nativeSetRoundness(_nativeObjectPtr, percent); }
    public void SetInterpolation(boolean state) { nativeSetInterpolation(_nativeObjectPtr, state); }
    public void SetFlipX(boolean state) { nativeSetFlipX(_nativeObjectPtr, state); }
    public void SetFlipY(boolean state) { nativeSetFlipY(_nativeObjectPtr, state); }

    // Shape dynamics
    public AngleControl GetShapeDynamicsAngleControl(boolean checkUseTipDynamics) { return AngleControl.fromInt(nativeGetShapeDynamicsAngleControl(_nativeObjectPtr, checkUseTipDynamics)); }
    /**
     * Sends the ordinal, so angleControlUnused1 goes down as 1 even though fromInt reads a
     * returned 1 back as angleControlNone.
     */
    public void SetShapeDynamicsAngleControl(AngleControl type) { nativeSetShapeDynamicsAngleControl(_nativeObjectPtr, type.ordinal()); }
    public void SetShapeDynamicsAngleJitter(float percent) { nativeSetShapeDynamicsAngleJitter(_nativeObjectPtr, percent); }
    /**
     * Unlike the angle control, the size control takes a raw int, so any enum mapping it uses
     * lives outside this class.
     */
    public void SetShapeDynamicsSizeControl(int type) { nativeSetShapeDynamicsSizeControl(_nativeObjectPtr, type); }
    public void SetShapeDynamicsSizeJitter(float percent) { nativeSetShapeDynamicsSizeJitter(_nativeObjectPtr, percent); }

    // Scatter
    public void SetScatterDynamicsJitter(float percent) { nativeSetScatterDynamicsJitter(_nativeObjectPtr, percent); }
    public void SetScatterDynamicsBothAxes(boolean state) { nativeSetScatterDynamicsBothAxes(_nativeObjectPtr, state); }

    // Paint dynamics
    public void SetPaintDynamicsFlowControl(int type) { nativeSetPaintDynamicsFlowControl(_nativeObjectPtr, type); }
    public void SetPaintDynamicsFlowJitter(float percent) { nativeSetPaintDynamicsFlowJitter(_nativeObjectPtr, percent); }

    public void  SetMinimumWidthPercentage(float percent) { nativeSetMinimumWidthPercentage(_nativeObjectPtr, percent); };

    // private methods to be defined in native
    static private native String  nativeCreate(long resolverCache); 
    static private native long    nativeGet(long resolverCache, String guid);
    private static native void nativeRelease(long nativeObjectPtr);
    private static native long nativeGetTexture(long nativeObjectPtr);
    private static native long nativeGetThumbnail(long nativeObjectPtr);
    private static native long nativeGetToolTip(long nativeObjectPtr);
    
    private static native void nativeSetCreationDate(long nativeObjectPtr, String dateYYYMMDD);
    private static native String nativeCreationDate(long nativeObjectPtr);
    private static native String nativeResetCreationDate(long nativeObjectPtr);

    private static native void nativeSetName(long nativeObjectPtr, String name);
    private static native void nativeSetTags(long nativeObjectPtr, String jSONArrayOfStrings);
    
    private static native void nativeSetTargetApplication(long nativeObjectPtr, String appReverseDNS);
    private static native void nativeSetVersion(long nativeObjectPtr, float version);
    private static native void nativeSetDiameter(long nativeObjectPtr, float pixels);
    private static native void nativeSetSpacing(long nativeObjectPtr, float percent);
    private static native void nativeSetAngle(long nativeObjectPtr, float deg);
    private static native void nativeSetRoundness(long nativeObjectPtr, float percent);
    private static native void nativeSetInterpolation(long nativeObjectPtr, boolean state);
    private static native void nativeSetFlipX(long nativeObjectPtr, boolean state);
    private static native void nativeSetFlipY(long nativeObjectPtr, boolean state);
    // Shape dynamics
    private static native int  nativeGetShapeDynamicsAngleControl(long nativeObjectPtr, boolean checkUseTipDynamics);
    private static native void nativeSetShapeDynamicsAngleControl(long nativeObjectPtr, int type);
    private static native void nativeSetShapeDynamicsAngleJitter(long nativeObjectPtr, float percent);
    private static native void nativeSetShapeDynamicsSizeControl(long nativeObjectPtr, int type);
    private static native void nativeSetShapeDynamicsSizeJitter(long nativeObjectPtr, float percent);

    private static native void nativeSetScatterDynamicsJitter(long nativeObjectPtr, float percent);
    private static native void nativeSetScatterDynamicsBothAxes(long nativeObjectPtr, boolean state);

    private static native void nativeSetPaintDynamicsFlowControl(long nativeObjectPtr, int type);
    private static native void nativeSetPaintDynamicsFlowJitter(long nativeObjectPtr, float percent);

    private static native void nativeSetMinimumWidthPercentage(long nativeObjectPtr, float percent);
 };
