/*
 * Hosts a brush-engine drawing canvas on a surface and keeps it in step with an editable Brush
 * model. initialize builds the canvas from the view size, the drawing mode and the current brush,
 * then creates an animator around it. The brush setters change the Brush and raise the inherited
 * needs-update flag. render applies the pending parameters to the canvas just before it draws each
 * frame. Stroke input runs begin, then addTouchPoint repeatedly, then end, and each call marks the
 * view dirty. setBrush must come before initialize, and cleanup releases the canvas so that a
 * later initialize starts fresh.
 */
package com.adobe.creativeapps.brush.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Message;
import android.util.AttributeSet;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.controller.BrushDrawingCanvasAnimator;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativelib.brushengine.DrawingBrushCanvas;

public class DrawingCanvasSurfaceView extends CanvasSurfaceView {
    private BrushDrawingCanvasAnimator mAnimator;
    private DrawingBrushCanvas mCanvas;
    /**
     * Kept on the view so a mode chosen before the canvas exists can be applied when initialize
     * creates it.
     */
    private boolean mDrawingMode = false;

    public DrawingCanvasSurfaceView(Context context) {
        super(context);
    }

    public DrawingCanvasSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only flags the change; the parameters reach the canvas on the next render through
     * updateBrush.
     */
    public void setBrush(Brush brush) {
        mBrush = brush;
        setBrushNeedsUpdate(true);
    }

    public void setDrawingMode(boolean bMode) {
        mDrawingMode = bMode;
        if(mCanvas!=null) {
            mCanvas.setDrawingMode(mDrawingMode);
        }
    }

    @Override
    public void initialize(int nWidth, int nHeight) {
        // A new canvas is built on each initialize, and mBrush must already be set because its
        // parameters are read below.
        mCanvas = new DrawingBrushCanvas();
        mCanvas.init(BrushApplication.getSharedBrushCanvas(), nWidth, nHeight, -1, -1, -1, -1);
        mCanvas.setDrawingMode(mDrawingMode);
        mCanvas.resizeDevice(nWidth, nHeight);
        mCanvas.centerImage();
        mCanvas.clear();
        mCanvas.setBrush(mBrush.getParameters());
        // The last argument is 0 in drawing mode and otherwise (nHeight - 400)/2 in integer
        // division: a height of 1000 gives 300, and a height under 400 gives a negative value.
        mAnimator = new BrushDrawingCanvasAnimator(mCanvas, this, 1500,
                0f,
                (float)(mDrawingMode ? 0.0 : (nHeight - 400)/2));
        // Called last, so the canvas and animator already exist when the base class sets up.
        super.initialize(nWidth, nHeight);
    }

    public void startAnimation() {
        // Needs initialize to have run first; before that mAnimator is null.
        mAnimator.startAnimation();
    }

    @Override
    public void cleanup() {
        if(mCanvas!=null) {
            if(mAnimator!=null) {
                // The animator is stopped before the canvas it was built around is released.
                mAnimator.stopAnimation();
            }
            mCanvas.cleanup();
            mCanvas = null;
        }
        // Both flags are reset so that after a later initialize the brush is sent again and a
        // frame is redrawn.
        mBrushNeedsUpdate = true;
        mbDirty = true;
        super.cleanup();
    }

    @Override
    public void clear() {
        if(mCanvas!=null) {
            if(mAnimator!=null) {
                mAnimator.stopAnimation();
            }
            mCanvas.clear();
        }
        markDirty();
    }

    @Override
    public void render() {
        if(!mRenderHandler.isBeingDestroyed()) {
            // The brush is pushed first, so parameter changes take effect in the same frame they
            // are drawn.
            updateBrush();
            mCanvas.render();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                            int nWidth, int nHeight) {
    }

    @Override
    public void handleMessage(Message msg) { }

    private void updateBrush() {
        // The flag is cleared only once a canvas has received the parameters, so changes made
        // before initialize stay pending.
        if(mBrushNeedsUpdate && mCanvas!=null) {
            mCanvas.setBrush(mBrush.getParameters());
            setBrushNeedsUpdate(false);
        }
    }

    public Brush getBrush() {
        return mBrush;
    }

    public void setBrushDiameter(float size) {
        mBrush.setBrushDiameter(size);
        setBrushNeedsUpdate(true);
    }

    public void setBrushType(Brush.BrushType type) {
        mBrush.setBrushType(type);
        setBrushNeedsUpdate(true);
    }

    public void setBrushTargetType(Brush.BrushTargetType type) {
        mBrush.setBrushTargetType(type);
    }

    public void setOpacity(float alpha) {
        mBrush.setOpacity(alpha);
        setBrushNeedsUpdate(true);
    }

    public void setCornering(boolean bCornering) {
        // True maps to the hard split mode and false to no split.
        if(bCornering) mBrush.setSplitMode(Brush.SplitMode.kSplitModeHard);
        else mBrush.setSplitMode(Brush.SplitMode.kSplitModeNone);
        setBrushNeedsUpdate(true);
    }

    public void setColorType(Brush.BrushColorType type) {
        mBrush.setBrushColorType(type);
        setBrushNeedsUpdate(true);
    }

    public void setRepeatType(Brush.BrushRepeatType type) {
        mBrush.setBrushRepeatType(type);
        setBrushNeedsUpdate(true);
    }

    public void setVelocitySize(float size) {
        mBrush.setVelocityWidth(size);
        setBrushNeedsUpdate(true);
    }

    public void setVelocityOpacity(float opacity) {
        mBrush.setVelocityOpacity(opacity);
        setBrushNeedsUpdate(true);
    }

    public void setFade(boolean bFade) {
        mBrush.setFadeBrush(bFade);
        setBrushNeedsUpdate(true);
    }

    public void setTaper(boolean bTaper) {
        mBrush.setTaperBrush(bTaper);
        setBrushNeedsUpdate(true);
    }

    public void setBrushNoise(float noise) {
        mBrush.setBrushNoise(noise);
        setBrushNeedsUpdate(true);
    }

    public void setBrushVignette(float vignette) {
        mBrush.setBrushVignette(vignette);
        setBrushNeedsUpdate(true);
    }

    public void begin(float time) {
        // These three stroke calls need an initialized canvas and mark the view dirty so the new
        // input is redrawn.
        mCanvas.begin(time);
        markDirty();
    }

    public void addTouchPoint(float x, float y, float time) {
        mCanvas.addTouchPoint(x, y, time);
        markDirty();
    }

    public void end(float time) {
        mCanvas.end(time);
        markDirty();
    }

    public void setBrushSpacing(float spacing) {
        mBrush.setBrushSpacing(spacing);
        setBrushNeedsUpdate(true);
    }

    public void setScatterMinimumWidthPercentage(float percent) {
        mBrush.setScatterMinimumWidthPercentage(percent);
        setBrushNeedsUpdate(true);
    }

    public void setBrushRandomJitter(float val) {
        mBrush.setBrushRandomJitter(val);
        setBrushNeedsUpdate(true);
    }

    public void setRandomJitterBothAxes(boolean bJitter) {
        mBrush.setBrushRandomJitterBothAxes(bJitter);
        setBrushNeedsUpdate(true);
    }

    public void setBrushRandomSize(float val) {
        mBrush.setBrushRandomSize(val);
        setBrushNeedsUpdate(true);
    }

    public void setBrushRandomRotation(float val) {
        mBrush.setBrushRandomRotation(val);
        setBrushNeedsUpdate(true);
    }

    public void setBrushRandomFlow(float val) {
        mBrush.setBrushRandomFlow(val);
        setBrushNeedsUpdate(true);
    }
}
