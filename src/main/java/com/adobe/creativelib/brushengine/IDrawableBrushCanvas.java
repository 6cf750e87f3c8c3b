package com.adobe.creativelib.brushengine;

/**
 * IDrawableBrushCanvas
 * <p>
 * Drawable brush canvas interface.
 */
public interface IDrawableBrushCanvas extends IBrushCanvas {
    /**
     * setBrush(Parameters params)
     * <p>
     * Sets the brush params to render the next stroke in the canvas.
     * This method will set brush params for touch Id 0. See other setBrush methods
     * for setting specific brush params for different touch Ids.
     *
     * @param params brush parameters to be used for desired touch Id.
     */
    void setBrush(Parameters params);

    /**
     * setBrush(Parameters params, int touchId)
     * <p>
     * Sets the brush params to render the next stroke in the canvas.
     *
     * @param params  brush parameters to be used for desired touch Id.
     * @param touchId mutli-finger gesture Id to track different stroke sessions.
     *                Id range starts from 0 to MAX_TOUCHES.
     */
    void setBrush(Parameters params, int touchId);

    /**
     * begin(float timeCode)
     * <p>
     * Begin stroke.
     * This method will begin stroke session for touch Id 0. See other begin methods
     * for starting sessions for different touch Ids.
     *
     * @param timeCode Time when stroke starts in seconds.
     */
    void begin(float timeCode);

    /**
     * begin(float timeCode, int touchId)
     * <p>
     * Begin stroke.
     *
     * @param timeCode Time when stroke starts in seconds.
     * @param touchId  mutli-finger gesture Id to track different stroke sessions.
     *                 Id range starts from 0 to MAX_TOUCHES.
     */
    void begin(float timeCode, int touchId);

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
    void addTouchPoint(float x, float y, float timeCode);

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
    void addTouchPoint(float x, float y, float timeCode, int touchId);

    /**
     * end(float timeCode)
     * <p>
     * End current stroke session.
     * This method will end current stroke session for touch Id 0. See other end methods
     * for ending strokes for different touch Ids.
     *
     * @param timeCode Time when stroke ends in seconds.
     */
    void end(float timeCode);

    /**
     * end(float timeCode, int touchId)
     * <p>
     * End current stroke session.
     *
     * @param timeCode Time when stroke ends in seconds.
     * @param touchId  mutli-finger gesture Id to track different stroke sessions.
     *                 Id range starts from 0 to MAX_TOUCHES.
     */
    void end(float timeCode, int touchId);

    /**
     * cancel()
     * <p>
     * Cancel current stroke session.
     * This method will cancel current stroke session for touch Id 0. See other cancel methods
     * for canceling different touch Ids.
     */
    void cancel();

    /**
     * cancel(int touchId)
     * <p>
     * Cancel stroke session for specific gesture.
     *
     * @param touchId mutli-finger gesture Id to track different stroke sessions.
     *                Id range starts from 0 to MAX_TOUCHES.
     */
    void cancel(int touchId);

    /**
     * cancelAll()
     * <p>
     * Cancel all stroke sessions.
     */
    void cancelAll();
}
