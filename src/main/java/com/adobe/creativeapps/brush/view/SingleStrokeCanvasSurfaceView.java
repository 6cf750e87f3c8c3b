/*
 * Draws one stroke with a chosen brush, either as a replayed animation or as a fixed default
 * stroke. setBrush only stores the parameters and flags an update. initialize builds a
 * SingleStrokeBrushCanvas sized to the surface and, when the default animation is enabled, a
 * BrushDrawingCanvasAnimator. Each render applies a pending brush through updateBrush before
 * drawing. The first update after initialize either starts the animation or adds the default
 * stroke.
 */
package com.adobe.creativeapps.brush.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.controller.BrushDrawingCanvasAnimator;
import com.adobe.creativeapps.brush.model.StrokeFactory;
import com.adobe.creativelib.brushengine.Parameters;
import com.adobe.creativelib.brushengine.SingleStrokeBrushCanvas;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

/**
 * <code>SingleStrokeCanvasSurfaceView</code> is a canvas that draws a single
 * stroke with the current brush and can play its animation.
 */
public class SingleStrokeCanvasSurfaceView extends CanvasSurfaceView {

    private SingleStrokeBrushCanvas mCanvas;
    private BrushDrawingCanvasAnimator mAnimator;
    private Parameters mParameters;
    /**
     * Reset in initialize and cleanup so the animation starts once per canvas lifetime.
     */
    private boolean mbAnimationStarted;
    /**
     * Guards addDefaultStroke so the stroke is added once until clear or cleanup resets it.
     */
    private boolean mbDefaultStrokeInitialized;
    private boolean mbDefaultAnimationEnabled = true;
    private String mBrushGUID;

    /**
     * Instantiates a new SingleStrokeCanvasSurfaceView.
     *
     * @param context the context
     */
    public SingleStrokeCanvasSurfaceView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new SingleStrokeCanvasSurfaceView with attribute.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public SingleStrokeCanvasSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }

    /**
     * Sets a brush on the canvas.
     *
     * @param  brushId Brush ID.
     * @param  params Brush parameters
     */
    public void setBrush(String brushId, Parameters params) {
        mBrushGUID = brushId;
        mParameters = params;
        // The brush is applied later, on the next render, through updateBrush.
        setBrushNeedsUpdate(true);
    }

    @Override
    public void initialize(int width, int height) {
        mCanvas = new SingleStrokeBrushCanvas();
        mCanvas.init(BrushApplication.getSharedBrushCanvas(), width, height);
        mCanvas.resizeDevice(width, height);
        mCanvas.clear();

        // Reset so the first brush update on a fresh canvas starts the animation again.
        mbAnimationStarted = false;
        // Parameters set before the surface existed are applied again to the new canvas.
        if (mParameters != null) {
            setBrushNeedsUpdate(true);
        }

        // setDefaultAnimationEnabled must be called before initialize to decide whether an
        // animator is created.
        if (mbDefaultAnimationEnabled) {
            // Default animation stroke parameters.
            int offsetY = StrokeFactory.offsets[1];

            // The vertical offset is StrokeFactory.offsets[1], the same row addDefaultStroke uses.
            mAnimator = new BrushDrawingCanvasAnimator(
                    mCanvas, this,
                    2000, 0.0f,
                    offsetY);
        }

        super.initialize(width, height);
    }

    /**
     * Enable/Disable default animation.
     *
     * @param enabled Enable the default animation.
     */
    public void setDefaultAnimationEnabled(boolean enabled) {
        mbDefaultAnimationEnabled = enabled;
    }

    /**
     * start the animation manually.
     */
    public void startAnimation() {
        // mAnimator exists only if the default animation was enabled at initialize.
        mbAnimationStarted = true;
        mAnimator.startAnimation();
    }

    @Override
    public void cleanup() {
        // The animator is stopped before the canvas is cleaned up; both flags are reset so the
        // next initialize draws again.
        if (mCanvas != null) {
            if (mAnimator != null) {
                mAnimator.stopAnimation();
            }

            mCanvas.cleanup();
        }
        mbAnimationStarted = false;
        mbDefaultStrokeInitialized = false;
        super.cleanup();
    }

    @Override
    public void clear() {
        // Skipped during teardown; resetting the stroke flag lets addDefaultStroke draw again
        // later.
        if (!mRenderHandler.isBeingDestroyed() && mCanvas != null) {
            if (mAnimator != null) {
                mAnimator.stopAnimation();
            }
            mCanvas.clear();
            mbDefaultStrokeInitialized = false;
            this.markDirty();
        }
    }

    @Override
    public void render() {
        if (!mRenderHandler.isBeingDestroyed() || mParameters == null) {
            // The brush's images are loaded by GUID before the brush is applied.
            BrushApplication.loadImagesByGUID(mBrushGUID);
            this.updateBrush();
            mCanvas.render();
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }

    private void updateBrush() {
        if (mBrushNeedsUpdate && mCanvas != null) {
            if (mParameters != null) {
                mCanvas.setBrush(mParameters);

                if (mbDefaultAnimationEnabled && !mbAnimationStarted) {
                    this.startAnimation();
                } else if (!mbDefaultAnimationEnabled) {
                    addDefaultStroke();
                }
            } else {
                AdobeLogger.log(Level.ERROR, SingleStrokeCanvasSurfaceView.class.getSimpleName(), "Parameters are null");
            }
            // Cleared even when parameters are null, so the error is logged once per setBrush.
            this.setBrushNeedsUpdate(false);
        }
    }

    /**
     * Add default stroke on the canvas.
     */
    private void addDefaultStroke() {
        if (!mbDefaultStrokeInitialized && mCanvas != null) {
            // Default stroke parameters.
            int offsetIdx = 1;
            // Points are read in triples. The first two values are scaled and the second is also
            // shifted by offset; the third is passed through unchanged. For example, i = 0 uses
            // entries 0 to 2 and i = 3 uses entries 3 to 5.
            double points[] = StrokeFactory.points[offsetIdx];
            int offset = StrokeFactory.offsets[offsetIdx];
            float scaleFactor = StrokeFactory.getScaleFactor();

            mCanvas.begin(0.0f, 0);

            for (int i = 0; i < points.length; i += 3) {
                mCanvas.addTouchPoint(
                        (float) points[i] * scaleFactor,
                        (float) points[i + 1] * scaleFactor + offset,
                        (float) points[i + 2], 0);
            }

            mCanvas.end(1000.0f);
            mbDefaultStrokeInitialized = true;
        }
    }
}
