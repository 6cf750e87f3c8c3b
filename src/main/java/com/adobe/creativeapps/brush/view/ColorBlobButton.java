/*
 * Draws a RadioButton as a filled colored circle with a ring around it, whose color shows whether
 * the button is checked. The size is fixed from the radius and the line width, and the default
 * button drawable is replaced by a transparent one.
 */
package com.adobe.creativeapps.brush.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.widget.RadioButton;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.util.BrushConstants;
import com.adobe.creativeapps.brush.util.BrushUtil;

public class ColorBlobButton extends RadioButton {
	/**
	 * mBorderRadius is in pixels after conversion from dp and is the radius of both the fill and
	 * the ring.
	 */
	private int mColor, mBorderRadius;
	private int mSelectedBorderColor, mUnselectedBorderColor;
	/**
	 * Used as given, in pixels, with no dp conversion.
	 */
	private float mLineWidth;
	private Paint mPaint;

	public ColorBlobButton(Context context) {
		this(context, BrushConstants.COLOR_MAIN_UI_COLOR, BrushConstants.COLOR_MAIN_UI_UNSELECTED_COLOR, 10, 5f);
	}

	public ColorBlobButton(Context context, int selectedBorderColor, int unselectedBorderColor, int
			borderRadius, float lineWidth) {
		super(context);
		mSelectedBorderColor = selectedBorderColor;
		mUnselectedBorderColor = unselectedBorderColor;
		// Only the radius is converted from dp; lineWidth keeps its raw pixel value.
		mBorderRadius = BrushUtil.convertDpToPixel(borderRadius, context);
		mLineWidth = lineWidth;
		mColor = Color.parseColor("#FFFFFF");
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// Replaces the default radio drawable, so only the circles drawn in onDraw show.
		setButtonDrawable(getResources().getDrawable(R.drawable.item_transparent));
	}

	/**
	 * Sets the color of the button.
	 *
	 * @param color the color of the button
	 */
	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs. For example, if the radius converts to 20px and the line is
		// 5f, the cast of 25.0 gives 25, and the size is 50 by 50.
		int desiredSize = (int)(mBorderRadius + mLineWidth) * 2;
		setMeasuredDimension(desiredSize, desiredSize);
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		super.onDraw(canvas);
		float cX = ((float) getWidth() / 2f);
		float cY = ((float) getHeight() / 2f);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mColor);
		// The fill and the ring share one Paint, so the style, color and width are reset before
		// each draw.
		canvas.drawCircle(cX, cY, mBorderRadius, mPaint);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mLineWidth);
		if (isChecked()) {
			mPaint.setColor(mSelectedBorderColor);
		} else {
			mPaint.setColor(mUnselectedBorderColor);
		}
		// The stroke is centered on the radius, so half the line width falls outside the fill,
		// within the lineWidth margin reserved in onMeasure.
		canvas.drawCircle(cX, cY, mBorderRadius, mPaint);
	}
}
