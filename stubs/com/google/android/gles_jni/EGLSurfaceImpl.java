// Stand-in for the platform's EGL surface (see EGLImpl).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLSurface;

public class EGLSurfaceImpl extends EGLSurface {

	/**
	 * The handle is ignored here, unlike the platform's class, which keeps it.
	 */
	public EGLSurfaceImpl(long surface) {
	}
}
