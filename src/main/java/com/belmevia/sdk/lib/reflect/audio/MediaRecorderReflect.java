/*
 * Calls MediaRecorder.setAudioSamplingRate through a Method looked up once at class load, so a
 * missing method makes the call a logged no-op.
 */
package com.belmevia.sdk.lib.reflect.audio;

import android.media.MediaRecorder;

import com.belmevia.sdk.lib.reflect.base.ReflectionBase;

import java.lang.reflect.Method;

public final class MediaRecorderReflect extends ReflectionBase {
	 
	private static Method setAudioSamplingRateMethod = null;
	
	
	static{
		setAudioSamplingRateMethod = findMethod(MediaRecorder.class, "setAudioSamplingRate", int.class);
	}
	
	public static void setAudioSamplingRate(MediaRecorder recorder, int rate) {
		// The int rate is boxed into the varargs array, and invoke unboxes it for the int
		// parameter.
		invokeMethod(setAudioSamplingRateMethod, recorder, rate);
	}

}
