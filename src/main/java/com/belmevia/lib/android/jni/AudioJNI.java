/*
 * Singleton bridge to a native audio engine whose library variant is chosen at class
 * initialization from the CPU suffix. The constructor opens the native side and finalize closes
 * it. isLoaded reports whether loading and construction both succeeded.
 */
package com.belmevia.lib.android.jni;

import com.belmevia.lib.android.cpufeatures.NativeCpuFeatures;
import com.belmevia.lib.androidlog.Ln;

public class AudioJNI {
	public native int open();
	
	public native int close();
	
	public native int testStart();
	
	public native int testStop();

	public native int start(long waitMsec, boolean playback, boolean recording);
	
	public native int stop(long waitMsec);

	public native int setAecType(int aec);
	
	public native int writeShorts(short[] data, int samples);
	
	public native int writeBytes(byte[] dataBytes, int samples);

	public native int readShorts(short[] data, int samples);
	
	public native int readBytes(byte[] dataBytes, int samples);

	public native int enableAudioRecording(int enable);

	public native int notifyEchoPathChanged();

	public native int setHighAggressionAec(boolean highAggression);

	public native int getAecQuality();
	
	private static AudioJNI __instance = null;
	
	private static boolean __isLoaded = false;
	
	private static final String __libName = "native_audio_jni";
	
	/**
	 * Builds for example "native_audio_jni_neon". If the suffix lookup throws, the plain base name
	 * is kept.
	 */
	private static String getLibName(){
		String ret = __libName;
		try{
			String eAbiSuffix = NativeCpuFeatures.instance().getEabiSuffix();
			ret = __libName + eAbiSuffix;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public static AudioJNI instance(){
		return __instance;
	}
	
	public static boolean isLoaded(){
		return __isLoaded;
	}
	
	static{
		try{
			String libName = getLibName();
			Ln.x("fc_native", "Loading native library: %s", libName);
			// If this or the constructor throws, __instance stays null and __isLoaded stays false,
			// so instance() returns null.
			System.loadLibrary(libName);
			__instance = new AudioJNI();
			__isLoaded = true;
			Ln.x("fc_native", "%s successfully loaded", libName);
		}
		catch(Throwable t){
			t.printStackTrace();
			__isLoaded = false;
		}
	}
	
	private AudioJNI(){
		open();
	}
	
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}
}
