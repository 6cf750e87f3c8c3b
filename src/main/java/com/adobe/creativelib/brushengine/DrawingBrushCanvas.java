package com.adobe.creativelib.brushengine;

/**
 * DrawingBrushCanvas
 * <p>
 * Brush canvas that supports drawing and interactions.
 * See IBrushCanvas and IDrawableMovableBrushCanvas too.
 */
public class DrawingBrushCanvas implements IBrushCanvas, IDrawableMovableBrushCanvas {

    /**
     * Handle to the native canvas; 0 after release(), and only release() checks it before use.
     */
    private long _nativeObjectPtr;

    /**
     * Class constructor.
     */
    public DrawingBrushCanvas() {
        _nativeObjectPtr = nativeCreate();
    }

    /**
     * init(SharedBrushCanvas sharedBrushCanvas, int canvasWidth, int canvasHeight, int backImageSlot, long backColorValue, int singleStrokeBackTexSlot, long singleStrokeBackColorValue)
     * <p>
     * Class initializer
     *
     * @param sharedBrushCanvas        container used to share GPU resources with other BrushEngine objects.
     * @param canvasWidth              dimension in pixels of the new canvas.
     * @param canvasHeight             dimension in pixels of the new canvas.
     * @param backImageSlot            slot of the background image.
     * @param backColorValue           background color.
     * @param singleStrokeBackTexSlot  slot of the single stroke background texture.
     * @param singleStrokeBackColorValue single stroke background color.
     */
    public void init(SharedBrushCanvas sharedBrushCanvas, int canvasWidth, int canvasHeight, int backImageSlot,
                     long backColorValue, int singleStrokeBackTexSlot, long singleStrokeBackColorValue) {
        // 0 tells native init that no shared brush canvas is given, so GPU resources are not
        // shared.
        long sharedResourceId = 0L;
        if (sharedBrushCanvas != null) {
            sharedResourceId = sharedBrushCanvas.getNativeObjectPointer();
        }

        // The boolean result of nativeInit is discarded, so this init cannot report failure to its
        // caller.
        nativeInit(_nativeObjectPtr, sharedResourceId, 1L, canvasWidth, canvasHeight, backImageSlot,
                backColorValue, singleStrokeBackTexSlot, singleStrokeBackColorValue);
    }

    /**
     * resizeDevice()
     * <p>
     * Change device dimensions.
     *
     * @param width  device width in pixels
     * @param height device height in pixels
     * @return true if success, false otherwise.
     */
    @Override
    public boolean resizeDevice(int width, int height) {
        return nativeResizeDevice(_nativeObjectPtr, width, height);
    }

    /**
     * getDeviceWidth()
     * <p>
     * Get device width.
     *
     * @return device width in pixels
     */
    @Override
    public int getDeviceWidth() {
        return nativeGetDeviceWidth(_nativeObjectPtr);
    }

    /**
     * getDeviceHeight()
     * <p>
     * Get device height.
     *
     * @return device height.
     */
    @Override
    public int getDeviceHeight() {
        return nativeGetDeviceHeight(_nativeObjectPtr);
    }

    /**
     * render()
     * <p>
     * Render canvas.
     *
     * @return true if success, false otherwise.
     */
    @Override
    public boolean render() {
        // 0 ms is passed as the animation time, so this overload does not advance time-based
        // effects.
        return render(0.0f);
    }

    /**
     * render(float tms)
     * <p>
     * Render canvas.
     *
     * @param tms current time in milliseconds used for animations.
     * @return true if success, false otherwise.
     */
    @Override
    public boolean render(float tms) {
        return nativeRender(_nativeObjectPtr, tms);
    }

    /**
     * clear()
     * <p>
     * Clear canvas.
     */
    @Override
    public void clear() {
        nativeClear(_nativeObjectPtr);
    }

    /**
     * cleanup()
     * <p>
     * Release resources shared with other BrushEngine object using shared brush canvas.
     */
    @Override
    public void cleanup() {
        nativeCleanup(_nativeObjectPtr);
    }

    /**
     * capture()
     * <p>
     * Captures raw image data from canvas.
     *
     * @return current image in canvas.
     */
    @Override
    public ImageRef capture() {
        // Unlike CroppingAndMaskingBrushCanvas, native code builds the ImageRef itself instead of
        // returning a handle to wrap.
        return nativeCapture(_nativeObjectPtr);
    }

