/*
 * Runs all GL work for one renderer on its own Looper thread. The thread builds an EGLCore from
 * the given main context and then executes the messages posted through RenderHandler. Callers
 * start the thread, call waitUntilReady, take getHandler, and then post surface lifecycle, render
 * and shutdown messages. Every GL step holds one static lock shared by all instances, so only one
 * render thread touches EGL at a time. Shutdown quits the looper, after which run releases EGL and
 * drops the handler and renderer.
 */
package com.adobe.creativeapps.brush.gl;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLSurface;

public class RenderThread extends Thread {

	/**
	 * This lock is static, so it serializes GL work across every RenderThread instance in the
	 * process.
	 */
	private static final Lock mContextLock = new ReentrantLock();

	private final Object mStartLock = new Object();
	/**
	 * Guarded by mStartLock and set to true once mHandler exists.
	 */
	private boolean mReady = false;
	private volatile RenderHandler mHandler;
	private EGLCore mEGLShared;
	private EGLContext mMainContext;
	private EGLSurface mEGLSurface; 
	private Surface mSurface;
	private SurfaceTexture mSurfaceTexture;
	/**
	 * Held weakly, so every renderer call checks get() for null and skips the call if the renderer
	 * has been collected.
	 */
	private WeakReference<IRenderer> mRenderer;
	private boolean mbDead; 

	@SuppressWarnings("unused")
	private static int mRenderThreadCount = 0;
	private static boolean LOG = false;

	public RenderThread(EGLContext context, IRenderer renderer) {
		mMainContext = context;
		mRenderer = new WeakReference<IRenderer>(renderer);

		if(LOG)
			Log.d("RenderThread", "Creating new render thread.. count= " + ++mRenderThreadCount);
	}

	@Override
	public void run() {

		// The looper must be prepared before the Handler is created, because the Handler binds to
		// this thread's looper.
		Looper.prepare();

		mHandler = new RenderHandler(this);		

		// Waiters are woken before the EGLCore is built. Messages posted in the meantime stay
		// queued and run only once Looper.loop starts, so they still find the EGLCore in place.
		synchronized (mStartLock) {
			mReady = true;
			mStartLock.notify();
		}

		mEGLShared = new EGLCore(mMainContext);

		//Start the Looper
		Looper.loop();

		// Reached only after shutdown quits the looper, so EGL is released on the same thread that
		// used it.
		mEGLShared.release();
		mEGLShared = null;
		mHandler = null;
		mRenderer = null;
		
		synchronized (mStartLock) {
			mReady = false;
		}

		if(LOG)
			Log.d("RenderThread", "Removing render thread.. count= " + --mRenderThreadCount);    
	}    

	/**
	 * Blocks the caller until run has created mHandler, so getHandler returns non-null afterwards.
	 * The while loop covers spurious wakeups, and interrupts are swallowed while waiting goes on.
	 */
	public void waitUntilReady() {
		synchronized (mStartLock) {
			while (!mReady) {
				try {
					mStartLock.wait();
				} catch (InterruptedException ie) { /*not expected*/ }
			}
		}
	}

	/**
	 * Runs on the render thread through MSG_SHUTDOWN, so myLooper is this thread's own looper.
	 * Setting mbDead makes handleMessage ignore any later message.
	 */
	private void shutdown() {
		mbDead = true;
		
		if(LOG)
			Log.d("RenderThread", "Trying to quit the looper and close the render thread.");
		
		if (Looper.myLooper() != null)
			Looper.myLooper().quit();
	}

	/**
	 * Returns null before run prepares the handler and again after run exits.
	 */
	public RenderHandler getHandler() {
		return mHandler;
	}

	public class RenderHandler extends Handler{

		private static final int MSG_SURFACE_CREATED = 0;
		private static final int MSG_SURFACE_TEXTURE_CREATED = 1;
		private static final int MSG_SURFACE_CHANGED = 2;
		private static final int MSG_SURFACE_DESTROYED = 3;
		private static final int MSG_SHUTDOWN = 4;
		private static final int MSG_RENDER = 5;

		private WeakReference<RenderThread> mWeakRenderThread;

		public RenderHandler(RenderThread renderThread){
			mWeakRenderThread = new WeakReference<RenderThread>(renderThread);
		}

		public void sendSurfaceCreated(SurfaceHolder holder) {
			//we don't worry about out arg1 & arg2 here because we need the holder
			sendMessage(obtainMessage(MSG_SURFACE_CREATED, holder));
		}

		public void sendSurfaceTextureCreated(SurfaceTexture texture) {
			sendMessage(obtainMessage(MSG_SURFACE_TEXTURE_CREATED, texture));
		}

