/*
 * Decodes base-64 text into bytes: decode sizes an output buffer at three bytes per four input
 * bytes, runs one Decoder pass over the whole input, and trims the buffer to the count the Decoder
 * reports. Decoder is a state machine whose group position is kept in a field, with a
 * four-bytes-at-a-time fast path for runs of pure data and a byte-by-byte switch for everything
 * else. Each input byte is looked up in one of two 256-entry tables built once in the static
 * block. A non-negative entry is a 6-bit value, -1 is skipped, and -2 is padding, which is
 * accepted only after two or three data characters of a group.
 */
package com.belmevia.sdk.lib.connectivity;

public class Base64
{

	/**
	 * Returns the decoded bytes, or throws IllegalArgumentException when the decoder rejects the
	 * input. The capacity in.length * 3 / 4 holds because every four input characters yield at
	 * most three bytes, and skipped or padding characters only lower the real count. For example,
	 * 4 input bytes get a 3-byte buffer, but if two of them are padding only 1 byte is written, so
	 * the result is copied into a 1-byte array.
	 */
	public static byte[] decode(byte[] in, int flags)
	{
		// The flags are passed on so the decoder can pick its alphabet.
		Decoder decoder = new Decoder(flags, new byte[in.length * 3 / 4]);

		// The whole input goes in one call with finish true, so a leftover partial group is
		// settled by the closing switch in Decoder.decode rather than left pending.
		if (!decoder.decode(in, 0, in.length, true)) {
			throw new IllegalArgumentException("bad base-64");
		}

		// Maybe we got lucky and allocated exactly enough output space.
		if (decoder.length == decoder.bytes.length) {
			// The working buffer is returned directly when it is exactly full, which avoids a
			// copy; for empty input both lengths are 0 and the zero-length buffer itself is
			// returned.
			return decoder.bytes;
		}

		// Need to shorten the array, so allocate a new one of the right size
		// and copy.
		byte[] temp = new byte[decoder.length];
		System.arraycopy(decoder.bytes, 0, temp, 0, decoder.length);
		return temp;
	}

	/**
	 * Private, so the class serves only as a holder for the static decode method and its nested
	 * types.
	 */
	private Base64()
	{
	}

	/**
	 * Holds byte array and current length.
	 */
	abstract static class DecodeBuffer
	{
		/**
		 * Output array the decoder writes into; it is supplied from outside and never resized
		 * here.
		 */
		public byte[] bytes;
		/**
		 * Count of valid bytes in bytes after the last successful decode call; only the first
		 * length entries are decoded output.
		 */
		public int length;
	}

	/**
	 * Walks the input one group of four characters at a time, turning each group of 6-bit values
	 * into up to three output bytes.
	 */
	static final class Decoder extends DecodeBuffer {

		/**
		 * Position in the current group: 0 to 3 count the data characters read, 4 means one
		 * padding character followed two data characters, 5 means the group is closed by padding,
		 * and 6 marks a failed decode.
		 */
		private int state;
		/**
		 * Initial bits for the group in progress; decode copies it into its local value at entry
		 * and does not write it back.
		 */
		private int accumulator;

		private static final int[] STANDARD_DECODE_TABLE;

		private static final int[] URL_SAFE_DECODE_TABLE;

		/**
		 * Reference to one of the two shared static tables, fixed for the life of the decoder.
		 */
		private final int[] decodeTable;

		/**
		 * Wraps the given output array without copying it; it must be large enough for all decoded
		 * bytes, because decode writes by index and an undersized array raises
		 * ArrayIndexOutOfBoundsException.
		 */
		public Decoder(int flags, byte[] output) {
			this.bytes = output;

			// Bit 8 of flags selects URL_SAFE_DECODE_TABLE; any flags without that bit get
			// STANDARD_DECODE_TABLE.
			decodeTable = ((flags & 8) == 0) ? STANDARD_DECODE_TABLE : URL_SAFE_DECODE_TABLE;

			state = 0;
			accumulator = 0;
		}
		
