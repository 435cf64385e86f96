/*
 * Buffers RTP packets from an RTPSession in a ring keyed by sequence number and hands them out
 * whole. handleRTPEvent runs under the object lock. It discards late or duplicate packets, logs
 * arrival lag and drops some packets when the queue is long, then stores the rest through addData.
 * read() waits once when nothing is queued, then getNextPacket takes the current packet and
 * advances to the next filled slot, counting gaps as lost. Both methods throw
 * StreamClosedException after close().
 */
package com.telnevex.rtpv2;

import com.telnevex.logger.SipLogger;
import com.telnevex.util.LOG;
import com.telnevex.util.NotifyBase;

import java.io.IOException;

public class RTPStreamV2 extends NotifyBase implements RTPListener {

	public class StreamClosedException extends IOException {
	}
	
	private RTPSession session = null;

	private boolean open = true;
	/**
	 * Seconds; read() passes timeout*1000 to waitGroup.
	 */
	private long timeout = 1*60L;
	private long reportTimer = 0L;
	private long bufferTimer = 0L;
	private long delay = 0L;
	private long packetCount = 0L;

	protected int lostPacketCount = 0;
	
	protected RTPPacket[] packetBuf = null;
	protected int numPackets = 2500;
	protected int dataSize = 0;
	protected int dataPos = 0;
	
	/**
	 * Written by the reading thread and read by the packet thread, which only notifies while it is
	 * true.
	 */
	protected volatile boolean waitFlag = false;
	
	protected long currentSeqNum = -1;
	protected long currentTStamp = 0;
	
	/**
	 * Ring slot of the next packet to hand out, or -1 when none is current.
	 */
	protected int currentIdx = -1;
	
	protected long localTimeStamp = 0;
	protected long firstPktTimeStamp = 0;
	protected long lastPktTimeStamp = 0;
	
	public RTPStreamV2(RTPSession session) {
		this.session = session;
		this.open = true;
		this.packetBuf = new RTPPacket[this.numPackets];
		session.setRTPListener(this);
	}
	
	@Override
	public synchronized void handleRTPEvent(RTPPacket packet) {
		if (packet == null)
			return;

		// Packets at or behind the one currently being read are late or duplicates and are
		// discarded; the 16-bit sequence number is compared across its wrap to zero.
		if (currentSeqNum != -1 && (short)(packet.getSequenceNumber() - currentSeqNum) <= 0) {
			return;
		}
		
		try {
			if (this.firstPktTimeStamp == 0) {
				this.firstPktTimeStamp = packet.getTimeStamp();
				this.lastPktTimeStamp  = packet.getTimeStamp();
				this.localTimeStamp = System.currentTimeMillis();
				
			} else if (packet.getTimeStamp() > this.lastPktTimeStamp) {
				
				long vPktDuration = packet.getTimeStamp() - this.firstPktTimeStamp;
				
				long vLocalDuration = System.currentTimeMillis() - this.localTimeStamp;
				vLocalDuration /= session.getMsPerPacket();
				vLocalDuration *= session.getSamplesPerPacket();

				// Lag in ms: elapsed wall time is turned into timestamp units before subtracting,
				// then back to ms. For example, 320 samples at 160 per 20 ms packet is 40 ms.
				delay = (vLocalDuration - vPktDuration) / session.getSamplesPerPacket() * session.getMsPerPacket();
				
				this.lastPktTimeStamp = packet.getTimeStamp();
				
				if (System.currentTimeMillis() > reportTimer) {
					reportTimer = System.currentTimeMillis() + 10000;
					int delay2 = 0;
					delay2 = available() / packet.data.length * session.getMsPerPacket();
					SipLogger.debug("Current Delay : " + delay2 + " / " + delay + " / p:" + vPktDuration + " / l:" + vLocalDuration);
				}
			}
			
			packetCount++;
			if (checkDelay(packet.data.length))
				return;
			
			addData(packet);
			
		} catch (Exception e) {
			SipLogger.error("handleRTPEvent", e);
		} finally {
			if (System.currentTimeMillis() > bufferTimer) {
				bufferTimer = System.currentTimeMillis() + 10000;
				SipLogger.debug("Current Buffer : " + available());
			}
			
			// Wakes the reader only when it is waiting and something is queued, so a dropped or
			// rejected packet into an empty queue does not wake it.
			if (dataPos != dataSize && waitFlag)
				notifyGroup();
		}
	}
	
