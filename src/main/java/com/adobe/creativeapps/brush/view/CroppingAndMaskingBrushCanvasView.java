/*
 * A CanvasView whose canvas is a CroppingAndMaskingBrushCanvas loaded from either a Bitmap or an
 * ImageRef. Crop, contrast, edge and interaction calls are forwarded to that canvas. Crop and edge
 * values are also recorded on the Brush, and most calls mark the brush's texture image as needing
 * update. On the next frame, updateTextureFromCurrentImage captures the result either into shared
 * GL or into an ImageRef on the brush, then notifies the BrushStatusListener. The canvas is driven
 * with this view's own Parameters rather than the brush's.
 */
package com.adobe.creativeapps.brush.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.controller.BrushStatusListener;
import com.adobe.creativeapps.brush.gl.EGLCore;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativelib.brushengine.ColorRGBA8;
import com.adobe.creativelib.brushengine.CroppingAndMaskingBrushCanvas;
import com.adobe.creativelib.brushengine.IDrawableBrushCanvas;
import com.adobe.creativelib.brushengine.IMovableBrushCanvas;
import com.adobe.creativelib.brushengine.ImageRef;
import com.adobe.creativelib.brushengine.Parameters;

public class CroppingAndMaskingBrushCanvasView extends CanvasView {
    private Bitmap mTextureBitmap;
    private ImageRef mTextureImage;
    /**
     * createCanvas sets mCropRight to the device width, so the right crop starts at the full
     * width, while the left starts at 0.
     */
    private float mCropLeft = 0, mCropRight = 0;
    private float mCropTop = 0, mCropBottom = 0;
    private float mContrast;
    private CropAndMaskCanvasSurfaceView.MaskMode mMaskMode = CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_OFF;
    private Parameters mParams;
    /**
     * When false, the crop and edge setters still update the canvas and the brush but do not mark
     * the texture for update.
     */
    private boolean bImmediateMaskUpdateMode = true;
    private BrushStatusListener mBrushStatusListener;
    /**
     * Private and without a setter, so the shared-GL branch of updateTextureFromCurrentImage is
     * the one taken.
     */
    private boolean mUseSharedTextures = true;

    public CroppingAndMaskingBrushCanvasView(Context context) {
        super(context);

        mParams = new Parameters();
    }

    public CroppingAndMaskingBrushCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mParams = new Parameters();
    }

    public CroppingAndMaskingBrushCanvasView(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mParams = new Parameters();
    }

    /**
     * The overload used decides the source image: createCanvas uses the ImageRef only when no
     * Bitmap was given.
     */
    public void init(EGLCore sharedEGL, final Bitmap texture, Brush brush,
            CanvasViewStatusListener canvasViewStatusListener, BrushStatusListener brushStatusListener) {
        super.init(sharedEGL, brush, canvasViewStatusListener);
        mTextureBitmap = texture;
        mBrushStatusListener = brushStatusListener;
    }
    
    public void init(EGLCore sharedEGL, final ImageRef texture, Brush brush,
            CanvasViewStatusListener canvasViewStatusListener, BrushStatusListener brushStatusListener) {
        super.init(sharedEGL, brush, canvasViewStatusListener);
        mTextureImage = texture;
        mBrushStatusListener = brushStatusListener;
    }

    @Override
    protected IDrawableBrushCanvas createCanvas(int width, int height) {
        CroppingAndMaskingBrushCanvas canvas = new CroppingAndMaskingBrushCanvas();
        if (mTextureBitmap == null) {
            canvas.init(getSharedCanvas(), mTextureImage);
        } else {
            canvas.init(getSharedCanvas(), mTextureBitmap);
        }
        // Resizes to the surface before centering, so the image is centered within the new device
        // size.
        canvas.resizeDevice(width, height);
        canvas.centerImage();
        mCropRight = width;
        return canvas;
    }

    @Override
    protected void initializeCanvas() {
        CroppingAndMaskingBrushCanvas canvas = getCanvas();

        mContrast = 30f;
        canvas.setContrast(mContrast);
        canvas.setMono(isMono());
        canvas.setVectors(mBrush.getBrushType() == Brush.BrushType.kBrushIllustrator);
        canvas.setBinaryThreshold(canvas.getBinarizeGuess(1));

        // initialize cropping
        mCropTop = 100;
        // For a view 1000 pixels tall, the crop runs from 100 to 800.
        mCropBottom = getHeight() - 200;
        mBrush.setTopCropPoint(mCropTop);
        mBrush.setBottomCropPoint(mCropBottom);

        // This two-argument form sets only top and bottom; the later setters pass all four edges.
        canvas.setCrop(mBrush.getTopCropPoint(), mBrush.getBottomCropPoint());
        getCanvas().setMaskColor(1.0f, 1.0f, 1.0f, 1.0f);

        // Replaces the Parameters built in the constructor, so values set through setBrushColor
        // before this point are lost.
        mParams = new Parameters();

        mParams.put("color", 0xFF000000);
        mParams.put("width", 50f);
        mParams.put("opacity", 100.0f);

        ImageRef vignette = ImageRef.makeCircleVignette(64, 2.0f, 2.0f, 1.0f,
                true);
        mParams.put("maintexture", vignette);
        canvas.setBrush(mParams);
    }

    @Override
    protected void updateTextureFromCurrentImage() {
        // Called every frame by CanvasView's frame callback, and it does nothing until some call
        // has flagged the brush's texture.
        if (mBrush.isTextureImageNeedsUpdate() && (mSurface != null)) {
            CroppingAndMaskingBrushCanvas canvas = getCanvas();
            if(mUseSharedTextures){
                canvas.captureToSharedGL();
                Bitmap activeBitmap = BrushApplication.getActiveTextureBitmap();
                // The active bitmap's width and height are passed twice, and only the other branch
                // clears the needs-update flag here.
                mBrush.setActiveTextureToGLShared(activeBitmap.getWidth(),
                                               activeBitmap.getHeight() ,
                                               activeBitmap.getWidth(),
                                               activeBitmap.getHeight());
            } else {
                ImageRef capturedImage = canvas.capture();
                mBrush.setTextureImage(capturedImage);
                mBrush.setTextureImageNeedsUpdate(false);
            }
            // The listener is told after either branch, once per frame in which a capture ran.
            if(mBrushStatusListener != null){
                    mBrushStatusListener.brushUpdated(mBrush);
            }
        }
    }

    @Override
    protected void updateBrush() {
        if ((mBrushNeedsUpdate == true) && (mCanvas != null)) {
            mCanvas.setBrush(mParams);
            mBrushNeedsUpdate = false;
            mCanvas.clear();
        }
    }

    public void storeMask() {
        getCanvas().storeMask();
    }

    public void restoreMask() {
        getCanvas().restoreMask();
    }

    public float getContrast() {
        return mContrast;
    }

    public void begin(float timeCode) {
        mCanvas.begin(timeCode);
    }

    public void addTouchPoint(float x, float y, float timeCode) {
        mCanvas.addTouchPoint(x, y, timeCode);
    }

    public void beginInteraction(float x, float y, IMovableBrushCanvas.InteractionMode mode) {
        getCanvas().beginInteraction(x, y, mode);
    }

    public void beginInteraction(float x0, float y0, float x1, float y1,
            IMovableBrushCanvas.InteractionMode mode) {
        getCanvas().beginInteraction(x0, y0, x1, y1, mode);
    }

    /**
     * continue, switch and end interactions flag the texture for update, while begin and cancel do
     * not.
     */
    public void continueInteraction(float x, float y) {
        getCanvas().continueInteraction(x, y);
        getBrush().setTextureImageNeedsUpdate(true);
    }

    public void continueInteraction(float x0, float y0, float x1, float y1) {
        getCanvas().continueInteraction(x0, y0, x1, y1);
        getBrush().setTextureImageNeedsUpdate(true);
    }

    public void switchInteraction(float x0, float y0, float x1, float y1,
            IMovableBrushCanvas.InteractionMode mode) {
        getCanvas().switchInteraction(x0, y0, x1, y1, mode);
        getBrush().setTextureImageNeedsUpdate(true);
    }

    public void cancelInteraction() {
        getCanvas().cancelInteraction();
    }

    public void endInteraction() {
        getCanvas().endInteraction();
        getBrush().setTextureImageNeedsUpdate(true);
    }

    public void end(float timeCode) {
        mCanvas.end(timeCode);
    }

    public void setContrast(float contrast) {
        mContrast = contrast;
        getCanvas().setContrast(contrast);
        getBrush().setTextureImageNeedsUpdate(true);
    }

    public void setMaskModified() {
        getCanvas().setMaskModified();
    }

    public void setMaskColorFromPoint(float x, float y) {
        // Sampling a color needs the GL context to be current; with no surface the call does
        // nothing.
        if (ensureCurrentContext()) {
            ColorRGBA8 maskColor = getCanvas().captureColor(x, y);
            getCanvas().setMaskColor(maskColor);
        }
    }

    public void centerImage() {
        getCanvas().centerImage();
    }

    public void setLeftCropPoint(float leftCropPoint) {
        mCropLeft = leftCropPoint;
        mBrush.setLeftCropPoint(leftCropPoint);
        // Every crop setter passes all four edges, so changing one edge keeps the others as stored
        // in the fields.
        getCanvas().setCrop(mCropTop, mCropBottom, mCropLeft, mCropRight);
        if (bImmediateMaskUpdateMode) {
            getBrush().setTextureImageNeedsUpdate(true);
        }
    }

    public float getLeftCropPoint() {
        return mCropLeft;
    }

    public void setRightCropPoint(float rightCropPoint) {
        mCropRight = rightCropPoint;
        mBrush.setRightCropPoint(rightCropPoint);
        getCanvas().setCrop(mCropTop, mCropBottom, mCropLeft, mCropRight);
        if (bImmediateMaskUpdateMode) {
            getBrush().setTextureImageNeedsUpdate(true);
        }
    }

    public float getRightCropPoint() {
        return mCropRight;
    }

    public void setTopAndBottomCropPoints(float topCropPoint,
            float bottomCropPoint) {
        mCropTop = topCropPoint;
        mCropBottom = bottomCropPoint;
        mBrush.setTopCropPoint(topCropPoint);
        mBrush.setBottomCropPoint(bottomCropPoint);
        getCanvas().setCrop(topCropPoint, bottomCropPoint, mCropLeft, mCropRight);
        if (bImmediateMaskUpdateMode) {
            getBrush().setTextureImageNeedsUpdate(true);
        }
    }

    /**
     * Edge percentages go only to the brush, not to the canvas.
     */
    public void setLeftEdgePercentage(float leftEdgePercentage) {
        getBrush().setLeftEdgePercentage(leftEdgePercentage);
        if(bImmediateMaskUpdateMode){
            getBrush().setTextureImageNeedsUpdate(true);
        }
    }

    public void setRightEdgePercentage(float rightEdgePercentage) {
        getBrush().setRightEdgePercentage(rightEdgePercentage);
        if(bImmediateMaskUpdateMode){
            getBrush().setTextureImageNeedsUpdate(true);
        }
    }

    public float getTopCropPoint() {
        return mCropTop;
    }

    public float getBottomCropPoint() {
        return mCropBottom;
    }

    public void setShowCrop(boolean bShow) {
        getCanvas().setShowCrop(bShow);
    }

    private CroppingAndMaskingBrushCanvas getCanvas() {
        return (CroppingAndMaskingBrushCanvas) mCanvas;
    }

    public void setImmediateMaskUpdateMode(boolean bMode) {
        bImmediateMaskUpdateMode = bMode;
    }

    public void setMaskMode(CropAndMaskCanvasSurfaceView.MaskMode mode) {
        // Setting the current mode again does nothing, not even a brush update.
        if (mMaskMode != mode) {
            mMaskMode = mode;

            CroppingAndMaskingBrushCanvas canvas = getCanvas();

            switch (mMaskMode) {
                // Paint mode locks the crop, while off and tint cancel the current canvas work and
                // unlock it.
                case MASK_MODE_PAINT:
                    canvas.lockCrop();
                    break;

                case MASK_MODE_OFF:
                case MASK_MODE_TINT:
                    canvas.cancel();
                    canvas.unlockCrop();
                    break;
            }

            // On the next frame, updateBrush re-sends mParams and clears the canvas.
            setBrushNeedsUpdate();
        }
    }

    /**
     * The new color reaches the canvas only when updateBrush next runs, after a later
     * setBrushNeedsUpdate.
     */
    public void setBrushColor(int color) {
        mParams.put("color", color);
    }

    public CropAndMaskCanvasSurfaceView.MaskMode getMaskMode() {
        return mMaskMode;
    }

    public ImageRef captureImage() {
        return getCanvas().capture();
    }

    public boolean isMono() {
        return mBrush.isMono();
    }
}
