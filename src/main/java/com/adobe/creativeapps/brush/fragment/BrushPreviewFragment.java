/*
 * Shows a drawing canvas where the user tries the active brush, with an undo button that clears
 * it. onAttach keeps the activity and builds the coach mark helper. onCreateView wires the canvas
 * to a ViewInitializedHandler and starts in non-simple preview mode. When the canvas posts
 * MSG_VIEW_INITIALIZED, viewInitialized installs a wrapping touch controller, then clears the
 * canvas and starts its animation; in simple mode it may also show a save coach mark. The undo
 * label switches between a teal clear label, restored by the wrapper on each new touch, and a
 * disabled try-it label after a clear.
 */
package com.adobe.creativeapps.brush.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.analytics.AppAnalytics;
import com.adobe.creativeapps.brush.coachmarks.CoachMark;
import com.adobe.creativeapps.brush.controller.BrushAppSettingsManager;
import com.adobe.creativeapps.brush.controller.DrawingViewController;
import com.adobe.creativeapps.brush.view.CanvasSurfaceView;
import com.adobe.creativeapps.brush.view.DrawingCanvasSurfaceView;

import java.util.HashMap;
import java.util.Map;

public class BrushPreviewFragment extends BrushEditFragment {

    private View mRoot;
    /**
     * True in simple preview mode, which shows the capture flow edit controls and lets
     * viewInitialized show the save coach mark.
     */
    private boolean mSimplePreviewMode;
    private View mCaptureFlowEditControls;

    // For drawing canvas
    private DrawingCanvasSurfaceView mDrawingCanvasView;
    private View mUndoTextContainer;
    private TextView mUndoText;

