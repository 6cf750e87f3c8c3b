/*
 * Wraps an android.hardware.Camera opened through CameraHelper. setupCamera releases any camera
 * already held, opens the requested one, enables continuous-picture focus when supported, chooses
 * a preview size by pixel area and applies the parameters. switchCamera cycles through camera ids
 * and sets up the next one. mCameraInfo is filled during setup. The rotation and facing queries
 * check it before answering, and preview calls do nothing while no camera is held, so calls before
 * a successful setup return defaults or are no-ops.
 */
package com.adobe.creativeapps.brush.util;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CameraLoader {
    private CameraHelper.CameraInfo2 mCameraInfo;
    private Camera mCameraInstance;
    private final Activity mContext;
    private CameraHelper mCameraHelper;
    private int mCurrentCameraId;

    public CameraLoader(CameraHelper cameraHelper, Activity context) {

        mCameraHelper = cameraHelper;
        mContext = context;
        // The back-facing constant (0) also serves as the first camera id, and switchCamera counts
        // on from it.
        mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public Camera.Parameters setupCamera(int cameraId, int previewWidth, int previewHeight) {

        // Always release camera just to be safe
        releaseCamera();

        // If opening fails, getCameraInstance returns null and setup returns null without changing
        // any parameters.
        mCameraInstance = getCameraInstance(cameraId);

        if(mCameraInstance == null) {
            return null;
        }

        Camera.Parameters parameters = mCameraInstance.getParameters();

        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // Sizes are keyed by width*height. Two sizes with the same area share one key, and the
        // later one in the list wins.
        TreeMap<Integer, Camera.Size> areaMap = new TreeMap<Integer, Camera.Size>();
        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();

        // Calculate and store the resolution areas for each supported size
        for (Camera.Size s : sizeList) {
            areaMap.put(s.width * s.height, s);
        }

        // Find the best preview size closes to current render area
        int overlayArea = previewWidth * previewHeight;
        // floorEntry picks the largest supported area that does not exceed the preview area.
        // Example: a 1080x1920 preview (2,073,600) exactly matches 1920x1080. If every size is
        // larger, the largest supported size is used instead.
        Map.Entry<Integer, Camera.Size> closestSizeEntry = areaMap.floorEntry(overlayArea);

        if (closestSizeEntry == null) {
            closestSizeEntry = areaMap.lastEntry();
        }

        // Set best size found
        parameters.setPreviewSize(closestSizeEntry.getValue().width, closestSizeEntry.getValue().height);

        mCameraInstance.setParameters(parameters);

        mCameraInfo = new CameraHelper.CameraInfo2();
        mCameraHelper.getCameraInfo(mCurrentCameraId, mCameraInfo);
        return parameters;
    }

    public Camera.Parameters switchCamera(int previewWidth, int previewHeight) {

        stopPreview();
        releaseCamera();

        // The id wraps modulo the camera count, so with two cameras it goes 0, 1, 0.
        mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();

        return setupCamera(mCurrentCameraId, previewWidth, previewHeight);
    }

    public TextureRotationUtil.Rotation getRotation() {
        TextureRotationUtil.Rotation rotation = TextureRotationUtil.Rotation.NORMAL;

        if(mCameraInfo != null) {
            int degrees = mCameraHelper.getCameraDisplayOrientation(mContext, mCurrentCameraId);

            // Any orientation other than 90, 180 or 270 leaves the rotation at NORMAL.
            switch (degrees) {
                case 90:
                    rotation = TextureRotationUtil.Rotation.ROTATION_90;
                    break;
                case 180:
                    rotation = TextureRotationUtil.Rotation.ROTATION_180;
                    break;
                case 270:
                    rotation = TextureRotationUtil.Rotation.ROTATION_270;
                    break;
            }
        }

        return rotation;
    }

    public void setParameters(Camera.Parameters parameters) {
        if(mCameraInstance != null) {
            mCameraInstance.setParameters(parameters);
        }
    }

    public int getCameraRotation() {
        int rotationValue = 0;
        if(mCameraInfo != null) {
            // Returns the raw orientation in degrees from CameraHelper, or 0 when no camera info
            // has been filled.
            rotationValue = mCameraHelper.getCameraDisplayOrientation(mContext, mCurrentCameraId);
        }

        return rotationValue;
    }

    public boolean isFrontFacing() {
        return (mCameraInfo != null ? mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT : false);
    }

    public void releaseCamera() {
        if (mCameraInstance != null) {
            mCameraInstance.release();
            // Clearing the field makes later preview and parameter calls no-ops and keeps release
            // from running twice.
            mCameraInstance = null;
        }
    }

    public void setPreviewTexture(SurfaceTexture surfaceTexture) throws IOException {
        if (mCameraInstance != null) {
            mCameraInstance.setPreviewTexture(surfaceTexture);
        }
    }

    public void startPreview() {
        // The preview is stopped first, so startPreview can be called while a preview is already
        // running.
        stopPreview();

        if (mCameraInstance != null) {
            mCameraInstance.startPreview();
        }
    }

    public void stopPreview() {
        if (mCameraInstance != null) {
            mCameraInstance.stopPreview();
        }
    }

    private boolean isFlashSupported() {
        return true;
    }

    private Camera getCameraInstance(int cameraId){
        Camera c = null;
        try {
            // Any exception from openCamera is logged here rather than thrown to the caller.
            c = mCameraHelper.openCamera(cameraId); // attempt to get a Camera instance
        }
        catch (Exception e){
            AdobeLogger.log(Level.ERROR, CameraLoader.class.getSimpleName(), "Error opening camera " + e.getMessage());
        }

        return c; // returns null if camera is unavailable
    }
}
