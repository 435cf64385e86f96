/*
 * Contract for codecs: encode and decode frames and report both frame sizes.
 */
package com.belmevia.sdk.lib.codec;

public interface Codec {
	int encode2(short[] in, byte[] out);
	int decode2(byte[] in, int len, short[] out);
	int getEncodedFrameSize();
	int getDecodedFrameSize();
	
}
