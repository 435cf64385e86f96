/*
 * Hands one G.723.1 frame of 24 bytes or 240 samples to the shared CodecG723_1 instance.
 */
package com.belmevia.sdk.lib.codec;

import com.belmevia.codecs.CodecG723_1;

public final class G723Codec extends FrameCodec {

	@Override
	public final int decode2(byte[] value, int valueOffset, short[] result) {
		// Reports the full output length whatever the decoder wrote, and ignores the offset
		// argument.
		CodecG723_1.instance().decode(result, value, (short)0);
		return result.length;
	}

	@Override
	public final int encode2(short[] value, byte[] result) {
		CodecG723_1.instance().encode(value, result);
		return result.length;
	}

	@Override
	public final int getEncodedFrameSize() {
		return 24;
	}

	@Override
	public final int getDecodedFrameSize() {
		return 240;
	}

}
