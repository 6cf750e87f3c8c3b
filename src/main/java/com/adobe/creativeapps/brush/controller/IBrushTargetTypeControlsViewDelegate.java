/*
 * Lets controls pass a chosen brush target type to an implementer.
 */
package com.adobe.creativeapps.brush.controller;

import com.adobe.creativeapps.brush.model.Brush;

public interface IBrushTargetTypeControlsViewDelegate {
    void setBrushTargetType(Brush.BrushTargetType brushTargetType);
}
