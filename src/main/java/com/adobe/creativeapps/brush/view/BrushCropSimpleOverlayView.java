/*
 * Draws a crop rectangle as a thin border and places eight grip images on its corners and edge
 * midpoints. It also clamps drag distances so the rectangle stays inside the limits kept by the
 * base class. setCropValues stores the four edges, recenters every grip on its point and redraws,
 * and onDraw paints the border from those stored edges. The set...CropDelta methods instead shift
 * the existing grips: the dragged edge's grips move one way and the opposite edge's grips the
 * other, before the delta is passed to the base class. getConstrainedDelta picks one of eight
 * clamp helpers by gripper type and direction, reading the stored edges and the base class's
 * mMinLeft, mMaxRight, mMinTop and mMaxBottom.
 */
package com.adobe.creativeapps.brush.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.util.BrushConstants;
import com.adobe.creativeapps.brush.util.BrushUtil;

public class BrushCropSimpleOverlayView extends BrushCropOverlayView {

    // ********************* Constants ******************* //
    private final static int CROP_GRIP_HALF_WIDTH_DP = 20;
    private final static int CROP_GRIP_SMALL_HALF_WIDTH_DP = 20;
    /**
     * Smallest width and height that the clamp helpers leave between opposite edges, applied as
     * raw pixels rather than converted from dp.
     */
    private final static int MIN_HORIZONTAL_OFFSET = 20;
    private final static int MIN_VERTICAL_OFFSET = 20;
    private final static int LINE_SIZE = 2;
    /**
     * Padding in pixels on every side of a large corner grip (and, below, a small edge grip). With
     * wrap-content sizing this adds twice the padding to the view's width, which setCropValues
     * halves once the view is measured.
     */
    private final static int CROP_GRIP_PADDING = 24;
    private final static int CROP_GRIP_SMALL_PADDING = 32;

    // ********************* Members ******************* //
    private static int CROP_GRIP_HALF_WIDTH;
    /**
     * Static half widths in pixels, recomputed from dp by every constructor and shared by all
     * instances. setCropValues falls back to them while a grip's measured width is still 0.
     */
    private static int CROP_GRIP_SMALL_HALF_WIDTH;
    /**
     * Crop edges in this view's coordinates, written only by setCropValues and read by the border
     * drawing and the clamp helpers.
     */
    private float mCropLeft;
    private float mCropRight;
    private float mCropBottom;
    private float mCropTop;
    /**
     * One Gripper per GripperType, indexed by the type's ordinal, so the length 8 must exceed
     * every ordinal stored here.
     */
    private Gripper[] mGrippers = new Gripper[8];
    private Paint mPaint = new Paint();

    // ********************* Crop Grip Views ******************* //
    private ImageView mTopLeftCropGrip;
    private ImageView mBottomLeftCropGrip;
    private ImageView mTopRightCropGrip;
    private ImageView mBottomRightCropGrip;
    private ImageView mLeftCropGrip;
    private ImageView mTopCropGrip;
    private ImageView mRightCropGrip;
    private ImageView mBottomCropGrip;

    // ********************* Constructors ******************* //
    public BrushCropSimpleOverlayView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; clearing this flag lets drawBorder run.
        setWillNotDraw(false);
        initializeCropGrips(context);
        // Must follow initializeCropGrips, because each Gripper is built around a grip view that
        // would otherwise still be null.
        initializeCropGrippers();
        mPaint.setStrokeWidth(LINE_SIZE);

        mPaint.setColor(BrushConstants.COLOR_MAIN_UI_COLOR);

