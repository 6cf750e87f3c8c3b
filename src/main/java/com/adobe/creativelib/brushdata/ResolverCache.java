/*
 * Wraps a native resolver cache that maps brush GUIDs to brush and texture objects, handing out
 * BrushRef and BrushTextureRef wrappers around the pointers it returns. Other classes read its
 * pointer through getNativeObjectPointer() to build brushes and clients on top of it. release()
 * deletes the native cache once; finalize() calls it as a fallback.
 */
package com.adobe.creativelib.brushdata;

import java.util.ArrayList;

public class ResolverCache {

    private long _nativeObjectPtr = 0;

    public ResolverCache(){
        _nativeObjectPtr = nativeCreate();
    }
    public BrushRef getBrushByGUID(String GUID){
        // The wrapper takes whatever pointer comes back, so callers can test isValid() on the
        // result.
        return new BrushRef(nativeGetBrushByGUID(_nativeObjectPtr, GUID));
    }
    public BrushTextureRef getBrushTextureByGUID(String GUID) {
        return new BrushTextureRef(nativeGetBrushTextureByGUID(_nativeObjectPtr, GUID) );
    }
    public long brushCount(){
        // Calls a static native method without this cache's pointer.
        return nativeBrushCount();
    }

    public ArrayList<BrushRef> getBrushes(){

        ArrayList<BrushRef> brushes;

        // One native call fetches all GUIDs, then one lookup per GUID follows; a GUID whose lookup
        // returns 0 still adds a BrushRef for which isValid() is false.
        String[] brushGUIDs = nativeGetBrushesGUID(_nativeObjectPtr);
        brushes = new ArrayList<BrushRef>(brushGUIDs.length);
        for(String guid: brushGUIDs) {
            BrushRef brush = getBrushByGUID(guid);
            brushes.add(brush);
        }
        return brushes;
    }

    public boolean eraseByGUID(String guid){
        return nativeEraseByGUID(_nativeObjectPtr, guid);
    }
    public void clear(){
        nativeClear(_nativeObjectPtr);
    }

    public  void clearAllLinks(){
        nativeClearAllLinks(_nativeObjectPtr);
    }

    public long getNativeObjectPointer(){ return _nativeObjectPtr; }
    
    public void release(){
        // The zero check and reset make repeated release() calls, and finalize() afterwards, call
        // nativeDelete at most once.
        if (_nativeObjectPtr != 0)
        {
            nativeDelete(_nativeObjectPtr);
            _nativeObjectPtr = 0;
        }
    }
    @Override
    protected void finalize() throws Throwable {
        this.release();
        super.finalize();
    }
    
    private static native long nativeBrushCount();
    private static native long nativeGetBrushByGUID(long nativeObjectPtr, String GUID);
    private static native long nativeGetBrushTextureByGUID(long nativeObjectPtr, String GUID);
    private static native boolean nativeEraseByGUID(long nativeObjectPtr, String GUID);
    private static native void nativeClear(long nativeObjectPtr);
    private static native void nativeClearAllLinks(long nativeObjectPtr);

    private static native long nativeCreate();
    private static native void nativeDelete(long nativeObjectPtr);
    private static native String [] nativeGetBrushesGUID(long nativeObjectPtr);
};
