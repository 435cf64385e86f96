package com.telnevex.rtpv2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.HostRunner;

/** The receive buffer of a call's audio: it drops a packet it has played, and takes the next one across the wrap of the 16-bit sequence number. */
@RunWith(HostRunner.class)
public class RTPStreamV2Test {

	@Test
	public void sequenceNumberWrapsToZero() throws Exception {
		RTPSession session = new RTPSession("127.0.0.1", 0);
		session.setMsPerPacket(20);
		session.setSamplesPerPacket(160);
		RTPStreamV2 stream = new RTPStreamV2(session);

		stream.handleRTPEvent(packet(65535, 160));
		assertEquals(65535, stream.read().getSequenceNumber());
		stream.handleRTPEvent(packet(65535, 160));
		assertEquals("a played packet again", 0, stream.available());
		stream.handleRTPEvent(packet(0, 320));
		assertEquals(0, stream.read().getSequenceNumber());
	}

	private static RTPPacket packet(int seq, long timeStamp) {
		RTPPacket p = new RTPPacket();
		p.setSequenceNumber(seq);
		p.setTimeStamp(timeStamp);
		p.setData(new byte[160], 160);
		return p;
	}
}
