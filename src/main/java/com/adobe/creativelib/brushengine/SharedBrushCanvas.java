/*
 * Owns a native shared canvas through a long pointer, and images are uploaded into its numbered
 * slots. SingleStrokeBrushCanvas.init passes this object's pointer to its own native canvas.
 * release frees it once, and finalize calls release as a backstop.
 */
package com.adobe.creativelib.brushengine;

public class SharedBrushCanvas {
	
	public static final int SLOT_EMPTY = -1;
	public static final int SLOT_MAIN_BRUSH_IMAGE = 0;
	public static final int SLOT_BIG_PAPER_TEXTURE = 1;
	public static final int SLOT_TILING_PAPER_TEXTURE = 2;
	public static final int SLOT_EMPTY_WHITE = 3;

	private long _nativeObjectPtr;
	
	public boolean init() {
		// Always asks for mode 1, and the result comes straight from native code.
		return nativeInit(_nativeObjectPtr, 1);
	}

	public void uploadSharedImage(int slot, ImageRef pSrc,
			boolean bMipMap, boolean bRepeat) {
		// slot is one of the SLOT_ constants. Only the image's pointer crosses to native code,
		// together with the mipmap and repeat flags.
		nativeUploadSharedImage(_nativeObjectPtr, slot, pSrc.getNativeObjectPointer(), bMipMap,
				bRepeat);
	}

	public long getNativeObjectPointer() { return _nativeObjectPtr; }

	public void release() 
	{
		if( _nativeObjectPtr != 0 ) {
			nativeDelete(_nativeObjectPtr);
			_nativeObjectPtr = 0;
		}
	}

    public SharedBrushCanvas() {
    	_nativeObjectPtr = nativeCreate();
    }
		
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	//********************************** //********************************** // Our native functions (JNI part) //**********************************

	private static native boolean nativeDelete(long nativeObjectPtr);

	private static native long nativeCreate();
	
	private static native boolean nativeInit(long nativeObjectPtr, long mode);
	
	private static native void nativeUploadSharedImage(long nativeObjectPtr,
			int slot, long pImageRef, boolean bMipMap, boolean bRepeat);
}
