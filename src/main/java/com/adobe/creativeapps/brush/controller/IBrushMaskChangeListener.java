/*
 * Receives the touch point as a mask colour change proceeds, then its end.
 */
package com.adobe.creativeapps.brush.controller;

public interface IBrushMaskChangeListener {
    void maskColorChangeStarted(int x, int y);
    void maskColorChangeOver();
}
