/*
 * Wraps a native image object reached through a long pointer, with each public method handing that
 * pointer to a static JNI function. An instance gets its pointer in one of two ways. The
 * no-argument constructor creates an empty native object to be filled by an init method. Otherwise
 * it wraps a pointer returned from native code, as cloneDeep and makeCircleVignette do.
 * isHistogramBitone stores three points in m_points that getBinarizeGuess reads later, so that
 * call must come first. release frees the native object at most once, and finalize calls it for
 * instances never released by hand.
 */
package com.adobe.creativelib.brushengine;

import android.graphics.Bitmap;

import com.adobe.creativelib.brushdata.BrushTextureRef;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ImageRef {

	/**
	 * Address of the native image. It is 0 after release, and later release or finalize calls rely
	 * on that to skip a second delete.
	 */
	private long _nativeObjectPtr;

	public void resizeImage(int w, int h, int pitch) {
		nativeResizeImage(_nativeObjectPtr, w, h, pitch);
	}
	
	/**
	 * The returned wrapper takes the new native pointer and frees it on its own release.
	 */
	public static ImageRef makeCircleVignette(int iSize, float inset, float prefall, float level, boolean addBorder) {
		return new ImageRef(nativeMakeCircleVignette(iSize, inset, prefall, level, addBorder));
	}

	// default constructor
	public ImageRef() {
		_nativeObjectPtr = nativeCreate();
	}
	
	// construct from native object pointer
	public ImageRef(long nativeObjectPtr) {
		// Takes ownership of the pointer: release on this instance deletes the native object
		// behind it.
		_nativeObjectPtr = nativeObjectPtr;
	}

	// init from Buffer
	public boolean initFromMemory8(Buffer data, int iSize, int channels) {
		// Rewinds so the native side sees the buffer from its start even if the caller has already
		// read or written it. The result is true whatever the native call does.
		data.position(0);
		nativeInitFromMemory8(_nativeObjectPtr, data, iSize, channels);
		return true;
	}

	// init from buffer
	public boolean initFromMemory32(Buffer data, int width, int height) {
		data.position(0);
		nativeInitFromMemory32(_nativeObjectPtr, data, width, height);
		return true;
	}
	
	// init from Android bitmap
	public boolean initFromMemory32(Bitmap image) {
		int width = image.getWidth();
		int height = image.getHeight();
		// Four bytes per pixel, so a 100 x 50 bitmap gives a 20000-byte direct buffer.
		ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
		image.copyPixelsToBuffer(buffer);
		// copyPixelsToBuffer leaves the position after the last pixel, so it is reset before the
		// buffer is handed over.
		buffer.position(0);
		nativeInitFromMemory32(_nativeObjectPtr, buffer, width, height);
		return true;
	}

    // init from brush texture
    public boolean initFromBrushTexture(BrushTextureRef brushTexture) {
        return nativeInitFromBrushTexture(_nativeObjectPtr, brushTexture.getNativeObjectPointer());
    }

	public void initConstantColor32(int width, int height, long color) {
		nativeInitConstantColor32(_nativeObjectPtr, width, height, color);
	}

	public int getSize() {
		return nativeGetSize(_nativeObjectPtr);
	}

	public int getPitch() {
		return nativeGetPitch(_nativeObjectPtr);
	}

	public int getChannels() {
		return nativeGetChannels(_nativeObjectPtr);
	}
	
	public byte[] getData() {
		return nativeGetData(_nativeObjectPtr);
	}
	
	public void unmultiplyAlpha() {
		nativeUnmultiplyAlpha(_nativeObjectPtr);
	}

	public long getNativeObjectPointer() { return _nativeObjectPtr; }

	public ImageRef cloneDeep() { return new ImageRef(nativeCloneDeep(_nativeObjectPtr)); }
	
	public boolean isEmpty() { return nativeIsEmpty(_nativeObjectPtr); }
	
	public boolean yFlipInPlace() { return nativeYFlipInPlace(_nativeObjectPtr); }
	
	/**
	 * Filled by isHistogramBitone and stays all zero until that runs.
	 */
	private float[] m_points = new float[3];
	
	public boolean isHistogramBitone() { 
		return nativeIsHistogramBitone(_nativeObjectPtr, m_points);
	}

	public float getBinarizeGuess(int which) { 
		float result = 0;
		switch( which ) {
		  case 0:
			 result = m_points[0]; break;
		  case 1:
			 result = m_points[1]; break;
		  case 2:
			 result = m_points[2]; break;
		  case 3:
			 // Midpoint of the first and third points, so 20 and 80 give 50. Any index outside 0
			 // to 3 also gives 50.
			 result = (m_points[0]+m_points[2]) * 0.5f; break;
		   default:
			 result = 50; break;
		}
		return result;
	}
	
	public void release() 
	{
		if( _nativeObjectPtr != 0 ) {
			nativeDelete(_nativeObjectPtr);
			_nativeObjectPtr = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	//********************************** 
	//**********************************
	// Our native functions (JNI part)
	//**********************************

	private static native long nativeCloneDeep(long nativeObjectPtr);

	private static native long nativeCreate();
	
	private static native int nativeGetChannels(long nativeObjectPtr);
	
	private static native byte[] nativeGetData(long nativeObjectPtr);
	
	private static native int nativeGetPitch(long nativeObjectPtr);
	
	private static native int nativeGetSize(long nativeObjectPtr);
	
	private static native void nativeInitConstantColor32(long nativeObjectPtr,
			int width, int height, long color);
	
	private static native void nativeInitFromMemory32(long nativeObjectPtr,
			Buffer buffer, int width, int height);

	private static native void nativeInitFromMemory8(long nativeObjectPtr,
	   Buffer buffer, int size, int channels);
	
	private static native void nativeUnmultiplyAlpha(long nativeObjectPtr);
	
	private static native boolean nativeDelete(long nativeObjectPtr);

	private static native boolean nativeInitFromBrushTexture(long nativeObjectPtr, long nativeTexPtr);
	
	private static native boolean nativeIsEmpty(long nativeObjectPtr);
	
	private static native boolean nativeYFlipInPlace(long nativeObjectPtr);
	
	private static native boolean nativeIsHistogramBitone(long nativeObjectPtr, float[] points);
	
	private static native void nativeResizeImage(long nativeObjectPtr, int size, int channels, int pitch);
	
	private static native long nativeMakeCircleVignette(int iSize, float inset, float prefall, float level, boolean addBorder);
}
