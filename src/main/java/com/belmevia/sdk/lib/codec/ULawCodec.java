/*
 * Converts between 16-bit PCM samples and u-law bytes through G711Codec, copying into a caller
 * array that must match the produced length exactly; frames are 160 bytes and 160 samples.
 */
package com.belmevia.sdk.lib.codec;

public final class ULawCodec extends BaseCodec {

	@Override
	public final int decode2(byte[] value, int valueOffset, short[] result) {
		short[] decoded = G711Codec.decodeUlaw(value);
		if(decoded.length != result.length) {
			throw new IllegalArgumentException();
		}
		System.arraycopy(decoded, 0, result, 0, decoded.length);
		return result.length;
	}
	@Override
	public final int encode2(short[] value, byte[] result) {
		// Throws without a message when the result length differs from the encoded length.
		byte[] encoded = G711Codec.encodeUlaw(value, value.length);
		if(encoded.length != result.length) {
			throw new IllegalArgumentException();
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
