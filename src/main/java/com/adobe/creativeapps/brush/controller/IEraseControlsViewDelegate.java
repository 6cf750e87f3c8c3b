/*
 * Refine-control callbacks: an add, subtract or tint mode, and a value whose changes are bracketed
 * by begin and end calls.
 */
package com.adobe.creativeapps.brush.controller;

public interface IEraseControlsViewDelegate {
    public enum RefineMode {
        REFINE_MODE_ADD,
        REFINE_MODE_SUBTRACT,
        REFINE_MODE_TINT,
    }

    public void setRefineMode(RefineMode mode);
    public void setRefineValue(float value);
    public void beginRefineValueChange();
    public void endRefineValueChange();
}
