/*
 * Draws and drives a crop frame over other content: a top line, a bottom group with a grip, left
 * and right grips, a three-part header above the top line, and painted vertical lines joining the
 * sides. The constructor adds the left and right grip views, and onFinishInflate finds the
 * inflated lines, bottom grip and header, so both must run before setCropValues places every piece
 * from absolute edge coordinates. getConstrainedDelta clamps a proposed grip step against the crop
 * limits and the other grips. The set...CropDelta methods move the views and forward the change to
 * the delegate. When the grips are not yet measured, placing the lines and header waits for the
 * next onDraw.
 */
package com.adobe.creativeapps.brush.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.controller.IBrushCropSettingsDelegate;
import com.adobe.creativeapps.brush.util.BrushConstants;
import com.adobe.creativeapps.brush.util.BrushUtil;

public class BrushCropAdvancedOverlayView extends BrushCropOverlayView {
	private static final int LINE_SIZE_DP = 1;
	/**
	 * Pixel sizes are static, so all instances share them, and each construction overwrites them
	 * with values for its own context's density.
	 */
	private static int LINE_SIZE;

	private static final int CROP_GRIP_HALF_WIDTH_DP = 12;
	private static int CROP_GRIP_HALF_WIDTH;

	private static final int CROP_LINE_HEIGHT_DP = 10;
	private static int CROP_LINE_HEIGHT;

	private static final int HEADER_HEIGHT_DP = 22;
	private static int HEADER_HEIGHT;

	private static final int HEADER_SEPARATOR_PADDING = 10;
	private static final int CROP_GRIP_PADDING = 16;
	/**
	 * These paddings go to setPadding as raw pixels, not converted from dp.
	 */
	private static final int CROP_GRIP_SMALL_PADDING = CROP_GRIP_PADDING + 4;
	private static final int EDIT_CONTROLS_HEIGHT_DP = 56;

	private Paint  mPaint = new Paint();
	private int    mHeaderHeight;
	private int    mCropGripHalfSize;
	private int    mCropLineHeight;
	private float  mLeft;
	private float  mRight;
	private float  mTop;
	private float  mBottom;
	/**
	 * True while the grips have not been measured; onDraw then places the top line, bottom group
	 * and header once and clears it.
	 */
	private boolean mbBoundsInvalid;
	/**
	 * When false, grips are not moved, the header is neither resized nor repositioned, and onDraw
	 * skips the vertical lines.
	 */
	private boolean mbShowVerticalGrippers;

	private View         mHeaderView;
	private View         mHeaderBodyView;
	private View         mHeaderTailView;
	private View         mHeaderHeadView;
	private ImageView    mTopCropLine;

	private LinearLayout mBottomCropGroup;
	private ImageView    mBottomCropGrip;
	private Gripper      mBottomGripper;
	private ImageView    mLeftCropGrip;
	private Gripper      mLeftGripper;
	private ImageView    mRightCropGrip;
	private Gripper      mRightGripper;

	// Minimum space that can be between top and bottom grips
	private static final int MIN_VERTICAL_OFFSET = 20;
	// Minimum space that can be between left and right crop grips
	private static final int MIN_HORIZONTAL_OFFSET = 20;

	public BrushCropAdvancedOverlayView(Context context) {
		this(context, null);
	}

	public BrushCropAdvancedOverlayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BrushCropAdvancedOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		initializeCropGrips(context);

		// Minimum 2 px for line size
		LINE_SIZE = Math.max(2, BrushUtil.convertDpToPixel(LINE_SIZE_DP, context));

