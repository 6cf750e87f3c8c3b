package com.adobe.creativelib.brushengine;

/**
 * IMovableBrushCanvas
 * <p>
 * Basic operations allowed on brush canvases that support interactions.
 */
public interface IMovableBrushCanvas {

    /**
     * InteractionMode
     * <p>
     * Possible interaction operations.
     */
    enum InteractionMode {
        /**
         * The native methods receive ordinal() of these constants, so inter_none is 0 and
         * inter_movepoints is 5. Append new constants only at the end, and keep the native side
         * matched.
         */
        inter_none,
        inter_move,
        inter_scale,
        inter_rotate,
        /**
         * Ordinal 4 is what native code receives for this mode.
         */
        inter_twopointmsr,
        inter_movepoints
    }

    /**
     * resetInteraction()
     * <p>
     * Reset all interactions
     */
    void resetInteraction();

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
    void beginInteraction(float x, float y, InteractionMode mode);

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
    void beginInteraction(float x0, float y0, float x1, float y1, InteractionMode mode);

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
    void switchInteraction(float x0, float y0, float x1, float y1, InteractionMode mode);

    /**
     * cancelInteraction()
     * <p>
     * Cancel current interaction.
     */
    void cancelInteraction();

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
    void continueInteraction(float x, float y);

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
    void continueInteraction(float x0, float y0, float x1, float y1);

    /**
     * endInteraction()
     * <p>
     * End current interaction.
     */
    void endInteraction();
}