        // Filled before any layout has happened, so the first setCropValues call can use these
        // values while getWidth() still returns 0.
        CROP_GRIP_SMALL_HALF_WIDTH = BrushUtil.convertDpToPixel(CROP_GRIP_SMALL_HALF_WIDTH_DP, context);
        CROP_GRIP_HALF_WIDTH = BrushUtil.convertDpToPixel(CROP_GRIP_HALF_WIDTH_DP, context);
    }

    // ********************* Overriden methods from BrushCropOverlayView ******************* //
    @Override
    public void setCropValues(float cropLeft, float cropRight, float cropTop, float cropBottom) {
        float horizontal = cropRight - cropLeft;
        float vertical = cropBottom - cropTop;
        mCropLeft = cropLeft;
        mCropTop = cropTop;
        mCropRight = cropRight;
        mCropBottom = cropBottom;

        // Half the laid-out width centers a grip on its point, and before the first layout
        // getWidth() is 0, so the dp fallback is used. Example: a corner grip measured 96 px wide
        // with cropLeft 100 and cropTop 50 lands at (52, 2).
        int cropGripWidth = mTopLeftCropGrip.getWidth() != 0 ? mTopLeftCropGrip.getWidth() / 2 : CROP_GRIP_HALF_WIDTH;
        int cropGripSmallWidth = mTopCropGrip.getWidth() != 0 ? mTopCropGrip.getWidth() / 2 : CROP_GRIP_SMALL_HALF_WIDTH;

        positionCropGrip(mTopLeftCropGrip, cropLeft - cropGripWidth, cropTop - cropGripWidth);
        positionCropGrip(mTopRightCropGrip, cropRight - cropGripWidth, cropTop - cropGripWidth);
        positionCropGrip(mBottomLeftCropGrip, cropLeft - cropGripWidth, cropBottom - cropGripWidth);
        positionCropGrip(mBottomRightCropGrip, cropRight - cropGripWidth, cropBottom - cropGripWidth);

        // Edge grips sit at the midpoint of their edge. With cropTop 50, cropBottom 250 and a half
        // width of 40, the left grip's y is 50 - 40 + 100 = 110, which centers it on y 150.
        positionCropGrip(mLeftCropGrip, cropLeft - cropGripSmallWidth, cropTop - cropGripSmallWidth + vertical / 2f);
        positionCropGrip(mTopCropGrip, cropLeft - cropGripSmallWidth + horizontal / 2f, cropTop - cropGripSmallWidth);
        positionCropGrip(mRightCropGrip, cropRight - cropGripSmallWidth, cropTop - cropGripSmallWidth + vertical / 2f);
        positionCropGrip(mBottomCropGrip, cropLeft - cropGripSmallWidth + horizontal / 2f, cropBottom - cropGripSmallWidth);

        // Schedules onDraw so the border follows the newly stored edges.
        invalidate();
    }

    @Override
    public int getConstrainedDelta(BrushCropOverlayView.GripperType type,
                                   BrushCropOverlayView.Direction direction,
                                   int delta) {
        // Stays 0 for any type and direction pair not matched below, such as a left gripper moving
        // up, so that axis does not move.
        int res = 0;
        switch (type) {
            case GRIPPER_TYPE_LEFT:
                switch (direction) {
                    case DIRECTION_LEFT:
                        res = getConstrainedDeltaLeftLeft(delta);
                        break;
                    case DIRECTION_RIGHT:
                        res = getConstrainedDeltaLeftRight(delta);
                        break;
                }
                break;
            case GRIPPER_TYPE_RIGHT:
                switch (direction) {
                    case DIRECTION_LEFT:
                        res = getConstrainedDeltaRightLeft(delta);
                        break;
                    case DIRECTION_RIGHT:
                        res = getConstrainedDeltaRightRight(delta);
                        break;
                }
                break;
            case GRIPPER_TYPE_TOP:
                switch (direction) {
                    case DIRECTION_UP:
                        res = getConstrainedDeltaUpUp(delta);
                        break;
                    case DIRECTION_DOWN:
                        res = getConstrainedDeltaUpDown(delta);
                        break;
                }
                break;
            case GRIPPER_TYPE_BOTTOM:
                switch (direction) {
                    case DIRECTION_UP:
                        res = getConstrainedDeltaDownUp(delta);
                        break;
                    case DIRECTION_DOWN:
                        res = getConstrainedDeltaDownDown(delta);
                        break;
                }
                break;
            // Corner grippers reuse the horizontal helper of their side edge and the vertical
            // helper of their top or bottom edge, so each direction is clamped on its own axis.
            case GRIPPER_TYPE_TOP_LEFT:
                switch (direction) {
                    case DIRECTION_LEFT:
                        res = getConstrainedDeltaLeftLeft(delta);
                        break;
                    case DIRECTION_RIGHT:
                        res = getConstrainedDeltaLeftRight(delta);
                        break;
                    case DIRECTION_UP:
                        res = getConstrainedDeltaUpUp(delta);
                        break;
                    case DIRECTION_DOWN:
                        res = getConstrainedDeltaUpDown(delta);
                        break;
                }
                break;
            case GRIPPER_TYPE_TOP_RIGHT:
                switch (direction) {
                    case DIRECTION_LEFT:
                        res = getConstrainedDeltaRightLeft(delta);
                        break;
                    case DIRECTION_RIGHT:
                        res = getConstrainedDeltaRightRight(delta);
                        break;
                    case DIRECTION_UP:
                        res = getConstrainedDeltaUpUp(delta);
                        break;
                    case DIRECTION_DOWN:
                        res = getConstrainedDeltaUpDown(delta);
                        break;
                }
                break;
            case GRIPPER_TYPE_BOTTOM_LEFT:
                switch (direction) {
                    case DIRECTION_LEFT:
                        res = getConstrainedDeltaLeftLeft(delta);
                        break;
                    case DIRECTION_RIGHT:
                        res = getConstrainedDeltaLeftRight(delta);
                        break;
                    case DIRECTION_UP:
                        res = getConstrainedDeltaDownUp(delta);
                        break;
                    case DIRECTION_DOWN:
                        res = getConstrainedDeltaDownDown(delta);
                        break;
                }
                break;
            case GRIPPER_TYPE_BOTTOM_RIGHT:
                switch (direction) {
                    case DIRECTION_LEFT:
                        res = getConstrainedDeltaRightLeft(delta);
                        break;
                    case DIRECTION_RIGHT:
                        res = getConstrainedDeltaRightRight(delta);
                        break;
                    case DIRECTION_UP:
                        res = getConstrainedDeltaDownUp(delta);
                        break;
                    case DIRECTION_DOWN:
                        res = getConstrainedDeltaDownDown(delta);
                        break;
                }
                break;
        }
        return res;
    }

    /**
     * Left edge moving left: delta is negative and is raised to no less than the distance back to
     * mMinLeft. Example: mMinLeft 0, mCropLeft 30 and delta -50 give max(-30, -50) = -30, stopping
     * the edge at 0. The int cast truncates toward zero.
     */
    private int getConstrainedDeltaLeftLeft(float delta) {
        return (int) Math.max(mMinLeft - mCropLeft, delta);
    }

    /**
     * Left edge moving right: delta is capped so at least MIN_HORIZONTAL_OFFSET of width remains.
     * Example: left 100, right 200 and delta 90 give min(80, 90) = 80.
     */
    private int getConstrainedDeltaLeftRight(float delta) {
        return (int) Math.min(mCropRight - mCropLeft - MIN_HORIZONTAL_OFFSET, delta);
    }

    /**
     * Right edge moving left mirrors the case above; with left 100 and right 200, the lowest
     * allowed delta is -80.
     */
    private int getConstrainedDeltaRightLeft(float delta) {
        return (int) Math.max(mCropLeft - mCropRight + MIN_HORIZONTAL_OFFSET, delta);
    }

    /**
     * Right edge moving right stops at mMaxRight.
     */
    private int getConstrainedDeltaRightRight(float delta) {
        return (int) Math.min(mMaxRight - mCropRight, delta);
    }

    /**
     * The four vertical helpers repeat the horizontal scheme. The top edge stops at mMinTop, the
     * bottom edge at mMaxBottom, and MIN_VERTICAL_OFFSET of height is kept between them.
     */
    private int getConstrainedDeltaUpUp(float delta) {
        return (int) Math.max(mMinTop - mCropTop, delta);
    }

    private int getConstrainedDeltaUpDown(float delta) {
        return (int) Math.min(mCropBottom - mCropTop - MIN_VERTICAL_OFFSET, delta);
    }

    private int getConstrainedDeltaDownUp(float delta) {
        return (int) Math.max(mCropTop - mCropBottom + MIN_VERTICAL_OFFSET, delta);
    }

    private int getConstrainedDeltaDownDown(float delta) {
        return (int) Math.min(mMaxBottom - mCropBottom, delta);
    }


    /**
     * Moves the three top grips by delta and the three bottom grips by -delta, so the two edges
     * move toward or away from each other by the same amount.
     */
    @Override
    public void setTopCropDelta(float delta) {
        positionCropGrip(mTopLeftCropGrip, mTopLeftCropGrip.getX(), mTopLeftCropGrip.getY() + delta);
        positionCropGrip(mTopCropGrip, mTopCropGrip.getX(), mTopCropGrip.getY() + delta);
        positionCropGrip(mTopRightCropGrip, mBottomRightCropGrip.getX(), mTopRightCropGrip.getY() + delta);

        positionCropGrip(mBottomLeftCropGrip, mBottomLeftCropGrip.getX(), mBottomLeftCropGrip.getY() - delta);
        positionCropGrip(mBottomCropGrip, mBottomCropGrip.getX(), mBottomCropGrip.getY() - delta);
        positionCropGrip(mBottomRightCropGrip, mBottomRightCropGrip.getX(), mBottomRightCropGrip.getY() - delta);
        super.setTopCropDelta(delta);
        invalidate();
    }

    /**
     * Bottom counterpart of setTopCropDelta: the bottom grips move by delta and the top grips by
     * -delta.
     */
    @Override
    public void setBottomCropDelta(float delta) {
        positionCropGrip(mBottomLeftCropGrip, mBottomLeftCropGrip.getX(), mBottomLeftCropGrip.getY() + delta);
        positionCropGrip(mBottomCropGrip, mBottomCropGrip.getX(), mBottomCropGrip.getY() + delta);
        positionCropGrip(mBottomRightCropGrip, mBottomRightCropGrip.getX(), mBottomRightCropGrip.getY() + delta);

        positionCropGrip(mTopLeftCropGrip, mTopLeftCropGrip.getX(), mTopLeftCropGrip.getY() - delta);
        positionCropGrip(mTopCropGrip, mTopCropGrip.getX(), mTopCropGrip.getY() - delta);
        positionCropGrip(mTopRightCropGrip, mBottomRightCropGrip.getX(), mTopRightCropGrip.getY() - delta);
        super.setBottomCropDelta(delta);
        invalidate();
    }

    /**
     * Same scheme on the horizontal axis: the left-side grips move by delta and the right-side
     * grips by -delta.
     */
    @Override
    public void setLeftCropDelta(float delta) {
        positionCropGrip(mTopLeftCropGrip, mTopLeftCropGrip.getX() + delta, mTopLeftCropGrip.getY());
        positionCropGrip(mLeftCropGrip, mLeftCropGrip.getX() + delta, mLeftCropGrip.getY());
        positionCropGrip(mBottomLeftCropGrip, mBottomLeftCropGrip.getX() + delta, mBottomLeftCropGrip.getY());

        positionCropGrip(mTopRightCropGrip, mTopRightCropGrip.getX() - delta, mTopRightCropGrip.getY());
        positionCropGrip(mRightCropGrip, mRightCropGrip.getX() - delta, mRightCropGrip.getY());
        positionCropGrip(mBottomRightCropGrip, mBottomRightCropGrip.getX() - delta, mBottomRightCropGrip.getY());
        super.setLeftCropDelta(delta);
        invalidate();
    }

    /**
     * The right-side grips move by delta and the left-side grips by -delta.
     */
    @Override
    public void setRightCropDelta(float delta) {
        positionCropGrip(mTopRightCropGrip, mTopRightCropGrip.getX() + delta, mTopRightCropGrip.getY());
        positionCropGrip(mRightCropGrip, mRightCropGrip.getX() + delta, mRightCropGrip.getY());
        positionCropGrip(mBottomRightCropGrip, mBottomRightCropGrip.getX() + delta, mBottomRightCropGrip.getY());

        positionCropGrip(mTopLeftCropGrip, mTopLeftCropGrip.getX() - delta, mTopLeftCropGrip.getY());
        positionCropGrip(mLeftCropGrip, mLeftCropGrip.getX() - delta, mLeftCropGrip.getY());
        positionCropGrip(mBottomLeftCropGrip, mBottomLeftCropGrip.getX() - delta, mBottomLeftCropGrip.getY());
        super.setRightCropDelta(delta);
        invalidate();
    }

    // ********************* From View ******************* //
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Children are drawn after onDraw, so the grips appear above this border.
        drawBorder(canvas);
    }

    // ********************* Private methods ******************* //
    private void initializeCropGrips(Context context) {

        // Corner grips use the large image and edge grips the small one. Later children are drawn
        // above earlier ones.
        mTopLeftCropGrip = createCropGripView(context, false);
        addView(mTopLeftCropGrip);
        mTopRightCropGrip = createCropGripView(context, false);
        addView(mTopRightCropGrip);

        mBottomLeftCropGrip = createCropGripView(context, false);
        addView(mBottomLeftCropGrip);
        mBottomRightCropGrip = createCropGripView(context, false);
        addView(mBottomRightCropGrip);

        mLeftCropGrip = createCropGripView(context, true);
        addView(mLeftCropGrip);
        mRightCropGrip = createCropGripView(context, true);
        addView(mRightCropGrip);

        mTopCropGrip = createCropGripView(context, true);
        addView(mTopCropGrip);
        mBottomCropGrip = createCropGripView(context, true);
        addView(mBottomCropGrip);
    }

    private void initializeCropGrippers() {
        mGrippers[GripperType.GRIPPER_TYPE_LEFT.ordinal()] = new Gripper(GripperType.GRIPPER_TYPE_LEFT, this, mLeftCropGrip);
        mGrippers[GripperType.GRIPPER_TYPE_RIGHT.ordinal()] = new Gripper(GripperType.GRIPPER_TYPE_RIGHT, this, mRightCropGrip);
        mGrippers[GripperType.GRIPPER_TYPE_TOP.ordinal()] = new Gripper(GripperType.GRIPPER_TYPE_TOP, this, mTopCropGrip);
        mGrippers[GripperType.GRIPPER_TYPE_BOTTOM.ordinal()] = new Gripper(GripperType.GRIPPER_TYPE_BOTTOM, this, mBottomCropGrip);
        mGrippers[GripperType.GRIPPER_TYPE_TOP_LEFT.ordinal()] = new Gripper(GripperType.GRIPPER_TYPE_TOP_LEFT, this, mTopLeftCropGrip);
        mGrippers[GripperType.GRIPPER_TYPE_TOP_RIGHT.ordinal()] = new Gripper(GripperType.GRIPPER_TYPE_TOP_RIGHT, this, mTopRightCropGrip);
        mGrippers[GripperType.GRIPPER_TYPE_BOTTOM_LEFT.ordinal()] = new Gripper(GripperType.GRIPPER_TYPE_BOTTOM_LEFT, this, mBottomLeftCropGrip);
        mGrippers[GripperType.GRIPPER_TYPE_BOTTOM_RIGHT.ordinal()] = new Gripper(GripperType.GRIPPER_TYPE_BOTTOM_RIGHT, this, mBottomRightCropGrip);
    }

    /**
     * setX and setY change the view's translation, so a grip moves without requesting a new layout
     * pass.
     */
    private void positionCropGrip(ImageView view, float x, float y) {
        view.setX(x);
        view.setY(y);
    }

    private ImageView createCropGripView(Context context, boolean small) {
        ImageView cropGripView = new ImageView(context);
        // Small edge grips get the 18dp drawable with 32 px padding; corner grips get the 24dp
        // drawable with 24 px padding.
        cropGripView.setImageResource(small ? R.drawable.crop_18dp : R.drawable.crop_24dp);
        FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int padding = small ? CROP_GRIP_SMALL_PADDING : CROP_GRIP_PADDING;
        cropGripView.setPadding(padding, padding, padding, padding);
        cropGripView.setLayoutParams(vp);
        return cropGripView;
    }

    /**
     * Four filled rects, each LINE_SIZE thick, lying just inside the crop rectangle. With Paint's
     * default fill style, the stroke width set in the constructor does not change their size.
     */
    private void drawBorder(Canvas canvas) {

        // Draw top border line
        canvas.drawRect(mCropLeft, mCropTop, mCropRight, mCropTop + LINE_SIZE, mPaint);

        // Draw right border line
        canvas.drawRect(mCropRight - LINE_SIZE, mCropTop, mCropRight, mCropBottom, mPaint);

        // Draw bottom border line
        canvas.drawRect(mCropLeft, mCropBottom - LINE_SIZE, mCropRight, mCropBottom, mPaint);

        // Draw left border line
        canvas.drawRect(mCropLeft, mCropTop, mCropLeft + LINE_SIZE, mCropBottom, mPaint);
    }

}
