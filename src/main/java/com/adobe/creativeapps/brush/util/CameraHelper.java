package com.adobe.creativeapps.brush.util;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Opens the device cameras and works out how their images are turned relative to the screen.
 * A camera opened for an activity that takes preview frames (IPreviewFrameListener) sends its
 * frames there, with the turn that shows them upright.
 */
public class CameraHelper {

    public interface IPreviewFrameListener {
        /**
         * @param nv21 the frame in the camera's preview format and size
         * @param degrees clockwise turn that shows the frame as the screen shows the preview
         */
        void onPreviewFrame(byte[] nv21, Camera camera, int degrees);
    }

    private final Activity mActivity;

    public static class CameraInfo2 {
        public int facing;
        public int orientation;
    }

    public CameraHelper(Activity activity) {
        mActivity = activity;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public Camera openCamera(int id) {
        Camera camera = Camera.open(id);
        if (camera != null && mActivity instanceof IPreviewFrameListener) {
            final IPreviewFrameListener listener = (IPreviewFrameListener) mActivity;
            final int degrees = getCameraDisplayOrientation(mActivity, id);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    listener.onPreviewFrame(data, camera, degrees);
                }
            });
        }
        return camera;
    }

    public boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    /**
     * Degrees the camera image must be turned clockwise to appear upright on the activity's
     * display; a front camera's image is mirrored, so its turn is counted the other way.
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        CameraInfo2 info = new CameraInfo2();
        getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private boolean hasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }
}
