/*
 * Builds a screen with a drawing canvas, an undo button and target-type controls. When the canvas
 * posts MSG_VIEW_INITIALIZED to the UI handler, one DrawingViewController is created and set as
 * both the canvas's touch delegate and the controls' delegate, and the controls are preset to the
 * active brush's target type. Each time the fragment is shown again, the canvas is given the
 * current active brush.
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
import android.widget.Button;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.controller.DrawingViewController;
import com.adobe.creativeapps.brush.view.BrushTargetTypeControlsView;
import com.adobe.creativeapps.brush.view.CanvasSurfaceView;
import com.adobe.creativeapps.brush.view.DrawingCanvasSurfaceView;

public class BrushTargetTypeFragment extends Fragment {

    /**
     * Kept across onCreateView calls, so a later call returns the same view tree instead of
     * inflating a new one.
     */
    private View mRoot;
    private BrushTargetTypeControlsView mTargetTypeControlsView;
    private DrawingCanvasSurfaceView mDrawingCanvasView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are inflated when there is no saved state or this instance has no mRoot yet.
		if (savedInstanceState == null || mRoot == null) {
			mRoot = inflater.inflate(R.layout.activity_target_type, container, false);

		mDrawingCanvasView = (DrawingCanvasSurfaceView) mRoot.findViewById(R.id.drawing_brush_canvas_view);
			// A Handler built with no Looper binds to the thread running onCreateView, which is
			// the UI thread, so the canvas's messages are handled there.
			mDrawingCanvasView.setUIThreadHandler(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						// canvas initialized
						case CanvasSurfaceView.MSG_VIEW_INITIALIZED:
							CanvasSurfaceView canvas = (CanvasSurfaceView) msg.obj;
							viewInitialized(canvas);
							break;

						default:
							super.handleMessage(msg);
							break;
					}
				}
			});

			Button undoButton = (Button) mRoot.findViewById(R.id.undobutton);
			undoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears all drawing on the canvas.
					mDrawingCanvasView.clear();
				}
			});

			mTargetTypeControlsView = (BrushTargetTypeControlsView) mRoot.findViewById(R.id.brush_target_type);
		}
		return mRoot;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// The null check covers a visibility change that arrives before onCreateView has found the
		// canvas.
		if (!hidden && (mDrawingCanvasView != null)) {
			mDrawingCanvasView.setBrush(BrushApplication.getActiveBrush());
		}
	}

	/**
	 * Runs only from the handler after MSG_VIEW_INITIALIZED, so touch and target-type input reach
	 * the controller only once the canvas is ready.
	 */
	private void viewInitialized(CanvasSurfaceView canvas) {
		DrawingViewController drawingViewController = new DrawingViewController(mDrawingCanvasView);
		mDrawingCanvasView.setTouchDelegate(drawingViewController);

		// Needs an active brush here; a null from getActiveBrush would throw a
		// NullPointerException.
		mTargetTypeControlsView.setInitialTargetType(BrushApplication.getActiveBrush().getBrushTargetType());
		mTargetTypeControlsView.setBrushTypeControlsViewDelegate(drawingViewController);
    }
}
