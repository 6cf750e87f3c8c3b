/*
 * Drives a crop-and-mask brush canvas that is shared across the app. `initialize` builds that
 * canvas or reuses it, and the view then forwards touch, crop, mask and camera edits to it while
 * copying crop, contrast, threshold and mask color into the brush model. Work that must run on the
 * render thread is queued through `mRenderHandler` with the `MSG_` codes and dispatched in
 * `handleMessage`. Pending-request flags collapse repeated requests into one queued message until
 * the render thread clears them. A capture renders into a shared GL texture or a `Bitmap`, can
 * re-trace vectors into an SVG path on the brush, then notifies a one-shot callback and the status
 * listener.
 */
package com.adobe.creativeapps.brush.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.controller.BrushStatusListener;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.util.BrushUtil;
import com.adobe.creativelib.brushengine.ColorRGBA8;
import com.adobe.creativelib.brushengine.CroppingAndMaskingBrushCanvas;
import com.adobe.creativelib.brushengine.IMovableBrushCanvas;
import com.adobe.creativelib.brushengine.ImageRef;
import com.adobe.creativelib.brushengine.Parameters;

import java.nio.ByteBuffer;

public class CropAndMaskCanvasSurfaceView extends CanvasSurfaceView {
	private static final String TAG = "CropMaskCanvasView";
	private static final boolean LOG = false;

	/**
	 * `handleMessage` dispatches codes 200 to 206 to the render-thread methods below.
	 */
	public static final int MSG_SET_MASK_COLOR_FROM_POINT = 200;
	public static final int MSG_PROVIDE_EXTERNAL_MEMORY_IMAGE = 201;
	public static final int MSG_EXTERNAL_MEMORY_IMAGE_UPDATED = 202;
	public static final int MSG_CAPTURE_SHARED_TEXTURE = 203;
	public static final int MSG_CAPTURE_BITMAP = 204;
	public static final int MSG_STORE_MASK = 205;
	public static final int MSG_RESTORE_MASK = 206;

	/**
	 * `handleMessage` ignores these codes; `MSG_SET_MASK_COLOR` is posted back through
	 * `mRenderHandler` with the picked color and point after a readback.
	 */
	public static final int MSG_SET_MASK_MODE = 300;
	public static final int MSG_SET_MASK_COLOR = 301;
	
	/**
	 * The callback is invoked once after the next shared-texture capture and then cleared.
	 */
	public interface ITextureCaptureCallback {
		public void textureCaptured();
	}

	public interface IBitmapCaptureCallback {
		public void bitmapCaptured(Bitmap newBitmap);
	}
		
	/**
	 * Held by `BrushApplication` so it survives between views; `initialize` reuses it and re-reads
	 * contrast and mask color from the brush.
	 */
	protected CroppingAndMaskingBrushCanvas mCanvas;
	private MaskMode mMaskMode;
	private boolean mbShowCrop = true;
	/**
	 * Set while a color readback message is queued, so further taps are ignored until
	 * `setMaskColorFromPointInternal` clears it.
	 */
	private boolean mbColorReadbackActive = false;
	/**
	 * Starts at 50 until `initialize`, `resetMonoMode` or `setBinaryThreshold` replace it;
	 * `initialize` and `resetMonoMode` read the brush's active binarize for illustrator brushes.
	 */
	private float mBinaryThreshold = 50.0f;
	/**
	 * When true, crop and mask color edits queue a shared-texture capture; when false they only
	 * mark the view dirty.
	 */
	private boolean mbImmediateMaskUpdateMode = true;
	private IBitmapCaptureCallback mBitmapCaptureCallback;
	private ITextureCaptureCallback mTextureCaptureCallback;
	private Parameters mParameters;

	/**
	 * Each flag is set when its message is queued and cleared by the render-thread handler, so
	 * duplicate requests made in between add no second message.
	 */
	private boolean mbCaptureTexture = false;
	private boolean mbCaptureBitmap = false;
	/**
	 * When set, the next capture re-traces vectors and stores an SVG path on the brush;
	 * `updateVectors` clears it.
	 */
	private boolean mbUpdateVectors = false;
	
	private BrushStatusListener mBrushStatusListener;
	
