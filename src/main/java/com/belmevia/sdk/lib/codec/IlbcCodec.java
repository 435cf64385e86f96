/*
 * Hands iLBC frames of 38 bytes and 160 samples to the shared CodecILBC instance.
 */
package com.belmevia.sdk.lib.codec;

import com.belmevia.codecs.CodecILBC;

public final class IlbcCodec extends BaseCodec {


	@Override
	public final int decode2(byte[] value, int valueOffset, short[] result) {
		// The return is always the output array length, not a count from CodecILBC.
		CodecILBC.instance().decode(value, result);
		return result.length;
	}

	@Override
	public final int encode2(short[] value, byte[] result) {
		CodecILBC.instance().encode(value, result);
		return result.length;
	}

	@Override
	public final int getEncodedFrameSize() {
		return 38;
	}

	@Override
	public final int getDecodedFrameSize() {
		return 160;
	}	
}
