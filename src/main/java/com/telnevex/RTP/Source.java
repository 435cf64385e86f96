/*
 * Tracks receive statistics for one SSRC; updateSeq turns 16-bit sequence numbers into a running
 * count by adding 0x10000 to cycles at each detected wrap.
 */
package com.telnevex.RTP;

/**
 * Reception state of one RTP source (one SSRC) in a Session.
 */
public class Source {
	public long    SSRC;
	public boolean ActiveSender = false;
	public long    TimeOfLastRTPArrival = 0;
	public long    NoOfRTPPacketsRcvd = 0;
	public long    base_seq = 0;
	/** Highest sequence number seen, 0..65535. */
	public long    max_seq = -1;
	/** Count of sequence number wrap-arounds, in steps of 0x10000. */
	public long    cycles = 0;

	public Source(long ssrc) {
		this.SSRC = ssrc;
	}

	/**
	 * Keeps the highest sequence number; a jump back by more than half the range (e.g. 65530 to
	 * 3) counts as a wrap-around, smaller steps back are late packets and change nothing.
	 */
	public void updateSeq(long seq) {
		// -1 means no packet has been seen yet, so the first sequence number is taken as it is.
		if (max_seq == -1) {
			max_seq = seq;
			return;
		}
		if (seq > max_seq) {
			max_seq = seq;
		} else if (max_seq - seq > 0x8000) {
			// The extended sequence number is cycles + max_seq; after one wrap from 65530 to 3 it
			// is 65536 + 3 = 65539.
			cycles += 0x10000;
			max_seq = seq;
		}
	}
}
