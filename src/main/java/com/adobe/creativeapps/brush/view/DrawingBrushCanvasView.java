/*
 * A CanvasView for free drawing: createCanvas builds a DrawingBrushCanvas that makes its own
 * framebuffers, centers the image and sets single-stroke mode from the flag that init stores.
 * initializeCanvas then loads the Brush parameters and replays a sample stroke. Each brush setter
 * changes the Brush from getBrush and then calls setBrushNeedsUpdate to mark the brush as changed.
 * The mode flag is read only inside createCanvas, so init must store it before the canvas is
 * created for the flag to take effect.
 */
package com.adobe.creativeapps.brush.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.adobe.creativeapps.brush.gl.EGLCore;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.model.StrokeFactory;
import com.adobe.creativelib.brushengine.DrawingBrushCanvas;
import com.adobe.creativelib.brushengine.IDrawableBrushCanvas;

public class DrawingBrushCanvasView extends CanvasView {

    /**
     * Stays false until init stores the caller's choice; createCanvas passes it to setDrawingMode.
     */
    private boolean mSingleStrokeMode = false;
    /**
     * Private and never reassigned in this class, so initializeCanvas replays the sample stroke
     * every time.
     */
    private boolean mTestMode = true;

    public DrawingBrushCanvasView(Context context) {
        super(context);
    }

    public DrawingBrushCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawingBrushCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Casts the base class's mCanvas, which works only while that field holds a DrawingBrushCanvas
     * such as the one createCanvas returns.
     */
    public DrawingBrushCanvas getCanvas() {
        return (DrawingBrushCanvas)mCanvas;
    }

    /**
     * The base init runs first, and only then is the single-stroke flag recorded.
     */
    public void init(EGLCore sharedContext, Brush brush, CanvasViewStatusListener statusListener, boolean singleStroke) {
        super.init(sharedContext, brush, statusListener);
        mSingleStrokeMode = singleStroke;
    }

    @Override
    protected IDrawableBrushCanvas createCanvas(int width, int height) {

        DrawingBrushCanvas canvas = new DrawingBrushCanvas();

        final int usingSharedChainedFBO          = -1;                        // No shared chained FBO
        final long usingSharedAccumulatorTexture = -1;                        // No shared accumulator FBO

        final int usingColorTexture              = -1;                        // No color FBO
        final long usingSharedStrokeTexture      = -1;                        // No shared stroke texture

        /**
         * No shared FBOS, and allow DrawingBrushCanvas to create the FBOs internally.
         */
        canvas.init(getSharedCanvas(), width, height, usingSharedChainedFBO, usingSharedAccumulatorTexture, usingColorTexture, usingSharedStrokeTexture);
        // Sizing comes before centerImage, so the centering uses the new width and height.
        canvas.resizeDevice(width, height);
        canvas.centerImage();

        canvas.setDrawingMode(mSingleStrokeMode);

        return canvas;
    }

    @Override
    protected void initializeCanvas() {

        DrawingBrushCanvas brushCanvas = getCanvas();
        // Brush parameters are set before the sample stroke, so the stroke is drawn with the
        // current brush.
        brushCanvas.setBrush(mBrush.getParameters());

        // Draw a stroke for testing using unit data
        if( mTestMode) {
            float   scale = 1.0f;
            brushCanvas.begin(0.0f, 0);
            // points[4] is a flat array read in triples: the first two values are multiplied by
            // scale and the third is passed unscaled. With scale 1.0 a triple (10, 20, 0.5) is
            // sent as (10, 20, 0.5). If the length is not a multiple of 3, reading i+1 or i+2
            // throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < StrokeFactory.points[4].length; i+=3) {
                brushCanvas.addTouchPoint(scale * (float) StrokeFactory.points[4][i], scale * (float) StrokeFactory.points[4][i+1], (float) StrokeFactory.points[4][i+2], 0);
            }
            brushCanvas.end(1000.0f);
        }
    }

    // Brush Settings

    public void setBrushSize( float newSize) {
        getBrush().setBrushDiameter(newSize);
        setBrushNeedsUpdate();
    }

    public void setBrushFlow( float newRate) {
        Log.i( null, "Flow : TODO");
        setBrushNeedsUpdate();
    }

    public void setCornering(boolean corneringIsOn) {
        // true selects a hard split and false selects no split.
        getBrush().setSplitMode( corneringIsOn ? Brush.SplitMode.kSplitModeHard : Brush.SplitMode.kSplitModeNone);
        setBrushNeedsUpdate();
    }

    public void setColorType(Brush.BrushColorType brushColorType) {
        getBrush().setBrushColorType(brushColorType);
        setBrushNeedsUpdate();
    }

    public void setRepeatType( Brush.BrushRepeatType repeatType) {
        getBrush().setBrushRepeatType(repeatType);
        setBrushNeedsUpdate();
    }

    public void setVelocitySize(float newWidthof) {
        getBrush().setVelocityWidth(newWidthof);
        setBrushNeedsUpdate();
    }

    public void setVelocityOpacity(float newOpacityOf) {
        getBrush().setVelocityOpacity(newOpacityOf);
        setBrushNeedsUpdate();
    }

    public void setFade(boolean brushFade) {
        getBrush().setFadeBrush(brushFade);
        setBrushNeedsUpdate();
    }

    public void setTaper(boolean brushTaper) {
        getBrush().setTaperBrush(brushTaper);
        setBrushNeedsUpdate();
    }

}
