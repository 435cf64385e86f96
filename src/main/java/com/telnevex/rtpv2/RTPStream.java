/*
 * Turns RTP packets from an RTPSession into a blocking byte InputStream. The session calls
 * handleRTPEvent for each packet. That method logs arrival lag and may drop the packet when too
 * much audio is queued. Otherwise it stores the packet in a ring of slots keyed by sequence
 * number. read() returns the current packet's bytes one at a time, then moves to the next filled
 * slot and counts skipped slots as lost. close() wakes a blocked reader so it returns -1.
 */
package com.telnevex.rtpv2;

import com.telnevex.logger.SipLogger;
import com.telnevex.util.NotifyInputStream;

import java.io.IOException;

public class RTPStream extends NotifyInputStream implements RTPListener {

	private RTPSession session = null;

	private boolean open = true;
	/**
	 * Seconds; read() passes timeout*1000 to each waitGroup call.
	 */
	private long timeout = 15*60L;
	private long reportTimer = 0L;
	private long bufferTimer = 0L;
	private long delay = 0L;
	private long packetCount = 0L;
	
	protected int lostPacketCount = 0;
	private int restFrameLen = 0;

	protected RTPPacket[] packetBuf = null;
	/**
	 * Ring size: sequence numbers 10 and 2510 both map to slot 10.
	 */
	protected int numPackets = 2500;
	protected int dataSize = 0;
	protected int dataPos = 0;
	protected long currentSeqNum = -1;
	protected long currentTStamp = 0;
	
	protected int currentIdx = 0;
	protected byte[] currentBuf = null;
	protected int currentPos = 0;
	
	protected long localTimeStamp = 0;
	protected long firstPktTimeStamp = 0;
	protected long lastPktTimeStamp = 0;
	
	protected boolean waitFlag = false;
	
	public RTPStream(RTPSession session) throws IOException {
		this.session = session;
		this.open = true;
		this.packetBuf = new RTPPacket[this.numPackets];
		session.setRTPListener(this);
	}
	
	@Override
	public void handleRTPEvent(RTPPacket packet) {
		if (packet == null)
			return;
		
		try {

			if (this.firstPktTimeStamp == 0) {
				this.firstPktTimeStamp = packet.getTimeStamp();
				this.lastPktTimeStamp  = packet.getTimeStamp();
				this.localTimeStamp = System.currentTimeMillis();
				
			} else if (packet.getTimeStamp() > this.lastPktTimeStamp) {
				long vPktDuration = packet.getTimeStamp() - this.firstPktTimeStamp;
				long vLocalDuration = System.currentTimeMillis() - this.localTimeStamp;
				// Converts elapsed ms to timestamp units. With 20 ms and 160 samples per packet,
				// 1000 ms gives 8000. Against a packet span of 7680, the next line gives
				// (8000-7680)/160*20 = 40 ms of lag.
				vLocalDuration /= session.getMsPerPacket();
				vLocalDuration *= session.getSamplesPerPacket();

				delay = (vLocalDuration - vPktDuration) / session.getSamplesPerPacket() * session.getMsPerPacket();
				
				this.lastPktTimeStamp = packet.getTimeStamp();
				
				if (System.currentTimeMillis() > reportTimer) {
					reportTimer = System.currentTimeMillis() + 10000;
					int delay2 = 0;
					try {
						// Milliseconds of audio queued, taking every packet to be as long as this
						// one.
						delay2 = available() / packet.data.length * session.getMsPerPacket();
					} catch (IOException e) { }
					SipLogger.debug("Current Delay : " + delay2 + " / " + delay + " / p:" + vPktDuration + " / l:" + vLocalDuration);
				}
			}
			
			packetCount++;
			// A dropped packet still advances packetCount, which sets the drop cadence, and the
			// finally block still runs on this return.
			if (checkDelay(packet.data.length)) 
				return;
			
			addData(packet);
			
		} catch (Exception e) {
			SipLogger.error("handleRTPEvent", e);
		} finally {
			if (System.currentTimeMillis() > bufferTimer) {
				bufferTimer = System.currentTimeMillis() + 10000;
				try {
					SipLogger.debug("Current Buffer : " + available());
				} catch (IOException e) { }
			}
			
			if (waitFlag)
				notifyGroup();
		}
	}
	