		CROP_GRIP_HALF_WIDTH = BrushUtil.convertDpToPixel(CROP_GRIP_HALF_WIDTH_DP, context);
		CROP_LINE_HEIGHT     = BrushUtil.convertDpToPixel(CROP_LINE_HEIGHT_DP, context);
		HEADER_HEIGHT        = BrushUtil.convertDpToPixel(HEADER_HEIGHT_DP, context);
	}

	/**
	 * Converts the dp sum of edit controls and header (56 + 22 = 78 dp) to pixels in one call.
	 */
	public static int getHeaderAndFooterHeight(Context context) {
		return BrushUtil.convertDpToPixel(EDIT_CONTROLS_HEIGHT_DP + HEADER_HEIGHT_DP, context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Views on the header
		mHeaderView     = findViewById(R.id.crop_overlay_header);
		mHeaderTailView = findViewById(R.id.crop_overlay_header_tail);
		mHeaderBodyView = findViewById(R.id.crop_overlay_header_body);
		mHeaderHeadView = findViewById(R.id.crop_overlay_header_head);

		// Initialize crop bars
		mTopCropLine = (ImageView)findViewById(R.id.topcropline);
		mBottomCropGroup = (LinearLayout)findViewById(R.id.bottomcropgroup);
		mBottomCropGrip = (ImageView)findViewById(R.id.cropgripper);
		// The bottom grip's touch handling is attached here because that view exists only after
		// inflation, unlike the left and right grips made in the constructor.
		mBottomGripper = new Gripper(GripperType.GRIPPER_TYPE_BOTTOM, this, mBottomCropGrip);

		mLeft = 0;
		mRight = 0;

		// Initialize painter to paint vertical lines
		mPaint.setStrokeWidth(1);
		mPaint.setColor(BrushConstants.COLOR_MAIN_UI_COLOR);

		// Default to true
		mbShowVerticalGrippers = true;
	}

	/**
	 * Shows or hides the left and right grippers and the header
	 * @param visible If true, then shows the grippers and header, otherwise hides.
	 */
	public void showVerticalGrippers(boolean visible) {
		// INVISIBLE keeps the hidden views' layout space; mHeaderView comes from onFinishInflate,
		// so this must be called after it.
		mbShowVerticalGrippers = visible;
		mLeftCropGrip.setVisibility(mbShowVerticalGrippers ? View.VISIBLE : View.INVISIBLE);
		mRightCropGrip.setVisibility(mbShowVerticalGrippers ? View.VISIBLE : View.INVISIBLE);
		mHeaderView.setVisibility(mbShowVerticalGrippers ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void setCropValues(float left, float right, float top, float bottom) {
		mLeft = left;
		mRight = right;
		mTop = top;
		mBottom = bottom;

		float height = bottom - top;
		// A zero width means the left grip has not been laid out yet; the sizes then fall back to
		// the dp-derived constants, and line placement waits for onDraw.
		mbBoundsInvalid = (mLeftCropGrip.getWidth() == 0);
		mCropGripHalfSize = (!mbBoundsInvalid) ? mLeftCropGrip.getWidth() / 2 : CROP_GRIP_HALF_WIDTH;
		mHeaderHeight = (!mbBoundsInvalid) ? mHeaderView.getHeight() : HEADER_HEIGHT;
		mCropLineHeight = (!mbBoundsInvalid) ? mTopCropLine.getHeight() : CROP_LINE_HEIGHT;
		// Grips are centred on the left and right edges and on the crop's vertical middle: with
		// top 100, bottom 500 and half size 24, the grip's Y is 100 - 24 + 200 = 276.
		positionCropGrip(mLeftCropGrip, left - mCropGripHalfSize, top - mCropGripHalfSize + (height / 2));
		positionCropGrip(mRightCropGrip, right - mCropGripHalfSize, top - mCropGripHalfSize + (height / 2));

		if (!mbBoundsInvalid) {
			mTopCropLine.setY(mTop - LINE_SIZE);
			mBottomCropGroup.setY(mBottom - mCropLineHeight + LINE_SIZE);
			repositionHeader();
		}
		// Runs even when bounds are invalid, so the header widths follow the new left and right at
		// once.
		resizeHeaderSections();
	}

	@Override
	public void setCropSettingsDelegate(IBrushCropSettingsDelegate delegate) {
		mDelegate = delegate;
	}

	@Override
	public void setTopCropDelta(float delta) {
		super.setTopCropDelta(delta);
		// Only the stored edge changes; no view moves for a top drag.
		mTop += delta;
	}

	@Override
	public void setBottomCropDelta(float delta) {
		// A bottom drag moves both lines by the same amount in opposite directions, so the frame
		// grows or shrinks about its middle; this is why the upward limit in getConstrainedDelta
		// is halved.
		mTopCropLine.setY(mTopCropLine.getY() - delta);
		mBottomCropGroup.setY(mBottomCropGroup.getY() + delta);
		mBottom += delta;
		repositionHeader();
		super.setBottomCropDelta(delta);
		invalidate();
	}

	@Override
	public void setLeftCropDelta(float delta) {
		// The grip moves only while vertical grippers are shown, but mLeft and the delegate are
		// updated either way.
		positionCropGrip(mLeftCropGrip, mLeftCropGrip.getX() + delta, mLeftCropGrip.getY());
		resizeHeaderSections();
		mLeft += delta;
		// The delegate gets the step as a percentage of this view's width: a 27 px step on a 540
		// px wide view gives 5.
		float leftDeltaPercent = delta / (float)getWidth() * 100f;
		super.setLeftCropPercentageDelta(leftDeltaPercent);
		invalidate();
	}

	@Override
	public void setRightCropDelta(float delta) {
		positionCropGrip(mRightCropGrip, mRightCropGrip.getX() + delta, mRightCropGrip.getY());
		resizeHeaderSections();
		mRight += delta;
		float rightDeltaPercent = delta / (float)getWidth() * 100f;
		super.setRightCropPercentageDelta(rightDeltaPercent);
		invalidate();
	}

	@Override
	public int getConstrainedDelta(GripperType gripperType, Direction dir, int maxDelta) {
		int delta = 0;
		switch (gripperType) {
			case GRIPPER_TYPE_LEFT: {
				switch (dir) {
					case DIRECTION_LEFT: {
						// Keeps the grip's X from passing mMinLeft: with mMinLeft 0 and grip X 50,
						// any step below -50 becomes -50.
						delta = (int)Math.max(mMinLeft - mLeftCropGrip.getX(), maxDelta);
						break;
					}
					case DIRECTION_RIGHT: {
						// Keeps the left grip at least MIN_HORIZONTAL_OFFSET px left of the right
						// grip: grips at X 100 and 300 allow at most 180.
						delta = (int)Math.min(mRightCropGrip.getX() - mLeftCropGrip.getX() - MIN_HORIZONTAL_OFFSET, maxDelta);
						break;
					}
					default: {
						//Unrecognized direction, return 0
						break;
					}
				}
				break;
			}
			case GRIPPER_TYPE_RIGHT: {
				switch (dir) {
					case DIRECTION_LEFT: {
						delta = (int)Math.max(mLeftCropGrip.getX() - mRightCropGrip.getX() + MIN_HORIZONTAL_OFFSET, maxDelta);
						break;
					}
					case DIRECTION_RIGHT: {
						delta = (int)Math.min(mMaxRight - mRightCropGrip.getX(), maxDelta);
						break;
					}
					default: {
						//Unrecognized direction, return 0
						break;
					}
				}
				break;
			}
			case GRIPPER_TYPE_BOTTOM: {
				switch (dir) {
					case DIRECTION_UP: {
						// Halved because each bottom step moves both lines: top line at 100 and
						// bottom group at 300 give (100 - 300 + 20) / 2 = -90, after which they
						// sit at 190 and 210, 20 apart.
						delta = (int)Math.max((mTopCropLine.getY() - mBottomCropGroup.getY() + MIN_VERTICAL_OFFSET) / 2f, maxDelta);
						break;
					}
					case DIRECTION_DOWN: {
						// Compares mMaxBottom with the bottom group's top, not its lower edge.
						delta = (int)Math.min(mMaxBottom - mBottomCropGroup.getY(), maxDelta);
						break;
					}
					default: {
						//Unrecognized direction, return 0
						break;
					}
				}
				break;
			}
			default: {
				// Unrecognized gripper type.
				break;
			}
		}
		return delta;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Finishes the placement deferred by setCropValues once layout has happened;
		// mCropLineHeight still holds the fallback chosen in that call.
		if (mbBoundsInvalid) {
			mbBoundsInvalid = false;
			mTopCropLine.setY(mTop - LINE_SIZE);
			mBottomCropGroup.setY(mBottom - mCropLineHeight + LINE_SIZE);
			repositionHeader();
		}
		// Children are drawn after onDraw, so the painted lines lie beneath the grips and header.
		super.onDraw(canvas);

		if(mbShowVerticalGrippers) {
			drawVerticalGrippers(canvas);
		}
	}

	private void drawVerticalGrippers(Canvas canvas) {
		float left = mLeft;
		float right = mRight;
		float top = mTopCropLine.getY();
		float bottom = mBottomCropGroup.getY() + mCropLineHeight;
		// LINE_SIZE / 2 is integer division, so with LINE_SIZE 3 each line spans x - 1 to x + 1,
		// two pixels wide.
		canvas.drawRect(left - (LINE_SIZE / 2), top, left + (LINE_SIZE / 2), bottom, mPaint);
		canvas.drawRect(right - (LINE_SIZE / 2), top, right + (LINE_SIZE / 2), bottom, mPaint);
	}
	private void initializeCropGrips(Context context) {
		mLeftCropGrip = createCropGripView(context, false);
		addView(mLeftCropGrip);
		mRightCropGrip = createCropGripView(context, false);
		addView(mRightCropGrip);

		mLeftGripper = new Gripper(GripperType.GRIPPER_TYPE_LEFT, this, mLeftCropGrip);
		mRightGripper = new Gripper(GripperType.GRIPPER_TYPE_RIGHT, this, mRightCropGrip);
	}

	private ImageView createCropGripView(Context context, boolean small) {
		ImageView cropGripView = new ImageView(context);
		cropGripView.setImageResource(small ? R.drawable.crop_18dp : R.drawable.crop_24dp);
		int padding = (small) ? CROP_GRIP_SMALL_PADDING : CROP_GRIP_PADDING;
		// Padding makes the grip view, and so its touch area, larger than the icon.
		cropGripView.setPadding(padding, padding, padding, padding);

		LayoutParams layoutParams = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cropGripView.setLayoutParams(layoutParams);
		return cropGripView;
	}

	private void repositionHeader() {
		if(mbShowVerticalGrippers) {
			// The header's lower edge lands LINE_SIZE below the top line's Y.
			mHeaderView.setY(mTopCropLine.getY() - mHeaderHeight + LINE_SIZE);
		}
	}

	/**
	 * Splits the header around the crop's edges: with width 1080, left 100, right 900 and
	 * LINE_SIZE 2, the tail spans 0 to 100, the body starts at 101 with width 799, and the head
	 * starts at 901 with width 179.
	 */
	private void resizeHeaderSections() {
		if(mbShowVerticalGrippers) {
			int left = (int)mLeft;
			int right = (int)mRight;
			int width = getWidth();
			mHeaderTailView.setX(0);
			mHeaderTailView.setLayoutParams(new LayoutParams(Math.max(left, 0), mHeaderHeight));
			mHeaderBodyView.setX(LINE_SIZE / 2 + left);
			mHeaderBodyView.setLayoutParams(new LayoutParams(right - left - (LINE_SIZE / 2), mHeaderHeight));
			mHeaderHeadView.setX(LINE_SIZE / 2 + right);
			mHeaderHeadView.setLayoutParams(new LayoutParams(Math.max(width - right - (LINE_SIZE / 2), 0), mHeaderHeight));
		}
	}

	private void positionCropGrip(ImageView cropGrip, float left, float top) {
		// Skipped while grippers are hidden, so a grip keeps its old spot until it is moved again
		// while shown.
		if(mbShowVerticalGrippers) {
			cropGrip.setX(left);
			cropGrip.setY(top);
		}
	}
}
