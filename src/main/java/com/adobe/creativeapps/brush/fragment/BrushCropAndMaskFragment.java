/*
 * Runs the crop-and-refine editing screen for the active brush. It joins a crop/mask canvas, a
 * live preview canvas, a crop overlay with grippers, and refine controls made of a slider and a
 * tint color blob. Both canvases post initialization and mask events to one shared UI-thread
 * Handler, and only when both have reported does viewInitialized choose the refine mode, apply the
 * current mask mode through switchMode and seed the slider. MASK_MODE_OFF means crop mode and any
 * other mask mode means refine mode, so onSave, onCancel and getNameResource all branch on it.
 * Overlay drags arrive as deltas added to the canvas crop values, and two inner mementos snapshot
 * crop or refine settings for a single revert.
 */
package com.adobe.creativeapps.brush.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.analytics.AppAnalytics;
import com.adobe.creativeapps.brush.controller.BrushStatusListener;
import com.adobe.creativeapps.brush.controller.CropAndMaskViewController;
import com.adobe.creativeapps.brush.controller.DrawingViewController;
import com.adobe.creativeapps.brush.controller.IBrushCropSettingsDelegate;
import com.adobe.creativeapps.brush.controller.IBrushMaskChangeListener;
import com.adobe.creativeapps.brush.controller.IEraseControlsViewDelegate;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.util.BrushConstants;
import com.adobe.creativeapps.brush.util.BrushUtil;
import com.adobe.creativeapps.brush.view.BrushCropAdvancedOverlayView;
import com.adobe.creativeapps.brush.view.CanvasSurfaceView;
import com.adobe.creativeapps.brush.view.ColorBlobButton;
import com.adobe.creativeapps.brush.view.CropAndMaskCanvasSurfaceView;
import com.adobe.creativeapps.brush.view.DrawingCanvasSurfaceView;
import com.adobe.creativeapps.brush.view.EraseControlsView;
import com.adobe.creativelib.brushengine.ColorRGBA8;

import java.util.HashMap;
import java.util.Map;

public class BrushCropAndMaskFragment extends BrushEditFragment implements BrushStatusListener, IBrushCropSettingsDelegate, IEraseControlsViewDelegate, IBrushMaskChangeListener
{
    /**
     * Kept across onCreateView calls: the view tree is built only when there is no saved state or
     * no root yet, and otherwise the existing root is returned unchanged.
     */
    private ViewGroup mRoot;
    private EraseControlsView mEraseControlsView;
    private View mEraseControlsViewContainer;
    private View mMaskControls;
    private BrushCropAdvancedOverlayView mBrushCropOverlayView;
    private ColorBlobButton mColorBlob;

    private CropAndMaskCanvasSurfaceView mCropAndMaskCanvasView;
    private DrawingCanvasSurfaceView mPreviewCanvasView;
    /**
     * Replaced in viewInitialized (SUBTRACT for AI brush types, TINT otherwise) and forced to
     * SUBTRACT by setMaskMode whenever tint is requested for an AI brush.
     */
    private IEraseControlsViewDelegate.RefineMode mRefineMode = IEraseControlsViewDelegate.RefineMode.REFINE_MODE_TINT;
    /**
     * MASK_MODE_OFF is treated everywhere in this class as crop mode; every other value is refine
     * mode.
     */
    private CropAndMaskCanvasSurfaceView.MaskMode mMaskMode = CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_OFF;
    /**
     * ARGB brush colors for painting the mask: the add mode paints opaque white, and the subtract
     * mode paints opaque black.
     */
    private final static int MASK_MODE_PAINT_COLOR = 0xffffffff;
    private final static int MASK_MODE_OFF_COLOR = 0xff000000;
    /**
     * Created by saveInitialState for the current mode and set back to null after one revert.
     */
    private BrushCropSettingsMemento mCropMemento;
    private BrushRefineSettingsMemento mMaskMemento;

    /**
     * While false, the first crop canvas initialization sets a crop rectangle from the active
     * texture's size.
     */
    private boolean mbCaptureMode = true;   // TODO: Init this intelligently

