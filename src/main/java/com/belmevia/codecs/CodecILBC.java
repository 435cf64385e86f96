package com.belmevia.codecs;

import java.nio.ByteBuffer;

import util.ArrayConverter;

public class CodecILBC {
	private static CodecILBC _instance = null;

	/**
	 * These scratch buffers are shared by every call on the single instance, so the byte-array
	 * wrappers below must not run concurrently.
	 */
	private short[] _ilbcBuffer = new short[19];
	private short[] _linBuffer = new short[160];
	
	// declare your functions.
	// 'native' tell Java that they'll be implemented by C (or other native)
	private native boolean open(int mode, int enhance);
	private native boolean close();
	public native int encode(short[] lin, short[] ilbc);
	public native int decode(short[] ilbc, short[] lin);
	public native int decodeBytes(byte[] ilbc, byte[] lin);
	public native int decodeDirectBuffer(ByteBuffer ilbc, short[] lin);
	public native int encodeDirectBuffer(short[] lin, ByteBuffer ilbc);
	
	
	public static CodecILBC instance(){
		return _instance;
	}
	
	// on class load time, load the shared library (.so) in which
	// those native functions will be included
	static {
			try{
				System.loadLibrary("ilbc_jni");
				_instance = new CodecILBC();
			}
			catch(Throwable e){
				e.printStackTrace();
			}
	}
	
	private CodecILBC(){
		// The native codec is opened once with mode 20 and enhance 0. All users of instance()
		// share this setup.
		open(20, 0);
	}
	
	// automatically called when the object is garbage collected
	// let the C codec instance be "finalized" (free allocated memory)
	@Override
	protected void finalize() throws Throwable {
	        close();
			super.finalize();
	}

	/**
	 * The bytes are first converted into _ilbcBuffer, then passed to the native decode, which
	 * writes into lin.
	 */
	public void decode(byte[] ilbc, short[] lin){
		ArrayConverter.byteArrayToShortArray(ilbc, _ilbcBuffer);
		decode(_ilbcBuffer, lin);
	}
	
	/**
	 * Encodes into _ilbcBuffer first, then copies the result into ilbc starting at offset 0.
	 */
	public void encode(short[] lin, byte[] ilbc){
		encode(lin, _ilbcBuffer);

		ArrayConverter.shortArrayToByteArray(_ilbcBuffer, 0, ilbc);
	}
}
