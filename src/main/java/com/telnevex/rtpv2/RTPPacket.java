/*
 * Mutable carrier for one received RTP packet, filled in through setters and read through getters
 * and the public fields. The payload is held by reference, and dataLength says how much of it is
 * valid.
 */
package com.telnevex.rtpv2;

import java.net.InetSocketAddress;

/**
 * One received RTP packet: the header fields read by RTPSocket, the payload and the address it
 * came from. Instances are pooled by RtpPacketDepot, so data may be longer than dataLength.
 */
public class RTPPacket {
	/**
	 * Only the first dataLength bytes are payload: a 2048-byte buffer holding 160 bytes has
	 * dataLength 160, so readers use dataLength, not data.length.
	 */
	public byte[]            data;
	public int               dataLength;
	public long              timeStamp;
	/**
	 * Held as longs so the unsigned 16-bit sequence number and 32-bit SSRC never turn negative.
	 */
	protected long           sequenceNumber;
	protected long           ssrc;
	protected int            csrcCount;
	protected int            payloadType;
	protected InetSocketAddress fromAddress;

	public byte[] getData() {
		return data;
	}

	public int getDataLength() {
		return dataLength;
	}

	/**
	 * Stores the array itself, not a copy, so the caller must not refill it while this packet is
	 * still being read.
	 */
	public void setData(byte[] data, int length) {
		this.data       = data;
		this.dataLength = length;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public void setSsrc(long ssrc) {
		this.ssrc = ssrc;
	}

	public void setCsrcCount(int csrcCount) {
		this.csrcCount = csrcCount;
	}

	public int getPayloadType() {
		return payloadType;
	}

	public void setPayloadType(int payloadType) {
		this.payloadType = payloadType;
	}

	public InetSocketAddress getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(InetSocketAddress fromAddress) {
		this.fromAddress = fromAddress;
	}
}
