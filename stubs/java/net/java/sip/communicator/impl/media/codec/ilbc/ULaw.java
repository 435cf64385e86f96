package net.java.sip.communicator.impl.media.codec.ilbc;

/*
 * Part of the iLBC stand-in of this package (see ILBCEncoder): G.711 u-law companding of one
 * 16-bit sample.
 */
class ULaw {
	private static final int BIAS = 0x84;
	private static final int CLIP = 32635;

	static int encode(int pcm) {
		int sign = (pcm >> 8) & 0x80;
		if (sign != 0) {
			pcm = -pcm;
		}
		if (pcm > CLIP) {
			pcm = CLIP;
		}
		pcm += BIAS;
		int exponent = 7;
		for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; mask >>= 1) {
			exponent--;
		}
		int mantissa = (pcm >> (exponent + 3)) & 0x0F;
		return ~(sign | (exponent << 4) | mantissa) & 0xFF;
	}

	static int decode(int ulaw) {
		ulaw = ~ulaw & 0xFF;
		int sign = ulaw & 0x80;
		int exponent = (ulaw >> 4) & 0x07;
		int mantissa = ulaw & 0x0F;
		int sample = (((mantissa << 3) + BIAS) << exponent) - BIAS;
		return sign != 0 ? -sample : sample;
	}
}