	public enum MaskMode { MASK_MODE_PAINT, MASK_MODE_OFF, MASK_MODE_TINT }
	
	/**
	 * Crop edges as the canvas reports them; `getCrop` returns them in the order top, bottom,
	 * left, right.
	 */
	private float mCropLeft;
	private float mCropRight;
	private float mCropTop;
	private float mCropBottom;
	private float mContrast;
	

	/**
	 * Carries external-image arguments to the render thread; for the update message the buffer is
	 * null and only size, stride and flags matter.
	 */
	class ExternalMemoryImage {
		public ByteBuffer mBuffer;
		public int mWidth;
		public int mHeight;
		public int mFlags;
		public int mStride;
		public ExternalMemoryImage(ByteBuffer buffer, int w, int h, int stride, int flags) {
			mBuffer = buffer;
			mWidth = w;
			mHeight = h;
			mFlags = flags;
			mStride = stride;
		}
	};
	
	public CropAndMaskCanvasSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CropAndMaskCanvasSurfaceView(Context context) {
		super(context);
	}
	
	/**
	 * On first use it creates the canvas from the active texture bitmap, or the brush's texture
	 * image when none is set, and throws `RuntimeException` if init fails. It then resets crop to
	 * the full view, a white mask, mask mode off and contrast 35, and publishes the canvas. On
	 * later calls it reuses the canvas, restores mask color and contrast from the brush, and
	 * recomputes crop from the camera. Both paths then apply crop display, mono, vector and
	 * threshold state and install a default stroke brush before `super.initialize`.
	 */
	@Override
	public void initialize(int width, int height) {
		mCanvas = BrushApplication.getSharedCropAndMaskCanvas();
		
		if (mCanvas==null) {
			mCanvas = new CroppingAndMaskingBrushCanvas();
			if (BrushApplication.getActiveTextureBitmap()==null) {
				if (!mCanvas.init(BrushApplication.getSharedBrushCanvas(), BrushApplication.getActiveBrush().getTextureImage())) {
					throw new RuntimeException("Crop Canvas initialization failed!");					
				}
			}
			else {
				if (!mCanvas.init(BrushApplication.getSharedBrushCanvas(), BrushApplication.getActiveTextureBitmap())){
					throw new RuntimeException("Crop Canvas initialization failed!");					
				}
			}
			
			mCanvas.resizeDevice(width, height);
			mCanvas.centerImage();
			mCanvas.clear();
			setMaskMode(MaskMode.MASK_MODE_OFF);
			mCropTop = 0.0f;
			mCropBottom = (float)height;
			mCropLeft = 0.0f;
			mCropRight = (float)width;
			// Only top and bottom go to the canvas here; the left and right fields hold the full
			// width.
			mCanvas.setCrop(mCropTop, mCropBottom);
			// Also writes the mask color to the brush model.
			setMaskColor(new ColorRGBA8(1.0f, 1.0f, 1.0f, 1.0f));
			
			mContrast = 35.0f;
			// `setContrast` also stores the value on the brush and queues a texture capture;
			// illustrator brushes skip it.
			if (!isBrushTypeAI()) {
				setContrast(mContrast);
			}
			
			BrushApplication.setSharedCropAndMaskCanvas(mCanvas);
		}
		else {
			mCanvas.resizeDevice(width, height);
			// Besides moving the camera, this re-reads all four crop edges into the fields and the
			// brush.
			this.adjustCameraToTopBottomCrop();
			
			mCanvas.setMaskColor(mBrush.getMaskColor());
			
			mContrast = mBrush.getContrast();
			mCanvas.setContrast(mBrush.getContrast());
		}
		
		mCanvas.setShowCrop(mbShowCrop);
		mCanvas.setMono(this.isMono());
		// Vector mode is on only for illustrator brushes, which also take their threshold from the
		// brush.
		mCanvas.setVectors(mBrush.getBrushType() == Brush.BrushType.kBrushIllustrator);
		if (mBrush.getBrushType() == Brush.BrushType.kBrushIllustrator) {
			mBinaryThreshold = mBrush.getActiveBinarize();
			mCanvas.setBinaryThreshold(mBinaryThreshold);
		}
		
		// Creating internal brush object to load with parameters
		mParameters = new Parameters();

		// setup default brush stuff
		mParameters.put("width", 50.0f);
		mParameters.put("opacity", 100.0f);
		// ARGB value for opaque black.
		mParameters.put("color", 0xFF000000);
		// A generated circular vignette image serves as the stroke texture.
		ImageRef tex = ImageRef.makeCircleVignette(64, 2.0f, 2.0f, 1.0f, true);
		mParameters.put("maintexture", tex);

		mCanvas.setBrush(mParameters);
		
		super.initialize(width, height);
	}

