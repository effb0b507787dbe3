// Stand-in for the platform's EGL context (see EGLImpl): its GL accepts every call of GL10, GL11
// and GL11Ext and draws nothing; glGenTextures fills in fresh names, queries answer zero.
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class EGLContextImpl extends EGLContext {

	private static final AtomicInteger NEXT_NAME = new AtomicInteger(1);

	private GL gl;

	/**
	 * The handle is ignored here; the platform's class keeps it as the native context.
	 */
	public EGLContextImpl(long ctx) {
	}

	@Override
	public synchronized GL getGL() {
		if (gl == null) {
			gl = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(),
					new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, (proxy, m, args) -> {
						if (m.getName().equals("glGenTextures") && args[1] instanceof int[]) {
							int[] ids = (int[]) args[1];
							for (int i = 0; i < (Integer) args[0]; i++) ids[(Integer) args[2] + i] = NEXT_NAME.getAndIncrement();
							return null;
						}
						Class<?> r = m.getReturnType();
						if (r == boolean.class) return false;
						if (r == int.class) return 0;
						if (r == String.class) return "";
						return null;
					});
		}
		return gl;
	}
}
