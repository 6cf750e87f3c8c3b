/*
 * Wraps a native brush object held as a long pointer, which is created here, passed in, or
 * returned by ResolverCache.getBrushByGUID. Each accessor forwards the pointer to a static native
 * method that reads or edits the brush's name, GUID, JSON form, class name, group membership and
 * link GUIDs. release() frees the native object once and zeroes the pointer; finalize() calls it
 * as a fallback.
 */
package com.adobe.creativelib.brushdata;

public class BrushRef {
    private long _nativeObjectPtr;

    // standard ref wrapping methods
    public BrushRef() { _nativeObjectPtr = nativeCreate(); }
    public BrushRef(long nativeObjectPtr) { _nativeObjectPtr = nativeObjectPtr; }
    /**
     * True only while the pointer is nonzero, which is the case before release() and when the
     * wrapped pointer was not 0 to begin with.
     */
    public boolean isValid(){ return _nativeObjectPtr != 0; }

    // methods wrapping the native API
    public String getName(){ return nativeGetName(_nativeObjectPtr); }
    public String getGUID(){ return nativeGUID(_nativeObjectPtr); }
    public String getJSON(){ return nativeToJSON(_nativeObjectPtr); }
    /**
     * Returns the name of the native object's class as a String, not a Java Class.
     */
    public String getType(){ return nativeClass(_nativeObjectPtr); }
    public String creationDate(){ return nativeCreationDate(_nativeObjectPtr); }
    /**
     * These group calls report success or membership as booleans decided by native code, keyed by
     * the group GUID.
     */
    public boolean addGroupMember(String groupGUID){ return nativeAddGroupMember(_nativeObjectPtr, groupGUID); }
    public boolean removeGroupMember(String groupGUID){ return nativeRemoveGroupMember(_nativeObjectPtr, groupGUID); }
    public boolean isGroupMember(String groupGUID){ return nativeIsGroupMember(_nativeObjectPtr, groupGUID); }
    public int groupMembersSize(){ return nativeGroupMembersSize(_nativeObjectPtr); }
    public void setLinkGUIDs(String linkGroupGUID, String linkAssetGUID){ nativeSetLinkGUIDs(_nativeObjectPtr, linkGroupGUID, linkAssetGUID); }
    public void clearLink(){ nativeClearLink(_nativeObjectPtr); }
    public String linkGroupGUID(){ return nativeLinkGroupGUID(_nativeObjectPtr); }
    public String linkAssetGUID(){ return nativeLinkAssetGUID(_nativeObjectPtr); }
    public boolean fullyLoaded(){ return nativeFullyLoaded(_nativeObjectPtr); }

    /**
     * Exposes the raw pointer so other wrappers can pass this brush to native code; it becomes 0
     * after release().
     */
    public long getNativeObjectPointer() { return _nativeObjectPtr; }
    
    public void release(){
        // Zeroing after the native call makes repeated release() calls, and finalize() after
        // release(), skip nativeRelease.
        if (_nativeObjectPtr != 0)
        {
            nativeRelease(_nativeObjectPtr);
            _nativeObjectPtr = 0;
        }
    }
    @Override
    protected void finalize() throws Throwable {
        this.release();
        super.finalize();
    }
    
    private static native long nativeCreate();

    private static native void nativeRelease(long nativeObjectPtr);
    
    private static native String nativeGetName(long nativeObjectPtr);
    private static native String nativeGUID(long nativeObjectPtr);
    private static native String nativeToJSON(long nativeObjectPtr);
    private static native String nativeClass(long nativeObjectPtr);
    private static native String nativeCreationDate(long nativeObjectPtr);
    private static native boolean nativeAddGroupMember(long nativeObjectPtr, String groupGUID);
    private static native boolean nativeRemoveGroupMember(long nativeObjectPtr, String groupGUID);
    private static native boolean nativeIsGroupMember(long nativeObjectPtr, String groupGUID);
    private static native int nativeGroupMembersSize(long nativeObjectPtr);
    private static native void nativeSetLinkGUIDs(long nativeObjectPtr, String linkGroupGUID, String linkAssetGUID);
    private static native void nativeClearLink(long nativeObjectPtr);
    private static native String nativeLinkGroupGUID(long nativeObjectPtr);
    private static native String nativeLinkAssetGUID(long nativeObjectPtr);
    private static native boolean nativeFullyLoaded(long nativeObjectPtr);
};