	@Override
	public void clear() {
		if (mCanvas != null) {
			mCanvas.clear();
		}
		// Runs even without a canvas, so a redraw is still requested.
		markDirty();
	}

	@Override
	public void render() {
		// Note that we also render even if there are no images present from
		// textureview.
		// This allows us to maintain relevant transform matrix info even if a
		// image is not present
		// (for eg. for drawing grid lines only before an image is dropped)
		if (mRenderHandler.isBeingDestroyed() || mCanvas == null) return;
				
		// Update brush if needed
		updateBrush();
		
		// `updateBrush` runs first, so parameter changes such as `setBrushColor` apply before this
		// frame draws.
		mCanvas.render();
	}

	@Override
	public void handleMessage(Message message) {
		// Runs on the render thread; `obj` carries a `PointF` for color readback or an
		// `ExternalMemoryImage` for the image messages, and unknown codes are ignored.
		switch (message.what) {
		case MSG_SET_MASK_COLOR_FROM_POINT: {
			PointF p = (PointF)message.obj;
			setMaskColorFromPointInternal(p.x, p.y);
		}
		break;
		case MSG_PROVIDE_EXTERNAL_MEMORY_IMAGE: {
			ExternalMemoryImage emi = (ExternalMemoryImage)message.obj;
			provideExternalMemoryImageInternal(emi);
		}
		break;
		case MSG_EXTERNAL_MEMORY_IMAGE_UPDATED: {
			ExternalMemoryImage emi = (ExternalMemoryImage)message.obj;
			externalMemoryImageUpdatedInternal(emi);
		}
		break;
		case MSG_CAPTURE_SHARED_TEXTURE: {
			captureSharedTexture();
		}
		break;
		case MSG_CAPTURE_BITMAP: {
			captureBitmap();
		}
		break;
		case MSG_STORE_MASK: {
			storeMaskInternal();
		}
		break;
		case MSG_RESTORE_MASK: {
			restoreMaskInternal();
		}
		break;
		default:
			break;
		}
	}

	/**
	 * Changes only the device size; the crop fields are left unchanged.
	 */
	public void resize(int width, int height) {
		if (mCanvas != null) {
			mCanvas.resizeDevice(width, height);
		}
	}

	public void setImmediateUpdateMode(boolean bImmediateUpdate) {
		mbImmediateMaskUpdateMode = bImmediateUpdate;
	}
	
	/**
	 * `mParameters` exists only after `initialize`; the new color reaches the canvas on the next
	 * render through `updateBrush`.
	 */
	public void setBrushColor(int color) {
		mParameters.put("color", color);
		setBrushNeedsUpdate(true);
	}
	
	public float getBinaryThreshold() {
		return mBinaryThreshold;
	}

	/**
	 * With a canvas, the threshold is also stored on the brush and a capture is queued; without
	 * one only the field changes.
	 */
	public void setBinaryThreshold(float b) {
		mBinaryThreshold = b; 
		if (mCanvas != null) {
			this.mBrush.setActiveBinarize(mBinaryThreshold);
			mCanvas.setBinaryThreshold(mBinaryThreshold);
			requestCaptureSharedTexture();
		}
	}

	/**
	 * Same pattern as `setBinaryThreshold`: field, brush, canvas, then a queued capture.
	 */
	public void setContrast(float c) {
		mContrast = c; 
		if (mCanvas != null) {
			this.mBrush.setContrast(mContrast);
			mCanvas.setContrast(mContrast);
			requestCaptureSharedTexture();
		}
	}

	public float getContrast() {
		return mContrast;
	}
	
	public void setMaskModified() {
		mCanvas.setMaskModified();
		requestCaptureSharedTexture();
	}
	
