/*
 * Hosts a brush preset editor whose child pane matches the active brush's target: Photoshop,
 * Illustrator, or Sketch for any other type. onCreateView inflates the layout and hooks the
 * preview canvas's UI-thread handler. It then builds the three preset fragments, which share that
 * one canvas, and places the one for the active brush into settings_container. When the canvas
 * reports MSG_VIEW_INITIALIZED, viewInitialized attaches a touch controller and starts animation.
 * onHiddenChanged picks the pane again on each show and swaps in an empty placeholder on hide,
 * while cancelling hands off to the revert of the chosen pane.
 */
package com.adobe.creativeapps.brush.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.analytics.AppAnalytics;
import com.adobe.creativeapps.brush.controller.DrawingViewController;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.view.CanvasSurfaceView;
import com.adobe.creativeapps.brush.view.DrawingCanvasSurfaceView;
import com.adobe.creativeapps.brush.view.presets.AiBrushPresetsFragment;
import com.adobe.creativeapps.brush.view.presets.PresetsFragment;
import com.adobe.creativeapps.brush.view.presets.PsBrushPresetsFragment;
import com.adobe.creativeapps.brush.view.presets.SketchBrushPresetsFragment;

import java.util.HashMap;
import java.util.Map;

public class BrushPresetsFragment extends BrushEditFragment {

    private View                            mRoot                         = null;
    private PsBrushPresetsFragment          mPSBrushPresetsFragment       = null;
    private SketchBrushPresetsFragment      mSketchBrushPresetsFragment   = null;
    private AiBrushPresetsFragment          mAIBrushPresetsFragment       = null;
    private Fragment                        mPlaceholderFragment          = null;
    /**
     * Target type of the pane last placed in settings_container; it stays null until onCreateView
     * runs, and onHiddenChanged uses that to skip work before the views exist.
     */
    private Brush.BrushTargetType           mCurrentBrushType;

    // For drawing canvas
    private DrawingCanvasSurfaceView        mDrawingCanvasView           = null;
    /**
     * Set only by viewInitialized; onHiddenChanged restarts animation only once this is true, so a
     * show that arrives before the canvas reports initialization leaves starting the animation to
     * viewInitialized.
     */
    private boolean                         mbDrawingCanvasInitialized   = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On recreation with a saved state, reuse the view this instance already built instead of
        // inflating again and creating a second set of preset fragments.
        if ((savedInstanceState != null) && (mRoot != null))
            return mRoot;

        mRoot = inflater.inflate(R.layout.activity_presets, container, false);

