package com.adobe.creativelib.brushengine;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.nio.ByteBuffer;

/**
 * CroppingAndMaskingBrushCanvas
 * <p>
 * Brush canvas specialized in cropping and masking operations.
 * See IBrushCanvas and IDrawableMovableBrushCanvas too.
 */
public class CroppingAndMaskingBrushCanvas implements IBrushCanvas, IDrawableMovableBrushCanvas {

    /**
     * Handle to the native canvas; 0 after release(). Every call except release() passes it to
     * native code without checking it.
     */
    private long _nativeObjectPtr;

    /**
     * Class constructor.
     */
    public CroppingAndMaskingBrushCanvas() {
        _nativeObjectPtr = nativeCreate();
    }

    /**
     * init()
     * <p>
     * Class initializer
     *
     * @param sharedBrushCanvas container used to share GPU resources with other BrushEngine objects.
     * @param image             existing image use in canvas.
     * @return true if success, false otherwise.
     */
    public boolean init(SharedBrushCanvas sharedBrushCanvas, ImageRef image) {
        // 0 tells native init that no shared brush canvas is given, so GPU resources are not
        // shared.
        long sharedResourceId = 0L;
        if (sharedBrushCanvas != null) {
            sharedResourceId = sharedBrushCanvas.getNativeObjectPointer();
        }

        // Use a 1x1 constant color image, as a null ref can't be passed in.
        if (null == image) {
            image = new ImageRef();
            // The temporary 1x1 image is never released here, so its native object lives until the
            // ImageRef is finalized.
            image.initConstantColor32(1, 1, -1L);
        }

        // The flags argument is always 1 here, the same value DrawingBrushCanvas passes to its own
        // init.
        return nativeInit(_nativeObjectPtr, sharedResourceId, 1L,
                image.getNativeObjectPointer());
    }

