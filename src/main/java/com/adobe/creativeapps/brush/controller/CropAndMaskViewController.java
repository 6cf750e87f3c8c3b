/*
 * Turns touch events on the crop-and-mask canvas into canvas operations, choosing the action from
 * the canvas's current mask mode. onTouchEvent sends each masked action to touchBegin, touchMove,
 * touchEnd or touchCancel, then redraws the view. With the mask off, one or two pointers move the
 * canvas or do a two-point measure. In paint mode the pointer traces a timed stroke, and in tint
 * mode the touched point sets the mask colour. The mode is read again on every event, while the
 * drag state and pointer count kept in fields carry a gesture from its down event to its lift or
 * cancel.
 */
package com.adobe.creativeapps.brush.controller;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.TouchDelegate;

import com.adobe.creativeapps.brush.analytics.AppAnalytics;
import com.adobe.creativeapps.brush.view.CropAndMaskCanvasSurfaceView;
import com.adobe.creativelib.brushengine.IMovableBrushCanvas;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.util.HashMap;
import java.util.Map;

public class CropAndMaskViewController extends TouchDelegate {

    /**
     * Optional. It gets the touch point when a mask colour change starts or moves, and is told
     * when the change is over on each lift.
     */
    private IBrushMaskChangeListener mListener;

    /**
     * STATE_DRAG is set on each down and cleared on lift or cancel; touchMove acts only while it
     * is set.
     */
    private enum InteractionState {
        STATE_NONE,
        STATE_DRAG,
    }

    private CropAndMaskCanvasSurfaceView mCanvasView;

    /**
     * Event time of the latest down; paint-mode stroke times are measured from it.
     */
    private long mTouchStartTime;
    /**
     * Pointers in the current mask-off gesture: 0 for none, 1 for a single-pointer move, 2 for a
     * two-point measure. Only touchBegin in mask-off mode sets it, and lift and cancel clear it.
     */
    private int mInTouch = 0;

    private InteractionState mState = InteractionState.STATE_NONE;

    public CropAndMaskViewController(CropAndMaskCanvasSurfaceView UICanvasView) {
        // The delegate bounds come from the view's size at construction, so a view not yet laid
        // out gives a zero-size rectangle.
        super(new Rect(0, 0, UICanvasView.getWidth(), UICanvasView.getHeight()), UICanvasView);
        mCanvasView = UICanvasView;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        int action = event.getAction();

        // Masking strips the pointer index. A second finger's POINTER_DOWN therefore reaches
        // touchBegin just like the first down, and any pointer lifting reaches touchEnd.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                touchBegin(event);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchEnd(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                touchCancel(event);
                break;
            default:
                // Other actions go to the base delegate and skip the redraw below.
                return super.onTouchEvent(event);
        }

        mCanvasView.invalidate();

