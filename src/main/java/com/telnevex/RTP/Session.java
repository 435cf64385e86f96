/*
 * Chooses a random SSRC at construction and registers it as a source of its own. Keeps public
 * counters the sender updates and a map of sources created lazily by SSRC. Also keeps a rolling
 * window of drop times and two listener lists that received packets and connection events are
 * fanned out to. Source lookup and drop statistics are synchronized; the listener lists and public
 * counters are not, and the notify methods iterate the same lists the add methods append to.
 */
package com.telnevex.RTP;

import com.telnevex.RTP.Packets.RTPActionListener;
import com.telnevex.RTP.Packets.RTPPacket;
import com.telnevex.logger.SipLogger;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

/**
 * State shared by the RTP thread handler and the source streams of one RTP session: own SSRC and
 * send counters, the known sources, the audio peers (relay first, direct peer second), the
 * dropped packet statistics and the listeners.
 */
public class Session {

	/** An address and port packets are sent to. */
	public static class RTPReceiver {
		private InetAddress addr;
		private int port;

		public RTPReceiver(InetAddress addr, int port) {
			this.addr = addr;
			this.port = port;
		}

		public InetAddress getAddr() {
			return addr;
		}

		public int getPort() {
			return port;
		}
	}

	/** Number of recent drops the average drop time is taken over. */
	private static final int DROP_HISTORY = 10;

	/**
	 * Own SSRC as an unsigned 32-bit value held in a long, 0 to 4294967295.
	 */
	public long SSRC;
	public long tc = 0;
	public long TimeOfLastRTPSent = 0;
	public long PacketCount = 0;
	public long OctetCount = 0;

	private int payloadType;
	private boolean active = true;
	private boolean checkPeer = false;
	private float dataRate = 0;
	private Source mySource;
	private HashMap<Long, Source> sources = new HashMap<Long, Source>();
	private Vector<RTPReceiver> audioPeers = new Vector<RTPReceiver>();
	private LinkedList<Long> dropTimes = new LinkedList<Long>();
	private LinkedList<RTPActionListener> rtpActionListener = new LinkedList<RTPActionListener>();
	private LinkedList<SessionListener> sessionListener = new LinkedList<SessionListener>();

	public Session(int payloadType) {
		this.payloadType = payloadType;
		// nextInt may be negative; masking with 0xFFFFFFFFL keeps its 32 bits as an unsigned
		// value, so -1 becomes 4294967295.
		this.SSRC = new Random().nextInt() & 0xFFFFFFFFL;
		// The own SSRC gets a Source entry too, so it sits in the same map as the received
		// sources.
		this.mySource = getSource(SSRC);
	}

	public static void outprintln(String s) {
		SipLogger.debug(s);
	}

	public long CurrentTime() {
		return System.currentTimeMillis();
	}

	public boolean isActive() {
		return active;
	}

	public int getPayloadType() {
		return payloadType;
	}

	public boolean isCheckPeer() {
		return checkPeer;
	}

	public void setCheckPeer(boolean checkPeer) {
		this.checkPeer = checkPeer;
	}

	public Vector<RTPReceiver> getAudioPeers() {
		return audioPeers;
	}

	public Source getMySource() {
		return mySource;
	}

	/**
	 * Returns the source for the SSRC, creating it on its first packet.
	 */
	public synchronized Source getSource(long ssrc) {
		// Synchronized, so two threads seeing a new SSRC at once still share a single Source.
		Source s = sources.get(ssrc);
		if (s == null) {
			s = new Source(ssrc);
			sources.put(ssrc, s);
		}
		return s;
	}

	public void setDataRate(float dataRate) {
		this.dataRate = dataRate;
	}

	/**
	 * Only the newest DROP_HISTORY times are kept: the 11th drop evicts the oldest.
	 */
	public synchronized void addDropedPacket() {
		dropTimes.add(CurrentTime());
		if (dropTimes.size() > DROP_HISTORY) {
			dropTimes.removeFirst();
		}
	}

	/**
	 * Mean time in ms between the recent drops up to now: 10 drops in the last 2 s give 200. It
	 * grows while no packets drop, and is Long.MAX_VALUE before the first drop.
	 */
	public synchronized long getAverageDropTime() {
		if (dropTimes.isEmpty()) {
			return Long.MAX_VALUE;
		}
		// Takes the time from the oldest kept drop to now and divides it by how many drops are
		// kept; with one drop 5 s ago, the result is 5000.
		return (CurrentTime() - dropTimes.getFirst()) / dropTimes.size();
	}

	public void addRTPActionListener(RTPActionListener l) {
		rtpActionListener.add(l);
	}

	public void addSessionListener(SessionListener sl) {
		sessionListener.add(sl);
	}

	/**
	 * Hands a received packet to every RTP listener.
	 */
	public void postAction(RTPPacket packet) {
		// Listeners run in registration order on the caller's thread; an exception thrown by one
		// stops the rest from being called.
		for (RTPActionListener l : rtpActionListener) {
			l.handleRTPEvent(packet);
		}
	}

	public void notifyConnectionError() {
		for (SessionListener sl : sessionListener) {
			sl.connectionErrorEvent();
		}
	}

	/**
	 * Every listener gets the same Properties object.
	 */
	public void notifyConnectionStatusInfo(Properties p) {
		for (SessionListener sl : sessionListener) {
			sl.connectionStatusInfo(p);
		}
	}
}
