package com.belmevia.codecs;

import java.nio.ByteBuffer;

public class CodecGSM {
	
	private static CodecGSM _instance = null;

	// declare your functions.
	// 'native' tell Java that they'll be implemented by C (or other native)
	private native boolean open();
	private native boolean close();
	public native int encode(short[] lin, byte[] gsm);
	public native int decode(byte[] gsm, short[] lin);
	public native int decodeBytes(byte[] gsm, byte[] lin);
	
	//Direct buffer encoding/decoding
	public native int encodeDirectBuffer(short[] lin, ByteBuffer gsm);
	public native int decodeDirectBuffer(ByteBuffer gsm, short[] lin);
	
	/**
	 * Output holds one short per two bytes of lin, so 320 bytes give 160 shorts. An odd-length lin
	 * returns null; the assert only fires when assertions are enabled.
	 */
	public short[] decode(byte[] gsm, byte[] lin){
		if((lin.length % 2) == 0){
			short[] shortsOut = new short[lin.length/2];
			for(int i = 0; i < shortsOut.length; i++){
				short u = (short)(lin[i*2] << 8);
				short l = (short)lin[(i * 2) + 1];
				short b = (short)(u | l);
			}
			
			decode(gsm, shortsOut);
			return shortsOut;
		}
		else{
			assert(false);
			return null;
		}
	}
	
	/**
	 * Null when loading gsm_jni failed, because the static block only prints the error.
	 */
	public static CodecGSM instance(){
		return _instance;
	}
	
	// on class load time, load the shared library (.so) in which
	// those native functions will be included
	static {
			try{
				System.loadLibrary("gsm_jni");			
				_instance = new CodecGSM();
			}
			catch(Throwable e){
				e.printStackTrace();
			}
	}
	
	/**
	 * Created once by the static block after the library is loaded, so open() has native code to
	 * bind to.
	 */
	private CodecGSM(){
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
