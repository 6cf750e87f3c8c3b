/*
 * Base for crop overlays: it holds the movement limits for the crop grips and the delegate that
 * receives grip moves. Gripper ties a grip view to its type and parent and installs a
 * BrushCropOverlayController as that view's touch listener. The delta setters pass moves on to the
 * delegate, and subclasses supply setCropValues for placement and getConstrainedDelta for
 * clamping.
 */
package com.adobe.creativeapps.brush.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.adobe.creativeapps.brush.controller.BrushCropOverlayController;
import com.adobe.creativeapps.brush.controller.IBrushCropSettingsDelegate;

public abstract class BrushCropOverlayView extends FrameLayout{
	/**
	 * Direction that the crop gripper is moving
	 */
	public static enum Direction {
		DIRECTION_LEFT,
		DIRECTION_RIGHT,
		DIRECTION_UP,
		DIRECTION_DOWN
	}
	/**
	 * Types of gripper that is being moved
	 */
	public static enum GripperType{
		GRIPPER_TYPE_LEFT,
		GRIPPER_TYPE_RIGHT,
		GRIPPER_TYPE_TOP,
		GRIPPER_TYPE_BOTTOM,
		GRIPPER_TYPE_TOP_LEFT,
		GRIPPER_TYPE_TOP_RIGHT,
		GRIPPER_TYPE_BOTTOM_LEFT,
		GRIPPER_TYPE_BOTTOM_RIGHT
	}

	/**
	 * Gripper helper class to fill in gripper event data
	 */
	public class Gripper{
		///Type of gripper this is showing
		private GripperType            mType;
		private BrushCropOverlayView   mParent;

		/**
		 * setOnTouchListener replaces any listener already on the view, so each grip view should
		 * get only one Gripper.
		 */
		Gripper(GripperType type, BrushCropOverlayView parent, View view) {
			mType = type;
			mParent = parent;
			view.setOnTouchListener(new BrushCropOverlayController(this));
		}

		public GripperType getType(){
			return mType;
		}

		public BrushCropOverlayView getParent(){
			return mParent;
		}
	}

	/// Variables used to set the allowed movement for the crop grips
	protected int mMinLeft;
	/**
	 * Stored as given; subclasses compare grip coordinates against them when clamping.
	 */
	protected int mMaxRight;
	protected int mMinTop;
	protected int mMaxBottom;

	///The object that gets the delta values that the grips move
	protected IBrushCropSettingsDelegate mDelegate;


	public BrushCropOverlayView(Context context) {
		super(context);
	}

	public BrushCropOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BrushCropOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCropLimits(int minLeft, int maxRight, int minTop, int maxBottom) {
		mMinLeft = minLeft;
		mMaxRight = maxRight;
		mMinTop = minTop;
		mMaxBottom = maxBottom;
	}

	public void setCropSettingsDelegate(IBrushCropSettingsDelegate delegate){
		mDelegate = delegate;
	}

	/**
	 * Each delta setter forwards only when a delegate is set, so moves made before
	 * setCropSettingsDelegate are dropped without notice.
	 */
	public void setTopCropDelta(float delta) {
		if (mDelegate != null) {
			mDelegate.setTopCropDelta(delta);
		}
	}

	public void setBottomCropDelta(float delta) {
		if (mDelegate != null) {
			mDelegate.setBottomCropDelta(delta);
		}
	}

	public void setLeftCropDelta(float delta) {
		if (mDelegate != null) {
			mDelegate.setLeftCropDelta(delta);
		}
	}

	public void setRightCropDelta(float delta) {
		if (mDelegate != null) {
			mDelegate.setRightCropDelta(delta);
		}
	}

	public void setLeftCropPercentageDelta(float delta) {
		if (mDelegate != null) {
			mDelegate.setLeftCropPercentageDelta(delta);
		}
	}

	public void setRightCropPercentageDelta(float delta) {
		if (mDelegate != null) {
			mDelegate.setRightCropPercentageDelta(delta);
		}
	}

	public abstract void setCropValues(float left, float right, float top, float bottom);

	/**
	 * Returns the step a gripper may take in the given direction, bounded by the requested delta.
	 */
	public abstract int getConstrainedDelta(GripperType gripperType, Direction dir, int delta);
}
