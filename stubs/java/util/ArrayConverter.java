package util;

/*
 * Stand-in for util.ArrayConverter, the array helper the native iLBC wrapper (CodecILBC) was built
 * with (not published to Maven): packs bytes into 16-bit words and back, two bytes per word in
 * network order (big-endian), as an encoded iLBC frame of 38 bytes is held in 19 words.
 */
public class ArrayConverter {

	/**
	 * Fills dst from src: dst[i] = src[2i] << 8 | src[2i+1]; an odd last byte becomes the high byte
	 * of its word. Stops at the end of either array.
	 */
	public static void byteArrayToShortArray(byte[] src, short[] dst) {
		for (int i = 0; i < dst.length && 2 * i < src.length; i++) {
			int hi = src[2 * i] & 0xFF;
			int lo = 2 * i + 1 < src.length ? src[2 * i + 1] & 0xFF : 0;
			dst[i] = (short) (hi << 8 | lo);
		}
	}

	/**
	 * Writes the words of src into dst starting at dst[offset], high byte first; stops where dst
	 * ends.
	 */
	public static void shortArrayToByteArray(short[] src, int offset, byte[] dst) {
		for (int i = 0; i < src.length; i++) {
			int pos = offset + 2 * i;
			if (pos >= dst.length) {
				break;
			}
			dst[pos] = (byte) (src[i] >> 8);
			if (pos + 1 < dst.length) {
				dst[pos + 1] = (byte) src[i];
			}
		}
	}
}
