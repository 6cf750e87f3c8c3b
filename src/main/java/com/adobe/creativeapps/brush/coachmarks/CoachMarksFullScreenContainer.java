/*
 * Coach-mark overlay built entirely in code. The constructor builds a white bubble holding the two
 * text views, each with an id so the text can be found and set from outside this class. onLayout
 * places the bubble beside the point (mX, mY) and keeps it inside the container. onDraw dims the
 * whole view and, when a tip direction is given, draws a translucent white circle at the point
 * plus a white triangle from the bubble edge toward it. The bubble itself is drawn after onDraw,
 * so it sits above the dimming.
 */
package com.adobe.creativeapps.brush.coachmarks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.creativeapps.brush.R;

/**
 * Full-screen coach-mark overlay: dims the screen, leaves a lit circle around the point (x, y)
 * the mark is about and shows the title_msg and body_msg texts in a bubble whose tip points at
 * that spot, from below when the tip is upward, from above when it is downward. With no tip
 * direction the bubble is centred on the point, without a tip.
 */
public class CoachMarksFullScreenContainer extends FrameLayout {

    /**
     * ARGB black with alpha 0xB3 (179 of 255).
     */
    private static final int DIM_COLOR = 0xB3000000;
    private static final int BUBBLE_COLOR = Color.WHITE;

    private final int mX;
    private final int mY;
    /**
     * A Boolean rather than a boolean: null means no tip, no circle and a bubble centred on the
     * point.
     */
    private final Boolean mUpwardTip;
    private final float mHoleRadius;
    private final float mTipSize;
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout mBubble;

    public CoachMarksFullScreenContainer(Context context, int x, int y, Boolean upwardTip) {
        super(context);
        mX = x;
        mY = y;
        mUpwardTip = upwardTip;
        mHoleRadius = dp(36);
        mTipSize = dp(12);
        // FrameLayout skips onDraw unless will-not-draw is turned off.
        setWillNotDraw(false);
        mHolePaint.setColor(Color.argb(60, 255, 255, 255));
        mTipPaint.setColor(BUBBLE_COLOR);

        mBubble = new LinearLayout(context);
        mBubble.setOrientation(LinearLayout.VERTICAL);
        mBubble.setBackgroundColor(BUBBLE_COLOR);
        int pad = (int) dp(12);
        mBubble.setPadding(pad, pad, pad, pad);
        mBubble.addView(text(context, R.id.title_msg, 16));
        mBubble.addView(text(context, R.id.body_msg, 14));
        // onLayout does not call super and places the bubble itself, so this gravity has no effect
        // on its position.
        addView(mBubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT));
    }

    private TextView text(Context context, int id, int sizeSp) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = mBubble.getMeasuredWidth();
        int h = mBubble.getMeasuredHeight();
        // Centres the bubble on mX, clamped to the container width. With a width of 1080, w 400
        // and mX 1000, min(800, 680) gives 680.
        int bx = Math.max(0, Math.min(mX - w / 2, (right - left) - w));
        int by;
        if (mUpwardTip == null) {
            by = mY - h / 2;
        } else if (mUpwardTip) {
            by = (int) (mY + mHoleRadius + mTipSize);
        } else {
            by = (int) (mY - mHoleRadius - mTipSize) - h;
        }
        by = Math.max(0, Math.min(by, (bottom - top) - h));
        mBubble.layout(bx, by, bx + w, by + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(DIM_COLOR);
        if (mUpwardTip == null) {
            return;
        }
        canvas.drawCircle(mX, mY, mHoleRadius, mHolePaint);
        // The tip's base sits on the bubble edge that faces the point, and its apex lies mTipSize
        // toward the point.
        float base = mUpwardTip ? mBubble.getTop() : mBubble.getBottom();
        float apex = mUpwardTip ? base - mTipSize : base + mTipSize;
        Path tip = new Path();
        tip.moveTo(mX - mTipSize, base);
        tip.lineTo(mX + mTipSize, base);
        tip.lineTo(mX, apex);
        tip.close();
        canvas.drawPath(tip, mTipPaint);
    }
}
