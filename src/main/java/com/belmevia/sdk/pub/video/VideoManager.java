/*
 * Decides once, in the static initializer, whether video can run at all. This needs SDK level 8 or
 * higher, a loaded native video library and a loadable GLES20 class, and any Throwable during the
 * check leaves it false. isVideoPossible also requires that the support manager does not report
 * Unsupported, while isVideoAvailable instead honours the forceVideoOff flag.
 */
package com.belmevia.sdk.pub.video;

import android.os.Build;

import com.belmevia.lib.android.nativevideo.NativeVideo;
import com.belmevia.sdk.lib.video2.VideoSupportLevel;
import com.belmevia.sdk.lib.video2.VideoSupportManager;

public class VideoManager {

	private static boolean __forceVideoOff = false;
	private static boolean __isVideoPossible = false;
	
	static{
		try{
			// Build.VERSION.SDK is a string, so a parse failure lands in the catch and video is
			// treated as impossible.
			__isVideoPossible = Integer.parseInt(Build.VERSION.SDK)  >= 8 &&
								NativeVideo.instance().isSuccessfullyLoaded() && 
							    Class.forName("android.opengl.GLES20") != null;
		}
		catch (Throwable e) {
			__isVideoPossible = false;
		}

	}
	
	public static boolean isVideoPossible(){
		return __isVideoPossible && 
				VideoSupportManager.getInstance().getVideoSupport().support != VideoSupportLevel.Unsupported;
	}

	public static boolean isVideoAvailable(){
		return !__forceVideoOff && __isVideoPossible;
	}
	
	public static void forceVideoOff(boolean forceOff){
		__forceVideoOff = forceOff;
	}
}