	protected boolean checkDelay(int currentAudioBuffor) {
		boolean result = true;
		int curAudioBufferSize = 0;
		try {
			// Whole packets queued. A zero packet length throws ArithmeticException, caught here,
			// so the count stays 0 and nothing is dropped.
			curAudioBufferSize = available() / currentAudioBuffor;
		} catch (Exception e) { }
		// Takes 20 ms per packet. For example, 2400 bytes of 160-byte packets is 15 packets, or
		// 300 ms, so every 40th packet is dropped; from 500 ms on, every 20th.
		int delay = curAudioBufferSize * 20;
		if (delay >= 250 && delay < 500 && packetCount%40 == 0)
			; // buffer too full: drop this packet
		else if (delay >= 500 && packetCount%20 == 0)
			; // buffer too full: drop this packet
		else
			result = false;
		return result;
	}

	protected synchronized void addData(RTPPacket packet) {
		int idx = (int)packet.getSequenceNumber() % numPackets;
		// Only an empty slot accepts a packet. Once a read position exists, the packet must also
		// be timestamped after it; the int cast keeps that comparison right when the 32-bit
		// timestamp wraps.
		if (packetBuf[idx] == null && (currentSeqNum == -1 || (int)(packet.getTimeStamp() - currentTStamp) > 0)) {
			packetBuf[idx] = packet;
			if (currentBuf == null) {
				currentBuf = packet.data;
				currentIdx = idx;
				currentSeqNum = packet.getSequenceNumber();
				currentTStamp = packet.getTimeStamp();
				currentPos = 0;
			}
			dataSize += packet.data.length;
		}
	}
	
	@Override
	public int available() throws IOException {
		return dataSize - dataPos;
	}

	@Override
	public int read() throws IOException {
		int ch = -1;
		
		// Loops because a wait can end by timeout or notify with still nothing queued; close ends
		// the loop.
		while ((dataPos == dataSize || currentBuf == null) && this.open) {
			this.waitFlag = true;
			waitGroup(timeout*1000);
			this.waitFlag = false;
		}
		
		if (!this.open) {
			SipLogger.debug("Stream has been closed!");
		} else {
			ch = currentBuf[currentPos] & 0xff;
			currentPos++;
			dataPos++;
			
			synchronized (this) {
			if (currentPos >= currentBuf.length) {
				packetBuf[currentIdx] = null;
				if (dataPos < dataSize) {
					currentIdx++;
					currentIdx %= numPackets;
					int lost = 0;
					// Each empty slot passed counts as lost; the scan stops after one full turn of
					// the ring.
					while (packetBuf[currentIdx] == null && lost < numPackets) {
						currentIdx++;
						lost++;
						lostPacketCount++;
						currentIdx %= numPackets;
					}
					if (lost > 0)
						SipLogger.debug("Lost Packets : " + lost);
					currentPos = 0;
					
					// Nothing left: dataPos catches up so available() is 0 and the next read()
					// waits.
					if (packetBuf[currentIdx] == null) {
						dataPos = dataSize;
						currentBuf = null;
					} else {
						currentBuf = packetBuf[currentIdx].data;
						currentSeqNum = packetBuf[currentIdx].getSequenceNumber();
						currentTStamp = packetBuf[currentIdx].getTimeStamp();
					}
				} else {
					dataPos = dataSize;
					currentBuf = null;
					currentPos = 0;
				}
			}
			}
		}
		
		return ch;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (b == null) {
			throw new NullPointerException();
		} else if (off < 0 || off > b.length || len < 0 || 
	               (off + len) > b.length || (off + len) < 0) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return 0;
		}
		
		int c = read();
		if (c == -1) {
			return -1;
		}
		b[off] = (byte)c;
		
		// limit the read to what is left of the current frame
		int rlen = this.restFrameLen;
		// restFrameLen keeps a frame's unread part across calls; when it is 0, the limit restarts
		// from the current packet's length. For example, a 160-byte packet with len 100 returns
		// 100 bytes and leaves 60 for the next call.
		if (rlen == 0) {
			if (this.currentBuf != null) {
				rlen = this.currentBuf.length;
			} else {
				rlen = len;
			}
		}
		if (rlen < len) {
			len = rlen;
		}
		if (rlen >= len) {
			this.restFrameLen = rlen - len;
		}
		
		int i = 1;
		try {
			for (; i < len ; i++) {
				c = read();
				if (c == -1) {
					break;
				}
				if (b != null) {
					b[off + i] = (byte)c;
				}
			}
		} catch (IOException ee) {
		}
		// Includes the byte read before the loop, so any successful call returns at least 1.
		return i;
	}
	
	@Override
	public void close() throws IOException {
		super.close();
		this.open = false;
		SipLogger.debug("Closing RTPStream!");
		// Wakes a reader blocked in read(), which then sees open false and returns -1.
		notifyGroup();
	}
	
	@Override
	public void notifyClose() {
		try {
			SipLogger.debug("notifyClose()");
			close();
		} catch (IOException e) {
		}
	}

	public static void main(String[] args) {
	}

}
