// Stand-in for the platform's EGL display (see EGLImpl).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLDisplay;

public class EGLDisplayImpl extends EGLDisplay {

	/**
	 * The handle is ignored here, unlike the platform's class, which keeps it.
	 */
	public EGLDisplayImpl(long dpy) {
	}
}
