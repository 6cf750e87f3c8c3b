/*
 * An abstract FrameLayout that wraps a TextureView and renders into it through a shared EGL
 * context. init must register the view as the surface listener; when the surface becomes
 * available, a window surface is created, and on the first availability only, the subclass's
 * createCanvas and initializeCanvas build the brush canvas and the status listener is told. A
 * Choreographer frame callback then runs every frame until the surface is destroyed. While the
 * view is visible it makes the context current, lets subclasses refresh textures, pushes pending
 * brush parameters, renders and swaps buffers. Touch input goes through begin, addTouchPoint and
 * end to the canvas.
 */
package com.adobe.creativeapps.brush.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import javax.microedition.khronos.egl.EGLSurface;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.gl.EGLCore;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativelib.brushengine.IDrawableBrushCanvas;
import com.adobe.creativelib.brushengine.SharedBrushCanvas;

public abstract class CanvasView extends FrameLayout implements
        TextureView.SurfaceTextureListener {

    public interface CanvasViewStatusListener {
        public void viewInitialized(CanvasView canvasView);
    }

    /**
     * Created in each constructor with the same attributes, so it picks up the layout attributes
     * given to this view.
     */
    private TextureView mRoot;
    private Choreographer mChoreographer;
    protected EGLCore mSharedGLContext;
    protected EGLSurface mSurface;
    protected Brush mBrush;
    protected IDrawableBrushCanvas mCanvas;
    protected SurfaceTexture mTexture;
    /**
     * Set by setBrushNeedsUpdate and cleared by updateBrush, so brush changes are applied inside
     * the frame callback while the GL context is current.
     */
    protected boolean mBrushNeedsUpdate;
    protected CanvasViewStatusListener mCanvasViewStatusListener;
    protected boolean mDrawMode;

    public CanvasView(Context context) {
        super(context);

        mRoot = new TextureView(context);
        addView(mRoot);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = new TextureView(context, attrs);
        addView(mRoot);
    }

    public CanvasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRoot = new TextureView(context, attrs, defStyle);
        addView(mRoot);
    }

    /**
     * Must run before the TextureView's surface becomes available, or onSurfaceTextureAvailable is
     * never received and no canvas is built.
     */
    public void init(EGLCore sharedEGL, Brush brush,
            CanvasViewStatusListener canvasViewStatusListener) {
        mCanvasViewStatusListener = canvasViewStatusListener;
        mSharedGLContext = sharedEGL;
        mBrush = brush;

        mRoot.setSurfaceTextureListener(this);
    }

    public Brush getBrush() {
        return mBrush;
    }

    public void clear() {
        // mCanvas exists only after the surface first became available; calling this earlier
        // throws a NullPointerException.
        mCanvas.clear();
        invalidate();
    }

    public void setBrushNeedsUpdate() {
        mBrushNeedsUpdate = true;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            invalidate();
        }
    }

    // Renders a frame while the surface exists and keeps rescheduling itself
    protected Choreographer.FrameCallback _frameCallback = new Choreographer.FrameCallback() {

        @Override
        public void doFrame(long frameTimeNanos) {
            if (mSurface != null) {
            	// When the view is hidden, drawing is skipped but the callback is still reposted,
            	// so rendering resumes as soon as it becomes visible.
            	if (getVisibility() == View.VISIBLE) {
	                mSharedGLContext.makeCurrent(mSurface);
	
	                updateTextureFromCurrentImage();
	                updateBrush();
	                mCanvas.render();
	
	                mSharedGLContext.swapBuffers(mSurface);
            	}

            	// Reposting from inside the callback keeps the loop running; it stops once
            	// mSurface has been set to null.
            	mChoreographer.postFrameCallback(_frameCallback);
            }
        }
    };

    protected void updateBrush() {
        if ((mBrushNeedsUpdate == true) && (mCanvas != null)) {
            mCanvas.setBrush(mBrush.getParameters());
            mBrushNeedsUpdate = false;
        }
    }

    protected SharedBrushCanvas getSharedCanvas() {
        return BrushApplication.getSharedBrushCanvas();
    }

    protected boolean ensureCurrentContext() {
        boolean ready = false;
        // Returns false when there is no surface, so callers can skip GL work that needs a current
        // context.
        if (mSurface != null) {
            mSharedGLContext.makeCurrent(mSurface);
            ready = true;
        }
        return ready;
    }

    /**
     * No-op hook that the frame callback calls before rendering; subclasses override it to refresh
     * textures.
     */
    protected void updateTextureFromCurrentImage() {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
            int height) {
        mTexture = surface;
        mSurface = mSharedGLContext.createWindowSurface(mTexture);
        mSharedGLContext.makeCurrent(mSurface);

        // mCanvas survives the surface being destroyed and recreated, so a new surface reuses it,
        // and viewInitialized fires only once.
        if (mCanvas == null) {

            mCanvas = createCanvas(width, height);

            initializeCanvas();

            if (mCanvasViewStatusListener != null) {
                mCanvasViewStatusListener.viewInitialized(this);
            }
        }

        // The frame loop starts only after the canvas exists, because doFrame renders through
        // mCanvas.
        mChoreographer = Choreographer.getInstance();
        mChoreographer.postFrameCallback(_frameCallback);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The callback is removed before the surface is released, so no frame renders into a
        // released surface.
        mChoreographer.removeFrameCallback(_frameCallback);

        mSharedGLContext.releaseSurface(mSurface);
        mSurface = null;
        mTexture = null;
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
            int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void begin(float timeCode) {
        mCanvas.begin(timeCode);
    }

    public void addTouchPoint(float x, float y, float timeCode) {
        mCanvas.addTouchPoint(x, y, timeCode);
    }

    public void end(float timeCode) {
        mCanvas.end(timeCode);
    }

    protected abstract IDrawableBrushCanvas createCanvas(int width, int height);

    protected abstract void initializeCanvas();

}
