package com.adobe.creativelib.brushengine;

/**
 * IBrushCanvas
 * <p>
 * Brush canvas interface.
 */
public interface IBrushCanvas {
    /**
     * resizeDevice()
     * <p>
     * Change device dimensions.
     *
     * @param width  device width in pixels
     * @param height device height in pixels
     * @return true if success, false otherwise.
     */
    boolean resizeDevice(int width, int height);

    /**
     * getDeviceWidth()
     * <p>
     * Get device width.
     *
     * @return device width in pixels
     */
    int getDeviceWidth();

    /**
     * getDeviceHeight()
     * <p>
     * Get device height.
     *
     * @return device height.
     */
    int getDeviceHeight();

    /**
     * render()
     * <p>
     * Render canvas..
     *
     * @return true if success, false otherwise.
     */
    boolean render();

    /**
     * render(float tms)
     * <p>
     * Render canvas.
     *
     * @param tms current time in milliseconds used for animations.
     * @return true if success, false otherwise.
     */
    boolean render(float tms);

    /**
     * clear()
     * <p>
     * Clear canvas.
     */
    void clear();

    /**
     * cleanup()
     * <p>
     * Release resources shared with other BrushEngine object using shared brush canvas.
     */
    void cleanup();

    /**
     * capture()
     * <p>
     * Captures raw image data from canvas.
     *
     * @return current image in canvas.
     */
    ImageRef capture();
}
