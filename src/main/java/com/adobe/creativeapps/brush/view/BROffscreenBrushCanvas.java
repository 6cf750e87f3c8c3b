package com.adobe.creativeapps.brush.view;

import android.opengl.GLES20;
import android.util.Log;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.gl.EGLCore;
import com.adobe.creativeapps.brush.model.StrokeFactory;
import com.adobe.creativelib.brushengine.ImageRef;
import com.adobe.creativelib.brushengine.Parameters;
import com.adobe.creativelib.brushengine.SingleStrokeBrushCanvas;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLSurface;

public class BROffscreenBrushCanvas {

    private static boolean LOG = false;
    private static String TAG = BROffscreenBrushCanvas.class.getSimpleName();

    private SingleStrokeBrushCanvas mCanvas;

    public BROffscreenBrushCanvas(int deviceWidth, int deviceHeight) {
        super();
        mCanvas = new SingleStrokeBrushCanvas();
        // Binds to the app-wide shared canvas, so all offscreen canvases draw through the same
        // engine state.
        mCanvas.init(BrushApplication.getSharedBrushCanvas(), deviceWidth, deviceHeight);
        // A failed resize is only logged; later drawing still uses the requested size.
        if (!mCanvas.resizeDevice(deviceWidth, deviceHeight)) {
            if (LOG) {
                Log.e(TAG, "resizeDevice FAIL");
            }
        }
    }

    /**
     * draws a stroke on the offscreen brush canvas through the given touch points using the
     * parameters that are passed in
     *
     * @param parameters brush parameters to use to draw the stroke
     * @param touchpoints flat array of x, y, time triples
     * @return a reference to the drawn stroke
     */
    public ImageRef drawStroke(Parameters parameters, double[] touchpoints) {
        // Null parameters return null before any GL surface is made, so nothing needs releasing.
        if (parameters == null) {
            if (LOG) {
                Log.e(TAG, "parameters NULL");
            }
            return null;
        }
        EGLCore glContext = BrushApplication.getSharedEGLContext();
        // A fresh offscreen surface sized to the canvas is made per call and released before
        // returning.
        EGLSurface surface = glContext.createOffscreenSurface(mCanvas.getDeviceWidth(), mCanvas.getDeviceHeight());
        // The shared EGL context must be current on this thread before any canvas or GLES call.
        glContext.makeCurrent(surface);
        mCanvas.setBrush(parameters);
        float time = 0.0f;
        mCanvas.begin(time);
        // Touch coordinates are scaled into canvas space; time values are passed unscaled.
        float scale = StrokeFactory.getScaleFactor();
        // touchpoints must hold whole x, y, t triples; a length not divisible by 3 reads past the
        // end and throws.
        for(int c  = 0; c < touchpoints.length; c += 3) {
            mCanvas.addTouchPoint((float)touchpoints[c] * scale, (float)touchpoints[c + 1] * scale, (float)touchpoints[c + 2]);
        }
        mCanvas.end(time);
        // Waits for all GL work to finish so capture reads the completed stroke.
        GLES20.glFinish();
        ImageRef result = mCanvas.capture();
        // A failed capture is only logged; the null is returned to the caller.
        if (result == null) {
            if (LOG) {
                Log.e(TAG,"tooltip capture FAIL");
            }
        }
        // Unbinding before release keeps the released surface from staying current on the context.
        glContext.makeNothingCurrent();
        glContext.releaseSurface(surface);
        return result;
    }

    /**
     * draws a stroke on the offscreen brush canvas using a default set of touch points based on the
     * parameters that are passed in
     *
     * @param parameters brush parameters to use to draw the tooltip
     * @return a reference to the drawn stroke
     */
    public ImageRef drawToolTipStroke(Parameters parameters) {
        if (parameters == null) {
            if (LOG) {
                Log.e(TAG, "parameters NULL");
            }
            return null;
        }
        EGLCore glContext = BrushApplication.getSharedEGLContext();
        EGLSurface surface = glContext.createOffscreenSurface(mCanvas.getDeviceWidth(), mCanvas.getDeviceHeight());

        glContext.makeCurrent(surface);
        mCanvas.setBrush(parameters);
        float time = 0.0f;
        mCanvas.begin(time);
        // A fixed vertical stroke moving upward from y 96 to 32 at x 32, 100 time units per point,
        // ending at 300.
        mCanvas.addTouchPoint(32.0f , 96.0f, 0.0f);
        mCanvas.addTouchPoint(32.0f , 64.0f, 100.0f);
        mCanvas.addTouchPoint(32.0f , 32.0f, 200.0f);
        mCanvas.end(300.0f);
        GLES20.glFinish();
        ImageRef result = mCanvas.capture();
        if (result == null) {
            if (LOG) {
                Log.e(TAG, "tooltip capture FAIL");
            }
        }
        glContext.makeNothingCurrent();
        glContext.releaseSurface(surface);
        return result;
    }

    /**
     * draws a stroke on the offscreen brush canvas using the default thumbnail touch points based on the
     * parameters that are passed in
     *
     * @param brushParameters brush parameters to use to draw the thumbnail
     * @return a reference to the drawn stroke
     */
    public ImageRef drawThumbnailStroke(Parameters brushParameters) {
        if (brushParameters == null) {
            if (LOG) {
                Log.e(TAG, "parameters NULL");
            }
            return null;
        }
        EGLCore glContext = BrushApplication.getSharedEGLContext();
        EGLSurface surface = glContext.createOffscreenSurface(mCanvas.getDeviceWidth(), mCanvas.getDeviceHeight());
        glContext.makeCurrent(surface);
        mCanvas.setBrush(brushParameters);
        ArrayList<Wiggles.SimpleTouchPoint> points = Wiggles.defaultThumbnailTouchPoints();
        int nSimpleTouchPoints = points.size();
        // Begin and end times come from the first and last sample, so the list must not be empty
        // or get(0) throws.
        mCanvas.begin(points.get(0).t);
        for (int k = 0; k < nSimpleTouchPoints; k++) {
            mCanvas.addTouchPoint(points.get(k).x, points.get(k).y, points.get(k).t);
        }
        mCanvas.end(points.get(nSimpleTouchPoints - 1).t);
        GLES20.glFinish();
        ImageRef result = mCanvas.capture();
        if (result == null) {
            if (LOG) {
                Log.e(TAG, "thumbnail capture FAIL");
            }
        }
        glContext.makeNothingCurrent();
        glContext.releaseSurface(surface);
        return result;
    }
}
