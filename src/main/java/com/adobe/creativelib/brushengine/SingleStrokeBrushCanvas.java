/*
 * Implements the brush canvas interfaces by forwarding each call, with this object's native
 * pointer, to a static JNI function. init ties the native canvas to an optional shared canvas and
 * sets its size. Stroke input then flows through setBrush, begin, addTouchPoint and end or cancel,
 * each keyed by a touch ID. Every overload without a touch ID uses 0, so all single-touch calls
 * use the same ID. release frees the native canvas once, and finalize calls it as a backstop.
 */
package com.adobe.creativelib.brushengine;

public class SingleStrokeBrushCanvas implements IBrushCanvas, IDrawableBrushCanvas {

	private long  _nativeObjectPtr;
	
	public void init(SharedBrushCanvas sharedCanvas, int canvasWidth, int canvasHeight) {
		// A null shared canvas is passed as pointer 0, and mode is fixed at 1.
		long sharedPtr = 0;
		if(sharedCanvas != null){
			sharedPtr = sharedCanvas.getNativeObjectPointer();
		}
		nativeInit(_nativeObjectPtr, sharedPtr, 1,canvasWidth,canvasHeight);	
	}

	@Override
	public boolean resizeDevice(int newWidth, int newHeight) {
		return nativeResizeDevice(_nativeObjectPtr, newWidth, newHeight);
	}

	@Override
	public int getDeviceWidth() {
		return nativeGetDeviceWidth(_nativeObjectPtr);
	}

	@Override
	public int getDeviceHeight() {
		return nativeGetDeviceHeight(_nativeObjectPtr);
	}

	@Override
	public boolean render() {
		// The no-argument form renders as if at time 0.
		return render(0);
	}
	@Override
	public boolean render(float timeStamp) {
		return nativeRender(_nativeObjectPtr,timeStamp);
	}

	@Override
	public void clear() {
		nativeClear(_nativeObjectPtr);
	}

	@Override
	public void cleanup() {
		nativeCleanup(_nativeObjectPtr);
	}

	@Override
	public ImageRef capture() {
		// A native result of 0 means nothing was captured and becomes null. Otherwise the new
		// ImageRef owns the pointer and deletes it on release.
		long nativeImgRef = nativeCapture(_nativeObjectPtr);
		return 0L == nativeImgRef ? null : new ImageRef(nativeImgRef);
    }

	@Override
	public void setBrush(Parameters pSettings) {
		setBrush(pSettings, 0);
	}

	@Override
	public void setBrush(Parameters pSettings, int touchID) {
		// Only the native pointer of pSettings is passed. Values it holds only in its Java map,
		// without a matching native set call, do not reach the brush.
		nativeSetBrush(_nativeObjectPtr, pSettings.getNativeObjectPointer(), touchID);
	}

	@Override
	public void begin(float timeCode) {
		begin(timeCode, 0);		
	}

	@Override
	public void begin(float timeCode, int touchID) {
		// The int touch ID widens to long for the native call.
		nativeBegin(_nativeObjectPtr, timeCode, touchID);
	}

	@Override
	public void addTouchPoint(float x, float y, float p) {
		addTouchPoint(x, y, p, 0);		
	}

	@Override
	public void addTouchPoint(float x, float y, float p, int touchID) {
		// p is passed unchanged beside x and y, and no range is checked here.
		nativeAddTouchPoint(_nativeObjectPtr, x, y, p, touchID);	
	}

	@Override
	public void end(float timeCode) {
		end(timeCode, 0);		
	}

	@Override
	public void end(float timeCode, int touchID) {
		nativeEnd(_nativeObjectPtr, timeCode, touchID);	
	}

	@Override
	public void cancel() {
		cancel(0);
	}

	@Override
	public void cancel(int touchID) {
		nativeCancel(_nativeObjectPtr, touchID);	
	}

	@Override
	public void cancelAll() {
		nativeCancelAll(_nativeObjectPtr);	
	}

	public long getNativeObjectPointer() { return _nativeObjectPtr; }

	public void release() {
		// Zeroing the pointer keeps a later release or finalize from deleting the native canvas
		// twice.
		if( _nativeObjectPtr != 0 ) {
			nativeDelete(_nativeObjectPtr);
			_nativeObjectPtr = 0;
		}
	}
		
	public SingleStrokeBrushCanvas() {
		_nativeObjectPtr = nativeCreate();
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

	private static native boolean nativeDelete(long nativeObjectPtr);

	private static native long nativeCreate();

	private static native void nativeInit(long nativeObjectPtr, long sharedBrushCanvas, long mode, int canvasWidth, int canvasHeight);
	
	private static native boolean nativeResizeDevice(long nativeObjectPtr,
			int width, int height);
	
	private static native int nativeGetDeviceWidth(long nativeObjectPtr);
	
	private static native int nativeGetDeviceHeight(long nativeObjectPtr);
	
	private static native boolean nativeRender(long nativeObjectPtr, float timeStamp);
	
	private static native void nativeClear(long nativeObjectPtr);

	private static native void nativeCleanup(long nativeObjectPtr);

	private static native long nativeCapture(long nativeObjectPtr);
	
	private static native void nativeSetBrush(long nativeObjectPtr,
			long param, int touchId);
	
	private static native void nativeBegin(long nativeObjectPtr,	
										   float timeCode, long touchId);	

	private static native void nativeAddTouchPoint(long nativeObjectPtr,	
												   float x, float y, float p, long touchId);	

	private static native void nativeEnd(long nativeObjectPtr,	
										 float timeCode, long touchId);	
	
	private static native void nativeCancel(long nativeObjectPtr, long touchId);	
	
	private static native void nativeCancelAll(long nativeObjectPtr);	
}