    /**
     * init()
     * <p>
     * Class initializer
     *
     * @param sharedBrushCanvas container used to share GPU resources with other BrushEngine objects.
     * @param image             existing image use in canvas. It is copied into a temporary native image
     *                          which is released after initialization.
     * @return true if success, false otherwise.
     */
    public boolean init(SharedBrushCanvas sharedBrushCanvas, Bitmap image) {
        // Stays null when the bitmap is null, so the other init overload creates its 1x1
        // placeholder.
        ImageRef imageToSend = null;
        if (null != image) {
            imageToSend = new ImageRef();
            imageToSend.initFromMemory32(image);
        }

        // This overload owns the temporary image; it is released below whatever init returns, so
        // native code must not keep a reference to it after init.
        boolean result = init(sharedBrushCanvas, imageToSend);

        // No release when no temporary image was made; a placeholder created inside init(ImageRef)
        // is not visible here.
        if (null != imageToSend) {
            imageToSend.release();
        }

        return result;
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
     * @return device height
     */
    @Override
    public int getDeviceHeight() {
        return nativeGetDeviceHeight(_nativeObjectPtr);
    }

    /**
     * render()
     * <p>
     * Render canvas..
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
     * updateBinarizeGuessPostCropAndMask()
     * <p>
     * Update internal values of canvas to match crop and mask.
     */
    public void updateBinarizeGuessPostCropAndMask() {
        nativeUpdateBinarizeGuessPostCropAndMask(_nativeObjectPtr);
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
        // Each call wraps a new native image handle, and the caller owns the returned ImageRef and
        // must release it.
        return new ImageRef(nativeCapture(_nativeObjectPtr));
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
        // Same as setBrush(params, 0); strokes for other fingers need the touchId overload.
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
     *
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
        // The int touchId widens to the long parameter of the native method.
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
     *                Id range starts from 0 to MAX_TOUCHES.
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
     * Start interaction
     *
     * @param x    horizontal position normalized on a 1.0 x Aspect Ratio canvas.
     *             The range of x position goes from 0 to 1.
     * @param y    vertical position normalized on a 1.0 x 1.0/Aspect Ratio canvas.
     *             The range of y position goes from 0 to 1.
     * @param mode interaction mode to be used during interactions.
     */
    @Override
    public void beginInteraction(float x, float y, InteractionMode mode) {
        // The native side gets the enum ordinal, so reordering or inserting InteractionMode
        // constants changes what native code receives.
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
        // Two-point variant; the mode goes across as its ordinal, as in the one-point form.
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
        // Like beginInteraction, passes mode.ordinal(), so it depends on the enum order as well.
        nativeSwitchInteraction(_nativeObjectPtr, x0, y0, x1, y1, mode.ordinal());
    }

    /**
     * cancelInteraction()
     * <p>
     * Cancel current interaction.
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
     * centerImage()
     * <p>
     * Center current image.
     */
    public void centerImage() {
        nativeCenterImage(_nativeObjectPtr);
    }

    /**
     * getCrop()
     * <p>
     * Get current crop.
     *
     * @return an array containing the current crop values.
     */
    public int[] getCrop() {
        // The length and order of the returned array are decided by native code; this method does
        // not check them.
        return nativeGetCrop(_nativeObjectPtr);
    }

    /**
     * setCrop(float top, float bottom)
     * <p>
     * Set the crop region from its top and bottom values.
     *
     * @param top    crop top value.
     * @param bottom crop bottom value.
     */
    public void setCrop(float top, float bottom) {
        nativeSetCrop(_nativeObjectPtr, top, bottom);
    }

    /**
     * setCrop(float top, float bottom, float left, float right)
     * <p>
     * Set the crop region from the values of each side.
     *
     * @param top    crop top value.
     * @param bottom crop bottom value.
     * @param left   crop left value.
     * @param right  crop right value.
     */
    public void setCrop(float top, float bottom, float left, float right) {
        nativeSetCrop2(_nativeObjectPtr, top, bottom, left, right);
    }

    /**
     * setShowCrop(boolean crop)
     * <p>
     * Sets whether the crop is shown.
     *
     * @param crop true to show the crop, false otherwise.
     */
    public void setShowCrop(boolean crop) {
        nativeSetShowCrop(_nativeObjectPtr, crop);
    }

    /**
     * setVectors(boolean vectors)
     * <p>
     * Indicated the brush engine to use vectors or raster mode.
     *
     * @param vectors true to use vector mode, false to use raster mode.
     */
    public void setVectors(boolean vectors) {
        nativeSetVectors(_nativeObjectPtr, vectors);
    }

    /**
     * setContrast(float contrast)
     * <p>
     * Sets the contrast value used to process image in canvas.
     *
     * @param contrast contrast value
     */
    public void setContrast(float contrast) {
        nativeSetContrast(_nativeObjectPtr, contrast);
    }

    /**
     * getContrast()
     * <p>
     * Returns the contrast value used to process image in canvas.
     *
     * @return contrast value
     */
    public int getContrast() {
        return nativeGetContrast(_nativeObjectPtr);
    }

    /**
     * setMono(boolean mono)
     * <p>
     * Sets image mode as mono.
     *
     * @param mono true to enable mono mode, false otherwise.
     */
    public void setMono(boolean mono) {
        nativeSetMono(_nativeObjectPtr, mono);
    }

    /**
     * captureColor(float x, float y)
     * <p>
     * Returns color at input position.
     *
     * @param x horizontal position normalized on a 1.0 x 1.0/Aspect Ratio canvas.
     *          The range of x position goes from 0 to 1.
     * @param y vertical position normalized on a 1.0 x 1.0/Aspect Ratio canvas.
     *          The range of y position goes from 0 to 1.
     * @return color at input position.
     */
    public ColorRGBA8 captureColor(float x, float y) {
        // The caller owns the returned color and should release() it, or its native object stays
        // until finalization.
        return new ColorRGBA8(nativeCaptureColor(_nativeObjectPtr, x, y));
    }

    /**
     * getMaskColor()
     * <p>
     * Returns current mask color.
     *
     * @return mask color
     */
    public ColorRGBA8 getMaskColor() {
        // Returns a new wrapper with its own handle on each call, so the caller must release each
        // one.
        return new ColorRGBA8(nativeGetMaskColor(_nativeObjectPtr));
    }

    /**
     * setMaskColor(ColorRGBA8 color)
     * <p>
     * Sets mask color.
     *
     * @param maskColor new mask color
     */
    public void setMaskColor(ColorRGBA8 maskColor) {
        // maskColor must not be null. Only its pointer is passed, and the Java object keeps
        // ownership.
        nativeSetMaskColor2(_nativeObjectPtr, maskColor.getNativeObjectPointer());
    }

    /**
     * setMaskColor(float r, float g, float b, float a)
     * <p>
     * Sets mask color
     *
     * @param r mask color component red
     * @param g mask color component green
     * @param b mask color component blue
     * @param a mask color component alpha
     */
    public void setMaskColor(float r, float g, float b, float a) {
        nativeSetMaskColor(_nativeObjectPtr, r, g, b, a);
    }

    /**
     * setMaskModified()
     * <p>
     * Sets that current mask has been modified.
     */
    public void setMaskModified() {
        nativeSetMaskModified(_nativeObjectPtr);
    }

    /**
     * storeMask()
     * <p>
     * Store current mask.
     */
    public void storeMask() {
        nativeStoreMask(_nativeObjectPtr);
    }

    /**
     * restoreMask()
     * <p>
     * Restore previously stored mask.
     */
    public void restoreMask() {
        nativeRestoreMask(_nativeObjectPtr);
    }

    /**
     * getBinarizeGuess(int idx)
     * <p>
     * Get predicted binary level.
     *
     * @param idx index of the predicted level.
     * @return predicted level.
     */
    public float getBinarizeGuess(int idx) {
        return nativeGetBinarizeGuess(_nativeObjectPtr, idx);
    }

    /**
     * getGuessIsBiLevel()
     * <p>
     * Check if image in canvas is binary.
     *
     * @return true is binary image, false otherwise.
     */
    public boolean getGuessIsBiLevel() {
        return nativeGetGuessIsBiLevel(_nativeObjectPtr);
    }

    /**
     * getDestinationTextureID()
     * <p>
     * Returns destination texture id used in BrushEngine to render input data.
     *
     * @return destination texture id used in BrushEngine to render input data.
     */
    public int getDestinationTextureID() {
        return nativeGetDestinationTextureID(_nativeObjectPtr);
    }

    /**
     * adjustCameraToTopBottomCrop()
     * <p>
     * Move the camera based on current crop.
     */
    public void adjustCameraToTopBottomCrop() {
        nativeAdjustCameraToTopBottomCrop(_nativeObjectPtr);
    }

    /**
     * setCamera(float a, float b, float tx, float c, float d, float ty)
     * <p>
     * Sets the camera transform as a 2D affine matrix.
     *
     * @param a  first row, first column.
     * @param b  first row, second column.
     * @param tx horizontal translation.
     * @param c  second row, first column.
     * @param d  second row, second column.
     * @param ty vertical translation.
     */
    public void setCamera(float a, float b, float tx, float c, float d,
                          float ty) {
        nativeSetCamera(_nativeObjectPtr, a, b, tx, c, d, ty);
    }

    /**
     * provideExternalMemoryImage(ByteBuffer buffer, int w, int h, int stride, int flags)
     * <p>
     * Provides an image held in external memory.
     *
     * @param buffer buffer with image memory
     * @param w      width
     * @param h      height
     * @param stride stride
     * @param flags  image flags
     */
    public void provideExternalMemoryImage(ByteBuffer buffer, int w, int h, int stride, int flags) {
        // The buffer is handed to native code together with the layout; externalMemoryImageUpdated
        // reports later layout changes for the same image.
        nativeProvideExternalMemoryImage(_nativeObjectPtr, buffer, w, h, stride, flags);
    }

    /**
     * externalMemoryImageUpdated(int w, int h, int stride, int flags)
     * <p>
     * Reports layout of the external memory image after it has been updated.
     *
     * @param w      width
     * @param h      height
     * @param stride stride
     * @param flags  image flags
     */
    public void externalMemoryImageUpdated(int w, int h, int stride, int flags) {
        nativeExternalMemoryImageUpdated(_nativeObjectPtr, w, h, stride, flags);
    }

    /**
     * updateVectors()
     * <p>
     * Indicate brush engine to update internal vector data.
     *
     * @return true if success, false otherwise.
     */
    public boolean updateVectors() {
        return nativeUpdateVectors(_nativeObjectPtr);
    }

    /**
     * getVectorResultAsSVG(float scale)
     * <p>
     * Returns a String with vector data in SVG format.
     */
    public String getVectorResultAsSVG(float scale) {
        // The second native argument is always true here, so callers cannot choose the other value
        // of that flag.
        return nativeGetVectorResultAsSVG(_nativeObjectPtr, true, scale);
    }

    /**
     * getCamera()
     * <p>
     * Returns camera data.
     *
     * @return an array with camera data.
     */
    public float[] getCamera() {
        return nativeGetCamera(_nativeObjectPtr);
    }

    /**
     * setBinaryThreshold(float binarizationLevel)
     * <p>
     * Sets binary threshold level.
     *
     * @param binarizationLevel binary threshold level
     */
    public void setBinaryThreshold(float binarizationLevel) {
        nativeSetBinaryThreshold(_nativeObjectPtr, binarizationLevel);
    }

    /**
     * lockCrop()
     * <p>
     * Lock current crop.
     */
    public void lockCrop() {
        nativeLockCrop(_nativeObjectPtr);
    }

    /**
     * unlockCrop()
     * <p>
     * Release crop protection.
     */
    public void unlockCrop() {
        nativeUnlockCrop(_nativeObjectPtr);
    }

    /**
     * captureToSharedGL()
     * <p>
     * Captures current GL texture and save it in the shared resource container.
     *
     * @return bounds of the captured texture, empty if the capture failed.
     */
    public Rect captureToSharedGL() {
        // Index 0 is a status flag where -1 means failure. Indices 1 to 4 hold left, top, right
        // and bottom.
        int[] result = nativeCaptureToSharedGL(_nativeObjectPtr);
        // A default Rect is all zeros, so a failed capture returns an empty rectangle instead of
        // null.
        Rect size = new Rect();
        // For example, {0, 10, 20, 110, 220} gives a Rect with left 10, top 20, right 110 and
        // bottom 220.
        if (result[0] != -1) {
            size.left = result[1];
            size.top = result[2];
            size.right = result[3];
            size.bottom = result[4];
        }
        return size;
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
        // Finalization timing is unspecified; call release() explicitly to free GPU-backed native
        // memory promptly.
        release();
        super.finalize();
    }

    /**
     * Private native library functions used to invoke native code.
     */
    private static native long nativeCreate();

    private static native boolean nativeInit(long nativeObjectPtr, long sharedBrushCanvasPtr, long flags,
                                             long imageObjectPtr);

    private static native boolean nativeResizeDevice(long nativeObjectPtr, int width, int height);

    private static native int nativeGetDeviceWidth(long nativeObjectPtr);

    private static native int nativeGetDeviceHeight(long nativeObjectPtr);

    private static native boolean nativeRender(long nativeObjectPtr, float tms);

    private static native void nativeClear(long nativeObjectPtr);

    private static native void nativeUpdateBinarizeGuessPostCropAndMask(long nativeObjectPtr);


    private static native void nativeCleanup(long nativeObjectPtr);

    private static native long nativeCapture(long nativeObjectPtr);

    private static native void nativeSetBrush(long nativeObjectPtr, long brushParamsPtr, int touchId);

    /**
     * touchId is long here while the Java methods take an int, which widens on the call.
     */
    private static native void nativeBegin(long nativeObjectPtr, float timeStamp, long touchId);

    private static native void nativeAddTouchPoint(long nativeObjectPtr, float x, float y, float timeStamp, long touchId);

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

    private static native void nativeSetCrop(long nativeObjectPtr, float top, float bottom);

    private static native void nativeSetCrop2(long nativeObjectPtr, float top, float bottom, float left,
                                              float right);

    private static native int[] nativeGetCrop(long nativeObjectPtr);

    private static native void nativeCenterImage(long nativeObjectPtr);

    private static native void nativeSetShowCrop(long nativeObjectPtr, boolean crop);

    private static native void nativeSetVectors(long nativeObjectPtr, boolean vectors);

    private static native void nativeSetContrast(long nativeObjectPtr, float contrast);

    private static native int nativeGetContrast(long nativeObjectPtr);

    private static native void nativeSetMono(long nativeObjectPtr, boolean mono);

    private static native long nativeCaptureColor(long nativeObjectPtr, float x, float y);

    private static native long nativeGetMaskColor(long nativeObjectPtr);

    private static native void nativeSetMaskColor2(long nativeObjectPtr, long maskColorObjectPtr);

    private static native void nativeSetMaskColor(long nativeObjectPtr, float r, float g, float b, float a);

    private static native void nativeSetMaskModified(long nativeObjectPtr);

    private static native void nativeRestoreMask(long nativeObjectPtr);

    private static native void nativeStoreMask(long nativeObjectPtr);

    private static native float nativeGetBinarizeGuess(long nativeObjectPtr, int idx);

    private static native boolean nativeGetGuessIsBiLevel(long nativeObjectPtr);

    private static native int nativeGetDestinationTextureID(long nativeObjectPtr);

    private static native void nativeAdjustCameraToTopBottomCrop(long nativeObjectPtr);

    private static native void nativeSetCamera(long nativeObjectPtr, float a, float b, float tx, float c, float d,
                                               float ty);

    private static native void nativeProvideExternalMemoryImage(long nativeObjectPtr, ByteBuffer buffer, int w, int h, int stride,
                                                                int flags);

    private static native void nativeExternalMemoryImageUpdated(long nativeObjectPtr, int w, int h, int stride, int flags);

    private static native boolean nativeUpdateVectors(long nativeObjectPtr);

    private static native String nativeGetVectorResultAsSVG(long nativeObjectPtr, boolean vectorsResultOnShader, float scale);

    private static native float[] nativeGetCamera(long nativeObjectPtr);

    private static native void nativeSetBinaryThreshold(long nativeObjectPtr, float binarizationLevel);

    private static native void nativeLockCrop(long nativeObjectPtr);

    private static native void nativeUnlockCrop(long nativeObjectPtr);

    private static native int[] nativeCaptureToSharedGL(long nativeObjectPtr);

    private static native boolean nativeDelete(long nativeObjectPtr);
}
