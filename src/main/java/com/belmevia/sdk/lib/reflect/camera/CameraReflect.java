/*
 * Resolves several android.hardware.Camera methods by reflection in the static block and exposes
 * setPreviewCallback, which registers a preview callback through setPreviewCallbackWithBuffer. The
 * nested PreviewCallback interface is loaded first so it can serve as the parameter type in that
 * lookup.
 */
package com.belmevia.sdk.lib.reflect.camera;

import android.hardware.Camera;

import com.belmevia.sdk.lib.reflect.base.ReflectionBase;

import java.lang.reflect.Method;

public final class CameraReflect extends ReflectionBase {
	
	private static Class previewCallbackClass = null;
	
	private static Method setDisplayOrientationMethod = null;
	
	private static Method addCallbackBufferMethod = null;

	private static Method setPreviewCallbackWithBufferMethod = null;
	private static Method getNumberOfCamerasMethod = null;
	
	static{
		try {
			// Class.forName needs the binary name, in which a $ separates the nested interface
			// from Camera.
			previewCallbackClass = Class.forName("android.hardware.Camera$PreviewCallback");
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Without the callback class, all three of these methods stay null, and any invoke on them
		// only logs.
		if(previewCallbackClass != null) {
			setDisplayOrientationMethod = findMethod(Camera.class, "setDisplayOrientation", int.class);
			addCallbackBufferMethod = findMethod(Camera.class, "addCallbackBuffer", byte[].class);
			setPreviewCallbackWithBufferMethod = findMethod(Camera.class, "setPreviewCallbackWithBuffer", previewCallbackClass);
		}
		
		try {
			getNumberOfCamerasMethod = findMethod(Camera.class, "getNumberOfCameras");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
	public static void setPreviewCallback(Camera camera, Object callback) {
		// The callback must implement Camera.PreviewCallback, or invoke throws
		// IllegalArgumentException, which invokeMethod catches and prints.
		invokeMethod(setPreviewCallbackWithBufferMethod, camera, callback);
	}

}
