// Stand-in for the platform's EGL (a renderer, not rebuilt): on a host with no GPU, as under
// Robolectric, every EGL call succeeds and the context's GL draws nothing. On a device the
// platform's own classes of this name are used instead.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {

	/**
	 * Always reports one matching config, filled into configs[0] when there is room, whatever
	 * attribs asks for; the platform's EGL matches configs against attribs.
	 */
	public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] num) {
		if (configs != null && size > 0) configs[0] = new EGLConfig() {};
		if (num != null) num[0] = 1;
		return true;
	}

	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) { return true; }

	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
		return new EGLContextImpl(1);
	}

	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
		return new EGLSurfaceImpl(1);
	}

	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) {
		return new EGLSurfaceImpl(1);
	}

	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
		return new EGLSurfaceImpl(1);
	}

	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }

	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		value[0] = 0;
		return true;
	}

	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] num) {
		return eglChooseConfig(display, null, configs, size, num);
	}

	/**
	 * Stays EGL_NO_CONTEXT even after eglMakeCurrent, unlike the platform's EGL, which returns the
	 * context made current.
	 */
	public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }

	public EGLDisplay eglGetCurrentDisplay() { return EGL_NO_DISPLAY; }

	public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }

	public EGLDisplay eglGetDisplay(Object nativeDisplay) { return new EGLDisplayImpl(1); }

	public int eglGetError() { return EGL_SUCCESS; }

	/**
	 * Reports version 1.0 here; the platform's EGL reports its implementation's version.
	 */
	public boolean eglInitialize(EGLDisplay display, int[] version) {
		if (version != null) {
			version[0] = 1;
			version[1] = 0;
		}
		return true;
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return true; }

	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
		value[0] = 0;
		return true;
	}

	public String eglQueryString(EGLDisplay display, int name) { return ""; }

	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		value[0] = 0;
		return true;
	}

	public boolean eglReleaseThread() { return true; }

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return true; }

	public boolean eglTerminate(EGLDisplay display) { return true; }

	public boolean eglWaitGL() { return true; }

	public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