	/**
	 * Performs a complete move interaction from the origin by (x, y), then copies the canvas's
	 * resulting crop edges back into the fields.
	 */
	public void translate(float x, float y) {
		mCanvas.beginInteraction(0.0f, 0.0f, IMovableBrushCanvas.InteractionMode.inter_move);		
		mCanvas.continueInteraction(x, y);
		mCanvas.endInteraction();
		int[] crop = mCanvas.getCrop();
		mCropTop = (float)crop[0];
		mCropBottom = (float)crop[1];
		mCropLeft = (float)crop[2];
		mCropRight = (float)crop[3];
	}

	public void begin(float time) {
		mCanvas.begin(time);
	}

	/**
	 * Every point requests a capture, but `mbCaptureTexture` keeps it to one pending message
	 * however fast points arrive.
	 */
	public void addTouchPoint(float x, float y, float time) {
		mCanvas.addTouchPoint(x, y, time);
		requestCaptureSharedTexture();
	}

	public void end(float time) {
		mCanvas.end(time);
		requestCaptureSharedTexture();
	}

	public void beginInteraction(float x, float y, IMovableBrushCanvas.InteractionMode mode) {
		mCanvas.beginInteraction(x, y, mode);
	}

	public void beginInteraction(float x0, float y0, float x1, float y1, IMovableBrushCanvas.InteractionMode mode) {
		mCanvas.beginInteraction(x0, y0, x1, y1, mode);
	}

	public void continueInteraction(float x, float y) {
		mCanvas.continueInteraction(x, y);
		requestCaptureSharedTexture();
	}

	public void continueInteraction(float x0, float y0, float x1, float y1) {
		mCanvas.continueInteraction(x0, y0, x1, y1);
		requestCaptureSharedTexture();
	}

	public void switchInteraction(float x0, float y0, float x1, float y1, IMovableBrushCanvas.InteractionMode mode) {
		mCanvas.switchInteraction(x0, y0, x1, y1, mode);
		requestCaptureSharedTexture();
	}
	
	public void cancelInteraction() {
		mCanvas.cancelInteraction();
		requestCaptureSharedTexture();
	}
	
	/**
	 * Unlike the other interaction calls, this flags a brush update for the next render instead of
	 * queuing a capture.
	 */
	public void endInteraction() {
		mCanvas.endInteraction();
		this.setBrushNeedsUpdate(true);
	}

	/**
	 * The canvas takes edges as top, bottom, left, right, not in this method's argument order;
	 * only the fields and canvas change, not the brush.
	 */
	public void setCrop(float l, float r, float t, float b) {
		mCropLeft = l;
		mCropRight = r;
		mCropTop = t;
		mCropBottom = b;
		if (mCanvas != null) {
			mCanvas.setCrop(mCropTop, mCropBottom, mCropLeft, mCropRight);
			if (mbImmediateMaskUpdateMode) {
				requestCaptureSharedTexture();
			}
			else {
				markDirty();
			}
		}
	}

	public void setLeftCropPoint(float l) {
		mCropLeft = l;
		if (mCanvas != null) {
			mCanvas.setCrop(mCropTop, mCropBottom, mCropLeft, mCropRight);
			if (mbImmediateMaskUpdateMode) {
				requestCaptureSharedTexture();
			}
			else {
				markDirty();
			}
		}
	}

	public float getLeftCropPoint() {
		return mCropLeft;
	}

	public void setRightCropPoint(float r) {
		mCropRight = r;
		if (mCanvas != null) {
			mCanvas.setCrop(mCropTop, mCropBottom, mCropLeft, mCropRight);
			if (mbImmediateMaskUpdateMode) {
				requestCaptureSharedTexture();
			}
			else {
				markDirty();
			}
		}
	}

	public float getRightCropPoint() {
		return mCropRight;
	}
	
	/**
	 * Unlike the other crop setters, this also writes top and bottom to the brush.
	 */
	public void setTopAndBottomCropPoints(float t, float b) {
		mCropTop = t;
		mCropBottom = b;
		mBrush.setTopCropPoint(t);
		mBrush.setBottomCropPoint(b);
		
		if (mCanvas != null) {
			mCanvas.setCrop(mCropTop, mCropBottom, mCropLeft, mCropRight);
			if (mbImmediateMaskUpdateMode) {
				requestCaptureSharedTexture();
			}
			else {
				markDirty();
			}
		}
	}

