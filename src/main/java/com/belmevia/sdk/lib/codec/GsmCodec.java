/*
 * Hands GSM frames of 33 bytes and 160 samples to the shared CodecGSM instance and returns its
 * counts unchanged, so the caller sees exactly what CodecGSM reports.
 */
package com.belmevia.sdk.lib.codec;

import com.belmevia.codecs.CodecGSM;

public final class GsmCodec extends BaseCodec {

	@Override
	public final int decode2(byte[] value, int valueOffset, short[] result) {
		return CodecGSM.instance().decode(value, result);
		
	}

	@Override
	public final int encode2(short[] value, byte[] result) {
		return CodecGSM.instance().encode(value, result);
	}

	@Override
	public final int getEncodedFrameSize() {
		return 33;
	}

	@Override
	public final int getDecodedFrameSize() {
		return 160; 
	}

}
