/*
 * Camera capture screen: the preview view runs the camera with the mask canvas over it, and
 * onPreviewFrame keeps the newest frame together with its camera and rotation under mFrameLock.
 * The shutter turns that frame from NV21 into an upright ARGB bitmap. A gallery result or an
 * asset-browser result produces a bitmap through onActivityResult instead. Every source ends in
 * startCaptureWith, which stops the preview, clears the shared crop-and-mask canvas, stores a
 * size-limited copy as the active texture, opens brush capture and finishes. The camera is first
 * started by canvasInitialized, after the canvas handler receives MSG_VIEW_INITIALIZED; onResume
 * restarts it and onPause stops it.
 */
package com.adobe.creativeapps.brush.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.util.AdobeAssetUtils;
import com.adobe.creativeapps.brush.util.BrushUtil;
import com.adobe.creativeapps.brush.util.CameraHelper;
import com.adobe.creativeapps.brush.util.Navigator;
import com.adobe.creativeapps.brush.view.CanvasSurfaceView;
import com.adobe.creativeapps.brush.view.LiveCameraMaskCanvasSurfaceView;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDesignLibraryItemFilter;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDesignLibraryItemFilterType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDesignLibraryItemType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetImageDimensions;
import com.adobe.creativesdk.foundation.storage.AdobeSelection;
import com.adobe.creativesdk.foundation.storage.AdobeUXAssetBrowser;
import com.adobe.creativesdk.foundation.storage.AdobeUXAssetBrowserConfiguration;

import java.util.EnumSet;

/**
 * Live camera preview with the mask shown over it. The shutter takes the latest preview frame the
 * camera delivered, turned as the preview shows it; a gallery image or a library image can be taken
 * instead. The picture becomes
 * the active texture, within the texture size limits, and goes on to crop and mask.
 */
public class CameraCaptureActivity extends BrushBaseActivity implements CameraHelper.IPreviewFrameListener {

    /**
     * Request codes that tell onActivityResult which picker answered; the two values must stay
     * distinct.
     */
    private static final int GALLERY_REQUEST_CODE = 202;
    private static final int ASSET_BROWSER_REQUEST_CODE = 201;
    private static final String TAG = CameraCaptureActivity.class.getSimpleName();

