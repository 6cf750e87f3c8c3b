/*
 * Wraps a native brush texture and converts between its pixel bytes and Android Bitmaps.
 * createBitmap() reads width, height, color mode and raw bytes through separate native calls and
 * builds a 4-byte-per-pixel ARGB_8888 Bitmap, expanding grayscale samples to opaque pixels. The
 * setters copy a Bitmap's pixels into a direct ByteBuffer, or pass an ImageRef's pointer, to
 * native code. release() frees the native texture once; finalize() calls it as a fallback.
 */
package com.adobe.creativelib.brushdata;

import android.graphics.Bitmap;

import com.adobe.creativelib.brushengine.ImageRef;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BrushTextureRef {
    public BrushTextureRef() { _nativeObjectPtr = nativeCreate(); }
    public BrushTextureRef(long nativeObjectPtr){
        _nativeObjectPtr = nativeObjectPtr;
    }
    
    // methods wrapping the native API
    public int width(){ return nativeWidth(_nativeObjectPtr); }
    public int height(){ return nativeHeight(_nativeObjectPtr); }

    public enum ColorMode{ kColorMode_GRAY, kColorMode_RGBA };

    /**
     * Native mode 0 maps to GRAY; 1 and any other value map to RGBA.
     */
    public ColorMode colorMode(){ 
        final int cm = nativeColorMode(_nativeObjectPtr);
        switch(cm){
        case 0:
            return ColorMode.kColorMode_GRAY;
        case 1:
            return ColorMode.kColorMode_RGBA;
        default:
            return ColorMode.kColorMode_RGBA;
        }
    }
    
    private  ByteBuffer getBitmapByteBuffer(Bitmap bitmapIn){
        final int w = bitmapIn.getWidth();
        final int h = bitmapIn.getHeight();

        // Sized at 4 bytes per pixel, which matches ARGB_8888 bitmaps; copyPixelsToBuffer throws
        // if the bitmap needs more bytes than this.
        ByteBuffer tempBuffer = ByteBuffer.allocateDirect( w*h*4 );
        bitmapIn.copyPixelsToBuffer(tempBuffer);
        // The copy advances the position, so it is reset to let the consumer read from the first
        // pixel.
        tempBuffer.position(0); 

        return tempBuffer;
    }

    public Bitmap createBitmap(){
        
        Bitmap ret = null;

        // Each of these accessors is a separate native call; they must describe the same texture
        // state for the size checks below to hold.
        final byte[] data = data();
        final int w = width();
        final int h = height();
        
        // Returns null when the texture has zero width or height, or no pixel bytes.
        if(w == 0 || h == 0 || data == null || data.length ==0)
            return ret;
        
        final boolean bConvertFromGray = ColorMode.kColorMode_GRAY == colorMode();

        ByteBuffer buffer = ByteBuffer.allocateDirect(w*h*4);
        int index;
        if(bConvertFromGray){
            // Expands one gray byte per pixel into R, G and B with alpha 0xff; for w=2, h=1 and
            // data {10, 20} the buffer becomes 10,10,10,FF,20,20,20,FF.
            for(index=0; index < w*h; ++index){
                buffer.put(index*4,        data[index]);  // R
                buffer.put(index*4 + 1,    data[index]);  // G
                buffer.put(index*4 + 2,    data[index]);  // B
                buffer.put(index*4 + 3,    (byte)0xff);   // A
            }
        }
        else{
            // Copies the bytes as they are, assuming 4 bytes per pixel; more than w*h*4 bytes
            // throws BufferOverflowException.
            buffer.put(data);
        }
        
        // The relative put in the RGBA branch moved the position to the end, and
        // copyPixelsFromBuffer reads from the current position, so it is rewound here.
        buffer.position(0);
        ret = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        ret.copyPixelsFromBuffer(buffer);

        return ret;
    }

    public boolean setRGBAData(Bitmap bitmapIn){

        boolean ret = false;
        
        if(bitmapIn != null){
            
            final int w = bitmapIn.getWidth();
            final int h = bitmapIn.getHeight();
            
            ByteBuffer  tempBuffer = getBitmapByteBuffer(bitmapIn);
            
            // Returns false without a native call when bitmapIn is null; otherwise the result
            // comes from native code.
            ret = nativeSetRGBAData(_nativeObjectPtr, tempBuffer, w, h);
        }
        
        return ret;
    }
    public boolean setRGBAData(ImageRef imgRef){

        // A null ImageRef yields false; otherwise its native pointer is handed over.
        return imgRef != null ? nativeSetRGBADataFromImgRef(_nativeObjectPtr, imgRef.getNativeObjectPointer()) : false;
    }
    public boolean setGrayData(Bitmap bitmapIn){

        boolean ret = false;
        
        if(bitmapIn != null){

            final int w = bitmapIn.getWidth();
            final int h = bitmapIn.getHeight();
            
            ByteBuffer  tempBuffer = getBitmapByteBuffer(bitmapIn);
            // Sends the same 4-byte-per-pixel buffer as setRGBAData, with the bitmap's dimensions.
            ret =  nativeSetGrayData(_nativeObjectPtr, tempBuffer, w, h);
        }
        
        return ret;
    }

    public boolean copyDataFromTexture(BrushTextureRef aTexture) 
    { 
        // aTexture must be non-null because its pointer is read before the native call.
        return nativeCopyData(_nativeObjectPtr, aTexture.getNativeObjectPointer());
    };
    
    /**
     * Returns whatever array the native side produces; createBitmap treats null or empty as no
     * data.
     */
    public byte[] data(){ return nativeData(_nativeObjectPtr); }

    // standard ref wrapping methods
    public String getGUID(){ return nativeGUID(_nativeObjectPtr); }
    
    public long getNativeObjectPointer() { return _nativeObjectPtr; }
    
    public void release(){
        // The zero check and reset make repeated release() calls, and finalize() afterwards, call
        // nativeRelease at most once.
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
    
    private static native int nativeWidth(long nativeObjectPtr);
    private static native int nativeHeight(long nativeObjectPtr);
    private static native int nativeColorMode(long nativeObjectPtr);
    private static native byte[] nativeData(long nativeObjectPtr);

    private static native long nativeCreate();
    private static native void nativeRelease(long nativeObjectPtr);
    
    private static native String nativeGUID(long nativeObjectPtr);
    
    private static native boolean nativeSetRGBAData(long nativeObjectPtr, Buffer data, int w, int h);
    private static native boolean nativeSetRGBADataFromImgRef(long nativeObjectPtr, long imageRef);
    private static native boolean nativeSetGrayData(long nativeObjectPtr, Buffer data, int w, int h);
    private static native boolean nativeCopyData(long nativeObjectPtr, long aTexturePointer);
    
    private long _nativeObjectPtr;
};
