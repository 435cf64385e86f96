/*
 * Converts between 16-bit PCM samples and A-law bytes through G711Codec, copying each result into
 * a caller-supplied array whose length must match the produced array exactly; frames are 160 bytes
 * and 160 samples.
 */
package com.belmevia.sdk.lib.codec;

public final class ALawCodec extends BaseCodec {

	@Override
	public final int decode2(byte[] value, int valueOffset, short[] result) {
		// The whole input array is decoded, and the offset argument is never read.
		short[] decoded = G711Codec.decodeAlaw(value);
		if(decoded.length != result.length) {
			throw new IllegalArgumentException();
		}
		System.arraycopy(decoded, 0, result, 0, decoded.length);
		return result.length;
	}
	@Override
	public final int encode2(short[] value, byte[] result) {
		byte[] encoded = G711Codec.encodeAlaw(value, value.length);
		if(encoded.length != result.length) {
			throw new IllegalArgumentException("Length must be: " + encoded.length);
		}
		System.arraycopy(encoded, 0, result, 0, encoded.length);
		return result.length;
	}
	@Override
	public final int getEncodedFrameSize() {
		return 160;
	}
	@Override
	public final int getDecodedFrameSize() {
		return 160;
	}

}
