/*
 * Shows a live camera preview with a mask-editing canvas stacked above it, and can hand back the
 * current frame as a bitmap. The constructor places a TextureView under a
 * CropAndMaskCanvasSurfaceView. When the TextureView's surface appears, a RenderThread is started
 * and everything camera-related is driven through its handler. Posting MSG_START_CAMERA needs both
 * canvasInitialized() and initialize() to have been called; the message runs initCamera there.
 * After that, each camera frame sets a dirty flag, a Choreographer callback asks for a render, and
 * render() copies the frame into the canvas. One static lock is taken around camera setup,
 * rendering, message handling and teardown.
 */
package com.adobe.creativeapps.brush.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.controller.CropAndMaskViewController;
import com.adobe.creativeapps.brush.gl.CameraSurfaceRenderer;
import com.adobe.creativeapps.brush.gl.IRenderer;
import com.adobe.creativeapps.brush.gl.RenderThread;
import com.adobe.creativeapps.brush.util.CameraHelper;
import com.adobe.creativeapps.brush.util.CameraLoader;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LiveCameraMaskCanvasSurfaceView extends FrameLayout implements SurfaceTexture.OnFrameAvailableListener, Choreographer.FrameCallback, IRenderer, TextureView.SurfaceTextureListener
{
    /**
     * Callback for captureCameraSnapshot; handleMessage calls it with the bitmap from the
     * renderer's captureFrame when MSG_CAPTURE_FRAME is handled.
     */
    public interface IFrameCaptureCallback
    {
        void frameCaptured(Bitmap b);
    }

    /**
     * Static, so every instance shares it; reentrant because handleMessage already holds it when
     * it calls initCamera (which reaches startCameraPreview) or cleanup, and both of those lock
     * again.
     */
    private static final Lock mLock = new ReentrantLock();

    private static final String TAG = LiveCameraMaskCanvasSurfaceView.class.getSimpleName();
    private SurfaceTexture mSurfaceTexture;
    private int mSurfaceTextureID;
    /**
     * Set by onFrameAvailable when the camera delivers a frame, cleared in render once that frame
     * has been drawn.
     */
    private boolean mbDirty;
    /**
     * Both readiness flags must be true before startCamera posts MSG_START_CAMERA;
     * onSurfaceTextureDestroyed clears both.
     */
    private boolean mbCanvasInitialized = false;
    private boolean mbSurfaceTextureInitialized = false;
    private CropAndMaskCanvasSurfaceView mCropAndMaskCanvasView;
    private CameraLoader mCamera;
    private RenderThread mRenderThread;
    private CameraSurfaceRenderer mRenderer;

    /**
     * Set when the TextureView surface is destroyed; render and handleMessage return early while
     * it is true.
     */
    private boolean mbBeingDestroyed = false;
    private Activity mContext;
    private ToggleButton mFlashButton;
    private ToggleButton mCameraButton;
    private boolean isFlashOn = false;
    private CameraHelper mCameraHelper;
    private IFrameCaptureCallback mCallback;
    /**
     * Message codes dispatched in handleMessage; they must stay distinct.
     */
    private static final int MSG_EXTERNAL_MEMORY_IMAGE_UPDATED = 401;
    private static final int MSG_START_CAMERA = 402;
    private static final int MSG_STOP_CAMERA = 403;
    private static final int MSG_CAPTURE_FRAME = 404;

    Camera.Parameters mParameters;

    public LiveCameraMaskCanvasSurfaceView(Context context) {
        this(context, null);
    }

    public LiveCameraMaskCanvasSurfaceView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        mContext = (Activity)context;
        // Canvas that shows the camera image with the mask on top of it
        mCropAndMaskCanvasView = new CropAndMaskCanvasSurfaceView(context);
        mCropAndMaskCanvasView.setImmediateUpdateMode(false);
        mCropAndMaskCanvasView.setShowCrop(false);

        CropAndMaskViewController controller = new CropAndMaskViewController(mCropAndMaskCanvasView);
        mCropAndMaskCanvasView.setTouchDelegate(controller);

        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        FrameLayout.LayoutParams cameraParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // FrameLayout draws children in the order they were added, so the canvas added next is
        // drawn over the camera TextureView; both use the same layout params.
        addView(textureView, cameraParams);
        addView(mCropAndMaskCanvasView, cameraParams);
    }

    /**
     * One of the two readiness signals; if initialize already ran, this call posts the camera
     * start.
     */
    public void canvasInitialized()
    {
        mbCanvasInitialized = true;
        startCamera();

    }

    public void startCameraPreview()
    {
        // Held so cleanup cannot release the camera between attaching the preview texture and
        // starting the preview.
        mLock.lock();
        try {
            mCamera.setPreviewTexture(mSurfaceTexture);
            mCamera.startPreview();
        } catch (IOException ioe) {
            AdobeLogger.log(Level.ERROR, TAG, "Error starting camera preview " + ioe.getMessage());
        } finally {
            mLock.unlock();
        }
    }

    /**
     * The callback is not called here but later, from handleMessage; if the renderer is gone by
     * then, it is never called.
     */
    public void captureCameraSnapshot(IFrameCaptureCallback callback)
    {
        isFlashOn = false;
        mCallback = callback;
        mRenderThread.getHandler().sendMessage(Message.obtain(mRenderThread.getHandler(), MSG_CAPTURE_FRAME));
    }

    private void updateCameraSnapshot()
    {
        // updateTexImage latches the newest camera frame into the external texture, and drawFrame
        // then draws it through the renderer.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.updateTexImage();
            mRenderer.drawFrame();
        }

    }

    public void stopCameraPreview()
    {
        // Does nothing when the render thread or its handler does not exist yet; otherwise cleanup
        // runs later from handleMessage.
        if (mRenderThread != null && mRenderThread.getHandler() != null)
            mRenderThread.getHandler().sendMessage(Message.obtain(mRenderThread.getHandler(), MSG_STOP_CAMERA));
    }

    private void initCamera()
    {
        // mSurfaceTexture is the surface provided to the camera to do it's work. Must be valid for
        // the android camera pipeline to function. In other words the camera hardware must be renderable
        // to this surface.
        mRenderer = new CameraSurfaceRenderer();
        // The renderer is sized to the canvas and returns the texture name that the camera's
        // SurfaceTexture is built on.
        mSurfaceTextureID = mRenderer.initialize(mCropAndMaskCanvasView.getWidth(), mCropAndMaskCanvasView.getHeight());
        mSurfaceTexture = new SurfaceTexture(mSurfaceTextureID);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        int width = mCropAndMaskCanvasView.getWidth();
        int height = mCropAndMaskCanvasView.getHeight();

        // Four bytes per pixel; for a 1080x1440 canvas that is 6,220,800 bytes with a row stride
        // of 4320, the same stride handleMessage passes to externalMemoryImageUpdated.
        ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
        mCropAndMaskCanvasView.provideExternalMemoryImage(buf, width, height, width * 4, 0);

        mCameraHelper = new CameraHelper(mContext);
        mCamera = new CameraLoader(mCameraHelper, mContext);

        // When setupCamera returns null, no preview is started and no frame callback is posted, so
        // nothing renders.
        mParameters = mCamera.setupCamera(0, width, height);
        if (mParameters != null) {
            Context appContext = BrushApplication.getInstance().getApplicationContext();
            // A handler on the main looper, taken from the application context.
            Handler uiHandler = new Handler(appContext.getMainLooper());
            Runnable uiRunnable = new Runnable() {
                @Override
                public void run()
                {
                    if (mFlashButton != null)
                        mFlashButton.setEnabled(isFlashSupported());
                }
            };
            // The flash button has to be updated on the UI thread
            uiHandler.post(uiRunnable);
            // mSurfaceTexture is where all the camera is going to be drawn into. This allows it to be
            // modified by the GLThread before getting to the canvas texture
            int destTextureID = mCropAndMaskCanvasView.getDestinationTextureID();
            // Uses the camera's real preview size, its rotation and whether it faces front, so the
            // renderer can orient the frame written into the canvas texture.
            mRenderer.setupSurfaceTexture(mParameters.getPreviewSize(), destTextureID, mCamera.getRotation(), false, mCamera.isFrontFacing());
            startCameraPreview();
            // Starts the per-vsync loop; doFrame posts itself again each time.
            Choreographer.getInstance().postFrameCallback(this);
        }

    }

    /**
     * Removes the frame callback first so no further render requests are posted. The preview is
     * stopped and detached before the camera is released, then the renderer and SurfaceTexture are
     * freed. A texture id of -1 marks that none is held.
     */
    @Override // See interface definition for docs
    public void cleanup() {
        mLock.lock();
        try {
            Choreographer.getInstance().removeFrameCallback(this);
            if (mCamera != null) {
                mCamera.stopPreview();
                try {
                    mCamera.setPreviewTexture(null);
                } catch (IOException e) {
                    // Nothing much to do here
                }
                mCamera.releaseCamera();
                mCamera = null;
            }

            if (mRenderer != null) {
                mRenderer.destroy();
                mRenderer = null;
            }
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
                mSurfaceTextureID = -1;
            }

        } finally {
            mLock.unlock();
        }
    }

    public void setContrast(float contrast) {
        mCropAndMaskCanvasView.setContrast(contrast);
    }

    public void captureSharedTexture(CropAndMaskCanvasSurfaceView.ITextureCaptureCallback callback) {
        mCropAndMaskCanvasView.captureImageAsSharedTexture(callback);
    }

    public CropAndMaskCanvasSurfaceView getCropAndMaskCanvasView() {
        return mCropAndMaskCanvasView;
    }

    @Override /* SurfaceTexture.OnFrameAvailableListener */
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only sets the flag; the texture is updated later on the render thread, in render().
        mbDirty = true;
    }

    @Override /* Choreographer.FrameCallback */
    public void doFrame(long frameTimeNanos) {
        // This is executed on the thread of the created handler, which happens to be the main thread.
        if (mbDirty) {
            // A render is requested only when a new frame has arrived, but the callback is posted
            // again every frame so the flag keeps being checked.
            mRenderThread.getHandler().sendRender();
        }
        Choreographer.getInstance().postFrameCallback(this);
    }

    /* IInitializable */
    @Override
    public void initialize(int width, int height) {
        // Switches the canvas to tint mask mode; setting the second readiness flag follows.
        mCropAndMaskCanvasView.setMaskMode(CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_TINT);
        //Once the canvas has been initialized we can start the camera
        mbSurfaceTextureInitialized = true;
        startCamera();
    }

    public void startCamera() {
        // Whichever of canvasInitialized or initialize arrives second posts the start.
        // mRenderThread must already exist at that point.
        if (mbCanvasInitialized && mbSurfaceTextureInitialized)
            mRenderThread.getHandler().sendMessage(Message.obtain(mRenderThread.getHandler(), MSG_START_CAMERA));
    }

    @Override
    public void clear()
    {

    }

    /* IRenderable */
    @Override
    public void render()
    {
        mLock.lock();
        try {
            if (mbBeingDestroyed) {
                return;
            }

            // Draws the latest frame, then clears the flag. The follow-up message lets the canvas
            // pick up the updated image.
            updateCameraSnapshot();
            mbDirty = false;
            // This will cause the offscreen canvas to draw into the shared texture
            mRenderThread.getHandler().sendMessage(Message.obtain(mRenderThread.getHandler(), MSG_EXTERNAL_MEMORY_IMAGE_UPDATED));
        } finally {
            mLock.unlock();
        }
    }

    @Override  /* IHandleMessage */
    public void handleMessage(Message msg)
    {
        mLock.lock();
        try {
            // Messages that arrive after destruction has begun are dropped.
            if (mbBeingDestroyed || mCropAndMaskCanvasView == null) {
                return;
            }
            switch (msg.what) {
                case MSG_EXTERNAL_MEMORY_IMAGE_UPDATED:
                    mCropAndMaskCanvasView.externalMemoryImageUpdated(mCropAndMaskCanvasView.getWidth(), mCropAndMaskCanvasView.getHeight(), mCropAndMaskCanvasView.getWidth() * 4, 0);
                    break;
                case MSG_START_CAMERA:
                    initCamera();
                    break;
                case MSG_STOP_CAMERA:
                    cleanup();
                    break;
                case MSG_CAPTURE_FRAME:
                    // Without a renderer, for example after cleanup, the capture request is
                    // silently ignored.
                    if (mCallback!=null && mRenderer!=null)
                        mCallback.frameCaptured(mRenderer.captureFrame());
                break;
            }
        } finally {
            mLock.unlock();
        }
    }

    /* End of IRenderable */

    @Override /* TextureView.SurfaceTextureListener */
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mLock.lock();
        try {
            mbBeingDestroyed = false;
            // The render thread is created with the application's shared EGL context.
            mRenderThread = new RenderThread(BrushApplication.getSharedEGLContext().getEGLContext(), this);
            mRenderThread.setName("Camera Surface renderer!");
            mRenderThread.start();
            // Blocks until the thread's handler exists, so the getHandler calls that follow do not
            // return null.
            mRenderThread.waitUntilReady();
            mRenderThread.getHandler().sendSurfaceTextureCreated(surfaceTexture);
            mRenderThread.getHandler().sendSurfaceChanged(0, width, height);
        } finally {
            mLock.unlock();
        }
    }

    @Override /* TextureView.SurfaceTextureListener */
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override /* TextureView.SurfaceTextureListener */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Cleared so that a new surface needs both readiness signals again before the camera
        // restarts.
        mbCanvasInitialized = false;
        mbSurfaceTextureInitialized = false;
        mLock.lock();
        try {
            mbBeingDestroyed = true;
            mRenderThread.getHandler().sendSurfaceDestroyed();
            mRenderThread.getHandler().sendShutdown();
        } finally {
            mLock.unlock();
        }
        // Returning false tells the TextureView not to release this SurfaceTexture itself.
        return false;
    }

    @Override /* TextureView.SurfaceTextureListener */
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    public void registerFlashToggleButton(ToggleButton button) {
        mFlashButton = button;
        // Each click flips the torch; whether the button is enabled is set on the UI thread once
        // the camera is set up.
        mFlashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlash();
            }
        });
    }
    public void registerCameraToggleButton(ToggleButton button) {
        mCameraButton = button;
        mCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCamera();
            }
        });
    }

    private boolean isFlashSupported()
    {
        // Flash counts as supported only if the camera lists torch mode.
        return (mParameters != null && mParameters.getSupportedFlashModes() != null && mParameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH));
    }
    private boolean hasFrontCamera()
    {
        return (mCameraHelper != null && mCameraHelper.hasFrontCamera());
    }

    private void toggleFlash() {
        // Read into a local once, so the null check and the setParameters call use the same
        // object.
        CameraLoader camera = mCamera;
        if (camera != null && isFlashSupported()) {
            // Flips between off and torch; for example, with isFlashOn false the mode becomes
            // torch and isFlashOn becomes true.
            mParameters.setFlashMode(isFlashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            isFlashOn = !isFlashOn;
            camera.setParameters(mParameters);
        }
    }

    private void toggleCamera() {
        if (hasFrontCamera() && mCamera != null && mCropAndMaskCanvasView != null)
        {
            // If switchCamera returns null, mParameters becomes null; the preview is not restarted
            // and isFlashSupported then returns false.
            mParameters = mCamera.switchCamera(mCropAndMaskCanvasView.getWidth(), mCropAndMaskCanvasView.getHeight());
            if (mParameters != null)
            {
                // Front-facing cameras always hide the flash button; back cameras show it only if
                // torch mode is supported.
                if (mCamera.isFrontFacing()) {
                    //Front camera doesn't have a flash.
                    mFlashButton.setVisibility(View.GONE);
                } else
                {
                    mFlashButton.setVisibility(isFlashSupported() ? View.VISIBLE : View.GONE);
                }
                // The renderer gets the new camera's rotation and facing before the preview
                // restarts on the same texture.
                mRenderer.setRotation(mCamera.getRotation(), false, mCamera.isFrontFacing());
                startCameraPreview();
            }
        }

    }

}
