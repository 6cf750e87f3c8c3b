/*
 * Turns drags on one crop gripper into crop-edge offsets on the gripper's parent overlay view. On
 * press it records the touch point; on each move it measures the offset from that point, lets the
 * parent constrain it per axis, and passes the result to the edge setters for the gripper's type,
 * with corner grippers moving two edges.
 */
package com.adobe.creativeapps.brush.controller;

import android.view.MotionEvent;
import android.view.View;

import com.adobe.creativeapps.brush.view.BrushCropOverlayView;

public class BrushCropOverlayController implements View.OnTouchListener {

	/**
	 * Press coordinates; moves never update them, so each move reports the total offset since the
	 * press, not the step since the last event.
	 */
	private int mStartX;
	private int mStartY;
	private BrushCropOverlayView.Gripper mGripper;
	
	public BrushCropOverlayController(BrushCropOverlayView.Gripper gripper) {
		mGripper = gripper;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		
		boolean retValue = false;

	    final int x = (int) ev.getX();
	    final int y = (int) ev.getY();

	    switch (ev.getAction()) {
	       case MotionEvent.ACTION_DOWN: {
	    	   // Returning true for the press keeps the later move and up events of the same
	    	   // gesture coming to this listener.
	    	   retValue = true;
	    	   mStartX = x;
	    	   mStartY = y;
	    	   break;
	       }	 
	       case MotionEvent.ACTION_UP: {
	    	   retValue = true;
	    	   break;
	       }	 
	       case MotionEvent.ACTION_MOVE: {
	    	   retValue = true;
	    	   int deltaX = getConstrainedDeltaX(x-mStartX);
	    	   int deltaY = getConstrainedDeltaY(y-mStartY);
	    	   // When the parent allows no movement on either axis, both results are zero and no
	    	   // setter is called.
	    	   if((deltaX != 0) || (deltaY != 0)) {
	    		   switch (mGripper.getType()) {
				    	case GRIPPER_TYPE_LEFT: {
				    		mGripper.getParent().setLeftCropDelta(deltaX);
				    	    break;
				    	}
				    	case GRIPPER_TYPE_RIGHT: {
				    		mGripper.getParent().setRightCropDelta(deltaX);
				    		break;
				    	}
				    	case GRIPPER_TYPE_TOP: {
				    		mGripper.getParent().setTopCropDelta(deltaY);
				    		break;
				    	}
				    	case GRIPPER_TYPE_BOTTOM: {
				    		mGripper.getParent().setBottomCropDelta(deltaY);
				    		break;
				    	}
				    	case GRIPPER_TYPE_TOP_LEFT: {
				    		mGripper.getParent().setTopCropDelta(deltaY);
				    		mGripper.getParent().setLeftCropDelta(deltaX);
				    		break;
				    	}
				    	case GRIPPER_TYPE_TOP_RIGHT: {
				    		mGripper.getParent().setTopCropDelta(deltaY);
				    		mGripper.getParent().setRightCropDelta(deltaX);
				    		break;
				    	}
				    	case GRIPPER_TYPE_BOTTOM_LEFT: {
				    		mGripper.getParent().setBottomCropDelta(deltaY);
				    		mGripper.getParent().setLeftCropDelta(deltaX);
				    		break;
				    	}
				    	case GRIPPER_TYPE_BOTTOM_RIGHT: {
				    		mGripper.getParent().setBottomCropDelta(deltaY);
				    		mGripper.getParent().setRightCropDelta(deltaX);
				    		break;
				    	}
				    	default: break;
	    		   }
	    	   }
	    	   break;
	       }	 
	       default: break;
	    }   	
		
		return retValue;
	}
	
	/**
	 * Asks the parent how far the gripper may go in the drag's direction, then clamps so the sign
	 * never flips: a drag of +30 that the parent limits to -5 becomes 0. A zero offset passes
	 * through unchanged.
	 */
	private int getConstrainedDeltaX(int delta) {
		
		int retVal = delta;
		
		if (delta > 0) {
			retVal = Math.max(mGripper.getParent().getConstrainedDelta(mGripper.getType(), BrushCropOverlayView.Direction.DIRECTION_RIGHT, delta),0)  ;
		}
		else if(delta < 0) {
			retVal = Math.min(mGripper.getParent().getConstrainedDelta(mGripper.getType(), BrushCropOverlayView.Direction.DIRECTION_LEFT, delta),0)  ;
		}

		return retVal;
	}

	/**
	 * Same as the X case, with down for positive offsets and up for negative ones.
	 */
	private int getConstrainedDeltaY(int delta) {
		
		int retVal = delta;
		
		if (delta > 0) {
			retVal = Math.max(mGripper.getParent().getConstrainedDelta(mGripper.getType(), BrushCropOverlayView.Direction.DIRECTION_DOWN, delta),0)  ;
		}
		else if(delta < 0) {
			retVal = Math.min(mGripper.getParent().getConstrainedDelta(mGripper.getType(), BrushCropOverlayView.Direction.DIRECTION_UP, delta),0)  ;
		}

		return retVal;
		
	}
	
}