		/**
		 * Width and height travel in arg1 and arg2; for example, 1080x1920 arrives as arg1=1080
		 * and arg2=1920.
		 */
		public void sendSurfaceChanged(@SuppressWarnings("unused") int format, int width, int height) {
			//'format' is not used here
			sendMessage(obtainMessage(MSG_SURFACE_CHANGED, width, height));
		}

		public void sendSurfaceDestroyed() {
			sendMessage(obtainMessage(MSG_SURFACE_DESTROYED));
		}

		public void sendShutdown() {
			sendMessage(obtainMessage(MSG_SHUTDOWN));
		}    

		public void sendRender() {
			sendMessage(obtainMessage(MSG_RENDER));
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

			RenderThread renderThread = mWeakRenderThread.get();
			// Drops the message once the thread has been collected or shut down.
			if (renderThread == null || renderThread.isDead()) 
				return;

			switch (what) {
			case MSG_SURFACE_CREATED:
				renderThread.surfaceCreated((SurfaceHolder) msg.obj);
				break;
			case MSG_SURFACE_TEXTURE_CREATED:
				renderThread.surfaceCreated((SurfaceTexture) msg.obj);
				break;
			case MSG_SURFACE_CHANGED:
				renderThread.surfaceChanged(msg.arg1, msg.arg2);
				break;
			case MSG_SURFACE_DESTROYED:
				renderThread.surfaceDestroyed();
				break;
			case MSG_SHUTDOWN:
				renderThread.shutdown();
				break;
			case MSG_RENDER:
				renderThread.render();
				break;
			// Any other what code, such as 6 or higher, goes to the renderer with the surface
			// current.
			default:
				renderThread.handleMessage(msg);
				break;
			}
		}
	}

	/**
	 * Creates the window surface and makes it current; later steps reuse mEGLSurface.
	 */
	private void surfaceCreated(SurfaceHolder holder) {
		mContextLock.lock();
		try {
			mSurface = holder.getSurface();	
			mEGLSurface = mEGLShared.createWindowSurface(mSurface); 
			mEGLShared.makeCurrent(mEGLSurface);
		} finally {
			mContextLock.unlock();
		}
	}

	private void surfaceCreated(SurfaceTexture texture) {
		mContextLock.lock();
		try {
			mSurfaceTexture = texture;
			mEGLSurface = mEGLShared.createWindowSurface(mSurfaceTexture);
			mEGLShared.makeCurrent(mEGLSurface);
		} finally {
			mContextLock.unlock();
		}
	}

	/**
	 * Makes the surface current first, so the renderer's initialize runs against it.
	 */
	private void surfaceChanged(int width, int height) {
		mContextLock.lock();
		try {
			mEGLShared.makeCurrent(mEGLSurface);
			if(mRenderer.get() != null) {
				mRenderer.get().initialize(width, height);
			}
		} finally {
			mContextLock.unlock();
		}
	}

	/**
	 * Renderer cleanup runs while the surface is still current. The order matters because cleanup
	 * detaches the context first, so reversing the steps would leave renderer cleanup with nothing
	 * current.
	 */
	private void surfaceDestroyed() {

		mContextLock.lock();
		try {        
			mEGLShared.makeCurrent(mEGLSurface);
			if(mRenderer.get() != null) {
				mRenderer.get().cleanup();
			}
			cleanup();
		} finally {
			mContextLock.unlock();
		}
	}

	private void handleMessage(Message message) {
		mContextLock.lock();
		try {
			mEGLShared.makeCurrent(mEGLSurface);
			if(mRenderer.get() != null) {
				mRenderer.get().handleMessage(message);
			}
		} finally {
			mContextLock.unlock();
		}
	}

	/**
	 * Buffers are swapped even when the renderer is gone, which presents whatever the surface
	 * holds.
	 */
	private void render() {
		mContextLock.lock();
		try {        
			mEGLShared.makeCurrent(mEGLSurface);

			if(mRenderer.get() != null) {
				mRenderer.get().render();    
			}

			mEGLShared.swapBuffers(mEGLSurface);
		} finally {
			mContextLock.unlock();
		}
	}

	public boolean isDead() {
		synchronized (mContextLock) {
			return mbDead;
		}       
	}
	
	/**
	 * The lock is reentrant, so taking it again when called from surfaceDestroyed does not
	 * deadlock. Detaching comes before releasing the EGL surface, and each field is nulled so that
	 * a repeated call skips it.
	 */
	private void cleanup() {

		mContextLock.lock();
		try {
			mEGLShared.makeNothingCurrent();
			
			if (mEGLSurface != null) {
				mEGLShared.releaseSurface(mEGLSurface);
				mEGLSurface = null;
			}
			
			if(mSurface != null) {
				mSurface.release();
				mSurface = null;
			}
			
			if(mSurfaceTexture != null) {
				mSurfaceTexture.release();
				mSurfaceTexture = null;
			}
		} finally {
			mContextLock.unlock();
		}
	}
}