	/**
	 * Applies the canvas's threshold estimate to canvas and brush; `mBinaryThreshold` is left as
	 * it was.
	 */
	public void updateBinarizeGuess() {
		if (mBrush.getBrushType() == Brush.BrushType.kBrushIllustrator) {
			float amid = mCanvas.getBinarizeGuess(1);
			mCanvas.setBinaryThreshold(amid);
			mBrush.setActiveBinarize(amid);
		}
	}
	
	public float getTopCropPoint() {
		return mCropTop;
	}

	public float getBottomCropPoint() {
		return mCropBottom;
	}
	
	/**
	 * Edge percentages live only on the brush; the flag makes the next render reapply
	 * `mParameters` and notify the listener.
	 */
	public void setLeftEdgePercentage(float left) {
		mBrush.setLeftEdgePercentage(left);
		setBrushNeedsUpdate(true);
	}

	public float getLeftEdgePercentage() {
		return mBrush.getLeftEdgePercentage();
	}
	
	public void setRightEdgePercentage(float right) {
		mBrush.setRightEdgePercentage(right);
		setBrushNeedsUpdate(true);
	}

	public float getRightEdgePercentage() {
		return mBrush.getRightEdgePercentage();
	}
	
	public Brush.BrushTargetType getBrushTargetType() {
		return this.mBrush.getBrushTargetType();
	}
	
	public void setShowCrop(boolean bShowCrop) {
		mbShowCrop = bShowCrop;
		if (mCanvas != null) {
			mCanvas.setShowCrop(bShowCrop);
			markDirty();
		}
	}
	
	/**
	 * After the camera moves, the crop in canvas coordinates is read back and all four edges are
	 * mirrored into the brush.
	 */
	public void adjustCameraToTopBottomCrop() {
		if (mCanvas != null) {
			mCanvas.adjustCameraToTopBottomCrop();
			int[] crop = mCanvas.getCrop();
			mCropTop = (float)crop[0];
			mCropBottom = (float)crop[1];
			mCropLeft = (float)crop[2];
			mCropRight = (float)crop[3];
			mBrush.setTopCropPoint(mCropTop);
			mBrush.setBottomCropPoint(mCropBottom);
			mBrush.setLeftCropPoint(mCropLeft);
			mBrush.setRightCropPoint(mCropRight);
		}		
	}

	public float[] getCamera() {
		return mCanvas.getCamera();
	}

	/**
	 * Expects at least six values, in the layout `getCamera` returns.
	 */
	public void setCamera(float[] camera) {
		mCanvas.setCamera(camera[0], camera[1], camera[2], camera[3], camera[4], camera[5]);
	}
	
	public MaskMode getMaskMode() {
		return mMaskMode;
	}
	
	/**
	 * Acts only on a change; `mMaskMode` starts null, so the first call always acts. Paint mode
	 * locks the crop, while tint and off cancel any canvas operation and unlock it.
	 */
	public void setMaskMode(MaskMode maskMode) {
		if (mMaskMode != maskMode) {
			mMaskMode = maskMode;
			if (mCanvas != null) {
				switch (mMaskMode) {
				case MASK_MODE_PAINT: {
					mCanvas.lockCrop();
				}
				break;
				case MASK_MODE_TINT: {
					mCanvas.cancel();
					mCanvas.unlockCrop();
				}
				break;
				case MASK_MODE_OFF: {
					mCanvas.cancel();
					mCanvas.unlockCrop();
				}
				break;
				default:
				{
				}
				break;
				}
				setBrushNeedsUpdate(true);
			}
		}
	}

	public ColorRGBA8 getMaskColor() {
		return mCanvas.getMaskColor();
	}

	public void setMaskColor(ColorRGBA8 maskColor) {
		mBrush.setMaskColor(maskColor);
		mCanvas.setMaskColor(maskColor);
	}