    /**
     * Created in onAttach, so viewInitialized depends on attach having happened before the canvas
     * initializes.
     */
    protected CoachMark mCoachMark;
    private Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mCoachMark = new CoachMark(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the already built view on recreation with a saved state rather than inflating a
        // second copy.
        if ((savedInstanceState != null) && (mRoot != null))
            return mRoot;

        mRoot = inflater.inflate(R.layout.fragment_preview, container, false);

        mCaptureFlowEditControls = mRoot.findViewById(R.id.fragment_preview_controls);

        // A static handler class holding the fragment through a field; it forwards
        // MSG_VIEW_INITIALIZED to viewInitialized.
        final Handler viewInitializedHandler = new ViewInitializedHandler(this);

        // Initialize canvas
        mDrawingCanvasView = (DrawingCanvasSurfaceView)mRoot.findViewById(R.id.drawingBrushCanvasView);
        mDrawingCanvasView.setUIThreadHandler(viewInitializedHandler);

        mUndoTextContainer = mRoot.findViewById(R.id.undobutton_container);
        mUndoText = (TextView) mRoot.findViewById(R.id.undobutton);

        // Clearing leaves nothing to undo, so the button switches to the disabled try-it look
        // until the next touch-down on the canvas resets it.
        mUndoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch text and background
                mUndoText.setText(R.string.IDS_TUTORIAL_TRY_IT);
                mUndoText.setBackgroundResource(R.color.try_button_disabled);
                mDrawingCanvasView.clear();
            }
        });

        // Called only after the views above are found, because setSimplePreviewMode touches
        // mCaptureFlowEditControls and mUndoTextContainer, which are null before onCreateView.
        setSimplePreviewMode(false);

        return mRoot;
    }

    @Override
    public int getNameResource() {
        // This pane has no string resource id for its name, so -1 is returned in its place.
        return -1;
    }

    public boolean getSimplePreviewMode() {
        return mSimplePreviewMode;
    }

    public void setSimplePreviewMode(boolean mode) {
        mSimplePreviewMode = mode;

        // Simple mode shows the controls and puts the undo container at its laid-out position.
        // Otherwise the controls are gone and the container is pushed down by
        // brush_edit_header_height; if that dimension resolves to 96px, the container sits 96px
        // lower.
        if (mSimplePreviewMode) {
            mCaptureFlowEditControls.setVisibility(View.VISIBLE);
            mUndoTextContainer.setTranslationY(0);
        }
        else {
            mCaptureFlowEditControls.setVisibility(View.GONE);
            mUndoTextContainer.setTranslationY(
                    getResources().getDimension(R.dimen.brush_edit_header_height));
        }
    }

    public void clear() {
        // The canvas is null before onCreateView, so calling clear that early does nothing.
        if (mDrawingCanvasView != null)
            mDrawingCanvasView.clear();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On each show, push the active brush's target type and brush type to the canvas; the null
        // check skips shows that come before onCreateView.
        if ((!hidden) && (mDrawingCanvasView != null)) {
            mDrawingCanvasView.setBrushTargetType(BrushApplication.getActiveBrush().getBrushTargetType());
            mDrawingCanvasView.setBrushType(BrushApplication.getActiveBrush().getBrushType());

            // Track analytics event
            Map<String, Object> dictionary = new HashMap<>();
            dictionary.put("mobile.brush.selectEditView", "editView:preview");
            AppAnalytics.trackActionWithId("selectEditView", dictionary);
            AppAnalytics.trackState("previewEditView", null);
        }
    }

    private void viewInitialized(CanvasSurfaceView canvasView) {
        // Setup drawing/gesture controller
        DrawingViewController drawingViewController = new DrawingViewControllerWrapper(mDrawingCanvasView);
        mDrawingCanvasView.setTouchDelegate(drawingViewController);
        // Start from an empty canvas, with the label set to match a canvas that has nothing to
        // clear yet.
        mDrawingCanvasView.clear();
        mDrawingCanvasView.startAnimation();

        // Reset undo text
        mUndoText.setBackgroundResource(R.color.teal);
        mUndoText.setText(R.string.IDS_ERASER_CLEAR);

        // Show the "Save" coachmark now
        if (mSimplePreviewMode && BrushAppSettingsManager.isCoachMarkEnabled("COACHMARK_PREVIEWSCREEN_SAVE", mContext) &&
            (getView() != null)) {
            View coachmarkAnchor = getView().findViewById(R.id.brush_style_done);
            mCoachMark.showCoachMark(R.string.IDS_COACH_MARK_PREVIEW_SAVE_TITLE, R.string.IDS_COACH_MARK_PREVIEW_SAVE,
                    coachmarkAnchor, false);
            BrushAppSettingsManager.storeCoachMark("COACHMARK_PREVIEWSCREEN_SAVE", mContext);
        }
    }

    /**
     * Being static, the handler class holds no implicit outer reference and reaches the fragment
     * only through the field set in its constructor; other messages fall through to Handler's
     * default handling.
     */
    public static class ViewInitializedHandler extends Handler {
        private BrushPreviewFragment mBrushPreviewFragment;

        ViewInitializedHandler(BrushPreviewFragment brushPreviewFragment) {
            mBrushPreviewFragment = brushPreviewFragment;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Canvas view has been initialized
                case CanvasSurfaceView.MSG_VIEW_INITIALIZED:
                    mBrushPreviewFragment.viewInitialized((CanvasSurfaceView) message.obj);
                    break;
                default:
                    super.handleMessage(message);
                    break;
            }
        }
    }

    // Wrapper class around DrawingViewController
    private class DrawingViewControllerWrapper extends DrawingViewController {
        public DrawingViewControllerWrapper(DrawingCanvasSurfaceView canvasView) {
            super(canvasView);
        }

        @Override
        public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
            // Masking strips the pointer index bits, so a second finger's ACTION_POINTER_DOWN
            // (0x105 for index 1) compares here as 5, and any new finger on the canvas resets the
            // label.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                {
                    // Reset undo text
                    mUndoText.setBackgroundResource(R.color.teal);
                    mUndoText.setText(R.string.IDS_ERASER_CLEAR);
                }
            }
            // Every event, touch-downs included, still goes to the base controller, so drawing
            // works as before.
            return super.onTouchEvent(motionEvent);
        }
    }

}