		/**
		 * Decodes input from offset for len bytes into bytes starting at index 0, returning false
		 * and storing state 6 on any character the current state cannot accept. The state is
		 * copied to a local for the loop and written back only on success or failure. After the
		 * loop the closing switch flushes a partial group: two data characters give 1 byte, three
		 * give 2, and a lone data character or a single padding character fails.
		 */
		public final boolean decode(final byte[] input, int offset, int len, boolean finish)
		{
			// Once state 6 is stored, every later call returns false here without reading any
			// input.
			if (state == 6) return false;
			
			int p = offset;
			// len becomes the exclusive end index, so p runs from offset up to offset + len.
			len += offset;

			int state = this.state;
			int value = this.accumulator;
			int op = 0;
			final byte[] output = this.bytes;
			final int[] alphabet = this.decodeTable;

			// Where we decode our bytes.
			while (p < len) {
				// The fast path runs only at a group start, because it packs four fresh characters
				// into a new 24-bit value.
				if (state == 0) {
					// Try the fast path: we're starting a new tuple and the
					// next four bytes of the input stream are all data
					// bytes. This corresponds to going through states
					// 0-1-2-3-0. We expect to use this method for most of
					// the data.
					//
					// If any of the next four bytes of input are non-data
					// (whitespace, etc.), value will end up negative. (All
					// the non-data values in decode are small negative
					// numbers, so shifting any of them up and or'ing them
					// together will result in a value with its top bit set.)
					//
					// You can remove this whole block and the output should
					// be the same, just slower.
					while (p + 4 <= len &&
							(value = ((alphabet[input[p] & 0xff] << 18) |
									(alphabet[input[p + 1] & 0xff] << 12) |
									(alphabet[input[p + 2] & 0xff] << 6) |
									(alphabet[input[p + 3] & 0xff]))) >= 0) {
						// With data values 1, 2, 3 and 4 the packed value is 1<<18 | 2<<12 | 3<<6
						// | 4 = 270532, which splits into bytes 4, 32 and 196, the last stored as
						// -60.
						output[op + 2] = (byte) value;
						output[op + 1] = (byte) (value >> 8);
						output[op] = (byte) (value >> 16);
						op += 3;
						p += 4;
					}
					// If the fast path consumed everything, the loop ends; otherwise p sits at a
					// group holding a skipped or padding byte, and value may hold the failed
					// negative combination, which case 0 overwrites before use.
					if (p >= len) break;
				}

				// The fast path isn't available -- either we've read a
				// partial tuple, or the next four input bytes aren't all
				// data, or whatever. Fall back to the slower state
				// machine implementation.

				final int d = alphabet[input[p++] & 0xff];

				// In every state a -1 entry is skipped without changing state, so such bytes may
				// appear anywhere in the input.
				switch (state) {
				// At a group start padding is not allowed, so a -2 entry fails here.
				case 0:
					if (d >= 0) {
						value = d;
						++state;
					} else if (d != -1) {
						this.state = 6;
						return false;
					}
					break;

				case 1:
					if (d >= 0) {
						value = (value << 6) | d;
						++state;
					} else if (d != -1) {
						this.state = 6;
						return false;
					}
					break;

				// With two data characters in, padding ends the group early: the top 8 of the 12
				// bits are written, for example 1056 >> 4 = 66, and state 4 then waits for a
				// second padding character.
				case 2:
					if (d >= 0) {
						value = (value << 6) | d;
						++state;
					} else if (d == -2) {
						output[op++] = (byte) (value >> 4);
						state = 4;
					} else if (d != -1) {
						this.state = 6;
						return false;
					}
					break;

				// A fourth data character completes 24 bits and writes three bytes; padding
				// instead keeps 16 of the 18 bits as two bytes, value >> 10 then value >> 2, and
				// moves to state 5.
				case 3:
					if (d >= 0) {
						value = (value << 6) | d;
						output[op + 2] = (byte) value;
						output[op + 1] = (byte) (value >> 8);
						output[op] = (byte) (value >> 16);
						op += 3;
						state = 0;
					} else if (d == -2) {
						output[op + 1] = (byte) (value >> 2);
						output[op] = (byte) (value >> 10);
						op += 2;
						state = 5;
					} else if (d != -1) {
						this.state = 6;
						return false;
					}
					break;

				// Exactly one more padding character is needed; a data character here fails.
				case 4:
					if (d == -2) {
						++state;
					} else if (d != -1) {
						this.state = 6;
						return false;
					}
					break;

				// The group has been closed by padding, so only skipped bytes may follow, and any
				// further data or padding fails.
				case 5:
					if (d != -1) {
						this.state = 6;
						return false;
					}
					break;
				}
			}

			// Finish up the input that we have.

			switch (state) {
			case 0:
				// Nothing left over to output.
				break;
				
			case 1:
				// A single leftover base-64 character can't form a byte.
				this.state = 6;
				return false;

			case 2:
				// Two base-64 characters hold 12 bits. We'll use 8 of
				// them, and we've gotta drop the remainder.
				output[op++] = (byte) (value >> 4);
				break;

			case 3:
				// Three base-64 characters hold 18 bits. We'll use 16 of
				// them, and there's this remainder to worry about.
				output[op++] = (byte) (value >> 10);
				output[op++] = (byte) (value >> 2);
				break;

			case 4:  // We read 1 padding char. Need one more.
				this.state = 6;
				return false;

			case 5:  // Read two padding chars. Okay.
				break;
			}

			// Remember the final state and the output length.
			this.state = state;
			// op restarts at 0 on every call, so length counts only the bytes written by this
			// call.
			length = op;
			return true;
		}
		