	/**
	 * The readback is queued to the render thread; the flag blocks further requests until the
	 * picked color has been applied.
	 */
	public void setMaskColorFromPoint(float x, float y) {
		if (!mbColorReadbackActive) {
			mbColorReadbackActive = true;
			mRenderHandler.sendMessage(false,  MSG_SET_MASK_COLOR_FROM_POINT, new PointF(x, y));
		};
	}

	public void captureImageAsSharedTexture(ITextureCaptureCallback textureCaptureCallback) {
		captureImageAsSharedTexture(textureCaptureCallback, false, false);
	}
	
	/**
	 * With `captureBitmap` true, `captureSharedTexture` also builds a `Bitmap` and makes it the
	 * application's active texture bitmap.
	 */
	public void captureImageAsSharedTexture(ITextureCaptureCallback textureCaptureCallback, boolean captureBitmap, boolean updateVectors) {
		mbCaptureBitmap = captureBitmap;
		mbUpdateVectors = updateVectors;
		mTextureCaptureCallback = textureCaptureCallback;
		requestCaptureSharedTexture();
		markDirty();
	}

	public void captureImageAsBitmap(IBitmapCaptureCallback bitmapCaptureCallback) {
		captureImageAsBitmap(bitmapCaptureCallback, false);
	}
	
	// will call callback from render thread!
	public void captureImageAsBitmap(IBitmapCaptureCallback bitmapCaptureCallback, boolean updateVectors) {
		// Only one callback is kept, so a second call before the capture runs replaces the first,
		// which is never notified.
		mbUpdateVectors = updateVectors;
		mBitmapCaptureCallback = bitmapCaptureCallback;
		requestCaptureBitmap();
		markDirty();
	}

	public void provideExternalMemoryImage(ByteBuffer buffer, int w, int h, int stride, int flags) {
		mRenderHandler.sendMessage(false, MSG_PROVIDE_EXTERNAL_MEMORY_IMAGE, new ExternalMemoryImage(buffer, w, h, stride, flags));
	}

	/**
	 * The buffer is null here; the canvas receives only the new dimensions, stride and flags.
	 */
	public void externalMemoryImageUpdated(int w, int h, int stride, int flags) {
		mRenderHandler.sendMessage(false, MSG_EXTERNAL_MEMORY_IMAGE_UPDATED, new ExternalMemoryImage(null, w, h, stride, flags));
	}

	/**
	 * Collapses repeated requests into one queued message until `captureSharedTexture` clears the
	 * flag.
	 */
	private void requestCaptureSharedTexture() {
		if (!mbCaptureTexture) {
			mbCaptureTexture = true;
			mRenderHandler.sendMessage(false,  MSG_CAPTURE_SHARED_TEXTURE, null);	
			markDirty();
		}
	}
	
	private void requestCaptureBitmap() {
		if (!mbCaptureBitmap) {
			mbCaptureBitmap = true;		
			mRenderHandler.sendMessage(false,  MSG_CAPTURE_BITMAP, null);
			markDirty();
		}
	}
	
	public void setMono(boolean bMono) {
		if (mCanvas != null) {
			mCanvas.setMono(bMono);
		}		
	}

	/**
	 * Illustrator brushes get contrast zero and the brush's threshold; other types get the last
	 * contrast stored here.
	 */
	public void resetMonoMode() {
		if (mCanvas != null) {
			mCanvas.setMono(this.isMono());
			mCanvas.setVectors(mBrush.getBrushType() == Brush.BrushType.kBrushIllustrator);
			if (mBrush.getBrushType() == Brush.BrushType.kBrushIllustrator) {
				mCanvas.setContrast(0.0f);
				mBinaryThreshold = mBrush.getActiveBinarize();
				mCanvas.setBinaryThreshold(mBrush.getActiveBinarize());
			}
			else {
				mCanvas.setContrast(mContrast);
			}
			markDirty();
		}
	}
	
	public boolean isBrushTypeAI() {
		return mBrush.getBrushType() == Brush.BrushType.kBrushIllustrator;  
	}
	
	public boolean isMono() {
		return mBrush.isMono();
	}
	
	public void setBrushStatusListener(BrushStatusListener brushStatusListener) {
		mBrushStatusListener = brushStatusListener;
	}
	
	public int getDestinationTextureID() {
		return mCanvas.getDestinationTextureID();
	}

