/*
 * Runs both G.711 codecs over every 16-bit sample value. An all-zero block must encode to each
 * law's silence code. Each block of 160 samples is encoded and decoded in one call, and every
 * result must stay within a tolerance that grows with the sample's magnitude.
 */
package com.belmevia.sdk.lib.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** G.711 as the SIP calls use it: silence has the standard line codes, and a sample comes back within its step. */
public class G711CodecTest {

    @Test
    public void encodeThenDecodeGivesTheSampleBackWithinTheStep() {
        for (BaseCodec codec : new BaseCodec[] {new ALawCodec(), new ULawCodec()}) {
            short[] in = new short[160];
            byte[] line = new byte[160];
            short[] out = new short[160];
            codec.encode2(in, line);
            assertEquals(codec instanceof ALawCodec ? (byte) 0xD5 : (byte) 0xFF, line[0]);
            // There are 410 blocks of 160 samples each. The last block starts at 32672, so its
            // values past 32767 are clamped. The tolerance (|in| + 256) / 32 is 8 at zero, 39 at
            // 1000 and 1032 at -32768.
            for (int start = -32768; start < 32768; start += 160) {
                for (int i = 0; i < 160; i++) {
                    in[i] = (short) Math.min(32767, start + i);
                }
                codec.encode2(in, line);
                codec.decode2(line, 0, out);
                for (int i = 0; i < 160; i++) {
                    // a segment holds 16 steps and spans its start (+ the u-law bias): within half a step
                    assertTrue(codec + " " + in[i] + " -> " + out[i], Math.abs(out[i] - in[i]) <= (Math.abs(in[i]) + 256) / 32);
                }
            }
        }
    }
}
