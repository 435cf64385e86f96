/*
 * Creates a video thumbnail bitmap by reflectively calling the static
 * ThumbnailUtils.createVideoThumbnail(String, int), resolving the class and the method at class
 * load.
 */
package com.belmevia.sdk.lib.reflect.media;

import android.graphics.Bitmap;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.reflect.base.ReflectionBase;

import java.lang.reflect.Method;

public final class ThumbnailReflect extends ReflectionBase {
	 
	private static Class thumbnailUtilsClass = null;
	 
	private static Method createVideoThumbnailMethod = null;
	
	
	static{
		try {
			thumbnailUtilsClass = Class.forName("android.media.ThumbnailUtils");
		} catch (Exception e) {
			Ln.e("fc_error", "* * * Class __profileClass not found");
		}
		
		if(thumbnailUtilsClass != null) {
			createVideoThumbnailMethod = findMethod(thumbnailUtilsClass, "createVideoThumbnail", String.class, int.class);
		}
	}
	

	
	public static Bitmap createVideoThumbnail(String path, int kind) {
		Bitmap result = null;
		
		try {
			// The target is null because the method is static. The path and kind are passed in
			// declared order, and any failure leaves the result null.
			result = (Bitmap)invokeMethod(createVideoThumbnailMethod, null, path, kind);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
