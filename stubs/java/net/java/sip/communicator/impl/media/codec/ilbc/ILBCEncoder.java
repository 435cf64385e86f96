package net.java.sip.communicator.impl.media.codec.ilbc;

/*
 * Stand-in for the Java iLBC encoder of SIP Communicator (net.java.sip.communicator...ilbc, not
 * published to Maven). It keeps the codec's interface and 20 ms framing (160 samples of 16-bit
 * little-endian PCM at 8 kHz per frame) but does not produce the iLBC (RFC 3951) bitstream: each
 * sample is companded to one G.711 u-law byte, so a frame becomes 160 bytes. ILBCDecoder of this
 * package reverses it.
 */
public class ILBCEncoder {

	static final int FRAME_SAMPLES = 160;

	/** The u-law frames are independent of each other, so there is no state to set up. */
	public void open() {
	}

	/** Bytes of one encoded 20 ms frame. */
	public int getEncodedPacketSize() {
		return FRAME_SAMPLES;
	}

	/**
	 * Encodes inLength bytes of PCM (inLength / 2 samples, one output byte each, as far as out
	 * reaches) and returns the number of bytes written.
	 */
	public int process(byte[] in, int inLength, byte[] out, int outLength) {
		int samples = Math.min(inLength / 2, Math.min(outLength, out.length));
		for (int i = 0; i < samples; i++) {
			int pcm = (short) ((in[2 * i] & 0xFF) | (in[2 * i + 1] << 8));
			out[i] = (byte) ULaw.encode(pcm);
		}
		return samples;
	}
}
