/*
 * Encoding maps each 16-bit sample to one code byte by arithmetic, finding the segment of its
 * magnitude in a table of segment ends. Decoding is a lookup in two 256-entry tables that the
 * static block fills once from the inverse functions. The encoders take an explicit length so that
 * only a prefix of a larger buffer is coded; length must not exceed pcm.length.
 */
package com.belmevia.sdk.lib.codec;

/**
 * ITU-T G.711 companding between 16-bit linear PCM and 8-bit A-law or u-law, one byte per sample.
 */
public final class G711Codec {

	private static final int[] SEG_AEND = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};
	private static final int[] SEG_UEND = {0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF};
	private static final int ULAW_BIAS = 0x84;
	private static final int ULAW_CLIP = 8159;

	/** Decoded value of every code byte, indexed by the unsigned byte. */
	private static final short[] ALAW_TO_LINEAR = new short[256];
	private static final short[] ULAW_TO_LINEAR = new short[256];

	static {
		// Every possible code byte is decoded once here, so decodeAlaw and decodeUlaw only look
		// values up.
		for (int i = 0; i < 256; i++) {
			ALAW_TO_LINEAR[i] = (short) alaw2linear(i);
			ULAW_TO_LINEAR[i] = (short) ulaw2linear(i);
		}
	}

	private G711Codec() {}

	public static byte[] encodeAlaw(short[] pcm, int length) {
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			result[i] = (byte) linear2alaw(pcm[i]);
		}
		return result;
	}

	public static short[] decodeAlaw(byte[] alaw) {
		short[] result = new short[alaw.length];
		for (int i = 0; i < alaw.length; i++) {
			// Masking with 0xFF turns negative Java bytes into indexes 128 to 255.
			result[i] = ALAW_TO_LINEAR[alaw[i] & 0xFF];
		}
		return result;
	}

	public static byte[] encodeUlaw(short[] pcm, int length) {
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			result[i] = (byte) linear2ulaw(pcm[i]);
		}
		return result;
	}

	public static short[] decodeUlaw(byte[] ulaw) {
		short[] result = new short[ulaw.length];
		for (int i = 0; i < ulaw.length; i++) {
			result[i] = ULAW_TO_LINEAR[ulaw[i] & 0xFF];
		}
		return result;
	}

	/** Index of the first segment end not below value, or the table length if beyond all. */
	private static int segment(int value, int[] table) {
		for (int i = 0; i < table.length; i++) {
			if (value <= table[i]) {
				return i;
			}
		}
		return table.length;
	}

	/** A-law works on 13 significant bits; even bits are inverted on the line (mask 0x55). */
	private static int linear2alaw(int pcm) {
		int mask;
		// Example: 0 keeps mask 0xD5, lands in segment 0 and encodes to 0xD5, which alaw2linear
		// decodes to 8, the middle of the first step.
		pcm = pcm >> 3;
		if (pcm >= 0) {
			mask = 0xD5;
		} else {
			mask = 0x55;
			// -pcm - 1 maps -1 to 0, so negative samples use the same magnitude range as positive
			// ones, 0 to 4095 for any short.
			pcm = -pcm - 1;
		}
		int seg = segment(pcm, SEG_AEND);
		if (seg >= 8) {
			return 0x7F ^ mask;
		}
		int aval = seg << 4;
		if (seg < 2) {
			aval |= (pcm >> 1) & 0x0F;
		} else {
			aval |= (pcm >> seg) & 0x0F;
		}
		return aval ^ mask;
	}

	private static int alaw2linear(int aval) {
		aval ^= 0x55;
		int t = (aval & 0x0F) << 4;
		int seg = (aval & 0x70) >> 4;
		switch (seg) {
		case 0:
			t += 8;
			break;
		case 1:
			t += 0x108;
			break;
		default:
			t += 0x108;
			t <<= seg - 1;
		}
		return (aval & 0x80) != 0 ? t : -t;
	}

	/** u-law works on 14 significant bits with a bias of 33; all bits are inverted on the line. */
	private static int linear2ulaw(int pcm) {
		int mask;
		pcm = pcm >> 2;
		if (pcm < 0) {
			pcm = -pcm;
			mask = 0x7F;
		} else {
			mask = 0xFF;
		}
		// Example: 32767 shifts to 8191, is clipped to 8159 and biased to 8192, which is past the
		// last segment end and gives code 0x80.
		if (pcm > ULAW_CLIP) {
			pcm = ULAW_CLIP;
		}
		pcm += (ULAW_BIAS >> 2);
		int seg = segment(pcm, SEG_UEND);
		if (seg >= 8) {
			return 0x7F ^ mask;
		}
		int uval = (seg << 4) | ((pcm >> (seg + 1)) & 0x0F);
		return uval ^ mask;
	}

	private static int ulaw2linear(int uval) {
		// The complement also sets the upper int bits, which the masks below ignore; 0xFF decodes
		// to 132 - 132 = 0.
		uval = ~uval;
		int t = ((uval & 0x0F) << 3) + ULAW_BIAS;
		t <<= (uval & 0x70) >> 4;
		return (uval & 0x80) != 0 ? (ULAW_BIAS - t) : (t - ULAW_BIAS);
	}
}
