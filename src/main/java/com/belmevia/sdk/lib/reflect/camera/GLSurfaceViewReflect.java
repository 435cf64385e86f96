/*
 * Sets the OpenGL ES client version on a GLSurfaceView through a reflected
 * setEGLContextClientVersion(int) looked up once at class load.
 */
package com.belmevia.sdk.lib.reflect.camera;

import android.opengl.GLSurfaceView;

import com.belmevia.sdk.lib.reflect.base.ReflectionBase;

import java.lang.reflect.Method;

public final class GLSurfaceViewReflect extends ReflectionBase{
	private static Method setEglContextClientVersionMethod;
	
	static {
		setEglContextClientVersionMethod = findMethod(GLSurfaceView.class, "setEGLContextClientVersion", int.class);
	}
	
	public static void setEglContextClientVersion(GLSurfaceView glv, int version) {
		// Only logs if the method was not found.
		invokeMethod(setEglContextClientVersionMethod, glv, version);
	}
}