        return true;
    }

    public void setBrushMaskChangeListener(IBrushMaskChangeListener listener) {
        mListener = listener;
    }

    private void touchBegin(MotionEvent event){
        // Mask mode is null until the screen is set up; every handler bails out in that case.
        if(mCanvasView.getMaskMode() == null){
            AdobeLogger.log(Level.ERROR, CropAndMaskViewController.class.getSimpleName(), "Crop and mask screen not yet initialized.");
            return;
        }

        // A second finger's down also resets this start time, so a new paint stroke is timed from
        // that down.
        mTouchStartTime = event.getEventTime();
        mState = InteractionState.STATE_DRAG;
        if(mListener != null){
            mListener.maskColorChangeStarted((int)event.getX(),(int)event.getY());
        }
        switch (mCanvasView.getMaskMode()) {
            case MASK_MODE_OFF:
                int touchCount = event.getPointerCount();
                // With two pointers at down, as on POINTER_DOWN, a two-point measure starts, using
                // pointer 1 as the second point.
                if (touchCount == 1) {
                    mCanvasView.beginInteraction(event.getX(), event.getY(), IMovableBrushCanvas.InteractionMode.inter_move);
                    mInTouch = 1;
                } else {
                    mCanvasView.beginInteraction(event.getX(), event.getY(), event.getX(1), event.getY(1),
                            IMovableBrushCanvas.InteractionMode.inter_twopointmsr);
                    mInTouch = 2;
                }
                break;
            case MASK_MODE_PAINT:
                mCanvasView.setMaskModified();
                // Each paint stroke starts at time 0, and its first point is the down location.
                mCanvasView.begin(0.0f);
                mCanvasView.addTouchPoint(event.getX(), event.getY(), 0.0f);
                break;
            case MASK_MODE_TINT:
                if(mListener!= null){
                    mListener.maskColorChangeStarted((int)event.getX(),(int)event.getY());
                }
                // With an AI brush type the point is still reported to the listener, but the
                // canvas does not sample its colour.
                if (!mCanvasView.isBrushTypeAI()) {
                    mCanvasView.setMaskColorFromPoint(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
    }

    private void touchMove(MotionEvent event){
        if(mCanvasView.getMaskMode() == null){
            AdobeLogger.log(Level.ERROR, CropAndMaskViewController.class.getSimpleName(), "Crop and mask screen not yet initialized.");
            return;
        }

        if (mState == InteractionState.STATE_DRAG) {
            switch (mCanvasView.getMaskMode()){
                case MASK_MODE_OFF:
                    int touchCount = event.getPointerCount();
                    if (touchCount == 1) {
                        mCanvasView.continueInteraction(event.getX(), event.getY());
                    } else if (mInTouch == 1) {
                        mCanvasView.switchInteraction(event.getX(), event.getY(), event.getX(1), event.getY(1),
                                IMovableBrushCanvas.InteractionMode.inter_twopointmsr);
                    } else {
                        mCanvasView.continueInteraction(event.getX(), event.getY(), event.getX(1), event.getY(1));
                    }
                    break;

                case MASK_MODE_PAINT:
                    // Point time is the delay since the down: a down at 1000 ms and a move at 1040
                    // ms give 40.
                    mCanvasView.addTouchPoint(event.getX(), event.getY(), event.getEventTime() - mTouchStartTime);
                    break;
                case MASK_MODE_TINT:
                    if(mListener!= null){
                        mListener.maskColorChangeStarted((int)event.getX(),(int)event.getY());
                    }
                    if (!mCanvasView.isBrushTypeAI()) {
                        mCanvasView.setMaskColorFromPoint(event.getX(), event.getY());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void touchEnd(MotionEvent event){
        if(mCanvasView.getMaskMode() == null) {
            AdobeLogger.log(Level.ERROR, CropAndMaskViewController.class.getSimpleName(), "Crop and mask screen not yet initialized.");
            return;
        }

        // The listener hears of every lift, whatever the mode.
        if(mListener != null){
            mListener.maskColorChangeOver();
        }

        String trackingActionId="canvasUsage";
        Map<String,Object> contextData = null;

        switch (mCanvasView.getMaskMode()) {
            case MASK_MODE_OFF:
                // Only a gesture begun in mask-off mode ends the canvas interaction and queues a
                // pinch-scale usage event.
                if (mInTouch > 0) {
                    mCanvasView.endInteraction();
                    contextData = new HashMap<String, Object>();
                    contextData.put("mobile.brush.usage.Canvas", "comboCanvas.pinchScale");
                }
                break;

            case MASK_MODE_PAINT:
                if (mState == InteractionState.STATE_DRAG) {
                    mCanvasView.end(event.getEventTime() - mTouchStartTime);
                }
                break;
            default:
                break;
        }

        // Any lift, including a second finger's, ends the drag, so later moves are ignored until
        // another down.
        mState = InteractionState.STATE_NONE;
        mInTouch = 0;

        // Analytics is sent after the state reset, and only when a mask-off gesture was ended.
        if(contextData != null )
            AppAnalytics.trackActionWithId(trackingActionId, contextData);

    }

    private void touchCancel(MotionEvent event){
        if(mCanvasView.getMaskMode() == null) {
            AdobeLogger.log(Level.ERROR, CropAndMaskViewController.class.getSimpleName(), "Crop and mask screen not yet initialized.");
            return;
        }

        switch (mCanvasView.getMaskMode()) {
            case MASK_MODE_OFF:
                if (mInTouch > 0) {
                    mCanvasView.cancelInteraction();
                }
                break;
            case MASK_MODE_PAINT:
                // Unlike touchEnd, this ends the paint stroke without checking the drag state.
                mCanvasView.end(event.getEventTime() - mTouchStartTime);
                break;
            default:
                break;
        }

        mState = InteractionState.STATE_NONE;
        mInTouch = 0;
    }
}
