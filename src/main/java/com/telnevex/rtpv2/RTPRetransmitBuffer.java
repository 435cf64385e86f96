/*
 * Keeps recently sent packets keyed by a 16-bit id built from picture id and part number, evicting
 * the oldest in insertion order. A separate FIFO holds packets queued for resending. The packet
 * store is guarded by this object's lock and the queue by its own.
 */
package com.telnevex.rtpv2;

import com.belmevia.lib.video.VP8Frame;

import java.util.LinkedList;
import java.util.TreeMap;

public class RTPRetransmitBuffer {

	protected final int MAX_RTPACKETBUFFER = 30;
	protected TreeMap<Short, byte[]> packetBuffer;
	protected LinkedList<Short>      keyBuffer;
	protected LinkedList<byte[]>     retransmitQueue;
	
	public RTPRetransmitBuffer() {
		keyBuffer       = new LinkedList<Short>();
		retransmitQueue = new LinkedList<byte[]>();
		packetBuffer    = new TreeMap<Short, byte[]>();
	}
	
	public void addPacket(byte[] packet, int picId, int part) {
		// Keeps the low 8 bits of each: picId 0x1A3 and part 2 give 0xA302, so picture ids 256
		// apart share ids.
		Short packetId = new Short((short)(((picId & 0xFF) << 8) | (part & 0xFF)));
		synchronized (this) {
			// Evicts before adding, so the map holds at most 31 entries; the evicted array is
			// passed to VP8Frame.releaseByteArray.
			if(packetBuffer.size() > MAX_RTPACKETBUFFER){
				Short   firstPacketId = keyBuffer.removeFirst();
				byte[]  removed       = packetBuffer.remove(firstPacketId);
				VP8Frame.releaseByteArray(removed);
			}
			// A repeated id replaces the stored array in the map but is queued twice in keyBuffer.
			keyBuffer.add(packetId);
			packetBuffer.put(packetId, packet);
		}
	}
	

	public byte[] getFrame(short packetnum) {
		synchronized (this) {
			return packetBuffer.get(new Short(packetnum));
		}
	}
	
	public void addRetransmitQueue(byte[] packet) {
		synchronized (retransmitQueue) {
			retransmitQueue.add(packet);
		}
	}

	public boolean hasRetransmitPacket(){
		return !retransmitQueue.isEmpty();
	}
	
	public byte[] getRetransmitPacket(){
		synchronized (retransmitQueue) {
			return !retransmitQueue.isEmpty() ? retransmitQueue.removeFirst() : null;			
		}
	}
	
}
