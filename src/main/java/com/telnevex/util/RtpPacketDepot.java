/*
 * Recycles RTPPacket objects through one shared 16-slot array. getObejct empties and returns the
 * first filled slot or makes a new packet. deposit stores a packet in the first empty slot unless
 * the array is full or already holds that same reference.
 */
package com.telnevex.util;

import com.telnevex.rtpv2.RTPPacket;

public class RtpPacketDepot {

	private RTPPacket[] _objects;

	private static RtpPacketDepot __instance = new RtpPacketDepot(16);
	
	public static RtpPacketDepot instance() { return __instance; }
	
	private RtpPacketDepot(int capacity) {
		_objects = new RTPPacket[capacity];
	}
	
	public synchronized RTPPacket getObejct() {
		RTPPacket ret;
		// size scans all slots, and an empty depot goes straight to allocation.
		if(this.size() == 0) {
			ret = new RTPPacket();
		} else {
			if((ret = getArbitraryObject()) == null) {
				ret = new RTPPacket();
			}
		}
		return ret;
	}
	
	public synchronized boolean deposit(RTPPacket packet) {
		int pos = getFreePosition();
		// Depositing null always fails: a free position means some slot is null, which exists then
		// matches.
		if(pos >= 0 && !exists(packet)) {
			_objects[pos] = packet;
			return true;
		} else 
			return false;
	}
	
	public synchronized void clear() {
		for (int i = 0; i < _objects.length; i++) {
			_objects[i] = null;
		}
	}
	
	public int size() {
		int size = 0;
		for (int i = 0; i < _objects.length; i++) {
			if(_objects[i] != null) {
				size++;
			}
		}
		return size;
	}
	
	private synchronized boolean exists(RTPPacket packet) {
		boolean result = false;
		for(int i = 0; i < _objects.length; i++) {
			if(_objects[i] == packet) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	private synchronized int getFreePosition() {
		int pos = -1;
		for(int i = 0; i < _objects.length; i++) {
			if(_objects[i] == null) {
				pos = i;
				break;
			}
		}
		return pos;
	} 
	
	private synchronized RTPPacket getArbitraryObject() {
		RTPPacket packet = null;
		for(int i = 0; i < _objects.length; i++) {
			if(_objects[i] != null) {
				packet = _objects[i];
				// Clearing the slot hands ownership to the caller, so the same packet is not given
				// out twice from one deposit.
				_objects[i] = null;
				break;
			}
		}
		return packet;
	}
}
