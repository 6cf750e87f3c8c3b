package com.adobe.creativeapps.brush.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.util.BrushUtil;
import com.adobe.creativeapps.brush.util.Navigator;
import com.adobe.creativeapps.brush.view.CanvasSurfaceView;
import com.adobe.creativeapps.brush.view.LiveCameraMaskCanvasSurfaceView;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

/**
 * Live camera preview with the mask shown over it. The shutter takes the latest preview frame
 * the camera delivered, makes it the active texture within the texture size limits and goes on
 * to crop and mask it.
 */
public class CameraCaptureActivity extends BrushBaseActivity implements Camera.PreviewCallback {

    private LiveCameraMaskCanvasSurfaceView mLiveView;
    private final Object mFrameLock = new Object();
    private byte[] mFrame;
    private Camera mFrameCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mLiveView = new LiveCameraMaskCanvasSurfaceView(this);
        root.addView(mLiveView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ImageButton shutter = new ImageButton(this);
        shutter.setImageResource(android.R.drawable.ic_menu_camera);
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCapture(v);
            }
        });
        FrameLayout.LayoutParams shutterParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        shutterParams.bottomMargin = BrushUtil.convertDpToPixel(24, this);
        root.addView(shutter, shutterParams);
        setContentView(root);

        // The camera starts once the mask canvas reports that it is ready.
        mLiveView.getCropAndMaskCanvasView().setUIThreadHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == CanvasSurfaceView.MSG_VIEW_INITIALIZED) {
                    mLiveView.canvasInitialized();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        mLiveView.stopCameraPreview();
        super.onPause();
    }

    /** Called on the camera's thread with each preview frame (NV21, the default preview format). */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        synchronized (mFrameLock) {
            mFrame = data;
            mFrameCamera = camera;
        }
    }

    public void onCapture(View view) {
        Bitmap frame;
        synchronized (mFrameLock) {
            if (mFrame == null) {
                AdobeLogger.log(Level.ERROR, CameraCaptureActivity.class.getSimpleName(), "No camera frame to capture yet");
                return;
            }
            Camera.Size size = mFrameCamera.getParameters().getPreviewSize();
            frame = bitmapFromNV21(mFrame, size.width, size.height);
        }
        mLiveView.stopCameraPreview();
        // The live preview's canvas holds no image; crop and mask start a canvas of the frame.
        BrushApplication.setSharedCropAndMaskCanvas(null);
        BrushApplication.setActiveTextureBitmap(BrushUtil.getBitmapWithinSizeLimit(frame,
                BrushApplication.MIN_TEXTURE_DIMENSION, BrushApplication.MIN_TEXTURE_DIMENSION,
                BrushApplication.MAX_TEXTURE_DIMENSION, BrushApplication.MAX_TEXTURE_DIMENSION));
        Navigator.launchBrushCaptureActivity(this, null);
        finish();
    }

    /** Full-size Y plane followed by interleaved V/U samples for each 2x2 block. */
    private static Bitmap bitmapFromNV21(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            int uv = width * height + (row >> 1) * width;
            for (int col = 0; col < width; col++) {
                int y = nv21[row * width + col] & 0xff;
                int v = (nv21[uv + (col & ~1)] & 0xff) - 128;
                int u = (nv21[uv + (col & ~1) + 1] & 0xff) - 128;
                int r = clamp(Math.round(y + 1.402f * v));
                int g = clamp(Math.round(y - 0.344f * u - 0.714f * v));
                int b = clamp(Math.round(y + 1.772f * u));
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
