/*
 * Decides whether native RTP may be used, which requires a compile-time setting, a loaded JNI
 * library and a runtime switch all to be true.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.android.nativertp.jni.RtpJNI;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.settings.SdkSettings;

public class NativeRtpManager {
	
	private static boolean _isNativeAllowed = true;
	
	/**
	 * Static and process-wide; starts out allowed.
	 */
	public static void setNativeAllowed(boolean enable){
		_isNativeAllowed  = enable;
	}
	
	public static boolean isNativeRtpAvailable(){
		Ln.d("fc_tmp", "NativeRtpManager.isNativeRtpAvailable() - CompileTimeCondition: %b, loaded: %b, allowed: %b", SdkSettings.compileTimeNativeEnabled, RtpJNI.isLoaded(), _isNativeAllowed);
		// Each call logs all three conditions before combining them.
		return SdkSettings.compileTimeNativeEnabled && RtpJNI.isLoaded() && _isNativeAllowed;	
	}
	
	
}
