/*
 * Two overloads share one loop: the array-returning one allocates size bytes and delegates to the
 * buffer-writing one, which fills positions size-1 down to 0, starting from the lowest byte of the
 * value.
 */
package com.telnevex.RTP;

/**
 * Byte helpers for building RTP headers: values are written in network byte order (big-endian),
 * keeping only the lowest size bytes.
 */
public class PacketUtils {

	/**
	 * Example: LongToBytes(0x01020304L, 4) gives {1, 2, 3, 4}; LongToBytes(0x10203L, 2) gives {2, 3}.
	 */
	public static byte[] LongToBytes(long value, int size) {
		byte[] result = new byte[size];
		LongToBytes(result, value, size);
		return result;
	}

	/**
	 * Writes into the first size bytes of buf, so the header buffers can be reused per packet.
	 */
	public static void LongToBytes(byte[] buf, long value, int size) {
		// Each pass stores the low 8 bits in the last unfilled position, then shifts them out. The
		// unsigned shift keeps negative values from refilling with ones. With size 0 nothing is
		// written; a size above buf.length throws ArrayIndexOutOfBoundsException.
		for (int i = size - 1; i >= 0; i--) {
			buf[i] = (byte) (value & 0xFF);
			value >>>= 8;
		}
	}
}
