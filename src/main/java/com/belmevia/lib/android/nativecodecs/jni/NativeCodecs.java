/*
 * Loads the native_codecs library once through an eager singleton and exposes native conversions
 * from ARGB pixel data to i420, nv12, nv21 and j420. Each conversion comes in a byte-array form
 * and a ByteBuffer form. A failed load is logged rather than thrown, so isSuccessfullyLoaded stays
 * false and getLoadedLibrary stays null.
 */
package com.belmevia.lib.android.nativecodecs.jni;

import android.util.Log;

import java.nio.ByteBuffer;

public class NativeCodecs {
	
	private boolean _isSuccessfullyLoaded = false;
	
	private String _loadedLibrary = null;
	
	private static NativeCodecs __instance = new NativeCodecs();
	
	public static NativeCodecs instance(){
		return __instance;
	}
	
	private NativeCodecs(){
		try{
			System.loadLibrary("native_codecs");
			_isSuccessfullyLoaded = true;
			// Set only after loadLibrary returns, so a non-null name means the load succeeded.
			_loadedLibrary = "native_codecs";
			Log.d("fc_tmp", "NativeCodecs - Library successfully loaded: "  + _loadedLibrary);
		}
		catch(Throwable t){
			Log.e("fc_tmp", "* * * NativeCodecs - Loading library failed: native_codecs");        		
			t.printStackTrace();						
		}
		
	}
	
	public boolean isSuccessfullyLoaded(){
		return _isSuccessfullyLoaded;
	}
	
	public String getLoadedLibrary(){
		return _loadedLibrary;
	}
	
    /**
     * These native methods stay unlinked when the load failed, and calling one then throws
     * UnsatisfiedLinkError.
     */
    public native int argb_to_i420(byte[] argb, byte[] dest, int width, int height);
    public native int argb_to_nv12(byte[] argb, byte[] dest, int width, int height);
    public native int argb_to_nv21(byte[] argb, byte[] dest, int width, int height);
    public native int argb_to_j420(byte[] argb, byte[] dest, int width, int height);
    
    public native int argb_to_i420_buffered(ByteBuffer argb, ByteBuffer dest, int width, int height);
    public native int argb_to_nv12_buffered(ByteBuffer argb, ByteBuffer dest, int width, int height);
    public native int argb_to_nv21_buffered(ByteBuffer argb, ByteBuffer dest, int width, int height);
    public native int argb_to_j420_buffered(ByteBuffer argb, ByteBuffer dest, int width, int height);
}
