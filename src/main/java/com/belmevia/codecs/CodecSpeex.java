package com.belmevia.codecs;

import java.nio.ByteBuffer;

public class CodecSpeex {
	
	private static CodecSpeex _instance = null;

	// declare your functions.
	// 'native' tell Java that they'll be implemented by C (or other native)
	private native boolean open();
	private native boolean close();
	public native int encode(short[] lin, byte[] data);
	public native int decode(byte[] data, int len, short[] lin);
	
	public native int encodeDirectBuffer(short[] lin, ByteBuffer data);
	public native int decodeDirectBuffer(ByteBuffer data, int len, short[] lin);
	
	public native void setQuality(int quality);
	public native void setComplexity(int complexity);
	public native int  setEnhance(int enhance);
	
	
	public native int fastEncode(ByteBuffer lin, ByteBuffer data);
	public native int fastDecode(ByteBuffer data, int len, ByteBuffer lin);

	
	public static CodecSpeex instance(){
		return _instance;
	}
	
	// on class load time, load the shared library (.so) in which
	// those native functions will be included
	static {
			try{
				System.loadLibrary("speex_jni");			
				_instance = new CodecSpeex();
				// Enhance is set right after construction, so every user of instance() starts with
				// it at 1. If this call throws, _instance is already assigned and stays usable.
				_instance.setEnhance(1);
			}
			catch(Throwable e){
				e.printStackTrace();
			}
	}
	
	/**
	 * Private so the static block creates the one instance, after speex_jni is loaded.
	 */
	private CodecSpeex(){
		open();
	}
	
	// automatically called when the object is garbage collected
	// let the C codec instance be "finalized" (free allocated memory)
	@Override
	protected void finalize() throws Throwable {
	        close();
			super.finalize();
	}
}