    private LiveCameraMaskCanvasSurfaceView mLiveView;
    private SeekBar mContrastBar;
    /**
     * Guards the three frame fields below. They are written together on the camera's thread and
     * read together in onCapture on the UI thread, so a capture never pairs one frame's bytes with
     * another camera or rotation.
     */
    private final Object mFrameLock = new Object();
    /**
     * Stays null until the first preview frame arrives; until then the shutter only logs an error.
     */
    private byte[] mFrame;
    private Camera mFrameCamera;
    private int mFrameDegrees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_capture);
        mLiveView = (LiveCameraMaskCanvasSurfaceView) findViewById(R.id.camera_preview);
        mLiveView.registerFlashToggleButton((ToggleButton) findViewById(R.id.camera_flash_toggle));
        mLiveView.registerCameraToggleButton((ToggleButton) findViewById(R.id.camera_switch_toggle));

        mContrastBar = (SeekBar) findViewById(R.id.camera_contrast);
        mContrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from code arrive with fromUser false, so seeding the bar in
                // the handler below does not push the canvas's own contrast back into it.
                if (fromUser) {
                    mLiveView.setContrast(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.camera_shutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCapture();
            }
        });
        findViewById(R.id.camera_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.launchGalleryImagePicker(CameraCaptureActivity.this, GALLERY_REQUEST_CODE);
            }
        });
        findViewById(R.id.camera_cloud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssetBrowser();
            }
        });
        findViewById(R.id.camera_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.launchHomeActivityClearStack(CameraCaptureActivity.this, null);
            }
        });

        // The camera starts once the mask canvas reports that it is ready.
        mLiveView.getCropAndMaskCanvasView().setUIThreadHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == CanvasSurfaceView.MSG_VIEW_INITIALIZED) {
                    // Seeds the bar from the canvas's float contrast, rounded to an int progress
                    // value.
                    mContrastBar.setProgress(Math.round(mLiveView.getCropAndMaskCanvasView().getContrast()));
                    mLiveView.canvasInitialized();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a picker the preview surfaces are still there: the camera stopped in onPause
        // starts again. On the first resume the surfaces aren't ready and this does nothing.
        mLiveView.startCamera();
    }

    @Override
    protected void onPause() {
        // The preview stops before the superclass pause runs, and onResume starts it again.
        mLiveView.stopCameraPreview();
        super.onPause();
    }

    /** Called on the camera's thread with each preview frame (NV21, the default preview format). */
    @Override
    public void onPreviewFrame(byte[] nv21, Camera camera, int degrees) {
        synchronized (mFrameLock) {
            mFrame = nv21;
            mFrameCamera = camera;
            mFrameDegrees = degrees;
        }
    }

    /**
     * Converts the frame with the preview size from the same camera that delivered it, because
     * NV21 bytes carry no dimensions.
     */
    private void onCapture() {
        Bitmap frame;
        synchronized (mFrameLock) {
            if (mFrame == null) {
                AdobeLogger.log(Level.ERROR, TAG, "No camera frame to capture yet");
                return;
            }
            Camera.Size size = mFrameCamera.getParameters().getPreviewSize();
            frame = bitmapFromNV21(mFrame, size.width, size.height);
            Matrix turn = new Matrix();
            turn.postRotate(mFrameDegrees);
            // Rotation by the stored degrees, with filtering; a 640x480 preview frame with 90
            // degrees becomes a 480x640 bitmap.
            frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), turn, true);
        }
        // Called after the lock is released, so the camera thread is not blocked while the next
        // screen starts.
        startCaptureWith(frame, null);
    }

    private void showAssetBrowser() {
        AdobeUXAssetBrowserConfiguration configuration = new AdobeUXAssetBrowserConfiguration();
        configuration.cloud = AdobeCloudManager.getSharedCloudManager().getDefaultCloud();
        // Restricts the browser to image items of design libraries, on the default cloud.
        configuration.designLibraryItemFilter = AdobeAssetDesignLibraryItemFilter.createFromDesignLibraryItems(
                EnumSet.of(AdobeAssetDesignLibraryItemType.AdobeAssetDesignLibraryItemImages),
                AdobeAssetDesignLibraryItemFilterType.ADOBE_ASSET_DESIGNLIBRARYITEM_FILTER_INCLUSION);
        try {
            AdobeUXAssetBrowser.getSharedInstance().popupFileBrowser(this, ASSET_BROWSER_REQUEST_CODE, configuration);
        } catch (AdobeCSDKException e) {
            AdobeLogger.log(Level.ERROR, TAG, "error popupFileBrowser : " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves the camera screen as it is.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == GALLERY_REQUEST_CODE && data.getData() != null) {
            // The decode may return null; in that case nothing happens.
            Bitmap bitmap = BrushUtil.decodeSampledBitmapFromURI(data.getData(), this);
            if (bitmap != null) {
                startCaptureWith(bitmap, null);
            }
        } else if (requestCode == ASSET_BROWSER_REQUEST_CODE) {
            // Only the first selected asset is used.
            AdobeSelection selection = new AdobeUXAssetBrowser.ResultProvider(data).getSelectionAssetArray().get(0);
            // Asks for the library image at the live view's size; the callback passes the asset
            // name, which becomes the brush name.
            AdobeAssetUtils.processSelection(selection, new AdobeAssetImageDimensions(mLiveView.getWidth(), mLiveView.getHeight()),
                    new AdobeAssetUtils.OnBitmapHandler() {
                        @Override
                        public void onBitmapArrived(Bitmap bitmap, String name) {
                            startCaptureWith(bitmap, name);
                        }

                        @Override
                        public void onBitmapError() {
                            AdobeLogger.log(Level.ERROR, TAG, "Failed while loading the library image");
                        }
                    });
        }
    }

    /**
     * The live preview's canvas holds no picture, so crop and mask start a new canvas of this one.
     */
    private void startCaptureWith(Bitmap bitmap, String name) {
        mLiveView.stopCameraPreview();
        BrushApplication.setSharedCropAndMaskCanvas(null);
        // The bitmap is fitted within the MIN and MAX texture dimensions, in both width and
        // height, before it becomes the active texture.
        BrushApplication.setActiveTextureBitmap(BrushUtil.getBitmapWithinSizeLimit(bitmap,
                BrushApplication.MIN_TEXTURE_DIMENSION, BrushApplication.MIN_TEXTURE_DIMENSION,
                BrushApplication.MAX_TEXTURE_DIMENSION, BrushApplication.MAX_TEXTURE_DIMENSION));
        Bundle extras = new Bundle();
        // The name is null for shutter and gallery captures, so the extra is then null.
        extras.putString(BrushEditActivity.PARAM_BRUSH_NAME, name);
        Navigator.launchBrushCaptureActivity(this, extras);
        // Finishing removes the camera screen from the back stack, so backing out of capture does
        // not return here.
        finish();
    }

    /** Full-size Y plane followed by interleaved V/U samples for each 2x2 block. */
    private static Bitmap bitmapFromNV21(byte[] nv21, int width, int height) {
        // NV21 holds width*height luma bytes, then width*height/2 chroma bytes: each chroma row is
        // width bytes long and serves two image rows.
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            // Start of the chroma row for this image row. For width 4 and height 2, rows 0 and 1
            // both start at index 8.
            int uv = width * height + (row >> 1) * width;
            for (int col = 0; col < width; col++) {
                int y = nv21[row * width + col] & 0xff;
                // col & ~1 rounds down to an even column, so columns 2k and 2k+1 share one pair of
                // samples, V first and then U; 128 is subtracted to centre them on zero.
                int v = (nv21[uv + (col & ~1)] & 0xff) - 128;
                int u = (nv21[uv + (col & ~1) + 1] & 0xff) - 128;
                // Full-range YCbCr-to-RGB factors. Y=128 with U=V=0 gives gray 128; Y=200 with
                // V=100 gives red 340, which clamps to 255.
                int r = clamp(Math.round(y + 1.402f * v));
                int g = clamp(Math.round(y - 0.344f * u - 0.714f * v));
                int b = clamp(Math.round(y + 1.772f * u));
                // Alpha is always opaque; the channels are packed as 0xAARRGGBB.
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Keeps each converted channel within 0..255.
     */
    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
