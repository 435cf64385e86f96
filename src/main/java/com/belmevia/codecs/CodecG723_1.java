package com.belmevia.codecs;

import java.nio.ByteBuffer;

public class CodecG723_1 {
	
	private static CodecG723_1 _instance = null;

	// declare your functions.
	// 'native' tell Java that they'll be implemented by C (or other native)
	private native boolean open();
	private native boolean close();
	public native int encode(short[] lin, byte[] data);
	public native int decode(short[] data, byte[] lin, short len);
	
	
	public native int encodeDirectBuffer(short[] lin, ByteBuffer data);
	public native int decodeDirectBuffer(short[] lin, ByteBuffer data, short len);
	

	/**
	 * Returns null if loading the native library or constructing the codec failed, because the
	 * static block only prints the error.
	 */
	public static CodecG723_1 instance(){
		return _instance;
	}
	
	// on class load time, load the shared library (.so) in which
	// those native functions will be included
	static {
			try{
				System.loadLibrary("g723_jni");			
				_instance = new CodecG723_1();
			}
			catch(Throwable e){
				e.printStackTrace();
			}
	}
	
	/**
	 * Private so the static block creates the one instance, after the library is loaded, so that
	 * open() can bind to native code.
	 */
	private CodecG723_1(){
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
