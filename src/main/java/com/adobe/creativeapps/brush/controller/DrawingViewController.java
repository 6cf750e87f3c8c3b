/*
 * Turns touches on the drawing canvas into timed brush strokes and maps a chosen brush target to
 * the canvas's brush type. A down, including a second finger's, starts a stroke at time 0. Moves
 * add points timed from that down, and a lift ends the stroke. The canvas is redrawn after each
 * handled event.
 */
package com.adobe.creativeapps.brush.controller;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.TouchDelegate;

import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.view.DrawingCanvasSurfaceView;

public class DrawingViewController extends TouchDelegate implements IBrushTargetTypeControlsViewDelegate {

    /**
     * Moves and lifts act only while STATE_DRAG is set; a down sets it and the first lift clears
     * it.
     */
    private enum InteractionState {
        STATE_NONE,
        STATE_DRAG,
    }

    private DrawingCanvasSurfaceView mCanvasView;

    private long mTouchStartTime;

    private InteractionState mState = InteractionState.STATE_NONE;

    public DrawingViewController(DrawingCanvasSurfaceView UICanvasView) {
        super(new Rect(0, 0, UICanvasView.getWidth(), UICanvasView.getHeight()), UICanvasView);
        mCanvasView = UICanvasView;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        int action = event.getAction();

        // ACTION_CANCEL and other actions fall to the default branch, which hands them to the base
        // delegate without a redraw.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mTouchStartTime = event.getEventTime();
                mCanvasView.begin(0.0f);
                mCanvasView.addTouchPoint(event.getX(), event.getY(), 0.0f);
                mState = InteractionState.STATE_DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == InteractionState.STATE_DRAG) {
                    // Point times are relative: a move 25 ms after the down is added at 25.
                    mCanvasView.addTouchPoint(event.getX(), event.getY(), event.getEventTime() - mTouchStartTime);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (mState == InteractionState.STATE_DRAG) {
                    mCanvasView.end(event.getEventTime() - mTouchStartTime);
                    mState = InteractionState.STATE_NONE;
                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        mCanvasView.invalidate();

        return true;
    }

    @Override
    public void setBrushTargetType(Brush.BrushTargetType brushTargetType) {
        // The image brush is the fallback for any target that has no case.
        Brush.BrushType lastBrushType = Brush.BrushType.kBrushImage;

        switch (brushTargetType) {
            case kBrushTargetSketch:
                lastBrushType = Brush.BrushType.kBrushImage;
                break;
            case kBrushTargetPhotoshop:
                lastBrushType = Brush.BrushType.kBrushPhotoshop;
                break;
            case kBrushTargetIllustrator:
                lastBrushType = Brush.BrushType.kBrushIllustrator;
                break;
        }
        // The target type is set on the canvas before the brush type.
        mCanvasView.setBrushTargetType(brushTargetType);
        mCanvasView.setBrushType(lastBrushType);
    }
}