    /**
     * setBrush(Parameters params)
     * <p>
     * Sets the brush params to render the next stroke in the canvas.
     * This method will set brush params for touch Id 0. See other setBrush methods
     * for setting specific brush params for different touch Ids.
     *
     * @param params brush parameters to be used for desired touch Id.
     */
    @Override
    public void setBrush(Parameters params) {
        setBrush(params, 0);
    }

    /**
     * setBrush(Parameters params, int touchId)
     * <p>
     * Sets the brush params to render the next stroke in the canvas.
     *
     * @param params  brush parameters to be used for desired touch Id.
     * @param touchId mutli-finger gesture Id to track different stroke sessions.
     *                Id range starts from 0 to MAX_TOUCHES.
     */
    @Override
    public void setBrush(Parameters params, int touchId) {
        // params must not be null, because its native pointer is read here without a check.
        nativeSetBrush(_nativeObjectPtr, params.getNativeObjectPointer(), touchId);
    }

    /**
     * begin(float timeCode)
     * <p>
     * Begin stroke.
     * This method will begin stroke session for touch Id 0. See other begin methods
     * for starting sessions for different touch Ids.
     * @param timeCode Time when stroke starts in seconds.
     */
    @Override
    public void begin(float timeCode) {
        begin(timeCode, 0);
    }

    /**
     * begin(float timeCode, int touchId)
     * <p>
     * Begin stroke.
     *
     * @param timeCode Time when stroke starts in seconds.
     * @param touchId  mutli-finger gesture Id to track different stroke sessions.
     *                 Id range starts from 0 to MAX_TOUCHES.
     */
    @Override
    public void begin(float timeCode, int touchId) {
        nativeBegin(_nativeObjectPtr, timeCode, touchId);
    }


    /**
     * addTouchPoint(float x, float y, float timeCode)
     * <p>
     * Add touch point to current stroke session.
     * This method will add touch points for touch Id 0. See other addTouchPoint methods
     * for adding touch points for different touch Ids.
     *
     * @param x        horizontal position normalized on a 1.0 x Aspect Ratio canvas.
     *                 The range of x position goes from 0 to 1.
     * @param y        vertical position normalized on a 1.0 x 1.0/Aspect Ratio canvas.
     *                 The range of y position goes from 0 to 1.
     * @param timeCode Time when touch point occurs in seconds.
     */
    @Override
    public void addTouchPoint(float x, float y, float timeCode) {
        addTouchPoint(x, y, timeCode, 0);
    }

    /**
     * addTouchPoint(float x, float y, float timeCode, int touchId)
     * <p>
     * Add touch point to current stroke session.
     *
     * @param x        horizontal position normalized on a 1.0 x Aspect Ratio canvas.
     *                 The range of x position goes from 0 to 1.
     * @param y        vertical position normalized on a 1.0 x 1.0/Aspect Ratio canvas.
     *                 The range of y position goes from 0 to 1.
     * @param timeCode Time when touch point occurs in seconds.
     * @param touchId  mutli-finger gesture Id to track different stroke sessions.
     *                 Id range starts from 0 to MAX_TOUCHES.
     */
    @Override
    public void addTouchPoint(float x, float y, float timeCode, int touchId) {
        nativeAddTouchPoint(_nativeObjectPtr, x, y, timeCode, touchId);
    }

    /**
     * end(float timeCode)
     * <p>
     * End current stroke session.
     * This method will end current stroke session for touch Id 0. See other end methods
     * for ending strokes for different touch Ids.
     *
     * @param timeCode Time when stroke ends in seconds.
     */
    @Override
    public void end(float timeCode) {
        end(timeCode, 0);
    }

    /**
     * end(float timeCode, int touchId)
     * <p>
     * End current stroke session.
     *
     * @param timeCode Time when stroke ends in seconds.
     * @param touchId  mutli-finger gesture Id to track different stroke sessions.
     *                 Id range starts from 0 to MAX_TOUCHES.
     */
    @Override
    public void end(float timeCode, int touchId) {
        nativeEnd(_nativeObjectPtr, timeCode, touchId);
    }

    /**
     * cancel()
     * <p>
     * Cancel current stroke session.
     * This method will cancel current stroke session for touch Id 0. See other cancel methods
     * for canceling different touch Ids.
     */
    @Override
    public void cancel() {
        cancel(0);
    }


    /**
     * cancel(int touchId)
     * <p>
     * Cancel stroke session for specific gesture.
     *
     * @param touchId mutli-finger gesture Id to track different stroke sessions.
     *                 Id range starts from 0 to MAX_TOUCHES.
     */
    @Override
    public void cancel(int touchId) {
        nativeCancel(_nativeObjectPtr, touchId);
    }

