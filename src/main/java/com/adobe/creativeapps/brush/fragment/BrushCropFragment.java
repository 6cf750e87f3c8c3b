/*
 * Shows the crop screen, built once per fragment instance: a preview drawing canvas, a
 * crop-and-mask canvas and a crop overlay. Both canvases post to one UI-thread handler. As each
 * canvas reports that it is initialized, viewInitialized gives it a touch controller. For the crop
 * canvas it also turns masking off, makes this fragment the overlay's crop-settings delegate and
 * seeds the overlay from the canvas. From then on the overlay's edits arrive through the delegate
 * methods, which add deltas to the crop canvas's values.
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

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.controller.BrushStatusListener;
import com.adobe.creativeapps.brush.controller.CropAndMaskViewController;
import com.adobe.creativeapps.brush.controller.DrawingViewController;
import com.adobe.creativeapps.brush.controller.IBrushCropSettingsDelegate;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.view.BrushCropAdvancedOverlayView;
import com.adobe.creativeapps.brush.view.CanvasSurfaceView;
import com.adobe.creativeapps.brush.view.CropAndMaskCanvasSurfaceView;
import com.adobe.creativeapps.brush.view.DrawingCanvasSurfaceView;

public class BrushCropFragment extends Fragment implements
		BrushStatusListener, IBrushCropSettingsDelegate {



	private View mRoot;
	private DrawingCanvasSurfaceView mPreviewCanvasView;
	private CropAndMaskCanvasSurfaceView mCropAndMaskCanvasView;
	private BrushCropAdvancedOverlayView mBrushCropOverlayView;

	public BrushCropFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Views are built when there is no saved state or when this instance has no mRoot yet;
		// otherwise the existing mRoot is returned.
		if (savedInstanceState == null || mRoot == null) {

			mRoot = inflater.inflate(R.layout.activity_crop, container, false);

			// Created on the thread running onCreateView, so messages from the canvases are
			// handled on that thread's looper.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// A canvas surface view has been initialized
					case CanvasSurfaceView.MSG_VIEW_INITIALIZED:
						// The message object is the canvas that finished initializing; both
						// canvases share this handler, so viewInitialized tells them apart by
						// type.
						viewInitialized((CanvasSurfaceView) msg.obj);
						break;
					default:
						super.handleMessage(msg);
						break;
					}

				}
			};

			mPreviewCanvasView = (DrawingCanvasSurfaceView) mRoot
					.findViewById(R.id.previewCanvasView);
			mPreviewCanvasView.setUIThreadHandler(handler);
			// Only the preview canvas is put in drawing mode.
			mPreviewCanvasView.setDrawingMode(true);

			mCropAndMaskCanvasView = (CropAndMaskCanvasSurfaceView) mRoot
					.findViewById(R.id.maskCanvasView);
			mCropAndMaskCanvasView.setUIThreadHandler(handler);

			mBrushCropOverlayView = (BrushCropAdvancedOverlayView) mRoot
					.findViewById(R.id.crop_overlay);

		}

		return mRoot;

	}

	@Override
	public void brushUpdated(Brush brush) {
		// Flags the preview canvas to redraw with the updated brush; the brush argument itself is
		// not read.
		mPreviewCanvasView.setBrushNeedsUpdate(true);
	}

	@Override
	public void setLeftCropDelta(float delta) {
		// Adds the delta to the current left crop point, so a negative delta moves the point left.
		mCropAndMaskCanvasView.setLeftCropPoint(mCropAndMaskCanvasView
				.getLeftCropPoint() + delta);

	}

	@Override
	public void setRightCropDelta(float delta) {
		mCropAndMaskCanvasView.setRightCropPoint(mCropAndMaskCanvasView
				.getRightCropPoint() + delta);

	}

	@Override
	public void setTopCropDelta(float delta) {
		// Top and bottom move symmetrically: top 100, bottom 300 and delta 10 give 90 and 310, so
		// the height grows by twice the delta.
		float top = mCropAndMaskCanvasView.getTopCropPoint();
		float bottom = mCropAndMaskCanvasView.getBottomCropPoint();
		mCropAndMaskCanvasView.setTopAndBottomCropPoints(top - delta, bottom
				+ delta);

	}

	@Override
	public void setBottomCropDelta(float delta) {
		// Makes the same symmetric move as setTopCropDelta, so a positive delta widens the
		// vertical crop on both sides.
		float top = mCropAndMaskCanvasView.getTopCropPoint();
		float bottom = mCropAndMaskCanvasView.getBottomCropPoint();
		mCropAndMaskCanvasView.setTopAndBottomCropPoints(top - delta, bottom
				+ delta);

	}

	@Override
	public void setLeftCropPercentageDelta(float delta) {
		// Percentage deltas are added to the edge percentages directly: 25 plus 5 gives 30.
		mCropAndMaskCanvasView.setLeftEdgePercentage(mCropAndMaskCanvasView
				.getLeftEdgePercentage() + delta);

	}

	@Override
	public void setRightCropPercentageDelta(float delta) {
		mCropAndMaskCanvasView.setRightEdgePercentage(mCropAndMaskCanvasView
				.getRightEdgePercentage() + delta);

	}

	/**
	 * Called when one of the canvas surface views have been initialized.
	 */
	private void viewInitialized(CanvasSurfaceView view) {

		if (view instanceof DrawingCanvasSurfaceView) {

			// Setup touch delegate for drawing canvas view
			DrawingViewController drawingViewController = new DrawingViewController(
					mPreviewCanvasView);

			mPreviewCanvasView.setTouchDelegate(drawingViewController);

		} else if (view instanceof CropAndMaskCanvasSurfaceView) {

			// Setup touch delegate for crop canvas view
			CropAndMaskViewController cropAndMaskViewController = new CropAndMaskViewController(
					mCropAndMaskCanvasView);

			// Masking is turned off while cropping.
			mCropAndMaskCanvasView
					.setMaskMode(CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_OFF);

			mCropAndMaskCanvasView.setTouchDelegate(cropAndMaskViewController);

			// The delegate is set before the overlay is seeded, so overlay edits reach this
			// fragment.
			mBrushCropOverlayView.setCropSettingsDelegate(this);

			initCropOverlay();

		}

	}

	private void initCropOverlay() {

		if (mCropAndMaskCanvasView != null && mBrushCropOverlayView != null) {
			// The overlay may range from 0 to the crop canvas's width and from 0 to its height;
			// these sizes are read after the canvas has reported that it is initialized.
			mBrushCropOverlayView.setCropLimits(0,
					mCropAndMaskCanvasView.getWidth(), 0,
					mCropAndMaskCanvasView.getHeight());

			Brush.BrushTargetType type = mCropAndMaskCanvasView
					.getBrushTargetType();
			// Vertical grippers are hidden only for the Photoshop brush target type.
			mBrushCropOverlayView.showVerticalGrippers(type != Brush.BrushTargetType.kBrushTargetPhotoshop);

			// Edge percentages become pixels for the overlay, so 25 percent of an 800-wide canvas
			// gives 200; top and bottom pass through as stored.
			mBrushCropOverlayView
					.setCropValues(
							( mCropAndMaskCanvasView.getLeftEdgePercentage()
									* mCropAndMaskCanvasView.getWidth() / 100.0f ),
							( mCropAndMaskCanvasView.getRightEdgePercentage()
									* mCropAndMaskCanvasView.getWidth() / 100.0f ),
							mCropAndMaskCanvasView.getTopCropPoint(),
							mCropAndMaskCanvasView.getBottomCropPoint());

		}

	}


}
