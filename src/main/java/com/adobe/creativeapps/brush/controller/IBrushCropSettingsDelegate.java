/*
 * Callbacks through which crop controls report edge changes: deltas for each of the four edges,
 * plus percentage deltas for left and right.
 */
package com.adobe.creativeapps.brush.controller;

public interface IBrushCropSettingsDelegate {
    void setTopCropDelta(float deltaTopPercentage);
    void setLeftCropDelta(float deltaLeftPercentage);
    void setRightCropDelta(float deltaRightPerctentage);
    void setBottomCropDelta(float deltaBottomPercentage);
    void setLeftCropPercentageDelta(float deltaLeftPercentage);
    void setRightCropPercentageDelta(float deltaRightPerctentage);
}
