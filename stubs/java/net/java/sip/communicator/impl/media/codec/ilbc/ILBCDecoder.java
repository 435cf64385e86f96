package net.java.sip.communicator.impl.media.codec.ilbc;

/*
 * Stand-in for the Java iLBC decoder of SIP Communicator (net.java.sip.communicator...ilbc, not
 * published to Maven). It decodes what the ILBCEncoder stand-in of this package produces (one
 * G.711 u-law byte per sample, 160 bytes per 20 ms frame), not the iLBC (RFC 3951) bitstream,
 * into 16-bit little-endian PCM at 8 kHz.
 */
public class ILBCDecoder {

	/** Largest encoded packet read at once: one 20 ms frame. */
	public int getMAXPacketSize() {
		return ILBCEncoder.FRAME_SAMPLES;
	}

	/**
	 * Decodes inLength encoded bytes into out (two bytes per sample) and returns the number of PCM
	 * bytes written.
	 */
	public int process(byte[] in, int inLength, byte[] out, int outLength) {
		int samples = Math.min(inLength, Math.min(outLength, out.length) / 2);
		for (int i = 0; i < samples; i++) {
			int pcm = ULaw.decode(in[i] & 0xFF);
			out[2 * i] = (byte) pcm;
			out[2 * i + 1] = (byte) (pcm >> 8);
		}
		return samples * 2;
	}
}