    /**
     * cancelAll()
     * <p>
     * Cancel all stroke sessions.
     */
    @Override
    public void cancelAll() {
        nativeCancelAll(_nativeObjectPtr);
    }

    /**
     * resetInteraction()
     * <p>
     * Reset all interactions
     */
    @Override
    public void resetInteraction() {
        nativeResetInteraction(_nativeObjectPtr);
    }

    /**
     * beginInteraction(float x, float y, InteractionMode mode)
     * <p>
     * Start interaction.
     *
     * @param x    horizontal position normalized on a 1.0 x Aspect Ratio canvas.
     *             The range of x position goes from 0 to 1.
     * @param y    vertical position normalized on a 1.0 x 1.0/Aspect Ratio canvas.
     *             The range of y position goes from 0 to 1.
     * @param mode interaction mode to be used during interactions.
     */
    @Override
    public void beginInteraction(float x, float y, InteractionMode mode) {
        // The native side gets the enum ordinal, so changing the order of InteractionMode changes
        // what native code receives.
        nativeBeginInteraction(_nativeObjectPtr, x, y, mode.ordinal());
    }

    /**
     * beginInteraction(float x0, float y0, float x1, float y1, InteractionMode mode)
     * <p>
     * Start interaction based on two points.
     *
     * @param x0   horizontal position for first point normalized on a 1.0 x Aspect Ratio canvas.
     *             The range of x position goes from 0 to 1.
     * @param y0   vertical position for first point normalized on a 1.0 x 1.0/Aspect Ratio canvas.
     *             The range of y position goes from 0 to 1.
     * @param x1   horizontal position for second point normalized on a 1.0 x Aspect Ratio canvas.
     *             The range of x position goes from 0 to 1.
     * @param y1   vertical position for second point normalized on a 1.0 x 1.0/Aspect Ratio canvas.
     *             The range of y position goes from 0 to 1.
     * @param mode interaction mode to be used during interactions.
     */
    @Override
    public void beginInteraction(float x0, float y0, float x1, float y1, InteractionMode mode) {
        nativeBeginInteraction2(_nativeObjectPtr, x0, y0, x1, y1, mode.ordinal());
    }

    /**
     * switchInteraction(float x0, float y0, float x1, float y1, InteractionMode mode)
     * <p>
     * Switch interaction.
     *
     * @param x0   horizontal position for first point normalized on a 1.0 x Aspect Ratio canvas.
     *             The range of x position goes from 0 to 1.
     * @param y0   vertical position for first point normalized on a 1.0 x 1.0/Aspect Ratio canvas.
     *             The range of y position goes from 0 to 1.
     * @param x1   horizontal position for second point normalized on a 1.0 x Aspect Ratio canvas.
     *             The range of x position goes from 0 to 1.
     * @param y1   vertical position for second point normalized on a 1.0 x 1.0/Aspect Ratio canvas.
     *             The range of y position goes from 0 to 1.
     * @param mode interaction mode to be used during interactions.
     */
    @Override
    public void switchInteraction(float x0, float y0, float x1, float y1, InteractionMode mode) {
        nativeSwitchInteraction(_nativeObjectPtr, x0, y0, x1, y1, mode.ordinal());
    }

    /**
     * cancelInteraction()
     * <p>
     * Cancels current interaction.
     */
    @Override
    public void cancelInteraction() {
        nativeCancelInteraction(_nativeObjectPtr);
    }

    /**
     * continueInteraction(float x, float y)
     * <p>
     * During interactions contiguous samples are added, thus drawable is updated.
     *
     * @param x new horizontal samples normalized on a 1.0 x Aspect Ratio canvas.
     *          The range of x position goes from 0 to 1.
     * @param y new vertical samples normalized on a 1.0 x 1.0/Aspect Ratio canvas.
     *          The range of y position goes from 0 to 1.
     */
    @Override
    public void continueInteraction(float x, float y) {
        nativeContinueInteraction(_nativeObjectPtr, x, y);
    }

    /**
     * continueInteraction(float x0, float y0, float x1, float y1)
     * <p>
     * During interactions contiguous samples are added, thus drawable is updated.
     *
     * @param x0 first horizontal sample normalized on a 1.0 x Aspect Ratio canvas.
     *           The range of x position goes from 0 to 1.
     * @param y0 first vertical sample normalized on a 1.0 x 1.0/Aspect Ratio canvas.
     *           The range of y position goes from 0 to 1.
     * @param x1 second horizontal sample normalized on a 1.0 x Aspect Ratio canvas.
     *           The range of x position goes from 0 to 1.
     * @param y1 second vertical sample normalized on a 1.0 x 1.0/Aspect Ratio canvas.
     *           The range of y position goes from 0 to 1.
     */
    @Override
    public void continueInteraction(float x0, float y0, float x1, float y1) {
        nativeContinueInteraction2(_nativeObjectPtr, x0, y0, x1, y1);
    }

