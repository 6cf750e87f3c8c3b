/*
 * Hosts one child drawing view, a SurfaceView or a TextureView, inside a FrameLayout and forwards
 * that child's surface lifecycle callbacks to an IRenderHandler chosen in the constructor. The
 * render-thread handler turns each callback into a message for a RenderThread it starts and stops.
 * The main-thread handler runs the GL work directly on the calling thread with its own EGLCore
 * that shares the application's EGL context. Once initialize runs, a Choreographer frame callback
 * re-posts itself every frame and asks the handler to render only when the view has been marked
 * dirty; either destroy callback removes it. Subclasses supply the IRenderer methods that do the
 * actual drawing.
 */
package com.adobe.creativeapps.brush.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.gl.EGLCore;
import com.adobe.creativeapps.brush.gl.IRenderer;
import com.adobe.creativeapps.brush.gl.RenderThread;
import com.adobe.creativeapps.brush.model.Brush;

import javax.microedition.khronos.egl.EGLSurface;

/**
 *
 * CanvasSurfaceView - Render to a Surface or TextureView from a Separate Thread.
 * Works with either SurfaceView or TextureView by default.
 *
 * Subclasses should override the initialize and render methods,
 * to render using GLES outside the main UI thread.
 *
 */
public abstract class CanvasSurfaceView extends FrameLayout implements IRenderer, SurfaceHolder.Callback,
		TextureView.SurfaceTextureListener, Choreographer.FrameCallback {
	/**
	 * Passed to getRenderHandler as useSurfaceView: false makes the handler create a TextureView
	 * child, true a SurfaceView.
	 */
	private final static boolean CONF_USE_SURFACE_VIEW = false;

	/**
	 * Sent to the UI thread handler from initialize, with this view as the message object.
	 */
	public final static int MSG_VIEW_INITIALIZED = 100;

	protected IRenderHandler mRenderHandler;
	/**
	 * Set by initialize and cleared by either destroy callback, so it is true only while a sized
	 * surface exists.
	 */
	private boolean mbInitialized = false;
	/**
	 * Changed only through setBrushNeedsUpdate, which also marks the view dirty when it turns
	 * true.
	 */
	protected boolean mBrushNeedsUpdate;
	/**
	 * Starts true so the first frame after the frame loop starts renders once without a markDirty
	 * call.
	 */
	protected boolean mbDirty = true;
	/**
	 * Read from the application once, when the view is constructed.
	 */
	protected Brush mBrush = BrushApplication.getActiveBrush();

	public CanvasSurfaceView(Context context) {
		this(context, null);
	}

	public CanvasSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, true);
	}

	/**
	 * The handler created here adds its child view to this layout during construction, so surface
	 * callbacks can only arrive after this constructor returns.
	 */
	public CanvasSurfaceView(Context context, AttributeSet attrs, boolean useRenderThread) {
		super(context, attrs);

		mRenderHandler = getRenderHandler(context, CONF_USE_SURFACE_VIEW, useRenderThread);
	}

	public boolean isInitialized() {
		return mbInitialized;
	}

	/**
	 * The main-thread handler calls this once the surface size is known. Choreographer.getInstance
	 * returns the instance for the calling thread, so the frame loop runs on the thread that calls
	 * initialize.
	 */
	@Override
	public void initialize(int w, int h) {
		mbInitialized = true;
		mRenderHandler.sendMessage(true, MSG_VIEW_INITIALIZED, this); // is this a good idea?
		Choreographer.getInstance().postFrameCallback(this);
	}

	/**
	 * Empty by default; the main-thread handler calls it with the context current, before it
	 * releases the surfaces.
	 */
	@Override
	public void cleanup() {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mRenderHandler.surfaceCreated(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		mRenderHandler.surfaceChanged(format, w, h);
	}

	/**
	 * The flag is cleared and the frame loop removed before the handler tears the surface down, so
	 * no later doFrame asks for a render on a dead surface.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mbInitialized = false;
		Choreographer.getInstance().removeFrameCallback(this);
		mRenderHandler.surfaceDestroyed(holder);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		mRenderHandler.surfaceTextureAvailable(surface, width, height);
	}

	/**
	 * Returns whatever the handler returns to TextureView; both handlers here return false, which
	 * leaves releasing the SurfaceTexture to the app.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		mbInitialized = false;
		Choreographer.getInstance().removeFrameCallback(this);
		return mRenderHandler.surfaceTextureDestroyed(surface);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		mRenderHandler.surfaceTextureSizeChanged(width, height);
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		// not needed, rendering happens in doFrame
		// listener still needs to be here so we can draw the TextureView
	}

	/**
	 * Renders at most once per frame: if markDirty is called three times between two frames, this
	 * renders once and clears the flag.
	 */
	@Override
	public void doFrame(long frameTimeNanos) {
		// this must always finish, otherwise we don't get any calls
		if (mbDirty) {
			mRenderHandler.render();
			mbDirty = false;
		}

		// Choreographer frame callbacks fire only once, so the loop continues only because it is
		// posted again here on every call, dirty or not.
		Choreographer.getInstance().postFrameCallback(this);
	}

	/**
	 * Only sets a flag; the render itself waits for the next doFrame.
	 */
	public void markDirty() {
		mbDirty = true;
	}

	/**
	 * Acts only on a change of value; switching to true also requests a redraw, while switching to
	 * false does not.
	 */
	public void setBrushNeedsUpdate(boolean value) {
		if (mBrushNeedsUpdate != value) {
			mBrushNeedsUpdate = value;
			if (value) {
				markDirty();
			}
		}
	}

	/**
	 * Set the handler for the UI thread - needed when rendering in a separate thread
	 *
	 * @param handler Handler object for the UI thread
	 */
	public void setUIThreadHandler(Handler handler) {
		// Until this is called, messages meant for the UI thread, including MSG_VIEW_INITIALIZED,
		// are dropped by both handlers.
		mRenderHandler.setUIThreadHandler(handler);
	}

	/**
	 * Get a new RenderHandler, either for the the main or render thread
	 *
	 * @param context Context
	 * @param useSurfaceView Use surface view
	 * @param useRenderThread Use render thread
	 * @return the initialized render handler
	 */
	private IRenderHandler getRenderHandler(Context context, boolean useSurfaceView, boolean
			useRenderThread) {
		// Both handlers are given the application's shared EGL context. initialize creates the
		// child view and registers this view as its listener.
		IRenderHandler handler;
		if (useRenderThread) {
			handler = new RenderThreadRenderer(this, BrushApplication.getSharedEGLContext());
		} else {
			handler = new MainThreadRenderer(this, BrushApplication.getSharedEGLContext());
		}
		handler.initialize(useSurfaceView, context);
		return handler;
	}

	/**
	 * Strategy interface that hides where the GL work runs. CanvasSurfaceView calls it from its
	 * listener methods and doFrame.
	 */
	interface IRenderHandler {
		void sendMessage(boolean toUIThread, int msgID, int p1, int p2, Object obj);
		void sendMessage(boolean toUIThread, int msgID, Object obj);
		void setUIThreadHandler(Handler handler);
		void initialize(boolean useSurfaceView, Context context);
		void surfaceCreated(SurfaceHolder holder);
		void surfaceChanged(int format, int w, int h);
		void surfaceDestroyed(SurfaceHolder holder);
		void surfaceTextureAvailable(SurfaceTexture surface, int width, int height);
		void surfaceTextureSizeChanged(int width, int height);
		boolean surfaceTextureDestroyed(SurfaceTexture surface);
		void render();
		boolean isBeingDestroyed();
	}

	/**
	 * Renderer that runs in a separate thread
	 * The canvasSurfaceView.IRenderer methods are all called from the render thread
	 */
	private class RenderThreadRenderer implements IRenderHandler {
		/**
		 * Only one of the two views is set, depending on the useSurfaceView flag given to
		 * initialize.
		 */
		private SurfaceView mSurfaceView;
		private TextureView mTextureView;
		private Handler mUIThreadHandler;
		/**
		 * A new thread is created for each surface and dropped when the surface is destroyed, so
		 * it is null between surfaces.
		 */
		private RenderThread mRenderThread;
		/**
		 * Gates render and sendMessage so that nothing is queued after shutdown has been
		 * requested.
		 */
		private boolean mbBeingDestroyed = false;
		private CanvasSurfaceView mRenderer;
		/**
		 * Its EGL context is handed to each new RenderThread.
		 */
		private EGLCore mMainContext;

		public RenderThreadRenderer(CanvasSurfaceView viewIn, EGLCore mainContext) {
			mRenderer = viewIn;
			mMainContext = mainContext;
		}

		@Override
		public void initialize(boolean useSurfaceView, Context context) {
			if (useSurfaceView) {
				createSurfaceView(context);
			} else {
				createTextureView(context);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Starts a fresh render thread and blocks the caller until it reports ready, before
			// its handler is used to forward the holder.
			mbBeingDestroyed = false;
			mRenderThread = new RenderThread(mMainContext.getEGLContext(), mRenderer);
			mRenderThread.setName("Canvas renderer!");
			mRenderThread.start();
			mRenderThread.waitUntilReady();
			mRenderThread.getHandler().sendSurfaceCreated(holder);
		}

		@Override
		public void surfaceChanged(int format, int w, int h) {
			// Relies on surfaceCreated having created mRenderThread first.
			mRenderThread.getHandler().sendSurfaceChanged(format, w, h);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Queues destroy and then shutdown, so the render thread tears the surface down before
			// it exits; this call does not wait for either.
			mbBeingDestroyed = true;
			mRenderThread.getHandler().sendSurfaceDestroyed();
			mRenderThread.getHandler().sendShutdown();
			mRenderThread = null;
			mSurfaceView = null;
			mTextureView = null;
		}

		@Override
		public void surfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			// Sends an initial surfaceChanged with format 0 and the given size, because
			// surfaceTextureSizeChanged does nothing in this handler.
			mbBeingDestroyed = false;
			mRenderThread = new RenderThread(mMainContext.getEGLContext(), mRenderer);
			mRenderThread.setName("Canvas Renderer!");
			mRenderThread.start();
			mRenderThread.waitUntilReady();
			mRenderThread.getHandler().sendSurfaceTextureCreated(surface);
			mRenderThread.getHandler().sendSurfaceChanged(0, width, height);
		}

		@Override
		public void surfaceTextureSizeChanged(int width, int height) {
			// size is sent from surfaceTextureAvailable instead
		}

		@Override
		public boolean surfaceTextureDestroyed(SurfaceTexture surface) {
			// Same teardown as surfaceDestroyed; the returned false goes back to TextureView
			// through onSurfaceTextureDestroyed.
			mbBeingDestroyed = true;
			mRenderThread.getHandler().sendSurfaceDestroyed();
			mRenderThread.getHandler().sendShutdown();
			mRenderThread = null;
			mSurfaceView = null;
			mTextureView = null;
			return false;
		}

		@Override
		public void render() {
			// tells renderer to render itself
			if (mRenderThread != null && !mbBeingDestroyed) {
				mRenderThread.getHandler().sendRender();
			}
		}

		public void setUIThreadHandler(Handler handler) {
			mUIThreadHandler = handler;
		}

		/**
		 * Routes the message to the render thread's queue or to the UI handler's queue. It is
		 * dropped while destroying or when the chosen target is null.
		 */
		public void sendMessage(boolean toUIThread, int msgID, int p1, int p2, Object obj) {
			if (!mbBeingDestroyed) {
				if (!toUIThread && mRenderThread != null) {
					mRenderThread.getHandler().sendMessage(Message
							.obtain(mRenderThread.getHandler(), msgID, p1, p2, obj));
				} else if (toUIThread && mUIThreadHandler != null) {
					mUIThreadHandler.sendMessage(Message.obtain(mUIThreadHandler, msgID, p1,p2,obj));
				}
			}
		}

		public void sendMessage(boolean toUIThread, int msgID, Object obj) {
			if (!mbBeingDestroyed) {
				if (!toUIThread && mRenderThread != null) {
					mRenderThread.getHandler().sendMessage(Message.obtain(mRenderThread.getHandler(), msgID, obj));
				} else if (toUIThread && mUIThreadHandler != null) {
					mUIThreadHandler.sendMessage(Message.obtain(mUIThreadHandler, msgID, obj));
				}
			}
		}

		@Override
		public boolean isBeingDestroyed() {
			return mbBeingDestroyed;
		}

		/**
		 * Registers the outer view as the callback, so callbacks reach CanvasSurfaceView, which
		 * forwards them back to this handler.
		 */
		private void createSurfaceView(Context context) {
			mSurfaceView = new SurfaceView(context);
			mSurfaceView.getHolder().addCallback(mRenderer);
			CanvasSurfaceView.this.addView(mSurfaceView);
		}

		private void createTextureView(Context context) {
			mTextureView = new TextureView(context);
			mTextureView.setSurfaceTextureListener(mRenderer);
			CanvasSurfaceView.this.addView(mTextureView);
		}
	}

	/**
	 * Renderer that runs in the main UI thread
	 * No RenderThread is created
	 */
	private class MainThreadRenderer implements IRenderHandler {
		/**
		 * mSurface is set on the SurfaceView path and mSurfaceTexture on the TextureView path;
		 * teardown releases whichever one is non-null.
		 */
		private Surface mSurface;
		private SurfaceView mSurfaceView;
		private SurfaceTexture mSurfaceTexture;
		private TextureView mTextureView;
		private Handler mUIThreadHandler;
		private CanvasSurfaceView mRenderer;
		private boolean mbBeingDestroyed = false;
		/**
		 * Made current before each GL call, because this context may be used on the same thread as
		 * other contexts.
		 */
		private EGLSurface mEGLSurface;
		/**
		 * Its own EGLCore, created to share objects with the application's context.
		 */
		private EGLCore mSharedContext;
		/**
		 * Held around every use of the EGL context and surface across lifecycle, render and
		 * message calls.
		 */
		private final Object mContextLock = new Object();

		public MainThreadRenderer(CanvasSurfaceView viewIn, EGLCore mainContext) {
			mRenderer = viewIn;
			mSharedContext = new EGLCore(mainContext.getEGLContext());
		}

		@Override
		public void initialize(boolean useSurfaceView, Context context){
			if (useSurfaceView) {
				createSurfaceView(context);
			} else {
				createTextureView(context);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Creates the window surface and makes it current; initialize waits for
			// surfaceChanged, which brings the size.
			synchronized(mContextLock) {
				mbBeingDestroyed = false;
				mSurface = holder.getSurface();
				mEGLSurface = mSharedContext.createWindowSurface(mSurface);
				mSharedContext.makeCurrent(mEGLSurface);
			}
		}

		@Override
		public void surfaceChanged(int format, int w, int h) {
			synchronized(mContextLock) {
				// Every size change calls initialize again with the new width and height.
				mSharedContext.makeCurrent(mEGLSurface);
				mRenderer.initialize(w, h);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			synchronized(mContextLock) {
				// Order matters: cleanup runs while the context is current so GL objects can be
				// freed, then the context is detached before the EGL surface, the native surface
				// and the EGLCore are released.
				mbBeingDestroyed = true;
				mSharedContext.makeCurrent(mEGLSurface);
				mRenderer.cleanup();
				mSharedContext.makeNothingCurrent();

				if (mEGLSurface != null) {
					mSharedContext.releaseSurface(mEGLSurface);
					mEGLSurface = null;
				}
				if (mSurface != null) {
					mSurface.release();
					mSurface = null;
				}
				if (mSurfaceTexture != null) {
					mSurfaceTexture.release();
					mSurfaceTexture = null;
				}

				mSharedContext.release();
				mSurfaceView = null;
				mTextureView = null;
			}
		}

		@Override
		public void surfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			synchronized(mContextLock) {
				// On the TextureView path the size is already known, so creation and initialize
				// happen in one step.
				mbBeingDestroyed = false;
				mSurfaceTexture = surface;
				mEGLSurface = mSharedContext.createWindowSurface(mSurfaceTexture);
				mSharedContext.makeCurrent(mEGLSurface);
				mRenderer.initialize(width, height);
			}
		}

		@Override
		public void surfaceTextureSizeChanged(int width, int height) {
			// unused - initialization happens in surfaceTextureAvailable
		}

		@Override
		public boolean surfaceTextureDestroyed(SurfaceTexture surface) {
			synchronized(mContextLock) {
				mbBeingDestroyed = true;
				mSharedContext.makeCurrent(mEGLSurface);
				mRenderer.cleanup();
				mSharedContext.makeNothingCurrent();

				if (mEGLSurface != null) {
					mSharedContext.releaseSurface(mEGLSurface);
					mEGLSurface = null;
				}
				if (mSurface != null) {
					mSurface.release();
					mSurface = null;
				}
				if (mSurfaceTexture != null) {
					mSurfaceTexture.release();
					mSurfaceTexture = null;
				}

				mSharedContext.release();
				mSurfaceView = null;
				mTextureView = null;
				return false;
			}
		}

		@Override
		public void render() {
			// Makes the context current, lets the subclass draw, then swaps buffers to show the
			// frame on the surface.
			if (!mbBeingDestroyed) {
				synchronized(mContextLock) {
					mSharedContext.makeCurrent(mEGLSurface);
					mRenderer.render();
					mSharedContext.swapBuffers(mEGLSurface);
				}
			}
		}

		public void setUIThreadHandler(Handler handler) {
			mUIThreadHandler = handler;
		}

		public void sendMessage(boolean toUIThread, int msgID, int p1, int p2, Object obj) {
			// Delivers the message at once on the calling thread through handleMessage instead of
			// queueing it, under the context lock.
			if (!mbBeingDestroyed) {
				synchronized (mContextLock) {
					if (toUIThread && mUIThreadHandler != null) {
						mUIThreadHandler.handleMessage(Message.obtain(mUIThreadHandler, msgID, p1, p2, obj));
					} else if (!toUIThread && mRenderer != null) {
						// Made current so the renderer's handler can issue GL calls.
						mSharedContext.makeCurrent(mEGLSurface);
						mRenderer.handleMessage(Message.obtain(mUIThreadHandler, msgID, p1, p2, obj));
					}
				}
			}
		}

		public void sendMessage(boolean toUIThread, int msgID, Object obj) {
			if (!mbBeingDestroyed) {
				synchronized (mContextLock) {
					if (toUIThread && mUIThreadHandler != null) {
						mUIThreadHandler.handleMessage(Message.obtain(mUIThreadHandler, msgID, obj));
					} else if (!toUIThread && mRenderer != null) {
						mRenderer.handleMessage(Message.obtain(mUIThreadHandler, msgID, obj));
					}
				}
			}
		}

		@Override
		public boolean isBeingDestroyed() {
			return mbBeingDestroyed;
		}

		/**
		 * Same wiring as the render-thread handler: the outer view receives the callbacks.
		 */
		private void createSurfaceView(Context context) {
			mSurfaceView = new SurfaceView(context);
			mSurfaceView.getHolder().addCallback(mRenderer);
			CanvasSurfaceView.this.addView(mSurfaceView);
		}

		private void createTextureView(Context context) {
			mTextureView = new TextureView(context);
			mTextureView.setSurfaceTextureListener(mRenderer);
			CanvasSurfaceView.this.addView(mTextureView);
		}
	}
}
