package com.adobe.creativeapps.brush.controller;

import com.adobe.creativeapps.brush.model.Brush;

/***
 * This interface allows for listeners to receive updates when a brush
 * is modified.
 *
 *
 */
public interface BrushStatusListener {
    /**
     * Called whenever a brush's status changes.
     *
     * @param modifiedBrush the brush that changed
     */
    void brushUpdated(Brush modifiedBrush);
}
