package com.adobe.creativelib.brushengine;

/**
 * IDrawableMovableBrushCanvas
 * <p>
 * Interface that combines drawable and movable brush canvas.
 */
public interface IDrawableMovableBrushCanvas extends IDrawableBrushCanvas, IMovableBrushCanvas {

}