	/**
	 * Called from `render`, so it runs on the render thread; the flag is cleared before the
	 * listener hears of the change.
	 */
	private void updateBrush() {
		if (mBrushNeedsUpdate && mCanvas != null) {
			mCanvas.setBrush(mParameters);
			setBrushNeedsUpdate(false);
			
			if (mBrushStatusListener != null) {
				//  Note: brush properties are being updated (for eg. brush color)
				mBrushStatusListener.brushUpdated(mBrush);
			}
		}
	}

	/**
	 * First, when a bitmap was requested, it refreshes the binarize guess, mask color and contrast
	 * and captures a `Bitmap` without firing the bitmap callback. Then it captures to the shared
	 * GL texture and passes the crop rectangle to the brush. After that it optionally re-traces
	 * vectors and notifies the texture callback once and the listener.
	 */
	private void captureSharedTexture() {
		if (!mRenderHandler.isBeingDestroyed()) {
			
			// Set by `captureImageAsSharedTexture` or `requestCaptureBitmap`;
			// `captureBitmap(false)` clears it.
			if (mbCaptureBitmap) {
				mCanvas.updateBinarizeGuessPostCropAndMask();
				mCanvas.setMaskColor(mBrush.getMaskColor());
				mContrast  = mBrush.getContrast();
				mCanvas.setContrast(mBrush.getContrast());

				Bitmap bitmap = captureBitmap(false);
				if (bitmap != null) {
					// Note that captureSharedTexture() runs on the render thread, and so we can
					// just call BrushApplication.setActiveTextureBitmap() here.
		
					// The bitmap is scaled to at least 512x512 and at most 2048x2048; the original
					// width and height are still passed on so callers keep the unscaled size.
					Bitmap scaledBitmap = BrushUtil.getBitmapWithinSizeLimit(bitmap, BrushApplication.MIN_TEXTURE_DIMENSION, BrushApplication.MIN_TEXTURE_DIMENSION, BrushApplication.MAX_TEXTURE_DIMENSION, BrushApplication.MAX_TEXTURE_DIMENSION);
					// If scaling yields no bitmap, the unscaled capture becomes the active texture
					// instead.
					if (scaledBitmap != null) {
						BrushApplication.setActiveTextureBitmap(scaledBitmap, bitmap.getWidth(), bitmap.getHeight());
					}
					else {
						BrushApplication.setActiveTextureBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
						
						BrushApplication.setActiveTextureBitmap(bitmap);
					}
				}
			}
			
			// Cleared before capturing, so a request made while this runs queues a fresh message.
			mbCaptureTexture = false;
			Rect cropRect = mCanvas.captureToSharedGL();
			mBrush.setActiveTextureToGLShared(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
			if (mbUpdateVectors) {
				updateVectors();
			}
			// The callback fires once per request and is dropped afterwards.
			if (this.mTextureCaptureCallback != null) {
				this.mTextureCaptureCallback.textureCaptured();
				this.mTextureCaptureCallback = null;
			}

			if (mBrushStatusListener != null) {
				mBrushStatusListener.brushUpdated(this.mBrush);
			}

		}
	}

	private Bitmap captureBitmap() {
		return captureBitmap(true);
	}
	
	/**
	 * Pushes the brush's stored mask color, contrast and threshold into the canvas before
	 * capturing, so the image matches the brush's settings.
	 */
	private Bitmap captureBitmap(boolean bNotify) {
		Bitmap bitmap = null;
		if (mRenderHandler.isBeingDestroyed()) { return bitmap; }
		mbCaptureBitmap = false;
		mCanvas.setBrush(mParameters);
		mCanvas.setMaskColor(mBrush.getMaskColor());
		mContrast = mBrush.getContrast();
		mCanvas.setContrast(mBrush.getContrast());
		mCanvas.setBinaryThreshold(mBrush.getActiveBinarize());
		
		ImageRef image = mCanvas.capture();

		int pitch = image.getPitch();
		int channels = image.getChannels();

		// Width is pitch over channels and height is total size over pitch; for example, a pitch
		// of 4096 with 4 channels and size 4194304 gives 1024 by 1024.
		int width = pitch / channels;
		int height = image.getSize() / pitch;

		bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		ByteBuffer pBitmap = ByteBuffer
				.allocateDirect(width * height * 4);
		
		// The buffer is sized at four bytes per pixel to match `ARGB_8888` and is rewound to
		// position 0 before the pixel copy.
		pBitmap.put(image.getData());
		bitmap.copyPixelsFromBuffer(pBitmap.position(0));
		// The canvas image is released once its data has been copied into the bitmap.
		image.release();

		if (mbUpdateVectors) {
			updateVectors();
		}
		
		// `captureSharedTexture` passes false, so there the bitmap callback stays pending and only
		// the texture path's listener call fires.
		if (bNotify) {
			if (mBitmapCaptureCallback != null) {
				mBitmapCaptureCallback.bitmapCaptured(bitmap);
				mBitmapCaptureCallback = null;
			}

			if (mBrushStatusListener != null) {
				mBrushStatusListener.brushUpdated(mBrush);
			}
		}
		return bitmap;
	}
	
	// Runs in the context of handler
	private void setMaskColorFromPointInternal(float x, float y) {
		if (mCanvas != null) {
			// The color under the point is written to both brush and canvas through
			// `setMaskColor`.
			ColorRGBA8 color = mCanvas.captureColor(x, y);
			setMaskColor(color);
			
			if (mbImmediateMaskUpdateMode) {
				requestCaptureSharedTexture();
				setBrushNeedsUpdate(true);
			}
			else {
				markDirty();
			}
			
			if (mRenderHandler != null) {
				// The picked color and the truncated integer point are posted as
				// `MSG_SET_MASK_COLOR`.
				mRenderHandler.sendMessage(true, MSG_SET_MASK_COLOR, (int)x, (int)y, color);				
			}			
			
			// Clearing the flag lets the next `setMaskColorFromPoint` queue another readback.
			mbColorReadbackActive = false;
		}
	}

	// Runs in the context of handler
	private void storeMaskInternal() {
		mCanvas.storeMask();
	}
	
	// Runs in the context of handler
	private void restoreMaskInternal() {
		mCanvas.restoreMask();
	}
	
	// Runs in the context of handler
	private void provideExternalMemoryImageInternal(ExternalMemoryImage emi) {
		if (mCanvas != null) {
			mCanvas.provideExternalMemoryImage(emi.mBuffer, emi.mWidth, emi.mHeight, emi.mStride, emi.mFlags);
			markDirty();
		}
	}
	
	// Runs in the context of handler
	private void externalMemoryImageUpdatedInternal(ExternalMemoryImage emi) {
		if (mCanvas != null) {
			mCanvas.externalMemoryImageUpdated(emi.mWidth, emi.mHeight, emi.mStride, emi.mFlags);
			markDirty();
		}
	}

	/**
	 * Clears its request flag first, so each request traces once. It forces mono and vector mode
	 * with the brush's threshold for tracing, then restores both from the brush type. The SVG is
	 * stored only when the canvas reports success.
	 */
	private boolean updateVectors() {
		mbUpdateVectors = false;
		
		// A zero-height crop is treated as 1 so the scale stays finite.
		float height = Math.abs(mCropBottom - mCropTop);
		if (height == 0.0f) {
			height = 1.0f;
		}
		
		float factor;
		factor = mBrush.getBrushDiameter()/height;
		
		float fixedScale = 0.5f;
		
		mCanvas.setMono(true);
		mCanvas.setVectors(true);
		mCanvas.setBinaryThreshold(mBrush.getActiveBinarize());
		boolean r = mCanvas.updateVectors();
		if (r) {
			// The scale is diameter over crop height, halved: diameter 100 with crop 200 to 600
			// gives 100 / 400 × 0.5 = 0.125.
			String svgPath = getVectorResultAsSVG(factor*fixedScale);
			mBrush.setSVGPath(svgPath);
		}
		
		// Restores the display state that tracing overrode, so the canvas again shows the brush's
		// own mono and vector settings.
		mCanvas.setMono(this.isMono());
		mCanvas.setVectors((mBrush.getBrushType() == Brush.BrushType.kBrushIllustrator) ? true : false);
		
		return r;
	}

	private String getVectorResultAsSVG(float scale) {
		return mCanvas.getVectorResultAsSVG(scale);
	}
	
}