    /**
     * The two canvas flags are set by viewInitialized and cleared in onPause, so both canvases
     * must report again before the combined setup reruns.
     */
    private boolean mbDrawingCanvasInitialized = false;
    private boolean mbCropCanvasInitialized = false;
    /**
     * Set only when the combined setup first completes and not cleared by onPause, so the
     * texture-based default crop runs once per fragment instance.
     */
    private boolean mbDefaultInitializationComplete = false;

    //region Lifecycle Methods
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (savedInstanceState == null || mRoot == null)
        {
            mRoot = (ViewGroup)inflater.inflate(R.layout.fragment_crop_mask, container, false);

            FrameLayout canvasRoot = (FrameLayout) mRoot.findViewById(R.id.brush_refine_view);

            // Draw the tint color picker
            mColorBlob =
                    new ColorBlobButton(getActivity(),
                            BrushConstants.COLOR_MAIN_UI_COLOR,
                            BrushConstants.COLOR_MAIN_UI_UNSELECTED_COLOR, 12, 5.0f);
            // The blob is only an indicator: it takes no clicks and stays hidden until a mask
            // color message or tint mode shows it.
            mColorBlob.setClickable(false);
            mColorBlob.setChecked(true);
            mColorBlob.setVisibility(View.GONE);
            canvasRoot.addView(mColorBlob);

            mCropAndMaskCanvasView = (CropAndMaskCanvasSurfaceView) mRoot.findViewById(R.id.maskCanvasView);
            mCropAndMaskCanvasView.setBrushStatusListener(this);

            mPreviewCanvasView = (DrawingCanvasSurfaceView) mRoot.findViewById(R.id.previewCanvasView);
            mPreviewCanvasView.setDrawingMode(true);

            mMaskControls = mRoot.findViewById(R.id.brush_refine_controls);

            mEraseControlsView = (EraseControlsView) mRoot.findViewById(R.id.brush_refine_erase_control);
            mEraseControlsView.setCompactMode(false);

            mEraseControlsViewContainer = mRoot.findViewById(R.id.brush_refine_erase_control_container);

            mBrushCropOverlayView = (BrushCropAdvancedOverlayView) mRoot.findViewById(R.id.crop_overlay);

            // One handler serves both canvases, so their messages are handled on the thread that
            // created the view; MSG_VIEW_INITIALIZED carries the reporting view in obj, which
            // viewInitialized uses to tell the canvases apart.
            Handler viewHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case CanvasSurfaceView.MSG_VIEW_INITIALIZED:
                        {
                            viewInitialized((CanvasSurfaceView)msg.obj);
                            break;
                        }
                        case CropAndMaskCanvasSurfaceView.MSG_SET_MASK_MODE:
                        {
                            CropAndMaskCanvasSurfaceView.MaskMode maskMode = (CropAndMaskCanvasSurfaceView.MaskMode) msg.obj;
                            setMaskMode(maskMode);
                            break;
                        }
                        case CropAndMaskCanvasSurfaceView.MSG_SET_MASK_COLOR:
                        {
                            ColorRGBA8 maskColor = (ColorRGBA8)msg.obj;
                            setMaskColor(maskColor);
                            // The blob is hidden for AI brush types and is otherwise placed 10
                            // pixels up and left of the sample point; for example, arg1=200 and
                            // arg2=300 put it at (190, 290).
                            mColorBlob.setVisibility(mCropAndMaskCanvasView.isBrushTypeAI() ? View.GONE : View.VISIBLE);
                            mColorBlob.setX(msg.arg1 - 10);
                            mColorBlob.setY(msg.arg2 - 10);
                            break;
                        }
                        default:
                            super.handleMessage(msg);
                    }
                }
            };
            mCropAndMaskCanvasView.setUIThreadHandler(viewHandler);
            mPreviewCanvasView.setUIThreadHandler(viewHandler);

            // Touches go to these controllers, and the crop controller reports mask color drags
            // back through maskColorChangeStarted and maskColorChangeOver.
            CropAndMaskViewController cropController = new CropAndMaskViewController(mCropAndMaskCanvasView);
            mCropAndMaskCanvasView.setTouchDelegate(cropController);
            cropController.setBrushMaskChangeListener(this);

            DrawingViewController previewController = new DrawingViewController(mPreviewCanvasView);
            mPreviewCanvasView.setTouchDelegate(previewController);

            mBrushCropOverlayView.setCropSettingsDelegate(this);
        }

        return mRoot;
    }

    /**
     * Returns the crop canvas initialization flag, which is true from its MSG_VIEW_INITIALIZED
     * until the next pause.
     */
    public boolean isCropOrMaskModified()
    {
        return mbCropCanvasInitialized;
    }

    @Override
    public void onHiddenChanged(boolean isHidden)
    {
        super.onHiddenChanged(isHidden);
        // When shown again, the preview is marked for redraw and its animation restarted, and the
        // slider is resynced from the canvas, provided each canvas has initialized.
        if (!isHidden)
        {
            if (mbDrawingCanvasInitialized)
            {
                mPreviewCanvasView.setBrushNeedsUpdate(true);
                mPreviewCanvasView.startAnimation();
            }
            if (mbCropCanvasInitialized && mEraseControlsView != null)
            {
                // The slider takes an int, so the value the canvas uses for this brush type is rounded.
                mEraseControlsView.setRefineValue(mCropAndMaskCanvasView.isBrushTypeAI() ? Math.round(mCropAndMaskCanvasView.getBinaryThreshold()) : Math.round(mCropAndMaskCanvasView.getContrast()));
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Clearing both flags makes switchMode skip its UI work and keeps the combined setup in
        // viewInitialized from running until both canvases report again.
        mbDrawingCanvasInitialized = false;
        mbCropCanvasInitialized = false;
    }

    public void setCaptureMode(boolean bCaptureMode)
    {
        // TODO: This should be a function?
        mbCaptureMode = bCaptureMode;
    }

    public boolean isCaptureMode()
    {
        return mbCaptureMode;
    }
    //endregion

    //region Edit actions
    @Override
    public int getNameResource()
    {
        // The title follows the mode: crop when the mask is off, refine otherwise.
        return (mMaskMode == CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_OFF) ? R.string.IDS_CROP : R.string.IDS_REFINE;
    }

    @Override
    public void onSave(View view)
    {
        if (mMaskMode == CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_OFF)
        {
            saveCrop();
        }
        else
        {
            saveMask();
        }
    }

    @Override
    public void onCancel(View view)
    {
        if (mMaskMode == CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_OFF)
        {
            cancelCrop();
        }
        else
        {
            cancelMask();
        }
    }
    //endregion

    public void saveCrop()
    {
        // TODO: Investigate if there's anything we can/should do here
    }

    /**
     * Reverts to the memento from saveInitialState for crop mode, if one was saved. The memento is
     * dropped after reverting, so each save supports one revert.
     */
    public void cancelCrop()
    {
        if (mCropMemento != null)
        {
            mCropMemento.revert();
            mCropMemento = null;
        }
    }

    public void saveMask()
    {
        // TODO: Investigate if there's anything we can/should do here
    }


    public void requestCapture(final CropAndMaskCanvasSurfaceView.IBitmapCaptureCallback callback)
    {
        // Skip these now, but don't discard yet
        mCropAndMaskCanvasView.setBrushStatusListener(null);

        // The second argument is true only for the illustrator brush type, and the result goes to
        // the caller's callback; status updates are already detached at this point, so
        // brushUpdated no longer marks the preview.
        mCropAndMaskCanvasView.captureImageAsBitmap(callback, BrushApplication.getActiveBrush().getBrushType() == Brush.BrushType.kBrushIllustrator);
    }

    public void cancelMask()
    {
        if (mMaskMemento != null)
        {
            mMaskMemento.revert();
            mMaskMemento = null;
        }
    }

    //region BrushStatusListener implementation
    @Override
    public void brushUpdated(Brush brush)
    {
        // Only flags the preview canvas to redraw with the changed brush.
        mPreviewCanvasView.setBrushNeedsUpdate(true);
    }

    /**
     * Called once per canvas report, and for the crop canvas it also enables immediate rendering
     * and seeds the binary threshold from the active brush. Once both flags are true, every
     * further report reruns the combined setup, which picks the refine mode, replays the stored
     * mask mode and seeds the slider.
     */
    private void viewInitialized(CanvasSurfaceView view)
    {
        // TODO: Figure out why we need 2 separate ones of these
        if (view instanceof CropAndMaskCanvasSurfaceView)
        {
            mbCropCanvasInitialized = true;

            // The default crop is applied only when not in capture mode and only before the first
            // combined setup.
            if (!mbCaptureMode && !mbDefaultInitializationComplete)
            {
                // Only do this when we are filtering an image

                //  TODO: Crops need to pan to be accurate now with the fixed rect?

                //  TODO: Some fuzzy logic here so that we don't have to make cropmask call back to us
                Bitmap activeTexture = BrushApplication.getActiveTextureBitmap();
                int textureWidth = activeTexture.getWidth();
                int textureHeight = activeTexture.getHeight();

                // Get our texture rect from the original bitmap
                Rect textureRect = BrushUtil.updateFilteredImageCropRect(view.getWidth(), view.getHeight(), textureWidth, textureHeight);

                int left = textureRect.left;
                int right = textureRect.right;
                int top = textureRect.top;
                int bottom = textureRect.bottom;
                // setCrop takes left, right, top, bottom, which is not the order of the Rect
                // fields.
                mCropAndMaskCanvasView.setCrop(left, right, top, bottom);
            }
            // Set the crop and mask canvas to render in immediate mode so that I can capture from it.
            mCropAndMaskCanvasView.setImmediateUpdateMode(true);

            mCropAndMaskCanvasView.setBinaryThreshold(BrushApplication.getActiveBrush().getActiveBinarize());
        }
        else if (view instanceof DrawingCanvasSurfaceView)
        {
            mbDrawingCanvasInitialized = true;
        }

        // A switchMode call made before both canvases were ready only recorded the mode, so the
        // switchMode call below applies it now.
        if (mbDrawingCanvasInitialized && mbCropCanvasInitialized)
        {
            if (mCropAndMaskCanvasView.isBrushTypeAI())
            {
                mRefineMode = RefineMode.REFINE_MODE_SUBTRACT;
            }
            else
            {
                mRefineMode = RefineMode.REFINE_MODE_TINT;
            }

            switchMode(mMaskMode);

            // This truncates the value, while switchMode just above rounded it, so a value of 4.7
            // is first set as 5 and then as 4.
            mEraseControlsView.setRefineValue(mCropAndMaskCanvasView.isBrushTypeAI() ? (int) mCropAndMaskCanvasView.getBinaryThreshold(): (int) mCropAndMaskCanvasView.getContrast());
            mEraseControlsView.setMaskColor(mCropAndMaskCanvasView.getMaskColor());
            // The fragment receives refine-mode and slider callbacks only from this point on.
            mEraseControlsView.setEraseControlsViewDelegate(this);
            mbDefaultInitializationComplete = true;
        }
    }

    /**
     * Place the crop overlays based on our current values.
     * Used when switching to the crop view.
     */
    private void adjustOverlays()
    {
        // Copies the canvas crop points onto the active brush, then shows the crop and clamps the
        // overlay to the canvas.
        Brush activeBrush = BrushApplication.getActiveBrush();
        activeBrush.setLeftCropPoint(mCropAndMaskCanvasView.getLeftCropPoint());
        activeBrush.setRightCropPoint(mCropAndMaskCanvasView.getRightCropPoint());
        activeBrush.setTopCropPoint(mCropAndMaskCanvasView.getTopCropPoint());
        activeBrush.setBottomCropPoint(mCropAndMaskCanvasView.getBottomCropPoint());

        mCropAndMaskCanvasView.setShowCrop(true);

        // Try to reset the crop overlay.  Since we know the values!
        resetCropOverlay();
    }

    /**
     * Reset crop overlays for left and right.
     */
    private void resetCropOverlay()
    {
        if (mCropAndMaskCanvasView != null && mBrushCropOverlayView != null)
        {
            // Make an extra assumption here, for a square image max bottom size to be half of the canvas height,
            // Currently we enforce this in the overlay, but renderer can still hit 100%
            int minTop = BrushCropAdvancedOverlayView.getHeaderAndFooterHeight(getActivity()) / 2;
            // Caps the bottom at half the height plus half the width minus 4, and then subtracts
            // minTop. For example, with a 1000x1600 canvas and a header-plus-footer height of 200:
            // minTop is 100, min(1600, 800+500-4) is 1296, and maxBottom is 1196.
            int maxBottom = Math.min(mCropAndMaskCanvasView.getHeight(), (mCropAndMaskCanvasView.getHeight() >> 1 ) + (mCropAndMaskCanvasView.getWidth() >> 1) - 4);
            maxBottom -= minTop;

            mBrushCropOverlayView.setCropLimits(0, mCropAndMaskCanvasView.getWidth(), minTop, maxBottom);
            // Vertical grippers are hidden only for the Photoshop target type.
            mBrushCropOverlayView.showVerticalGrippers(mCropAndMaskCanvasView.getBrushTargetType() != Brush.BrushTargetType.kBrushTargetPhotoshop);

            // TODO: Revisit how photoshop crop and the crop overlay interact now that the overlay can be less than the screen width.  Do we even need crop any more?
            // use limits here because crop overlay and crop view may have different height, crop view is wider, user might have panned to an invalid location.

            float cropTop = Math.max(mCropAndMaskCanvasView.getTopCropPoint(), minTop);
            // The canvas points are clamped into [minTop, maxBottom] before the overlay reads
            // them; with the numbers above, a top of 50 becomes 100.
            float cropBottom = Math.min(mCropAndMaskCanvasView.getBottomCropPoint(), maxBottom);
            mCropAndMaskCanvasView.setTopAndBottomCropPoints(cropTop, cropBottom);

            // Left and right are converted from edge percentages to pixels; for example, 25% of a
            // 1000-pixel width gives 250.
            mBrushCropOverlayView.setCropValues(
                    mCropAndMaskCanvasView.getLeftEdgePercentage() * mCropAndMaskCanvasView.getWidth() / 100.0f,
                    mCropAndMaskCanvasView.getRightEdgePercentage() * mCropAndMaskCanvasView.getWidth() / 100.0f,
                    mCropAndMaskCanvasView.getTopCropPoint(),
                    mCropAndMaskCanvasView.getBottomCropPoint());

            mCropAndMaskCanvasView.setBrushNeedsUpdate(true);
        }
    }
    //endregion

    //region IEraseControlsViewDelegate impl
    @Override
    public void setRefineMode(final RefineMode refineMode)
    {
        // Does nothing when the mode is unchanged, and each real change sends one analytics event
        // naming the new mode.
        if (mRefineMode != refineMode)
        {
            Map<String, Object> attributes = null;
            mRefineMode = refineMode;

            switch (mRefineMode)
            {
                case REFINE_MODE_ADD:
                {
                    // Add and subtract both paint the mask and differ only in brush color; the
                    // blob is hidden in both.
                    mCropAndMaskCanvasView.setMaskMode(CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_PAINT);
                    mCropAndMaskCanvasView.setBrushColor(MASK_MODE_PAINT_COLOR);
                    mColorBlob.setVisibility(View.GONE);

                    attributes = new HashMap<>();
                    attributes.put("mobile.brush.usage.RefineView", "refineView.draw.add");
                    break;
                }
                case REFINE_MODE_SUBTRACT:
                {
                    mCropAndMaskCanvasView.setMaskMode(CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_PAINT);
                    mCropAndMaskCanvasView.setBrushColor(MASK_MODE_OFF_COLOR);
                    mColorBlob.setVisibility(View.GONE);

                    attributes = new HashMap<>();
                    attributes.put("mobile.brush.usage.RefineView", "refineView.draw.sub");
                    break;
                }
                case REFINE_MODE_TINT:
                {
                    mCropAndMaskCanvasView.setMaskMode(CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_TINT);
                    // In tint mode the blob is shown only for non-AI brush types, matching the
                    // mask color message handling.
                    mColorBlob.setVisibility(mCropAndMaskCanvasView.isBrushTypeAI() ? View.GONE : View.VISIBLE);

                    attributes = new HashMap<>();
                    attributes.put("mobile.brush.usage.RefineView", "refineView.draw.tint");
                    break;
                }
                default:
                    break;
            }

            // For a mode not listed above, attributes stays null and the event is sent without
            // attributes.
            AppAnalytics.trackActionWithId("refineViewUsage", attributes);
        }
    }

    @Override
    public void beginRefineValueChange()
    {
        if (mCropAndMaskCanvasView != null)
        {
            // When dragging, hide the color blob for non-AI brushes
            if (!mCropAndMaskCanvasView.isBrushTypeAI())
            {
                mColorBlob.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setRefineValue(float refineValue)
    {
        // The slider affects the canvas only in tint mode, and the canvas mask mode is read here,
        // not mFragment state: AI brush types map the value to the binary threshold and others to
        // contrast.
        switch (mCropAndMaskCanvasView.getMaskMode())
        {
            case MASK_MODE_TINT:
            {
                if (mCropAndMaskCanvasView.isBrushTypeAI())
                {
                    mCropAndMaskCanvasView.setBinaryThreshold(refineValue);
                }
                else
                {
                    mCropAndMaskCanvasView.setContrast(refineValue);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void endRefineValueChange()
    {
        if (mCropAndMaskCanvasView != null)
        {
            // When done dragging, reshow the color blob for non-AI brushes
            if (!mCropAndMaskCanvasView.isBrushTypeAI())
            {
                mColorBlob.setVisibility(View.VISIBLE);
            }
        }
    }
    //endregion

    public IEraseControlsViewDelegate.RefineMode getRefineMode()
    {
        return mRefineMode;
    }

    /**
     * Always records the mode and sends analytics, but changes the UI only after the crop canvas
     * has initialized; earlier calls are replayed by viewInitialized.
     */
    public void switchMode(CropAndMaskCanvasSurfaceView.MaskMode maskMode)
    {
        setMaskMode(maskMode);

        if (mbCropCanvasInitialized)
        {
            if (mMaskMode == CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_OFF)
            {
                switchToCropMode();
            }
            else
            {
                switchToMaskMode();
            }


            mEraseControlsView.setRefineValue(mCropAndMaskCanvasView.isBrushTypeAI() ? Math.round(mCropAndMaskCanvasView.getBinaryThreshold()): Math.round(mCropAndMaskCanvasView.getContrast()));
            mCropAndMaskCanvasView.resetMonoMode();
            mBrushCropOverlayView.showVerticalGrippers(mCropAndMaskCanvasView.getBrushTargetType() != Brush.BrushTargetType.kBrushTargetPhotoshop);

            // The preview is restarted only if this fragment's view is visible and the drawing
            // canvas is ready.
            if (getView() != null && getView().getVisibility() == View.VISIBLE && mbDrawingCanvasInitialized)
            {
                mPreviewCanvasView.setBrushNeedsUpdate(true);
                mPreviewCanvasView.startAnimation();
            }
        }
    }

    @Override
    public void maskColorChangeStarted(int x, int y)
    {
        // When dragging with color sampler shown, hide the slider
        if (mRefineMode != null && mRefineMode != RefineMode.REFINE_MODE_TINT)
        {
            mEraseControlsViewContainer.animate().alpha(0).withEndAction(new Runnable() {
                @Override
                public void run()
                {
                    mEraseControlsViewContainer.setVisibility(View.GONE);
                }
            });
        }

    }

    @Override
    public void maskColorChangeOver()
    {
        // When done dragging, reshow the slider
        if (mRefineMode != null && mRefineMode != RefineMode.REFINE_MODE_TINT)
        {
            // Visibility is restored before the fade-in so the alpha animation can be seen.
            mEraseControlsViewContainer.setVisibility(View.VISIBLE);
            mEraseControlsViewContainer.animate().alpha(1);
        }
    }

    //region Crop and Mask view control methods.
    private void setMaskMode(CropAndMaskCanvasSurfaceView.MaskMode mode)
    {
        // Check for valid mask mode;
        if (mode == CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_TINT && mCropAndMaskCanvasView != null)
        {
            // AI brush types cannot tint, so a tint request becomes paint with subtract; for
            // example, requesting TINT for an AI brush stores PAINT and SUBTRACT.
            if (mCropAndMaskCanvasView.isBrushTypeAI())
            {
                mode = CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_PAINT;
                mRefineMode = RefineMode.REFINE_MODE_SUBTRACT;
            }
        }

        mMaskMode = mode;

        // The blob is shown only when both the mask mode and the refine mode are tint; in tint
        // mode with another refine mode, its visibility is left as it is.
        if (mMaskMode != CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_TINT)
        {
            mColorBlob.setVisibility(View.GONE);
        }
        else if (mRefineMode == RefineMode.REFINE_MODE_TINT)
        {
            mColorBlob.setVisibility(View.VISIBLE);
        }

        // Analytics and view state are sent on every call, even when the mode does not change.
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("mobile.brush.selectEditView",
                (mode == CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_OFF) ?
                        "editView:crop" :
                        "editView:refine");
        AppAnalytics.trackActionWithId("selectEditView", attributes);

        // Track as view state as well
        String state = (mode == CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_OFF) ? "cropEditView" : "refineEditView";
        AppAnalytics.trackState(state, null);
    }

    private void setMaskColor(ColorRGBA8 color)
    {
        // The weights 54, 182 and 20 sum to 256, so gray stays in the same range as the
        // components; equal components such as r=g=b=x give gray=x. Alpha is set to 1.
        if (mCropAndMaskCanvasView.isMono())
        {
            // Use luminance formula to convert to monochrome
            float r = 54.0f * color.getR()/256.0f;
            float g = 182.0f* color.getG()/256.0f;
            float b = 20.0f * color.getB()/256.0f;
            float gray = r + g + b;
            color = new ColorRGBA8(gray, gray, gray, 1.0f);
        }

        mEraseControlsView.setMaskColor(color);
        mColorBlob.setColor(BrushUtil.getIntColorFromRGB(color.getR(), color.getG(), color.getB()));
    }

    private void switchToCropMode()
    {
        // The overlay is positioned from the canvas values before it is made visible.
        adjustOverlays();

        // Don't hide for smooth animate, allow dropping of frames
        mMaskControls.animate().alpha(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                mMaskControls.setVisibility(View.GONE);
            }
        });
        // The slider container is hidden at once, while the mask controls fade out and become GONE
        // only at the end of their animation.
        mEraseControlsViewContainer.setVisibility(View.GONE);

        mBrushCropOverlayView.setVisibility(View.VISIBLE);
        mBrushCropOverlayView.animate().alpha(1);
        mBrushCropOverlayView.invalidate();

        // The canvas is put into MASK_MODE_OFF here, and switchToMaskMode later restores mMaskMode
        // on it.
        mCropAndMaskCanvasView.setMaskMode(CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_OFF);
    }

    public boolean isInCropMode()
    {
        // Judged by overlay visibility, so this still returns true during the fade-out into mask
        // mode, until the end action hides the overlay.
        return mBrushCropOverlayView.getVisibility() == View.VISIBLE;
    }

    private void switchToMaskMode()
    {
        // Don't hide for smooth animate, allow dropping of frames
        mBrushCropOverlayView.animate().alpha(0).withEndAction(new Runnable(){
            @Override
            public void run()
            {
                mBrushCropOverlayView.setVisibility(View.GONE);
            }
        });
        mMaskControls.setVisibility(View.VISIBLE);
        mMaskControls.animate().alpha(1);

        mEraseControlsViewContainer.setVisibility(View.VISIBLE);

        mMaskControls.invalidate();
        // The slider is put into monochrome mode for AI brush types.
        mEraseControlsView.setMonochromeMode(mCropAndMaskCanvasView.isBrushTypeAI());
        mEraseControlsView.invalidate();

        // The canvas receives the fragment's mask mode, which setMaskMode may already have changed
        // from tint to paint.
        mCropAndMaskCanvasView.setMaskMode(mMaskMode);
    }

    /**
     * Only the memento for the current mode is created. The matching cancel call reverts to it if
     * one exists.
     */
    private void saveInitialState()
    {
        // The memento type follows mMaskMode at save time, so a crop snapshot is taken only while
        // in crop mode.
        if (mMaskMode == CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_OFF)
        {
            mCropMemento = new BrushCropSettingsMemento();
            mCropMemento.save();
        }
        else
        {
            mMaskMemento = new BrushRefineSettingsMemento();
            mMaskMemento.save();
        }
    }
    //endregion

    //region IBrushCropSettingsDelegate impl
    @Override
    public void setLeftCropDelta(float x)
    {
        // Deltas are added to the current point; for example, a left point of 120 with a delta of
        // -15 becomes 105.
        mCropAndMaskCanvasView.setLeftCropPoint(mCropAndMaskCanvasView.getLeftCropPoint() + x);
    }

    @Override
    public void setRightCropDelta(float x)
    {
        mCropAndMaskCanvasView.setRightCropPoint(mCropAndMaskCanvasView.getRightCropPoint() + x);
    }

    @Override
    public void setTopCropDelta(float y)
    {
        float firstCrop = mCropAndMaskCanvasView.getTopCropPoint();
        float lastCrop = mCropAndMaskCanvasView.getBottomCropPoint();
        // Moves both edges in opposite directions by the same amount: top 200 and bottom 800 with
        // y=10 become 190 and 810. The brightness guess is then refreshed.
        mCropAndMaskCanvasView.setTopAndBottomCropPoints(firstCrop - y, lastCrop + y);
        // Brightness has likely changed
        mCropAndMaskCanvasView.updateBinarizeGuess();
    }

    @Override
    public void setBottomCropDelta(float y)
    {
        float firstCrop = mCropAndMaskCanvasView.getTopCropPoint();
        float lastCrop = mCropAndMaskCanvasView.getBottomCropPoint();
        // Uses the same symmetric update as setTopCropDelta but does not refresh the binarize
        // guess.
        mCropAndMaskCanvasView.setTopAndBottomCropPoints(firstCrop - y, lastCrop + y);
    }

    @Override
    public void setLeftCropPercentageDelta(float left)
    {
        // Percentage deltas are additive too; for example, 20 plus 5 gives 25.
        mCropAndMaskCanvasView.setLeftEdgePercentage(mCropAndMaskCanvasView.getLeftEdgePercentage() + left);
    }

    @Override
    public void setRightCropPercentageDelta(float right)
    {
        mCropAndMaskCanvasView.setRightEdgePercentage(mCropAndMaskCanvasView.getRightEdgePercentage() + right);
    }
    //endregion

    class BrushCropSettingsMemento
    {
        private float mLeftEdgePercentage;
        private float mRightEdgePercentage;
        private float mCropLeft;
        private float mCropRight;
        private float mCropTop;
        private float mCropBottom;
        private float mCamera[];

        /**
         * Takes a snapshot of both percentage edges, the four crop points and the camera array as
         * the canvas returns it.
         */
        public void save()
        {
            mLeftEdgePercentage = mCropAndMaskCanvasView.getLeftEdgePercentage();
            mRightEdgePercentage = mCropAndMaskCanvasView.getRightEdgePercentage();
            mCropLeft = mCropAndMaskCanvasView.getLeftCropPoint();
            mCropRight = mCropAndMaskCanvasView.getRightCropPoint();
            mCropTop = mCropAndMaskCanvasView.getTopCropPoint();
            mCropBottom = mCropAndMaskCanvasView.getBottomCropPoint();
            mCamera = mCropAndMaskCanvasView.getCamera();
        }

        /**
         * Restores the percentages first, then the four points through setCrop in left, right,
         * top, bottom order, and then the camera.
         */
        public void revert()
        {
            mCropAndMaskCanvasView.setLeftEdgePercentage(mLeftEdgePercentage);
            mCropAndMaskCanvasView.setRightEdgePercentage(mRightEdgePercentage);
            mCropAndMaskCanvasView.setCrop(mCropLeft, mCropRight, mCropTop, mCropBottom);
            mCropAndMaskCanvasView.setCamera(mCamera);
        }
    }

    class BrushRefineSettingsMemento
    {
        private float mContrast;
        private ColorRGBA8 mMaskColor;
        private int mRefineValue;

        /**
         * Captures contrast, mask color and the slider's integer value; the binary threshold is
         * not part of this snapshot.
         */
        public void save()
        {
            mContrast = mCropAndMaskCanvasView.getContrast();
            mMaskColor = mCropAndMaskCanvasView.getMaskColor();
            mRefineValue = mEraseControlsView.getRefineValue();
        }

        /**
         * Puts the slider value back before the canvas mask color and contrast.
         */
        public void revert()
        {
            mEraseControlsView.setRefineValue(mRefineValue);
            mCropAndMaskCanvasView.setMaskColor(mMaskColor);
            mCropAndMaskCanvasView.setContrast(mContrast);
        }
    }
}
