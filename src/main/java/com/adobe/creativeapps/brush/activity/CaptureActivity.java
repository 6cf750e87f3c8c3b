/*
 * Masking-then-cropping flow shared by the capture screens. A subclass inflates the views and
 * assigns the protected fields in onCreate; onPostCreate then attaches the touch controller, the
 * crop delegate and the save button, and starts in the masking step. The canvas reports through
 * UIThreadHandler: once MSG_VIEW_INITIALIZED arrives, the refine mode and slider are seeded, and
 * MSG_SET_MASK_COLOR moves the color blob. Until then, applyRefineMode and onSaveCrop do nothing.
 * EraseControlsView callbacks switch the refine mode or value, and crop-overlay callbacks add
 * deltas to the canvas's crop edges. Saving captures the texture on the render thread, then opens
 * the editor from the UI thread and finishes.
 */
package com.adobe.creativeapps.brush.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.controller.CropAndMaskViewController;
import com.adobe.creativeapps.brush.controller.IBrushCropSettingsDelegate;
import com.adobe.creativeapps.brush.controller.IEraseControlsViewDelegate;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.util.BrushUtil;
import com.adobe.creativeapps.brush.util.Navigator;
import com.adobe.creativeapps.brush.view.BrushCropSimpleOverlayView;
import com.adobe.creativeapps.brush.view.CanvasSurfaceView;
import com.adobe.creativeapps.brush.view.ColorBlobButton;
import com.adobe.creativeapps.brush.view.CropAndMaskCanvasSurfaceView;
import com.adobe.creativeapps.brush.view.EraseControlsView;
import com.adobe.creativelib.brushengine.ColorRGBA8;

import java.lang.ref.WeakReference;

/**
 * Base of the capture screens: the source image is masked first (tint, add or erase), then
 * cropped; saving the crop captures the cropped and masked image as the active texture and opens
 * the editor for a new brush. Subclasses set the content view and fill the protected fields in
 * onCreate.
 */