		static {
			// Indexed by the unsigned value of an input byte, input[p] & 0xff, so all 256 entries
			// are set; as ints, 0xffffffff is -1 and 0xfffffffe is -2, matching the skip and
			// padding checks in decode.
			final int[] a = new int[256];
			
			a[   0] = 0xffffffff; a[   1] = 0xffffffff; a[   2] = 0xffffffff; a[   3] = 0xffffffff;
    		a[   4] = 0xffffffff; a[   5] = 0xffffffff; a[   6] = 0xffffffff; a[   7] = 0xffffffff;
    		a[   8] = 0xffffffff; a[   9] = 0xffffffff; a[  10] = 0xffffffff; a[  11] = 0xffffffff;
    		a[  12] = 0xffffffff; a[  13] = 0xffffffff; a[  14] = 0xffffffff; a[  15] = 0xffffffff;
    		a[  16] = 0xffffffff; a[  17] = 0xffffffff; a[  18] = 0xffffffff; a[  19] = 0xffffffff;
    		a[  20] = 0xffffffff; a[  21] = 0xffffffff; a[  22] = 0xffffffff; a[  23] = 0xffffffff;
    		a[  24] = 0xffffffff; a[  25] = 0xffffffff; a[  26] = 0xffffffff; a[  27] = 0xffffffff;
    		a[  28] = 0xffffffff; a[  29] = 0xffffffff; a[  30] = 0xffffffff; a[  31] = 0xffffffff;
    		a[  32] = 0xffffffff; a[  33] = 0xffffffff; a[  34] = 0xffffffff; a[  35] = 0xffffffff;
    		a[  36] = 0xffffffff; a[  37] = 0xffffffff; a[  38] = 0xffffffff; a[  39] = 0xffffffff;
    		a[  40] = 0xffffffff; a[  41] = 0xffffffff; a[  42] = 0xffffffff; a[  43] = 0x0000003e;
    		a[  44] = 0xffffffff; a[  45] = 0xffffffff; a[  46] = 0xffffffff; a[  47] = 0x0000003f;
    		a[  48] = 0x00000034; a[  49] = 0x00000035; a[  50] = 0x00000036; a[  51] = 0x00000037;
    		a[  52] = 0x00000038; a[  53] = 0x00000039; a[  54] = 0x0000003a; a[  55] = 0x0000003b;
    		a[  56] = 0x0000003c; a[  57] = 0x0000003d; a[  58] = 0xffffffff; a[  59] = 0xffffffff;
    		a[  60] = 0xffffffff; a[  61] = 0xfffffffe; a[  62] = 0xffffffff; a[  63] = 0xffffffff;
    		a[  64] = 0xffffffff; a[  65] = 0x00000000; a[  66] = 0x00000001; a[  67] = 0x00000002;
    		a[  68] = 0x00000003; a[  69] = 0x00000004; a[  70] = 0x00000005; a[  71] = 0x00000006;
    		a[  72] = 0x00000007; a[  73] = 0x00000008; a[  74] = 0x00000009; a[  75] = 0x0000000a;
    		a[  76] = 0x0000000b; a[  77] = 0x0000000c; a[  78] = 0x0000000d; a[  79] = 0x0000000e;
    		a[  80] = 0x0000000f; a[  81] = 0x00000010; a[  82] = 0x00000011; a[  83] = 0x00000012;
    		a[  84] = 0x00000013; a[  85] = 0x00000014; a[  86] = 0x00000015; a[  87] = 0x00000016;
    		a[  88] = 0x00000017; a[  89] = 0x00000018; a[  90] = 0x00000019; a[  91] = 0xffffffff;
    		a[  92] = 0xffffffff; a[  93] = 0xffffffff; a[  94] = 0xffffffff; a[  95] = 0xffffffff;
    		a[  96] = 0xffffffff; a[  97] = 0x0000001a; a[  98] = 0x0000001b; a[  99] = 0x0000001c;
    		a[ 100] = 0x0000001d; a[ 101] = 0x0000001e; a[ 102] = 0x0000001f; a[ 103] = 0x00000020;
    		a[ 104] = 0x00000021; a[ 105] = 0x00000022; a[ 106] = 0x00000023; a[ 107] = 0x00000024;
    		a[ 108] = 0x00000025; a[ 109] = 0x00000026; a[ 110] = 0x00000027; a[ 111] = 0x00000028;
    		a[ 112] = 0x00000029; a[ 113] = 0x0000002a; a[ 114] = 0x0000002b; a[ 115] = 0x0000002c;
    		a[ 116] = 0x0000002d; a[ 117] = 0x0000002e; a[ 118] = 0x0000002f; a[ 119] = 0x00000030;
    		a[ 120] = 0x00000031; a[ 121] = 0x00000032; a[ 122] = 0x00000033; a[ 123] = 0xffffffff;
    		a[ 124] = 0xffffffff; a[ 125] = 0xffffffff; a[ 126] = 0xffffffff; a[ 127] = 0xffffffff;
    		
    		// Entries 128 to 255 are all -1, so bytes outside the 7-bit range are skipped rather
    		// than rejected.
    		a[ 128] = 0xffffffff; a[ 129] = 0xffffffff; a[ 130] = 0xffffffff; a[ 131] = 0xffffffff;
    		a[ 132] = 0xffffffff; a[ 133] = 0xffffffff; a[ 134] = 0xffffffff; a[ 135] = 0xffffffff;
    		a[ 136] = 0xffffffff; a[ 137] = 0xffffffff; a[ 138] = 0xffffffff; a[ 139] = 0xffffffff;
    		a[ 140] = 0xffffffff; a[ 141] = 0xffffffff; a[ 142] = 0xffffffff; a[ 143] = 0xffffffff;
    		a[ 144] = 0xffffffff; a[ 145] = 0xffffffff; a[ 146] = 0xffffffff; a[ 147] = 0xffffffff;
    		a[ 148] = 0xffffffff; a[ 149] = 0xffffffff; a[ 150] = 0xffffffff; a[ 151] = 0xffffffff;
    		a[ 152] = 0xffffffff; a[ 153] = 0xffffffff; a[ 154] = 0xffffffff; a[ 155] = 0xffffffff;
    		a[ 156] = 0xffffffff; a[ 157] = 0xffffffff; a[ 158] = 0xffffffff; a[ 159] = 0xffffffff;
    		a[ 160] = 0xffffffff; a[ 161] = 0xffffffff; a[ 162] = 0xffffffff; a[ 163] = 0xffffffff;
    		a[ 164] = 0xffffffff; a[ 165] = 0xffffffff; a[ 166] = 0xffffffff; a[ 167] = 0xffffffff;
    		a[ 168] = 0xffffffff; a[ 169] = 0xffffffff; a[ 170] = 0xffffffff; a[ 171] = 0xffffffff;
    		a[ 172] = 0xffffffff; a[ 173] = 0xffffffff; a[ 174] = 0xffffffff; a[ 175] = 0xffffffff;
    		a[ 176] = 0xffffffff; a[ 177] = 0xffffffff; a[ 178] = 0xffffffff; a[ 179] = 0xffffffff;
    		a[ 180] = 0xffffffff; a[ 181] = 0xffffffff; a[ 182] = 0xffffffff; a[ 183] = 0xffffffff;
    		a[ 184] = 0xffffffff; a[ 185] = 0xffffffff; a[ 186] = 0xffffffff; a[ 187] = 0xffffffff;
    		a[ 188] = 0xffffffff; a[ 189] = 0xffffffff; a[ 190] = 0xffffffff; a[ 191] = 0xffffffff;
    		a[ 192] = 0xffffffff; a[ 193] = 0xffffffff; a[ 194] = 0xffffffff; a[ 195] = 0xffffffff;
    		a[ 196] = 0xffffffff; a[ 197] = 0xffffffff; a[ 198] = 0xffffffff; a[ 199] = 0xffffffff;
    		a[ 200] = 0xffffffff; a[ 201] = 0xffffffff; a[ 202] = 0xffffffff; a[ 203] = 0xffffffff;
    		a[ 204] = 0xffffffff; a[ 205] = 0xffffffff; a[ 206] = 0xffffffff; a[ 207] = 0xffffffff;
    		a[ 208] = 0xffffffff; a[ 209] = 0xffffffff; a[ 210] = 0xffffffff; a[ 211] = 0xffffffff;
    		a[ 212] = 0xffffffff; a[ 213] = 0xffffffff; a[ 214] = 0xffffffff; a[ 215] = 0xffffffff;
    		a[ 216] = 0xffffffff; a[ 217] = 0xffffffff; a[ 218] = 0xffffffff; a[ 219] = 0xffffffff;
    		a[ 220] = 0xffffffff; a[ 221] = 0xffffffff; a[ 222] = 0xffffffff; a[ 223] = 0xffffffff;
    		a[ 224] = 0xffffffff; a[ 225] = 0xffffffff; a[ 226] = 0xffffffff; a[ 227] = 0xffffffff;
    		a[ 228] = 0xffffffff; a[ 229] = 0xffffffff; a[ 230] = 0xffffffff; a[ 231] = 0xffffffff;
    		a[ 232] = 0xffffffff; a[ 233] = 0xffffffff; a[ 234] = 0xffffffff; a[ 235] = 0xffffffff;
    		a[ 236] = 0xffffffff; a[ 237] = 0xffffffff; a[ 238] = 0xffffffff; a[ 239] = 0xffffffff;
    		a[ 240] = 0xffffffff; a[ 241] = 0xffffffff; a[ 242] = 0xffffffff; a[ 243] = 0xffffffff;
    		a[ 244] = 0xffffffff; a[ 245] = 0xffffffff; a[ 246] = 0xffffffff; a[ 247] = 0xffffffff;
    		a[ 248] = 0xffffffff; a[ 249] = 0xffffffff; a[ 250] = 0xffffffff; a[ 251] = 0xffffffff;
    		a[ 252] = 0xffffffff; a[ 253] = 0xffffffff; a[ 254] = 0xffffffff; a[ 255] = 0xffffffff;
    		
    		// Assigned during class initialization, after every entry is filled, so decoders only
    		// ever see complete tables.
    		STANDARD_DECODE_TABLE = a;
					
			// Same layout and conventions as the standard table; the constructor's flag test
			// chooses between the two.
			final int[] b = new int[256];
			
			b[   0] = 0xffffffff; b[   1] = 0xffffffff; b[   2] = 0xffffffff; b[   3] = 0xffffffff;
    		b[   4] = 0xffffffff; b[   5] = 0xffffffff; b[   6] = 0xffffffff; b[   7] = 0xffffffff;
    		b[   8] = 0xffffffff; b[   9] = 0xffffffff; b[  10] = 0xffffffff; b[  11] = 0xffffffff;
    		b[  12] = 0xffffffff; b[  13] = 0xffffffff; b[  14] = 0xffffffff; b[  15] = 0xffffffff;
    		b[  16] = 0xffffffff; b[  17] = 0xffffffff; b[  18] = 0xffffffff; b[  19] = 0xffffffff;
    		b[  20] = 0xffffffff; b[  21] = 0xffffffff; b[  22] = 0xffffffff; b[  23] = 0xffffffff;
    		b[  24] = 0xffffffff; b[  25] = 0xffffffff; b[  26] = 0xffffffff; b[  27] = 0xffffffff;
    		b[  28] = 0xffffffff; b[  29] = 0xffffffff; b[  30] = 0xffffffff; b[  31] = 0xffffffff;
    		b[  32] = 0xffffffff; b[  33] = 0xffffffff; b[  34] = 0xffffffff; b[  35] = 0xffffffff;
    		b[  36] = 0xffffffff; b[  37] = 0xffffffff; b[  38] = 0xffffffff; b[  39] = 0xffffffff;
    		b[  40] = 0xffffffff; b[  41] = 0xffffffff; b[  42] = 0xffffffff; b[  43] = 0xffffffff;
    		b[  44] = 0xffffffff; b[  45] = 0x0000003e; b[  46] = 0xffffffff; b[  47] = 0xffffffff;
    		b[  48] = 0x00000034; b[  49] = 0x00000035; b[  50] = 0x00000036; b[  51] = 0x00000037;
    		b[  52] = 0x00000038; b[  53] = 0x00000039; b[  54] = 0x0000003a; b[  55] = 0x0000003b;
    		b[  56] = 0x0000003c; b[  57] = 0x0000003d; b[  58] = 0xffffffff; b[  59] = 0xffffffff;
    		b[  60] = 0xffffffff; b[  61] = 0xfffffffe; b[  62] = 0xffffffff; b[  63] = 0xffffffff;
    		b[  64] = 0xffffffff; b[  65] = 0x00000000; b[  66] = 0x00000001; b[  67] = 0x00000002;
    		b[  68] = 0x00000003; b[  69] = 0x00000004; b[  70] = 0x00000005; b[  71] = 0x00000006;
    		b[  72] = 0x00000007; b[  73] = 0x00000008; b[  74] = 0x00000009; b[  75] = 0x0000000a;
    		b[  76] = 0x0000000b; b[  77] = 0x0000000c; b[  78] = 0x0000000d; b[  79] = 0x0000000e;
    		b[  80] = 0x0000000f; b[  81] = 0x00000010; b[  82] = 0x00000011; b[  83] = 0x00000012;
    		b[  84] = 0x00000013; b[  85] = 0x00000014; b[  86] = 0x00000015; b[  87] = 0x00000016;
    		b[  88] = 0x00000017; b[  89] = 0x00000018; b[  90] = 0x00000019; b[  91] = 0xffffffff;
    		b[  92] = 0xffffffff; b[  93] = 0xffffffff; b[  94] = 0xffffffff; b[  95] = 0x0000003f;
    		b[  96] = 0xffffffff; b[  97] = 0x0000001a; b[  98] = 0x0000001b; b[  99] = 0x0000001c;
    		b[ 100] = 0x0000001d; b[ 101] = 0x0000001e; b[ 102] = 0x0000001f; b[ 103] = 0x00000020;
    		b[ 104] = 0x00000021; b[ 105] = 0x00000022; b[ 106] = 0x00000023; b[ 107] = 0x00000024;
    		b[ 108] = 0x00000025; b[ 109] = 0x00000026; b[ 110] = 0x00000027; b[ 111] = 0x00000028;
    		b[ 112] = 0x00000029; b[ 113] = 0x0000002a; b[ 114] = 0x0000002b; b[ 115] = 0x0000002c;
    		b[ 116] = 0x0000002d; b[ 117] = 0x0000002e; b[ 118] = 0x0000002f; b[ 119] = 0x00000030;
    		b[ 120] = 0x00000031; b[ 121] = 0x00000032; b[ 122] = 0x00000033; b[ 123] = 0xffffffff;
    		b[ 124] = 0xffffffff; b[ 125] = 0xffffffff; b[ 126] = 0xffffffff; b[ 127] = 0xffffffff;
    		
    		b[ 128] = 0xffffffff; b[ 129] = 0xffffffff; b[ 130] = 0xffffffff; b[ 131] = 0xffffffff;
    		b[ 132] = 0xffffffff; b[ 133] = 0xffffffff; b[ 134] = 0xffffffff; b[ 135] = 0xffffffff;
    		b[ 136] = 0xffffffff; b[ 137] = 0xffffffff; b[ 138] = 0xffffffff; b[ 139] = 0xffffffff;
    		b[ 140] = 0xffffffff; b[ 141] = 0xffffffff; b[ 142] = 0xffffffff; b[ 143] = 0xffffffff;
    		b[ 144] = 0xffffffff; b[ 145] = 0xffffffff; b[ 146] = 0xffffffff; b[ 147] = 0xffffffff;
    		b[ 148] = 0xffffffff; b[ 149] = 0xffffffff; b[ 150] = 0xffffffff; b[ 151] = 0xffffffff;
    		b[ 152] = 0xffffffff; b[ 153] = 0xffffffff; b[ 154] = 0xffffffff; b[ 155] = 0xffffffff;
    		b[ 156] = 0xffffffff; b[ 157] = 0xffffffff; b[ 158] = 0xffffffff; b[ 159] = 0xffffffff;
    		b[ 160] = 0xffffffff; b[ 161] = 0xffffffff; b[ 162] = 0xffffffff; b[ 163] = 0xffffffff;
    		b[ 164] = 0xffffffff; b[ 165] = 0xffffffff; b[ 166] = 0xffffffff; b[ 167] = 0xffffffff;
    		b[ 168] = 0xffffffff; b[ 169] = 0xffffffff; b[ 170] = 0xffffffff; b[ 171] = 0xffffffff;
    		b[ 172] = 0xffffffff; b[ 173] = 0xffffffff; b[ 174] = 0xffffffff; b[ 175] = 0xffffffff;
    		b[ 176] = 0xffffffff; b[ 177] = 0xffffffff; b[ 178] = 0xffffffff; b[ 179] = 0xffffffff;
    		b[ 180] = 0xffffffff; b[ 181] = 0xffffffff; b[ 182] = 0xffffffff; b[ 183] = 0xffffffff;
    		b[ 184] = 0xffffffff; b[ 185] = 0xffffffff; b[ 186] = 0xffffffff; b[ 187] = 0xffffffff;
    		b[ 188] = 0xffffffff; b[ 189] = 0xffffffff; b[ 190] = 0xffffffff; b[ 191] = 0xffffffff;
    		b[ 192] = 0xffffffff; b[ 193] = 0xffffffff; b[ 194] = 0xffffffff; b[ 195] = 0xffffffff;
    		b[ 196] = 0xffffffff; b[ 197] = 0xffffffff; b[ 198] = 0xffffffff; b[ 199] = 0xffffffff;
    		b[ 200] = 0xffffffff; b[ 201] = 0xffffffff; b[ 202] = 0xffffffff; b[ 203] = 0xffffffff;
    		b[ 204] = 0xffffffff; b[ 205] = 0xffffffff; b[ 206] = 0xffffffff; b[ 207] = 0xffffffff;
    		b[ 208] = 0xffffffff; b[ 209] = 0xffffffff; b[ 210] = 0xffffffff; b[ 211] = 0xffffffff;
    		b[ 212] = 0xffffffff; b[ 213] = 0xffffffff; b[ 214] = 0xffffffff; b[ 215] = 0xffffffff;
    		b[ 216] = 0xffffffff; b[ 217] = 0xffffffff; b[ 218] = 0xffffffff; b[ 219] = 0xffffffff;
    		b[ 220] = 0xffffffff; b[ 221] = 0xffffffff; b[ 222] = 0xffffffff; b[ 223] = 0xffffffff;
    		b[ 224] = 0xffffffff; b[ 225] = 0xffffffff; b[ 226] = 0xffffffff; b[ 227] = 0xffffffff;
    		b[ 228] = 0xffffffff; b[ 229] = 0xffffffff; b[ 230] = 0xffffffff; b[ 231] = 0xffffffff;
    		b[ 232] = 0xffffffff; b[ 233] = 0xffffffff; b[ 234] = 0xffffffff; b[ 235] = 0xffffffff;
    		b[ 236] = 0xffffffff; b[ 237] = 0xffffffff; b[ 238] = 0xffffffff; b[ 239] = 0xffffffff;
    		b[ 240] = 0xffffffff; b[ 241] = 0xffffffff; b[ 242] = 0xffffffff; b[ 243] = 0xffffffff;
    		b[ 244] = 0xffffffff; b[ 245] = 0xffffffff; b[ 246] = 0xffffffff; b[ 247] = 0xffffffff;
    		b[ 248] = 0xffffffff; b[ 249] = 0xffffffff; b[ 250] = 0xffffffff; b[ 251] = 0xffffffff;
    		b[ 252] = 0xffffffff; b[ 253] = 0xffffffff; b[ 254] = 0xffffffff; b[ 255] = 0xffffffff;
    		
    		URL_SAFE_DECODE_TABLE = b;
    		
		}
	}
}
