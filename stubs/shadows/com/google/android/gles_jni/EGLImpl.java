// Stands in for the host's javax EGL implementation, whose native part this host lacks. Robolectric
// loads javax.microedition.khronos.egl outside its sandbox, so no shadow reaches it; EGLContext's
// static field is typed by the empty EGL interface, and the app draws through EGL14 only.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL;

/**
 * Implements only the empty EGL interface, unlike Android's EGLImpl, which implements EGL10 and
 * its methods.
 */
public class EGLImpl implements EGL {
}