        mDrawingCanvasView = (DrawingCanvasSurfaceView) mRoot.findViewById(R.id.previewCanvasView);
        // The canvas posts to this handler on the UI thread. MSG_VIEW_INITIALIZED means the canvas
        // has been initialized, and it carries the canvas in obj.
        mDrawingCanvasView.setUIThreadHandler(new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    // Canvas view has been initialized
                    case CanvasSurfaceView.MSG_VIEW_INITIALIZED:
                        viewInitialized((CanvasSurfaceView) message.obj);
                        break;
                    default:
                        super.handleMessage(message);
                        break;
                }
            }
        });
        mDrawingCanvasView.setDrawingMode(true);

        mAIBrushPresetsFragment = new AiBrushPresetsFragment();
        mPSBrushPresetsFragment = new PsBrushPresetsFragment();
        mSketchBrushPresetsFragment = new SketchBrushPresetsFragment();
        // A plain empty Fragment, swapped into settings_container while this fragment is hidden so
        // that no preset pane stays in the container.
        mPlaceholderFragment = new Fragment();

        // All three panes get the single preview canvas, so whichever pane is shown draws into the
        // same canvas.
        mAIBrushPresetsFragment.setCanvas(mDrawingCanvasView);
        mPSBrushPresetsFragment.setCanvas(mDrawingCanvasView);
        mSketchBrushPresetsFragment.setCanvas(mDrawingCanvasView);

        // Must be set before currentFragment() below, which reads this field to choose the pane.
        mCurrentBrushType = BrushApplication.getActiveBrush().getBrushTargetType();

        PresetsFragment currentFragment = currentFragment();
        getActivity().getFragmentManager().beginTransaction().replace(R.id.settings_container, currentFragment).commit();

        return mRoot;
    }

    @Override
    public int getNameResource() {
        return R.string.IDS_PRESETS;
    }

    /**
     * Maps mCurrentBrushType to a pane: kBrushTargetPhotoshop to the Photoshop pane,
     * kBrushTargetIllustrator to the Illustrator pane, and anything else, null included, to the
     * Sketch pane.
     */
    private PresetsFragment currentFragment() {
        PresetsFragment currentFragment = mSketchBrushPresetsFragment;
        if (mCurrentBrushType == Brush.BrushTargetType.kBrushTargetPhotoshop) {
            currentFragment = mPSBrushPresetsFragment;
        } else if (mCurrentBrushType == Brush.BrushTargetType.kBrushTargetIllustrator) {
            currentFragment = mAIBrushPresetsFragment;
        }
        return currentFragment;
    }

    /**
     * Chooses from mCurrentBrushType with the same mapping as currentFragment; both callers pass
     * that same field, so the result is the pane that setBrushTargetType last shows.
     */
    private PresetsFragment getFragmentForBrush(Brush.BrushTargetType brushType) {
        PresetsFragment fragmentToReturn = (mCurrentBrushType == Brush.BrushTargetType.kBrushTargetPhotoshop)
                ? mPSBrushPresetsFragment
                : (mCurrentBrushType == Brush.BrushTargetType.kBrushTargetIllustrator)
                    ? mAIBrushPresetsFragment
                    : mSketchBrushPresetsFragment;
        return fragmentToReturn;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // mCurrentBrushType is null only before onCreateView has run, when the canvas and panes do
        // not exist yet.
        if ((!hidden) && (mCurrentBrushType != null)) {
            // Re-read the active brush on every show and replace the pane to match its target
            // type.
            setBrushTargetType(BrushApplication.getActiveBrush().getBrushTargetType());

            // Flag the canvas to refresh its brush; animation restarts here only if
            // viewInitialized already ran, otherwise viewInitialized starts it later.
            mDrawingCanvasView.setBrushNeedsUpdate(true);
            if (mbDrawingCanvasInitialized)
                mDrawingCanvasView.startAnimation();

            // Track analytics event
            Map<String, Object> dictionary = new HashMap<>();
            dictionary.put("mobile.brush.selectEditView", "editView:settings");
            AppAnalytics.trackActionWithId("selectEditView", dictionary);
            AppAnalytics.trackState("settingsEditView", null);
            return;
        }

        // When hidden, the placeholder replaces the preset pane; the next show puts the right pane
        // back through setBrushTargetType.
        if (hidden) {
            getActivity().getFragmentManager().beginTransaction().replace(R.id.settings_container, mPlaceholderFragment).commit();
        }
    }

    @Override
    public void onSave(View view) {
        super.onSave(view);
    }

    @Override
    public void onCancel(View view) {
        // Cancel undoes edits through the pane chosen by mCurrentBrushType, while save only defers
        // to the base class.
        revert();
    }

    /**
     * The field is stored first because getFragmentForBrush reads it, not its argument. Each call
     * commits a new replace transaction, even when the type is unchanged.
     */
    private void setBrushTargetType(Brush.BrushTargetType brushTargetType) {
        mCurrentBrushType = brushTargetType;
        getActivity().getFragmentManager().beginTransaction().replace(R.id.settings_container,
                getFragmentForBrush(mCurrentBrushType)).commit();
    }

    /**
     * Runs on the UI thread from the canvas handler's MSG_VIEW_INITIALIZED case; the touch
     * controller is created only now that the canvas reports it is ready.
     */
    private void viewInitialized(CanvasSurfaceView canvasView) {
        // Setup drawing/gesture controller
        DrawingViewController drawingViewController = new DrawingViewController(mDrawingCanvasView);
        mDrawingCanvasView.setTouchDelegate(drawingViewController);
        mbDrawingCanvasInitialized = true;
        mDrawingCanvasView.startAnimation();
    }

    public void revert() {
        getFragmentForBrush(mCurrentBrushType).revert();
    }

}
