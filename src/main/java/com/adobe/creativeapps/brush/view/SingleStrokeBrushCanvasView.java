/*
 * A CanvasView for a single stroke: createCanvas builds a SingleStrokeBrushCanvas from the shared
 * canvas and the view's size. initializeCanvas loads the Brush parameters and replays a sample
 * stroke from StrokeFactory.
 */
package com.adobe.creativeapps.brush.view;

import android.content.Context;
import android.util.AttributeSet;

import com.adobe.creativeapps.brush.model.StrokeFactory;
import com.adobe.creativelib.brushengine.IDrawableBrushCanvas;
import com.adobe.creativelib.brushengine.SingleStrokeBrushCanvas;

/**
 * Canvas View suitable for a single stroke.
 */
public class SingleStrokeBrushCanvasView extends CanvasView {

    // Test Strokes

    private boolean mTestMode = true;

    public SingleStrokeBrushCanvasView(Context context) {
        super(context);
    }

    public SingleStrokeBrushCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleStrokeBrushCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SingleStrokeBrushCanvas getCanvas() {
        return (SingleStrokeBrushCanvas)mCanvas;
    }

    @Override
    protected IDrawableBrushCanvas createCanvas(final int width, final int height) {
        SingleStrokeBrushCanvas canvas = new SingleStrokeBrushCanvas();

        // Unlike the drawing view, this passes no framebuffer arguments and does not call
        // centerImage or setDrawingMode.
        canvas.init(getSharedCanvas(), width, height);
        canvas.resizeDevice(width, height);

        return canvas;
    }

    @Override
    protected void initializeCanvas() {

        SingleStrokeBrushCanvas brushCanvas = getCanvas();
        brushCanvas.setBrush(mBrush.getParameters());

        // Draw a stroke for testing using unit data
        if( mTestMode) {
            // Doubles the first two values of each triple, so (10, 20, 0.5) is sent as (20, 40,
            // 0.5).
            float   scale = 2.00f;
            brushCanvas.begin(0.0f, 0);
            for (int i = 0; i < StrokeFactory.points[5].length; i+=3)
            {
                brushCanvas.addTouchPoint( scale*(float)StrokeFactory.points[5][i], scale*(float)StrokeFactory.points[5][i+1], (float)StrokeFactory.points[5][i+2], 0);
            }
            brushCanvas.end(1000.0f);
        }
    }

}
