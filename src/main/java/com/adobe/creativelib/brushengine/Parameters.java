package com.adobe.creativelib.brushengine;

import java.util.HashMap;

/**
 * Pairs a native parameter object with a Java map of the values set through this class. The read
 * methods query only the native object, never the map.
 */
public class Parameters extends HashMap<String, Object> {

	private long _nativeObjectPtr;

	// constructor
	public Parameters() {
		_nativeObjectPtr = nativeCreate();
	}
	
	public void setNull(String tagName) {
		// Removing the key keeps the map in step with the native side.
		nativeSetNull(_nativeObjectPtr, tagName);
		// erase in super class if it exists
		super.remove(tagName);
	}

	public void setSharedTexture(String tagName) {
		nativeSetSharedTexture(_nativeObjectPtr, tagName);
		// The map stores 0 as a marker, since there is no Java value for a shared texture.
		super.put(tagName, 0);
	}

	/**
	 * Set a parameter by string to an integer.
	 * 
	 * @param tagName
	 *            if it does not exist add it, then set it's value
	 * @param value
	 *            the integer value for the tag
	 */
	public Object put(String tagName, Integer value) {
		// Unboxing a null Integer throws NullPointerException before either store is touched.
		nativeSetInt(_nativeObjectPtr, tagName, value);
		super.put(tagName, value);
		// Like the other put overloads, this returns the new value, not the previous mapping that
		// Map.put returns.
		return value;
	}

	/**
	 * Set a parameter by string to a double.
	 * 
	 * @param tagName
	 *            if it does not exist add it, then set it's value
	 * @param value
	 *            the double value for the tag
	 */
	public Object put(String tagName, Double value) {
		nativeSetDouble(_nativeObjectPtr, tagName, value);
		super.put(tagName, value);
		return value;
	}

	/**
	 * Set a parameter by string to a float, stored natively as a double.
	 * 
	 * @param tagName
	 *            if it does not exist add it, then set it's value
	 * @param value
	 *            the float value for the tag
	 */
	public Object put(String tagName, Float value) {
		// Widened to double natively, while the map keeps the Float.
		nativeSetDouble(_nativeObjectPtr, tagName, value.floatValue());
		super.put(tagName, value);
		return value;
	}

	/**
	 * Set a parameter by string to a string.
	 * 
	 * @param tagName
	 *            if it does not exist add it, then set it's value
	 * @param value
	 *            the string value for the tag
	 */
	public Object put(String tagName, String value) {
		nativeSetString(_nativeObjectPtr, tagName, value);
		super.put(tagName, value);
		return value;
	}

	/**
	 * Set a parameter by string to a boolean.
	 * 
	 * @param tagName
	 *            if it does not exist add it, then set it's value
	 * @param value
	 *            the boolean value for the tag
	 */
	public Object put(String tagName, Boolean value) {
		nativeSetBool(_nativeObjectPtr, tagName, value);
		super.put(tagName, value);
		return value;
	}

	/**
	 * Set a parameter by string to an ImageRef.
	 * 
	 * @param tagName
	 *            if it does not exist add it, then set it's value
	 * @param pImage
	 *            the pImage value for the tag
	 */
	public Object put(String tagName, ImageRef pImage) {
		nativeSetImageRef(_nativeObjectPtr, tagName, pImage.getNativeObjectPointer());
		// The map holds the string "1", not the image, so map values cannot give the image back.
		super.put(tagName, "1");
		return pImage;
	}

    @Override
    public Parameters clone() {
        // super.clone() copies the map entries shallowly. The clone then gets its own native
        // pointer, so releasing one object does not free the other's native data.
        Parameters ret = (Parameters) super.clone();
        ret._nativeObjectPtr = nativeClone(_nativeObjectPtr);
        return ret;
    }

	/**
	 * read a number
	 * 
	 * @param tagName
	 *            the parameter name
	 * @param dDefault
	 *            Default value
	 */
	public float readNumberF(String tagName, float dDefault) {
		// Reads from the native object, so values placed directly with HashMap methods other than
		// these overloads are not seen.
		return nativeReadNumberF(_nativeObjectPtr, tagName, dDefault);
	}

	/**
	 * 
	 * @param tagName
	 *            the parameter name
	 * @param bDefault
	 *            Default value
	 */
	public boolean readBool(String tagName, boolean bDefault) {
		return nativeReadBool(_nativeObjectPtr, tagName, bDefault);
	}

	/**
	 * 
	 * @param tagName
	 *            the parameter name
	 * @param bSub
	 *            hope to find this value
	 */
	public boolean readIsString(String tagName, String bSub) {
		return nativeReadIsString(_nativeObjectPtr, tagName, bSub);
	}

	/**
	 * read a string
	 * 
	 * @param tagName
	 *            the parameter name
	 */
	public String readString(String tagName) {
		return nativeReadString(_nativeObjectPtr, tagName);
	}

	/**
	 * 
	 * @param tagName
	 *            the parameter name
	 * @param bDefault
	 *            Default value
	 */
	public int readNumberU32(String tagName, int bDefault) {
		return nativeReadNumberU32(_nativeObjectPtr, tagName, bDefault);
	}

	/**
	 * read Image Pointer
	 * 
	 * @param tagName
	 *            the parameter name
	 */
	public ImageRef readImage(String tagName) {
		// The int from the native call is widened to long. The new ImageRef deletes that pointer
		// when it is released or finalized.
		return new ImageRef(nativeReadImage(_nativeObjectPtr, tagName));
	}

	/**
	 * read split mode
	 * 
	 * @param tagName
	 *            the parameter name
	 */
	public int readSplitMode(String tagName) {
		return nativeReadSplitMode(_nativeObjectPtr, tagName);
	}

	public long getNativeObjectPointer() {
		return _nativeObjectPtr;
	}

	/**
	 * Safe to call twice, because the pointer is zeroed after deletion.
	 */
	public void release() {
		if (_nativeObjectPtr != 0) {
			nativeDelete(_nativeObjectPtr);
			_nativeObjectPtr = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	// ********************************** 
	// ********************************** 
	// Our native functions (JNI part) 
	// **********************************

	private static native boolean nativeDelete(long nativeObjectPtr);

	private static native long nativeCreate();
	
	private static native long nativeClone(long nativeObjectPtr);

	private static native boolean nativeReadBool(long nativeObjectPtr, String name, boolean bDefault);

	private static native int nativeReadImage(long nativeObjectPtr, String path);

	private static native boolean nativeReadIsString(long nativeObjectPtr, String tagName, String pValueString);
	
	private static native float nativeReadNumberF(long nativeObjectPtr, String name, float dDefault);
	
	private static native int nativeReadNumberU32(long nativeObjectPtr, String name, int iDefault);
	
	private static native int nativeReadSplitMode(long nativeObjectPtr, String path);

	private static native String nativeReadString(long nativeObjectPtr, String path);
	
	private static native long nativeSetBool(long nativeObjectPtr, String tagName, boolean val);

	private static native void nativeSetDouble(long nativeObjectPtr, String name , double val);
	
	private static native void nativeSetImageRef(long nativeObjectPtr,
			String tagName, long imageRefPtr);
	
	private static native void nativeSetInt(long nativeObjectPtr, String name , int val);
	
	private static native void nativeSetNull(long nativeObjectPtr, String tagName);
	
	private static native void nativeSetSharedTexture(long nativeObjectPtr, String name);
	
	private static native void nativeSetString(long nativeObjectPtr, String tagName, String val);

}