    /**
     * endInteraction()
     * <p>
     * End current interaction.
     */
    @Override
    public void endInteraction() {
        nativeEndInteraction(_nativeObjectPtr);
    }

    /**
     * setDrawingMode(boolean drawingMode)
     * <p>
     * Set drawing mode.
     *
     * @param drawingMode Enable/disable drawing mode.
     */
    public void setDrawingMode(boolean drawingMode) {
        // The long returned by the native method is ignored.
        nativeSetDrawingMode(_nativeObjectPtr, drawingMode);
    }

    /**
     * centerImage()
     * <p>
     * Center current image.
     */
    public void centerImage() {
        // The long returned by the native method is ignored.
        nativeCenterImage(_nativeObjectPtr);
    }

    /**
     * getNativeObjectPointer()
     * <p>
     * Returns internal pointer to native obect.
     *
     * @return internal pointer to native obect.
     */
    public long getNativeObjectPointer() {
        return _nativeObjectPtr;
    }

    /**
     * release()
     * <p>
     * Release internal native object.
     */
    public void release() {
        // The 0 check makes release() idempotent, so an explicit release() followed by finalize()
        // deletes the native canvas only once.
        if (_nativeObjectPtr != 0L) {
            nativeDelete(_nativeObjectPtr);
            _nativeObjectPtr = 0;
        }
    }

    /**
     * finalize()
     * <p>
     * Clean up method called when object on java side is garbage collected.
     */
    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }


    /**
     * Private native library functions used to invoke native code.
     */
    private static native long nativeCreate();

    /**
     * The parameter named singleStrokeBackSlot here receives singleStrokeBackTexSlot from init.
     */
    private static native boolean nativeInit(long nativeObjectPtr, long sharedBrushCanvasPtr, long flags,
                                             int canvasWidth, int canvasHeight, int backImageSlot, long backColorValue,
                                             int singleStrokeBackSlot, long singleStrokeBackColorValue);

    private static native boolean nativeResizeDevice(long nativeObjectPtr, int width, int height);

    private static native int nativeGetDeviceWidth(long nativeObjectPtr);

    private static native int nativeGetDeviceHeight(long nativeObjectPtr);

    private static native boolean nativeRender(long nativeObjectPtr, float tms);

    private static native void nativeClear(long nativeObjectPtr);

    private static native void nativeCleanup(long nativeObjectPtr);

    private static native ImageRef nativeCapture(long nativeObjectPtr);

    private static native void nativeSetBrush(long nativeObjectPtr, long brushParamsPtr, int touchId);

    private static native void nativeBegin(long nativeObjectPtr, float timeStamp, long touchId);

    private static native void nativeAddTouchPoint(long nativeObjectPtr, float x, float y, float timeStamp,
                                                   long touchId);

    private static native void nativeEnd(long nativeObjectPtr, float timeStamp, long touchId);

    private static native void nativeCancel(long nativeObjectPtr, long touchId);

    private static native void nativeCancelAll(long nativeObjectPtr);

    private static native void nativeResetInteraction(long nativeObjectPtr);

    private static native void nativeBeginInteraction(long nativeObjectPtr, float x, float y, int interactionMode);

    private static native void nativeBeginInteraction2(long nativeObjectPtr, float x0, float y0, float x1, float y1, int interactionMode);

    private static native void nativeSwitchInteraction(long nativeObjectPtr, float x0, float y0, float x1, float y1, int interactionMode);

    private static native void nativeCancelInteraction(long nativeObjectPtr);

    private static native void nativeContinueInteraction(long nativeObjectPtr, float x, float y);

    private static native void nativeContinueInteraction2(long nativeObjectPtr, float x0, float y0, float x1, float y1);

    private static native void nativeEndInteraction(long nativeObjectPtr);

    /**
     * Declared to return long, but setDrawingMode discards the value.
     */
    private static native long nativeSetDrawingMode(long nativeObjectPtr, boolean mode);

    private static native long nativeCenterImage(long nativeObjectPtr);

    private static native boolean nativeDelete(long nativeObjectPtr);
}