	protected boolean checkDelay(int currentAudioBuffor) {
		boolean result = true;
		int curAudioBufferSize = 0;
		if (currentAudioBuffor != 0)
			curAudioBufferSize = available() / currentAudioBuffor;
		int delay = curAudioBufferSize * 20;
		// Packets queued times 20 ms. For example, 1600 bytes of 160-byte packets is 200 ms, so
		// every 30th packet is dropped; from 250 to 500 ms every 20th, beyond that every 15th.
		if (delay >= 100 && delay < 250 && packetCount%30 == 0)
			; // buffer too full: drop this packet
		else if (delay >= 250 && delay < 500 && packetCount%20 == 0)
			; // buffer too full: drop this packet
		else if (delay >= 500 && packetCount%15 == 0)
			; // buffer too full: drop this packet
		else 
			result = false;
		
		return result;
	}

	protected void addData(RTPPacket packet) {
		int idx = (int)packet.getSequenceNumber() % numPackets;
		boolean added = false;
		
		long tmpTimestamp = currentTStamp;
		
		// Runs under handleRTPEvent's lock. Only an empty slot takes the packet, and once a read
		// position exists, only if its timestamp is ahead; the int cast keeps that comparison
		// right across timestamp wrap.
		if (packetBuf[idx] == null && (currentSeqNum == -1 || (int)(packet.getTimeStamp() - currentTStamp) > 0)) {
			packetBuf[idx] = packet;
			if (currentIdx == -1) {
				currentIdx = idx;
				currentSeqNum = packet.getSequenceNumber();
				currentTStamp = packet.getTimeStamp();
			}
			dataSize += packet.getDataLength();
			added = true;
		}
		
		
		// tmpTimestamp is the current timestamp from before this call, logged beside the packet's
		// own to show why it was or wasn't added.
		LOG.d("AudioPlay", "Added (" + packet.getSequenceNumber() + " ): " + added + " " + packet.getTimeStamp() + " <> " + tmpTimestamp);
		
	}
	
	public synchronized int available()  {
		return dataSize - dataPos;
	}

	public RTPPacket read() throws StreamClosedException {
		
		if (!this.open) {
			SipLogger.debug("Stream has been closed!");
			throw new StreamClosedException();
		}
		
		// Waits a single time; if the wait ends with nothing queued, getNextPacket returns null.
		if (dataPos == dataSize || currentIdx == -1) {
			LOG.d("AudioPlay", "wait(), available:\ufffd" + available());
			
			this.waitFlag = true;
			waitGroup(timeout * 1000);
			this.waitFlag = false;
			
			LOG.d("AudioPlay", "wait done, available " + available());
			LOG.d("AudioPlay", "--");
		}
		
		return getNextPacket();
	}
	
	protected synchronized RTPPacket getNextPacket() throws StreamClosedException {
		RTPPacket packet = null;
		
		// Checked before the closed state, so a closed stream with nothing queued returns null
		// rather than throwing.
		if (dataPos == dataSize || currentIdx == -1)
			return packet;
		
		if (!this.open) {
			SipLogger.debug("Stream has been closed!");
			throw new StreamClosedException();
		}
		
		packet = packetBuf[currentIdx];
		packetBuf[currentIdx] = null;
		dataPos += packet.getDataLength();
		
		if (dataPos < dataSize) {
			currentIdx++;
			currentIdx %= numPackets;
			
			int lost = 0;
			// Each empty slot passed counts as lost, for at most one full turn of the ring.
			while (packetBuf[currentIdx] == null && lost < numPackets) {
				currentIdx++;
				lost++;
				lostPacketCount++;
				currentIdx %= numPackets;
			}
			
			if (lost > 0)
				SipLogger.debug("Lost Packets : " + lost);
			
			// No filled slot found: nothing is marked current and the count is emptied, so read()
			// waits next time.
			if (packetBuf[currentIdx] == null) {
				currentIdx = -1;
				dataPos = dataSize;
			} else {
				currentSeqNum = packetBuf[currentIdx].getSequenceNumber();
				currentTStamp = packetBuf[currentIdx].getTimeStamp();
			}
			
		} else {
			currentIdx = -1;
			dataPos = dataSize;
		}
	
		return packet;
	}
	
	public boolean isOpen() {
		return this.open;
	}
	
	/**
	 * Wakes a waiting read(); its getNextPacket returns null if nothing is queued and throws
	 * otherwise, and any later read() throws.
	 */
	public void close() {
		this.open = false;
		SipLogger.debug("Closing RTPStream!");
		notifyGroup();
	}
	
	@Override
	public void notifyClose() {
		SipLogger.debug("notifyClose()");
		close();
	}
	
	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
}
