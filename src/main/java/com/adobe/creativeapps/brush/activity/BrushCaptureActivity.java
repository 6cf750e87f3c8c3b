/*
 * Capture screen that switches between capturing and a crop-and-mask step, tracked by
 * captureState, and works on view fields it inherits. onCreate binds the layout views, adds the
 * crop overlay and the color blob to the canvas frame, and gives the canvas view a UI-thread
 * handler. The first onSaveMask computes a default crop rectangle from the frame size and the
 * active texture, then passes it to both the canvas and the overlay; later calls keep whatever
 * crop is current. Back while masking returns to capture mode instead of leaving the screen.
 */
package com.adobe.creativeapps.brush.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.controller.IBrushCropSettingsDelegate;
import com.adobe.creativeapps.brush.controller.IEraseControlsViewDelegate;
import com.adobe.creativeapps.brush.util.BrushConstants;
import com.adobe.creativeapps.brush.util.BrushUtil;
import com.adobe.creativeapps.brush.util.Navigator;
import com.adobe.creativeapps.brush.view.BrushCropSimpleOverlayView;
import com.adobe.creativeapps.brush.view.CanvasSurfaceView;
import com.adobe.creativeapps.brush.view.ColorBlobButton;
import com.adobe.creativeapps.brush.view.CropAndMaskCanvasSurfaceView;
import com.adobe.creativeapps.brush.view.EraseControlsView;

public class BrushCaptureActivity extends CaptureActivity
        implements IEraseControlsViewDelegate, IBrushCropSettingsDelegate {

    /**
     * onSaveMask sets MASKING, and onBackPressed sets CAPTURING again after calling onBackToMask.
     */
    enum CaptureState {
        CAPTURING,
        MASKING
    }

    CaptureState captureState = CaptureState.CAPTURING;
    /**
     * Guards the one-time default crop setup. It is never reset, so the defaults from the first
     * entry into masking hold for the life of this activity instance.
     */
    private boolean mbDefaultInitializationComplete = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        mColorBlob = new ColorBlobButton(this, BrushConstants.COLOR_MAIN_UI_COLOR, BrushConstants.COLOR_MAIN_UI_UNSELECTED_COLOR, 12, 5.0f);
        // The blob is created hidden and is only shown in viewInitialized.
        mColorBlob.setVisibility(View.GONE);

        mCanvasFrame = (FrameLayout) findViewById(R.id.brush_capture_mask_view);

        mEraseControlsView = (EraseControlsView) findViewById(R.id.brush_capture_mask_erase_control);

        mMaskingControlsRoot = (ViewGroup) findViewById(R.id.brush_capture_mask_controls);
        mCancelMaskButton = mMaskingControlsRoot.findViewById(R.id.brush_capture_mask_cancel);
        mSaveMaskButton = mMaskingControlsRoot.findViewById(R.id.brush_capture_mask_save);

        mCroppingControlsRoot = (ViewGroup) findViewById(R.id.brush_capture_crop_controls);
        mSaveCropButton = mCroppingControlsRoot.findViewById(R.id.brush_capture_crop_save);

        mCropAndMaskCanvasView = (CropAndMaskCanvasSurfaceView) findViewById(R.id.mask_and_crop_canvas_view);
        mCropAndMaskCanvasView.setImmediateUpdateMode(false);

        mCropOverlay = new BrushCropSimpleOverlayView(this);
        mCropOverlay.setVisibility(View.GONE);
        // The overlay is added before the blob, so the blob, added last, is drawn above it in the
        // frame.
        mCanvasFrame.addView(mCropOverlay);

        mCropAndMaskCanvasView.setUIThreadHandler(new UIThreadHandler(this));
        mCanvasFrame.addView(mColorBlob);
    }

    @Override
    public void onBackPressed() {
        if (captureState == CaptureState.MASKING) {
            // A null view is passed because onBackToMask does not use its argument.
            onBackToMask(null);
            captureState = CaptureState.CAPTURING;
        } else {
            super.onBackPressed();
        }
    }

    public void onSaveMask(View view) {
        captureState = CaptureState.MASKING;
        setCaptureMode(false);

        if (!mbDefaultInitializationComplete) {
            // Initialize the default crop values once, based on the active texture
            int viewWidth = mCanvasFrame.getWidth();
            int viewHeight = mCanvasFrame.getHeight();
            // getActiveTextureBitmap has to return a bitmap here, because its width and height are
            // read directly.
            Bitmap activeTexture = BrushApplication.getActiveTextureBitmap();
            Rect defaultRect = BrushUtil.updateDefaultCropRect(viewWidth, viewHeight, activeTexture.getWidth(), activeTexture.getHeight());
            int left = defaultRect.left;
            int right = defaultRect.right;
            int top = defaultRect.top;
            int bottom = defaultRect.bottom;

            // The overlay's limits are inset 5 px from each canvas edge, so a 1080 x 1920 canvas
            // gives 5 to 1075 across and 5 to 1915 down.
            mCropOverlay.setCropLimits(5,mCropAndMaskCanvasView.getWidth()-5,5,mCropAndMaskCanvasView.getHeight()-5);
            mCropAndMaskCanvasView.setLeftCropPoint(left);
            mCropAndMaskCanvasView.setRightCropPoint(right);
            // The same four values go to both the canvas and the overlay, so the drawn crop and
            // the overlay start out aligned.
            mCropAndMaskCanvasView.setTopAndBottomCropPoints(top, bottom);

            mCropOverlay.setCropValues(left, right, top, bottom);
            mbDefaultInitializationComplete = true;
        }
    }

    public void onCancelMask(View view) {
        // Cancel abandons the capture and returns home with the back stack cleared.
        Navigator.launchHomeActivityClearStack(this, null);
    }

    public void onBackToMask(View view) {
        // The crop defaults survive this switch back, because the initialization flag is not
        // reset.
        setCaptureMode(true);
    }

    @Override
    protected void viewInitialized(CanvasSurfaceView view) {
        // The parent's setup runs first, and then the erase controls are put in tint mask mode
        // with a compact layout.
        super.viewInitialized(view);
        mEraseControlsView.setMaskMode(CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_TINT);
        mEraseControlsView.setCompactMode(true);

        // The blob is not clickable, is shown checked, and is placed at a fixed (40, 100) px
        // position inside the frame.
        mColorBlob.setClickable(false);
        mColorBlob.setChecked(true);
        mColorBlob.setX(40);
        mColorBlob.setY(100);
        mColorBlob.setVisibility(View.VISIBLE);
    }
}
