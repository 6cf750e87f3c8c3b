// Stand-in for the unserved Sage42 circular progress bar: draws a ring and an arc for the progress
// (0-100), with the percentage in the middle when text is on.
package com.sage42.android.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {

    private static final int MAX = 100;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mProgress;
    private boolean mShowText;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4 * density);
        mRingPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(4 * density);
        mProgressPaint.setColor(Color.rgb(0x00, 0xB6, 0x99));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * density);
        mTextPaint.setColor(Color.DKGRAY);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setShowText(boolean showText) {
        mShowText = showText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mRingPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        mBounds.set(inset, inset, size - inset, size - inset);
        canvas.drawOval(mBounds, mRingPaint);
        canvas.drawArc(mBounds, -90, 360f * mProgress / MAX, false, mProgressPaint);
        if (mShowText) {
            canvas.drawText(mProgress + "%", size / 2, size / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
    }
}
