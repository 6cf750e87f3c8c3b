/*
 * Replays a stored stroke onto a brush canvas as an animation, feeding its points in timed steps
 * and marking the surface view for redraw after each.
 */
package com.adobe.creativeapps.brush.controller;

import com.adobe.creativeapps.brush.model.StrokeFactory;
import com.adobe.creativeapps.brush.view.CanvasSurfaceView;
import com.adobe.creativelib.brushengine.IDrawableBrushCanvas;

import java.util.Timer;
import java.util.TimerTask;

public class BrushDrawingCanvasAnimator {

	private int mAnimationDuration;
	private IDrawableBrushCanvas mCanvas;
	private Timer mAnimationTimer;
	private CanvasSurfaceView mView;
	private float mDeltaX = 0;
	private float mDeltaY = 0;
	
	public BrushDrawingCanvasAnimator(IDrawableBrushCanvas canvas, CanvasSurfaceView view) {
		this(canvas, view, 1500);
	}

	public BrushDrawingCanvasAnimator(IDrawableBrushCanvas canvas, CanvasSurfaceView view, int animationDuration) {
		this(canvas, view, animationDuration, 0.0f, 0.0f);
	}

	public BrushDrawingCanvasAnimator(IDrawableBrushCanvas canvas, CanvasSurfaceView view, int animationDuration, float deltaX, float deltaY) {
		mCanvas = canvas;
		mView = view;
		mAnimationDuration = animationDuration;
		mDeltaX = deltaX;
		mDeltaY = deltaY;
	}
	
	/**
	 * Clears the view, opens a stroke, then schedules a task that reads the second stroke in
	 * StrokeFactory.points three values at a time, scaling the first two and shifting them by the
	 * deltas. The period is the duration divided by the number of values, not triples: 1500 ms
	 * over 300 values gives 5 ms.
	 */
	public void startAnimation() {

		mView.clear();
		mAnimationTimer = new Timer();
		mCanvas.begin(0.0f);
		
		final float scale = StrokeFactory.getScaleFactor();
		final double[] points = StrokeFactory.points[1];
		final float numPoints = points.length;
		
		TimerTask animationTask = new TimerTask() {
			
			private int i = 0;
			
			@Override
			public void run() {
				// Runs on the Timer's own thread; once no full triple is left, it ends the stroke
				// and cancels the timer.
				if((i+2) < numPoints) {
					mCanvas.addTouchPoint((float) points[i]   * scale + mDeltaX, 
							(float) points[i+1] * scale + mDeltaY, 
							(float) points[i+2]);
					mView.markDirty();
					
					i += 3;
				}else {
					mCanvas.end(0.0f);
					if(mAnimationTimer != null) {
						mAnimationTimer.cancel();
					}
				}
			}
		};

		int interval = Math.round(
				mAnimationDuration / numPoints
		);
		mAnimationTimer.scheduleAtFixedRate(animationTask, 17, interval);
	}
	
	/**
	 * Nulls the timer after cancelling, so a tick already running skips its own cancel.
	 */
	public void stopAnimation() {
		if(mAnimationTimer != null) {
			mAnimationTimer.cancel();
			mAnimationTimer = null;
		}
	}
}
