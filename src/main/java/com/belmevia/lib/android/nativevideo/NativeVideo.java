/*
 * Picks and loads the native video library that matches the CPU, then exposes video functions as
 * native methods: contexts started and stopped by id, encoding, decoding into arrays or buffers,
 * color conversion and scaling. The single instance is built when the class initializes, so the
 * load happens once. A failure is recorded, not thrown, and is read back through
 * isSuccessfullyLoaded().
 */
package com.belmevia.lib.android.nativevideo;

import android.util.Log;

import com.belmevia.lib.android.cpufeatures.NativeCpuFeatures;

import java.nio.ByteBuffer;

public class NativeVideo {

	public final static int ERROR_LIBRARY_NOT_AVAILABLE = -1000;


	/**
	 * Eager creation means the first use of the class triggers the library load in the
	 * constructor.
	 */
	private static NativeVideo __instance = new NativeVideo();

	private boolean _isSuccessfullyLoaded = false;
	/**
	 * Stays null when loading fails.
	 */
	private String 	_loadedLibrary = null;

	public final static String __libnameARMv5 = "native_video_arm5_jni";
	public final static String __libnameARMv7 = "native_video_arm7_jni";
	public final static String __libnameARMv7_NEON = "native_video_arm7_neon_jni";
	public final static String __libnameX86 = "native_video_x86_jni";

	public static NativeVideo instance() {
		return __instance;
	}

	private NativeVideo() {

		String libName = getLibraryName();

		try {
			System.loadLibrary(libName);
			_isSuccessfullyLoaded = true;
			_loadedLibrary = libName;
			Log.d("fc_tmp", "NativeVideo - Library successfully loaded: " + libName);
		}
		catch(Throwable t) {
			// Throwable is caught because a missing or unloadable library raises an Error such as
			// UnsatisfiedLinkError, not an Exception.
			_isSuccessfullyLoaded = false;
			Log.e("fc_tmp", "* * * NativeVideo - Loading library failed: " + libName);
			t.printStackTrace();
		}
	}

	private static String getLibraryName() {
		// ARMv5 is the default, kept when no test below matches or when the CPU probe throws.
		String libName = __libnameARMv5;

		try {
			NativeCpuFeatures cpuFeatures = NativeCpuFeatures.instance();
			int cpuFamily =  cpuFeatures.safeGetCpuFamily();
			// 2 is the x86 CPU family
			if(cpuFamily == 2) {
				libName = __libnameX86;
			}
			else if(NativeCpuFeatures.instance().safeIsARMv7()) {
				if(NativeCpuFeatures.instance().safeIsNEON()) {
					libName = __libnameARMv7_NEON;
				}
				else {
					libName = __libnameARMv7;
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return libName;
	}

	public boolean isSuccessfullyLoaded() {
		return _isSuccessfullyLoaded;
	}

	public String getLoadedLibrary() {
		return _loadedLibrary;
	}

	public native int      hardTest();

	public native long 	   start(int width, int height, int fps, long keyFrameDistance,
								 int numEncThreads, int numDecThreads);
	public native int  	   stop(long id);
	public native int      encode(long id, byte[] yuv420, byte[] enc, int width, int height,
								  int bitrate, int maxQuantizer, boolean isInterleaved);
	public native byte[]   decode(long id, int colorModel, byte[] enc, byte[] dec,
								 long length, int[] infoData);

    public native Object   decodeDirectBuffer(long id, int colorModel, byte[] enc, ByteBuffer dec,
                                      long length, int[] infoData);

	public native void     yuv420ToRgb(byte[] yuv, int width, int height, int pts, byte[] rgb);
	public native void     deinterlace(byte[] data, int width, int height);
	public native void     scaleNV12(byte[] src, byte[] dst, int sw, int sy, int dw, int dh,
									 int sh, int pts);

	public native int      resetEncoder(long id, int w, int h, long keyFrameDistance);
	public native int      getLastEncodedFrameType(long id);
	public native int      peekEncodedFrameInfo(long id, byte[] enc, long length, int[] infoData);


}