public abstract class CaptureActivity extends BrushBaseActivity
        implements IEraseControlsViewDelegate, IBrushCropSettingsDelegate {

    /**
     * Brush colors for painting the mask: opaque white when adding, opaque black when subtracting.
     */
    private final static int MASK_MODE_PAINT_COLOR = 0xffffffff;
    private final static int MASK_MODE_OFF_COLOR = 0xff000000;

    protected ColorBlobButton mColorBlob;
    protected FrameLayout mCanvasFrame;
    protected EraseControlsView mEraseControlsView;
    protected ViewGroup mMaskingControlsRoot;
    protected View mCancelMaskButton;
    protected View mSaveMaskButton;
    protected ViewGroup mCroppingControlsRoot;
    protected View mSaveCropButton;
    protected CropAndMaskCanvasSurfaceView mCropAndMaskCanvasView;
    protected BrushCropSimpleOverlayView mCropOverlay;

    /**
     * Set only in viewInitialized; it gates applyRefineMode and onSaveCrop.
     */
    private boolean mbCanvasInitialized = false;
    /**
     * Set on the first save and not cleared here, so further taps are ignored while the capture
     * runs and the screen finishes.
     */
    private boolean mbSaving = false;
    /**
     * Tint is the starting mode; viewInitialized replaces it with subtract when the canvas has an
     * AI brush type.
     */
    private RefineMode mRefineMode = RefineMode.REFINE_MODE_TINT;

    /**
     * Takes the canvas messages on the UI thread: the view being ready and the mask color picked
     * from a point.
     */
    static class UIThreadHandler extends Handler {
        /**
         * A weak reference, so pending canvas messages do not keep a closed activity alive; once
         * it is gone, messages are dropped.
         */
        private final WeakReference<CaptureActivity> mActivity;

        UIThreadHandler(CaptureActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptureActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case CanvasSurfaceView.MSG_VIEW_INITIALIZED:
                    // msg.obj is the view that became ready; viewInitialized ignores any view
                    // other than this screen's canvas.
                    activity.viewInitialized((CanvasSurfaceView) msg.obj);
                    break;
                case CropAndMaskCanvasSurfaceView.MSG_SET_MASK_COLOR:
                    // arg1 and arg2 carry the screen position of the picked point, which places
                    // the blob.
                    activity.maskColorPicked((ColorRGBA8) msg.obj, msg.arg1, msg.arg2);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's onCreate, so the canvas, overlay and button fields must
        // already be assigned by then.
        mCropAndMaskCanvasView.setTouchDelegate(new CropAndMaskViewController(mCropAndMaskCanvasView));
        mCropOverlay.setCropSettingsDelegate(this);
        mSaveCropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveCrop(v);
            }
        });
        // Every capture opens in the masking step.
        setCaptureMode(true);
    }

    /**
     * True shows the masking step (mask controls, no crop), false the cropping step (crop overlay
     * and its save button, mask off).
     */
    protected void setCaptureMode(boolean bMaskMode) {
        mMaskingControlsRoot.setVisibility(bMaskMode ? View.VISIBLE : View.GONE);
        mCroppingControlsRoot.setVisibility(bMaskMode ? View.GONE : View.VISIBLE);
        mCropOverlay.setVisibility(bMaskMode ? View.GONE : View.VISIBLE);
        mCropAndMaskCanvasView.setShowCrop(!bMaskMode);
        // Before the canvas is ready, applyRefineMode returns early; viewInitialized calls
        // setCaptureMode again so the mode takes effect.
        if (bMaskMode) {
            applyRefineMode();
        } else {
            mColorBlob.setVisibility(View.GONE);
            mCropAndMaskCanvasView.setMaskMode(CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_OFF);
        }
    }

    /**
     * Called on the UI thread once the canvas has its surface and its engine canvas.
     */
    protected void viewInitialized(CanvasSurfaceView view) {
        if (view != mCropAndMaskCanvasView) {
            return;
        }
        mbCanvasInitialized = true;
        // AI brush types start in subtract mode and use the binary threshold; other types start in
        // tint mode and use contrast.
        mRefineMode = mCropAndMaskCanvasView.isBrushTypeAI() ? RefineMode.REFINE_MODE_SUBTRACT : RefineMode.REFINE_MODE_TINT;
        mEraseControlsView.setEraseControlsViewDelegate(this);
        // The slider shows whichever value the brush type uses, rounded to an int.
        mEraseControlsView.setRefineValue(Math.round(mCropAndMaskCanvasView.isBrushTypeAI() ?
                mCropAndMaskCanvasView.getBinaryThreshold() : mCropAndMaskCanvasView.getContrast()));
        mEraseControlsView.setMaskColor(mCropAndMaskCanvasView.getMaskColor());
        // The mode shown before the canvas was ready is applied to it now.
        setCaptureMode(mCroppingControlsRoot.getVisibility() != View.VISIBLE);
    }

    private void maskColorPicked(ColorRGBA8 color, int x, int y) {
        mEraseControlsView.setMaskColor(color);
        mColorBlob.setColor(BrushUtil.getIntColorFromRGB(color.getR(), color.getG(), color.getB()));
        // The blob's top-left corner is placed 10 px up and left of the picked point.
        mColorBlob.setX(x - 10);
        mColorBlob.setY(y - 10);
        // The blob is shown only in tint mode.
        mColorBlob.setVisibility(mRefineMode == RefineMode.REFINE_MODE_TINT ? View.VISIBLE : View.GONE);
    }

    private void applyRefineMode() {
        if (!mbCanvasInitialized) {
            return;
        }
        // Add and subtract both paint on the mask and differ only in brush color; every other
        // mode, tint included, uses the tint mask mode.
        switch (mRefineMode) {
            case REFINE_MODE_ADD:
                mCropAndMaskCanvasView.setMaskMode(CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_PAINT);
                mCropAndMaskCanvasView.setBrushColor(MASK_MODE_PAINT_COLOR);
                break;
            case REFINE_MODE_SUBTRACT:
                mCropAndMaskCanvasView.setMaskMode(CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_PAINT);
                mCropAndMaskCanvasView.setBrushColor(MASK_MODE_OFF_COLOR);
                break;
            default:
                mCropAndMaskCanvasView.setMaskMode(CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_TINT);
                break;
        }
        // The blob stays hidden for AI brush types, even in tint mode.
        mColorBlob.setVisibility(mRefineMode == RefineMode.REFINE_MODE_TINT && !mCropAndMaskCanvasView.isBrushTypeAI() ? View.VISIBLE : View.GONE);
    }

    /**
     * Captures the cropped and masked image into the active texture, then opens the editor for a
     * new brush, passing on the brush name the capture was started with.
     */
    public void onSaveCrop(View view) {
        // Nothing is saved before the canvas is ready, or twice.
        if (!mbCanvasInitialized || mbSaving) {
            return;
        }
        mbSaving = true;
        final Bundle extras = new Bundle();
        extras.putBoolean(BrushEditActivity.PARAM_FLAG_FROM_CAPTURE, true);
        // The brush name is passed on from the starting intent; it is null if that intent had
        // none.
        extras.putString(BrushEditActivity.PARAM_BRUSH_NAME, getIntent().getStringExtra(BrushEditActivity.PARAM_BRUSH_NAME));
        // The final argument is true only when the active brush's type is kBrushIllustrator.
        mCropAndMaskCanvasView.captureImageAsSharedTexture(new CropAndMaskCanvasSurfaceView.ITextureCaptureCallback() {
            @Override
            public void textureCaptured() {
                // Runs on the render thread; the editor is started from the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Navigator.launchBrushEditActivity(CaptureActivity.this, extras);
                        finish();
                    }
                });
            }
        }, true, BrushApplication.getActiveBrush().getBrushType() == Brush.BrushType.kBrushIllustrator);
    }

    //region IEraseControlsViewDelegate
    @Override
    public void setRefineMode(RefineMode refineMode) {
        // Picking the current mode again does not reapply it to the canvas.
        if (mRefineMode != refineMode) {
            mRefineMode = refineMode;
            applyRefineMode();
        }
    }

    @Override
    public void setRefineValue(float refineValue) {
        // The value reaches the canvas only in the tint mask mode. An AI brush starts in subtract
        // mode, which paints, so its threshold changes are ignored until tint is chosen.
        if (mCropAndMaskCanvasView.getMaskMode() == CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_TINT) {
            if (mCropAndMaskCanvasView.isBrushTypeAI()) {
                mCropAndMaskCanvasView.setBinaryThreshold(refineValue);
            } else {
                mCropAndMaskCanvasView.setContrast(refineValue);
            }
        }
    }

    @Override
    public void beginRefineValueChange() {
        // Hides the blob while the slider is dragged, for non-AI brushes only.
        if (!mCropAndMaskCanvasView.isBrushTypeAI()) {
            mColorBlob.setVisibility(View.GONE);
        }
    }

    @Override
    public void endRefineValueChange() {
        // Shows the blob again only if the mode is still tint.
        if (!mCropAndMaskCanvasView.isBrushTypeAI() && mRefineMode == RefineMode.REFINE_MODE_TINT) {
            mColorBlob.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    //region IBrushCropSettingsDelegate
    @Override
    public void setLeftCropDelta(float x) {
        // Each delta is added to the edge's current position; a left edge at 100 with a delta of
        // -5 moves to 95.
        mCropAndMaskCanvasView.setLeftCropPoint(mCropAndMaskCanvasView.getLeftCropPoint() + x);
    }

    @Override
    public void setRightCropDelta(float x) {
        mCropAndMaskCanvasView.setRightCropPoint(mCropAndMaskCanvasView.getRightCropPoint() + x);
    }

    @Override
    public void setTopCropDelta(float y) {
        // Top and bottom are always set together, so each delta changes one edge and resends the
        // other unchanged.
        mCropAndMaskCanvasView.setTopAndBottomCropPoints(mCropAndMaskCanvasView.getTopCropPoint() + y, mCropAndMaskCanvasView.getBottomCropPoint());
    }

    @Override
    public void setBottomCropDelta(float y) {
        mCropAndMaskCanvasView.setTopAndBottomCropPoints(mCropAndMaskCanvasView.getTopCropPoint(), mCropAndMaskCanvasView.getBottomCropPoint() + y);
    }

    @Override
    public void setLeftCropPercentageDelta(float left) {
        // Percentage edges accumulate their deltas in the same way.
        mCropAndMaskCanvasView.setLeftEdgePercentage(mCropAndMaskCanvasView.getLeftEdgePercentage() + left);
    }

    @Override
    public void setRightCropPercentageDelta(float right) {
        mCropAndMaskCanvasView.setRightEdgePercentage(mCropAndMaskCanvasView.getRightEdgePercentage() + right);
    }
    //endregion
}
