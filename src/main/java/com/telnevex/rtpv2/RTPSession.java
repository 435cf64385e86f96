/*
 * Wraps audio payloads, VP8 video frame parts, video status XML and resent video packets in
 * 12-byte RTP headers and sends them through a primary handler and, when present, a secondary
 * relay handler. setSdp collects the audio endpoints from a session description, and
 * initRTPHandler points the primary handler at the second one and a new relay handler at the
 * first; with two or more endpoints, peer checking begins. startSession starts the handler threads
 * and a one-shot status report. The handlers call receiveRTPPacket, which measures the data rate,
 * dispatches by payload type and, after a deadline, keeps either the peer or the relay path. Each
 * audio send also drains at most one captured video frame and periodically sends video status, and
 * all send methods overwrite the shared header scratch arrays.
 */
package com.telnevex.rtpv2;

import com.telnevex.RTP.PacketUtils;
import com.telnevex.RTP.SessionListener;
import com.telnevex.lib.mixer.AudioControl;
import com.telnevex.logger.SipLogger;
import com.telnevex.util.LOG;
import com.belmevia.lib.android.nativevideo.NativeVideo;
import com.belmevia.lib.video.VP8Frame;
import com.belmevia.lib.video.VideoFrame;
import com.belmevia.lib.video.VideoHandler;
import com.belmevia.lib.xml.VStat;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.sdp.MediaDescription;
import javax.sdp.SdpException;
import javax.sdp.SessionDescription;

public class RTPSession {
	/**
	 * Cleared by stopSession; after that sendRTPPacket returns false and ConnectionStatus sends no
	 * report.
	 */
	protected boolean 						active 		= true;
	
	/* RTP Handling ***********************************************************/
	protected String 						localAddress	= null;
	protected int							localPort		= 0;
	
	/**
	 * Created in the constructor on localPort; initRTPHandler aims it at the only SDP audio
	 * endpoint, or at the second one when there are several.
	 */
	protected RTPHandler					primaryRTPHandler	= null;
	/**
	 * Exists only after initRTPHandler has seen two or more audio endpoints; it is bound to
	 * localPort + 2, or to localPort + 4 if that fails.
	 */
	protected RTPHandler					secondaryRTPHandler	= null;

	/**
	 * Keeps each sent video packet under its picture id and frame part, so handleRetransmitRequest
	 * can resend it unchanged.
	 */
	protected RTPRetransmitBuffer			retransmitBuffer	= new RTPRetransmitBuffer();
	protected VideoHandler					videoHandler		= null;
	/**
	 * Set to false when a video start fails, which stops receiveRTPPacket from starting video
	 * again on incoming video packets.
	 */
	protected boolean						autoStartVideoHandler = true;
	
	protected int							payloadType		= 0;
	protected int							payloadTypeVideo	= 99;
	protected int							payloadTypeVideoStatus = 111;

	/**
	 * Byte count of the current data-rate window in receiveRTPPacket; it is reset when the window
	 * closes, roughly every 5 s.
	 */
	protected int							bytesReceived		= 0;
	protected float							dataRate			= 0;
	protected long							dataRateTimer		= 0L;

	/**
	 * Accumulates since getVDRSent last reset it; the 12 header bytes of each video packet are
	 * included.
	 */
	protected long							videoBytesSent		= 0L;
	protected long							videoStartTime		= 0L;
	
	/**
	 * Minimum number of milliseconds between video status packets sent from sendRTPPacket.
	 */
	protected long							videoStatusInterval	= 1000L;
	protected long							lastVideoStatus		= 0L;
	
	/**
	 * Reused for every audio packet: 12 header bytes plus the payload, so payloads of up to 9988
	 * bytes fit.
	 */
	protected byte[]						outputBuffer		= new byte[10000];
	/**
	 * The three scratch arrays hold the header timestamp (4 bytes), sequence number (2) and SSRC
	 * (4), and every send method overwrites them before copying them into its packet.
	 */
	byte[]									ts 					= new byte[4];
	byte[]									seq 				= new byte[2];
	byte[]									ss 					= new byte[4];
	
	/**
	 * 160 samples per 20 ms matches an 8000 samples/s clock; setPayloadType resets both fields.
	 */
	protected int							samplesPerPacket	= 160;
	protected int							msPerPacket			= 20;
	
	protected int							packetsReceived		= 0;
	protected int							packetsSent			= 0;
	protected int							videoPacketsSent	= 0;

	/**
	 * Restricts the send debug logging to the first three audio packets and the first three video
	 * packets.
	 */
	protected int							firstSendPackets		= 0;
	protected int							firstSendVideoPackets	= 0;
	
	/**
	 * Random non-negative value chosen in the constructor; every packet type carries it.
	 */
	protected long							ssrc 			= 0;
	/**
	 * First RTP header byte: version 2, with no padding, extension or CSRC entries.
	 */
	protected byte[]						VPXCC			= { (byte) (0x80 & 0xff) };
	/**
	 * Each stream has its own counter (audio, video, status, retry), and only 2 bytes of it go
	 * into the header.
	 */
	protected long							sequenceNumber	= 0;
	protected long							videoSequenceNumber	= 0;
	protected long							videoStatusSequenceNumber	= 0;
	protected long							videoRetrySequenceNumber	= 0;

	protected long							initialTimeStamp = 0;
	protected long							timestamp = 0;
	protected Random						randomNumGenerator = new Random();
	/**
	 * Masking with 0xff keeps the offset in 0..255; it becomes the first audio timestamp.
	 */
	protected final short					randomOffset = (short) Math.abs(randomNumGenerator.nextInt() & 0xff);


	protected SessionDescription 			sdp = null;
	protected LinkedList<SessionListener>	sessionListener = new LinkedList<>();
	
	/**
	 * Audio endpoints in SDP order; index 0 is used as the relay and index 1 as the peer.
	 */
	protected LinkedList<RTPReceiver>		audioPeers = new LinkedList<>();
	/**
	 * checkPeer is true while the choice between peer and relay is open; foundPeer is set when the
	 * primary handler reports a remote address; validatePeer marks the second timer phase;
	 * peerTimer holds the deadline in wall-clock milliseconds.
	 */
	protected boolean						checkPeer = false;;
	protected boolean						foundPeer = false;
	protected boolean						validatePeer = false;
	protected long							peerTimer = 0L;
	
	protected RTPListener					rtpListener = null;	
	
	/**
	 * Guards against a second video start worker while one is running; it is set and cleared
	 * around the worker in startVideo.
	 */
	private boolean _isVideoStartInProgress = false;
	
	/**
	 * Resolves the host once, at construction. If resolution fails, the error is logged, addr
	 * stays null and the port is still stored.
	 */
	public class RTPReceiver {
		
		private InetAddress addr;
		
		private final int port; 
		
		public RTPReceiver(String host, int port) {
			
			try {
				addr = InetAddress.getByName(host);
			} catch (UnknownHostException e) {
				SipLogger.error("RTPReceiver", e);
			}
			this.port = port;
		}

		public InetAddress getAddr() {
			return addr;
		}

		public int getPort() {
			return port;
		}

	}
	
	/**
	 * The RTPHandler constructor can throw IOException, and it propagates to the caller; the relay
	 * handler is created later by setSdp.
	 */
	public RTPSession(String localAddress, int localPort) throws IOException { 
		SipLogger.debug("RTPSession::<init>()");
		
		initialTimeStamp  = randomOffset;
		ssrc	= Math.abs(randomNumGenerator.nextInt()); 

		this.localAddress	= localAddress;
		this.localPort		= localPort;
		
		primaryRTPHandler	= new RTPHandler("PrimaryRTPHandler", this, localAddress, localPort);

		SipLogger.debug("RTPSession::<init>() - done");
	}
	
	public void setRTPListener(RTPListener l) {
		rtpListener = l;
	}
	
	public boolean isActive() { return active; }
	
	/**
	 * Handlers call this when they learn a remote address. Only a report from the primary handler
	 * during peer checking marks the peer as found; the name must match the literal passed at
	 * construction.
	 */
	public void notifyRemoteAddress(String handlerName, InetAddress remoteAddress, int remotePort) { 
		
		if(checkPeer && handlerName.equals("PrimaryRTPHandler")) {
			foundPeer = true;
			
			SipLogger.debug("Found PEER : "+remoteAddress.getHostAddress()+":"+remotePort);
		} else {
			SipLogger.debug(handlerName+" - Got Remote Address : "+remoteAddress.getHostAddress()+":"+remotePort);
		}
	}

	public RTPHandler getPrimarayRTPHandler() { return primaryRTPHandler; }

	public RTPHandler getSecondaryRTPHandler() { return secondaryRTPHandler; }

	public int getPayloadType() { return payloadType; }
	/**
	 * Type 4 gives 30 ms and 240 samples per packet; any other type gives 20 ms and 160 samples.
	 * This replaces values set earlier through setSamplesPerPacket or setMsPerPacket.
	 */
	public void setPayloadType(int payloadType) { 
		this.payloadType = payloadType;
		
		if (payloadType == 4) {
			this.msPerPacket = 30;
			this.samplesPerPacket = 240;
		} else {
			this.msPerPacket = 20;
			this.samplesPerPacket = 160;
		}
	}
	
	public void addSessionListener(SessionListener sl) {
		this.sessionListener.add(sl);
	}
	
	public void notifyConnectionError() {
		for (SessionListener sl : sessionListener) {
			sl.connectionErrorEvent();
		}
	}
	
	public void notifyConnectionStatusInfo(Properties p) {
		for(SessionListener sl : sessionListener) {
			sl.connectionStatusInfo(p);
		}
	}
	
	public void setReceiver(String receiver, int receiverPort) {
		try {
			primaryRTPHandler.setRemoteAddress(receiver, receiverPort);
		} catch (UnknownHostException e) {
			SipLogger.error("setReceiver : "+receiver, e);
		}
	}

	public boolean sendRTPPacket(byte[] payload) {
		return sendRTPPacket(payload, payload.length);
	}
	
	/**
	 * Header layout: byte 0 is VPXCC, byte 1 the payload type, bytes 2-3 the sequence number, 4-7
	 * the timestamp and 8-11 the SSRC, with the payload from byte 12.
	 */
	public boolean sendRTPPacket(byte[] payload, int length) {

		if (isActive() == false) return false;
		
		// Derived from the packet count rather than the clock. For example, packetsSent 50 with
		// 160 samples and an initial offset of 37 gives 50 * 160 + 37 = 8037.
		timestamp = (this.packetsSent * this.samplesPerPacket) + this.initialTimeStamp;

		/* Set time stamp, sequence number ssrc ****************************** */
		PacketUtils.LongToBytes(ts, timestamp, 4);
		PacketUtils.LongToBytes(seq, sequenceNumber, 2);
		PacketUtils.LongToBytes(ss, ssrc, 4);
		
		int pos = 0;

		/* Create output buffer ********************************************** */
		try {
			System.arraycopy(VPXCC, 0, outputBuffer, pos, VPXCC.length);
			pos += VPXCC.length;
			outputBuffer[pos++] = (byte) getPayloadType();

			System.arraycopy(seq,  	0, outputBuffer, pos, seq.length);
			pos += seq.length;
			System.arraycopy(ts, 	0, outputBuffer, pos, ts.length);
			pos += ts.length;
			System.arraycopy(ss, 	0, outputBuffer, pos, ss.length);
			pos += ss.length;


			System.arraycopy(payload, 0, outputBuffer, pos, length);
			pos += (length);


		} catch (Exception e) {}

		/* Send RTP Packet to each set RTP handler *************************** */
		if(firstSendPackets < 3) {
			firstSendPackets++;
			SipLogger.debug("RTP Send: Payload Type : "+outputBuffer[1]+" / Len : "+pos+" / seq : "+sequenceNumber);
		}
		// Incremented before any handler sends, so a failed send still uses up a sequence number.
		sequenceNumber++;
		
		// During peer checking the primary handler sends only when packetsSent is 0, 10, 20 and so
		// on, while the relay gets every packet, so the peer path still carries some traffic.
		if(checkPeer) {
			
			if(primaryRTPHandler != null && primaryRTPHandler.isClosed() == false) {
			
				/* Send only every 10th packet via the primary connection **** */
				if(packetsSent % 10 == 0) { 
					try {
						primaryRTPHandler.sendRTPPacket(outputBuffer, pos);
					} catch (IOException e) {
						 
					}
				}
			}
			if(secondaryRTPHandler != null && secondaryRTPHandler.isClosed() == false) {
				try {
					secondaryRTPHandler.sendRTPPacket(outputBuffer, pos);
				} catch (IOException e) {
					 
				}
			}
			
		} else {

			if(primaryRTPHandler != null && primaryRTPHandler.isClosed() == false) {
				try {
					primaryRTPHandler.sendRTPPacket(outputBuffer, pos);
				} catch (IOException e) {
					 
				}
			}
			
			if(secondaryRTPHandler != null && secondaryRTPHandler.isClosed() == false) {
				try {
					secondaryRTPHandler.sendRTPPacket(outputBuffer, pos);
				} catch (IOException e) {
					 
				}
			}
		}
		
		// Video is paced by audio: each audio send takes at most one captured frame. Each frame
		// part goes out as its own RTP packet with its own video sequence number, and the frame is
		// released afterwards.
		if(videoHandler != null) {
			
			if(videoHandler.isCaptureFrameAvailable()) {
			
				VideoFrame f = videoHandler.getCaptureVideoFrame();
			
				for(int i =0; i < f.getFrameParts(); i++) {
					
					sendVideoPacket(f.getFramePayload(i), f.getPartLength(i), f.getPictureId(), i, f.getTimestamp());
					
					f.isKeyFrame();
					
					videoSequenceNumber++;
				}
				
				// Counts frames, not RTP packets; a frame of three parts adds 1.
				videoPacketsSent++;

				f.release();
			}

			// The first call only starts the clock, so the first status packet goes out more than
			// videoStatusInterval ms later.
			if(lastVideoStatus == 0L) {
				lastVideoStatus = System.currentTimeMillis();
			}
			
			long diff = System.currentTimeMillis() - lastVideoStatus;
			
			if(diff > videoStatusInterval) {
				sendVideoStatusPacket(videoHandler.getVideoStatus());
				lastVideoStatus = System.currentTimeMillis();
			}

		}

		// Incremented last, so this packet's timestamp used the old count and the first packet
		// carries initialTimeStamp exactly.
		packetsSent++;
		
		return true;
	}

	/**
	 * Uses the frame's own timestamp and the video sequence counter, which the caller advances.
	 * During peer checking only the relay sends; otherwise both handlers do.
	 */
	protected boolean sendVideoPacket(byte[] videoPayload, int partLength, int pictureId, int framePart, long tstamp) {

		/* Set time stamp, sequence number ssrc ****************************** */
		PacketUtils.LongToBytes(ts, tstamp, 4);
		PacketUtils.LongToBytes(seq, videoSequenceNumber, 2);
		PacketUtils.LongToBytes(ss, ssrc, 4);
		
		int offset = 0;
		// 12 extra bytes make room for the header; the packet is later kept in retransmitBuffer,
		// so it is not reused.
		byte[] rtpdata = VP8Frame.createByteArray(partLength + 12);

		try {
			
			System.arraycopy(VPXCC, 0, rtpdata, offset, VPXCC.length); 
			offset += VPXCC.length; 
			rtpdata [offset++] = (byte)(payloadTypeVideo & 0xff);
			
			/* Insert seqeunce no ******************************************** */
			System.arraycopy(seq, 0, rtpdata, offset, seq.length); 
			offset += seq.length; 
			
			/* Insert timestamp ********************************************** */
			System.arraycopy(ts, 0, rtpdata, offset, ts.length); 
			offset += ts.length; 
			
			/* Insert ssrc *************************************************** */
			System.arraycopy(ss, 0, rtpdata, offset, ss.length); 
			offset += ss.length;
			
			/* Insert payload data ******************************************* */
			System.arraycopy(videoPayload, 0, rtpdata, offset, partLength); 
			offset += partLength;

		} catch (Exception e) {
			e.printStackTrace();
		}

		/* Send RTP Packet to each set RTP handler *************************** */
		if(firstSendVideoPackets < 3) {
			firstSendVideoPackets++;
			SipLogger.debug("RTP SendVideo: Payload Type : "+rtpdata[1]+" / Len : "+offset+" / seq : "+videoSequenceNumber);
		}
		if(checkPeer) { 
			
			if(secondaryRTPHandler != null && secondaryRTPHandler.isClosed() == false) {
				try {
					
					secondaryRTPHandler.sendRTPPacket(rtpdata, offset);
				} catch (IOException e) {
		
					e.printStackTrace();
				}
			}
			
		} else {
			
			if(primaryRTPHandler != null && primaryRTPHandler.isClosed() == false) {
				
				try {
					primaryRTPHandler.sendRTPPacket(rtpdata, offset);
				} catch (IOException e) {
	
					e.printStackTrace();
				}
			}
			
			if(secondaryRTPHandler != null && secondaryRTPHandler.isClosed() == false) {
				try {
					
					secondaryRTPHandler.sendRTPPacket(rtpdata, offset);
				} catch (IOException e) {
		
					e.printStackTrace();
				}
			}
		}
		
		// Stored whether or not any handler sent it, so a later retransmit request can still find
		// it.
		retransmitBuffer.addPacket(rtpdata, pictureId, framePart);

		// Set by the first video packet and reset by getVDRSent; it anchors the sent-rate
		// calculation.
		if(videoStartTime == 0L) {
			videoStartTime = System.currentTimeMillis();
		}
		
		videoBytesSent += offset;
		
		return true;
	}
	
	/**
	 * Returns false for a null status or a null serialisation. The timestamp is wall-clock
	 * milliseconds, not a media clock.
	 */
	protected boolean sendVideoStatusPacket(VStat vstatus) {
		
		if(vstatus == null)
			return false;
		
		/* Set time stamp, sequence number ssrc ****************************** */
		PacketUtils.LongToBytes(ts, System.currentTimeMillis(), 4);
		PacketUtils.LongToBytes(seq, videoStatusSequenceNumber, 2);
		PacketUtils.LongToBytes(ss, ssrc, 4);
		
		String xmlstatus = vstatus.toString();

		if(xmlstatus == null) {
			SipLogger.debug("VideoStatus cannot be serialized!");
			return false;
		}
		
		// getBytes() without a charset uses the platform default encoding.
		byte[] payload = xmlstatus.getBytes();

		int offset = 0;
		byte[] rtpPayload = new byte[payload.length + 12];
		
		try {
			
			System.arraycopy(VPXCC, 0, rtpPayload, offset, VPXCC.length); 
			offset += VPXCC.length; 
			rtpPayload [offset++] = (byte)(payloadTypeVideoStatus & 0xff);
			System.arraycopy(seq, 0, rtpPayload, offset, seq.length); 
			offset += seq.length; 
			System.arraycopy(ts, 0, rtpPayload, offset, ts.length); 
			offset += ts.length; 
			System.arraycopy(ss, 0, rtpPayload, offset, ss.length); 
			offset += ss.length;
			
			System.arraycopy(payload, 0, rtpPayload, offset, payload.length); 
			offset += payload.length;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(checkPeer) { 
			
			if(secondaryRTPHandler != null && secondaryRTPHandler.isClosed() == false) {
				try {
					
					secondaryRTPHandler.sendRTPPacket(rtpPayload, offset);
				} catch (IOException e) {
		
					e.printStackTrace();
				}
			}
			
		} else {

			if(primaryRTPHandler != null && primaryRTPHandler.isClosed() == false) {
				
				try {
					primaryRTPHandler.sendRTPPacket(rtpPayload, offset);
				} catch (IOException e) {
	
					e.printStackTrace();
				}
			}
			
			if(secondaryRTPHandler != null && secondaryRTPHandler.isClosed() == false) {
				try {
					
					secondaryRTPHandler.sendRTPPacket(rtpPayload, offset);
				} catch (IOException e) {
		
					e.printStackTrace();
				}
			}
		}
		
		// Advanced only after a packet was built, so calls that return false early do not consume
		// numbers.
		videoStatusSequenceNumber++;
		
		return true;
	}
	
	/**
	 * Carries the status payload type but uses its own sequence counter, which is advanced before
	 * the packet is built.
	 */
	protected boolean sendVideoRetryPacket(byte[] payload, int length) {
		
		/* Set time stamp, sequence number ssrc ****************************** */
		PacketUtils.LongToBytes(ts, System.currentTimeMillis(), 4);
		PacketUtils.LongToBytes(seq, videoRetrySequenceNumber, 2);
		
		videoRetrySequenceNumber++;
		
		PacketUtils.LongToBytes(ss, ssrc, 4);
		
		int offset = 0;
		byte[] rtpPayload = new byte[length + 12];
		
		try {
			
			System.arraycopy(VPXCC, 0, rtpPayload, offset, VPXCC.length); 
			offset += VPXCC.length; 
			rtpPayload [offset++] = (byte)(payloadTypeVideoStatus & 0xff);
			System.arraycopy(seq, 0, rtpPayload, offset, seq.length); 
			offset += seq.length; 
			System.arraycopy(ts, 0, rtpPayload, offset, ts.length); 
			offset += ts.length; 
			System.arraycopy(ss, 0, rtpPayload, offset, ss.length); 
			offset += ss.length;
			
			System.arraycopy(payload, 0, rtpPayload, offset, length); 
			offset += length;
		} catch (Exception e) {
			
		}

		if(checkPeer) { 
			
			if(secondaryRTPHandler != null && secondaryRTPHandler.isClosed() == false) {
				try {
					
					secondaryRTPHandler.sendRTPPacket(rtpPayload, offset);
				} catch (IOException e) {
	
				}
			}
			
		} else {

			if(primaryRTPHandler != null && primaryRTPHandler.isClosed() == false) {
				
				try {
					primaryRTPHandler.sendRTPPacket(rtpPayload, offset);
				} catch (IOException e) {
	
				}
			}
			
			if(secondaryRTPHandler != null && secondaryRTPHandler.isClosed() == false) {
				try {
					
					secondaryRTPHandler.sendRTPPacket(rtpPayload, offset);
				} catch (IOException e) {
		
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Resends the stored bytes unchanged, so the original sequence number and timestamp go out
	 * again, routed as in sendVideoPacket.
	 */
	protected boolean retransmitVideoPacket(byte[] rtpPayload) {

		SipLogger.debug("retransmitVideoPacket : "+rtpPayload.length);
		
		if(checkPeer) { 
			
			if(secondaryRTPHandler != null && secondaryRTPHandler.isClosed() == false) {
				try {
					
					secondaryRTPHandler.sendRTPPacket(rtpPayload, rtpPayload.length);
				} catch (IOException e) {
	
				}
			}
			
		} else {

			if(primaryRTPHandler != null && primaryRTPHandler.isClosed() == false) {
				
				try {
					primaryRTPHandler.sendRTPPacket(rtpPayload, rtpPayload.length);
				} catch (IOException e) {
	
				}
			}
			
			if(secondaryRTPHandler != null && secondaryRTPHandler.isClosed() == false) {
				try {
					
					secondaryRTPHandler.sendRTPPacket(rtpPayload, rtpPayload.length);
				} catch (IOException e) {
		
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Returns bytes per second since the previous call and restarts the count. For example, 250000
	 * bytes over 5000 ms gives 250000 / 5.0 = 50000.
	 */
	public int getVDRSent() {
		
		int vdr = (int)(videoBytesSent / ((System.currentTimeMillis() - videoStartTime) / 1000.0));
		
		videoBytesSent = 0L;
		videoStartTime = System.currentTimeMillis();
		
		return vdr;
	}
	
	/**
	 * Bytes 0-1 are the 16, 25 marker the caller checked, followed by pairs of picture id and
	 * frame part. The length is capped at the array size, and an unpaired last byte is ignored.
	 */
	protected void handleRetransmitRequest(byte[] packetList, int length) {
		
		if(packetList == null) {
			return;
		}
		
		int listsize = Math.min((int) length, packetList.length);
		
		for(int i = 2; i + 1 < listsize; i+=2) {
			byte[] packet = null;
			
			/* picture id and frame part ************************************* */
			int pictureId = (int)((int)packetList[i] & 0xFF);
			int framePart = (int)((int)packetList[i + 1] & 0xff);
			// Combines the pair into the retransmit buffer key. For example, picture 7 and part 2
			// give (7 << 8) | 2 = 1794; entries that are not found are skipped.
			short pId = (short) ( ( (pictureId & 0xff) << 8 | framePart & 0xff ));
			packet = retransmitBuffer.getFrame(pId);
			
			if(packet != null) {
				SipLogger.debug("Retransmit Video Packet : "+pictureId+" / "+framePart);
				retransmitVideoPacket(packet);
			}
		}
	}
	
	public boolean isPeerFound() {
		return foundPeer;
	}

	/**
	 * Synchronized and called by the handlers. Without an rtpListener nothing is counted,
	 * dispatched or checked.
	 */
	public synchronized void receiveRTPPacket(RTPPacket packet) {
		
		if(rtpListener != null) {
			
			if(dataRateTimer == 0) {
				dataRateTimer = System.currentTimeMillis();
			}
			
			// Adds a fixed 28 bytes per packet on top of the payload length.
			bytesReceived += ((packet.getDataLength() + 8 + 8 + 12));
			packetsReceived++;
			
			if(System.currentTimeMillis() > (dataRateTimer + 5 * 1000L)) {
				long tme = (System.currentTimeMillis() - dataRateTimer) / 1000L;
				
				// bytesReceived is an int and tme a long, so each step is integer division. For
				// example, 100000 bytes over 6 s gives 16666 * 8 / 1024 = 130 KBit/s.
				float dRate = (bytesReceived / tme * 8L / 1024L);
				
				SipLogger.debug("Data Rate : "+dRate+" KBit/s");

				setDataRate(dRate);
				
				bytesReceived = 0;
				dataRateTimer = System.currentTimeMillis();
			}
			
			
			// With no handler and auto start allowed, startVideo is tried. The handler is built on
			// a worker thread, so the packet that started it may not reach it. If startVideo
			// returns false, auto start is switched off.
			if(packet.getPayloadType() == payloadTypeVideo) {
				if(videoHandler != null) {
					videoHandler.handleRTPEvent(packet);
					
				} else {
					
					if(autoStartVideoHandler == false) {
						return;
					}
					
					if(videoHandler != null) {
						return;
					} else {
						if(startVideo() == false) {
							autoStartVideoHandler = false;
							return;
						}
						
						if(videoHandler != null) {
							videoHandler.handleRTPEvent(packet);
						}
					}
				}
			} else if(packet.getPayloadType() == payloadTypeVideoStatus) {
				
				// Status packets whose data starts with 16, 25 are retransmit requests; all other
				// status packets go to the video handler. Both paths return before the peer check.
				byte[] statusData = packet.getData();
				
				if(statusData != null && statusData.length >= 2 && packet.getDataLength() >= 2
						&& statusData[0] == 16 && statusData[1] == 25) {
					handleRetransmitRequest(statusData, packet.getDataLength());
					return;
				}				
				
				if(videoHandler != null) {
					videoHandler.handleVideoStatusEvent(packet);
				}
			
				return;
			} else {
				rtpListener.handleRTPEvent(packet);
			}

			// Runs only when a packet reaches this point after peerTimer. If no peer was found,
			// the primary handler is closed and the relay kept. If a peer was found, the first
			// expiry opens another 5 s window, and the second keeps whichever path
			// validateConnection favours and closes the other.
			if(checkPeer) {
				
				if(peerTimer < System.currentTimeMillis()) {

					if(foundPeer == false) {
						SipLogger.debug("No PEER found using relay connection!");
						
						checkPeer = false;
						
						primaryRTPHandler.close();
					} else {

						if(validatePeer == false) {
							peerTimer =  System.currentTimeMillis() + 5 * 1000L; 
							validatePeer = true;
						} else {
							checkPeer = false;
						
							try {
								if(primaryRTPHandler.validateConnection() == true) {
									SipLogger.debug("Found PEER terminating relay connection!");
									
									if(secondaryRTPHandler != null) {
										secondaryRTPHandler.close();
									}
								} else {
									SipLogger.debug("No PEER found using relay connection!");
								
									primaryRTPHandler.close();
								}
							} catch (Exception e) {
								SipLogger.error("PEER Handling", e);
							}
						}
					}
				}
			}
			
		}
	}
	
	/**
	 * Returns no handler, so the startVideo worker discards it and switches auto start off unless
	 * a subclass supplies one.
	 */
	protected VideoHandler createVideoHandler() { 
 
		return null;
	}
	
	/**
	 * Starts one-to-one video; startGroupVideo is the group variant.
	 */
	public synchronized boolean startVideo() {
		return startVideo(false);
	}
	
	/**
	 * Only one start may be in flight: the flag is set under the lock and cleared in the worker's
	 * finally block. The method returns false if the native video library is not loaded; otherwise
	 * it returns true immediately, before the handler exists, so callers cannot learn from it
	 * whether video started.
	 */
	public synchronized boolean startVideo(final boolean isGroupCall) {
		
		if (NativeVideo.instance() == null || !NativeVideo.instance().isSuccessfullyLoaded())
			return false;
		
		/* video is set up asynchronously in a worker thread */
		if (!_isVideoStartInProgress) {
			_isVideoStartInProgress = true;
			
			Thread worker = new Thread(){
				
				@Override
				public void run() {
					try {
						LOG.d("fc_video", "- - - startVideo() - " + (NativeVideo.instance() != null) + " / " + NativeVideo.instance().isSuccessfullyLoaded() + " / " + (videoHandler == null));
						// Checked again on the worker, since a handler may already exist or the
						// library state may have changed since the call.
						if (NativeVideo.instance() == null || !NativeVideo.instance().isSuccessfullyLoaded() || videoHandler != null)
							return;
						videoHandler = createVideoHandler();
						LOG.d("fc_video", "Created VideoHandler: " + videoHandler + " -> " + (videoHandler != null && videoHandler.isInitialized()));
						// A handler that fails to initialise is discarded and auto start from
						// incoming packets is turned off; an explicit call can still try again.
						if (videoHandler == null || !videoHandler.isInitialized()) {
							videoHandler = null;
							autoStartVideoHandler = false;
							return;
						}
						// The display is prepared before capture starts; sendRTPPacket then takes
						// up the captured frames.
						if (isGroupCall) {
							videoHandler.showGroupVideoFrame();
						} else {
							videoHandler.showVideoFrame();
						}
						
						videoHandler.startVideoCapture();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						_isVideoStartInProgress = false;
					}
				}
			};
			worker.start();
		}
		
		return true;
	}
	
	public synchronized boolean startGroupVideo() {
		return startVideo(true);
	}

	public float getDataRate() { return dataRate;	}
	public void setDataRate(float dataRate) {this.dataRate = dataRate;}

	public SessionDescription getSdp() {	return sdp; }
	/**
	 * Adds each audio media description's address and port to audioPeers, preferring the
	 * media-level connection over the session-level one. Entries build up across calls because the
	 * list is not cleared here. After an SdpException, the entries read so far are kept.
	 */
	public void setSdp(SessionDescription sdp) {
		this.sdp = sdp;
		
		if(sdp != null) {
			
			try {
				Vector v = sdp.getMediaDescriptions(true);
				for(int i = 0; i < v.size(); i++) {
					MediaDescription md = (MediaDescription) v.get(i);
					
					if(md.getMedia().getMediaType().equals("audio")) {
						
						String address = null;
						
						if(md.getConnection() != null) {
							address = md.getConnection().getAddress();
						} else if(sdp.getConnection() != null){
							address =sdp.getConnection().getAddress();
						}
						
						if(address != null) {
							audioPeers.add(new RTPReceiver(address, md.getMedia().getMediaPort()));
						}
					}
				}
			} catch (SdpException e) {
				SipLogger.error("setSDP", e);
			}
			
			// Peer checking needs at least two endpoints; startSession relies on this when it
			// reads index 1.
			if(audioPeers.size() > 1) {
				checkPeer = true;
			} else {
				checkPeer = false;
			}
			
			initRTPHandler();
		}
	}

	/**
	 * With two or more endpoints, the primary handler targets index 1 and a new relay handler
	 * targets index 0, and entries beyond index 1 are ignored. With one endpoint, only the primary
	 * handler is aimed; with none, nothing changes.
	 */
	protected void initRTPHandler() {
		
		if(audioPeers.size() > 1) {
			
			SipLogger.debug("initRTPHandler : "+audioPeers.size());

			RTPReceiver peer = audioPeers.get(1);
			
			primaryRTPHandler.setRemoteAddress(peer.getAddr(), peer.getPort());
			
			RTPReceiver relay = audioPeers.get(0);
			
			try {
				
				secondaryRTPHandler = new RTPHandler("RelayRTPHandler", this, localAddress, localPort + 2);
				secondaryRTPHandler.setRemoteAddress(relay.getAddr(), relay.getPort());
			} catch (Exception e) {
				
				SipLogger.error("Init RelayRTPHandler", e);
				
				try {
					SipLogger.debug("2nd try");
				
					// Second attempt on the next port pair up, localPort + 4, after binding
					// localPort + 2 failed.
					secondaryRTPHandler = new RTPHandler("RelayRTPHandler", this, localAddress, localPort + 4);
					secondaryRTPHandler.setRemoteAddress(relay.getAddr(), relay.getPort());
				} catch (Exception ex) {
					SipLogger.error("Init RelayRTPHandler", ex);
				}
			}
		} else if(audioPeers.size() == 1) {
			SipLogger.debug("initRTPHandler : "+audioPeers.size());
			
			RTPReceiver peer = audioPeers.get(0);
			
			primaryRTPHandler.setRemoteAddress(peer.getAddr(), peer.getPort());
		}
	}
	
	/* start RTP session - setup threads and timers ------------------------ */
	public void startSession() { 
		
		// Set before the handler threads start, so the 5 s peer deadline counts from session
		// start.
		peerTimer = System.currentTimeMillis() + 5 * 1000L;
		
		if(checkPeer) {
			SipLogger.debug("PEER Checking enabled!");
			SipLogger.debug("PEER Addr : "+audioPeers.get(1).getAddr());
		}

		if(primaryRTPHandler != null) {
			SipLogger.debug("Starting primaryRTPHandler!");
			new Thread(primaryRTPHandler).start();
		}
		if(secondaryRTPHandler != null) {
			SipLogger.debug("Starting secondaryRTPHandler!");
			new Thread(secondaryRTPHandler).start();
		}
		
		// A single report, about 7 seconds after start.
		new Thread(new ConnectionStatus(7)).start();
	}
	
	/**
	 * active is cleared first, so concurrent sendRTPPacket calls stop. Then the handlers are
	 * closed, the listener is told and video is disposed.
	 */
	public void stopSession() { 
		SipLogger.debug("Session:stopSession()");
		
		active = false;
		
		if(primaryRTPHandler != null && primaryRTPHandler.isClosed() == false) {
			primaryRTPHandler.close();
		}
		if(secondaryRTPHandler != null && secondaryRTPHandler.isClosed() == false) {
			secondaryRTPHandler.close();
		}
		if(rtpListener != null) {
			rtpListener.notifyClose();
		}
		if(videoHandler != null) {
			videoHandler.dispose();
			videoHandler = null;
		}
	}
	
	/**
	 * Only notifies the listeners; no handler is closed here.
	 */
	public void terminateSession() {
		SipLogger.debug("Session:terminateSession()");
		
		for(SessionListener sl : sessionListener) {
			sl.connectionTerminatedEvent();
		}
	}
	
	public int getSamplesPerPacket() {			
		return samplesPerPacket;
	}

	public void setSamplesPerPacket(int samplesPerPacket) {
		this.samplesPerPacket = samplesPerPacket;
	}

	public int getMsPerPacket() {	return msPerPacket;	}
	public void setMsPerPacket(int msPerPacket) { this.msPerPacket = msPerPacket; }

	/**
	 * Forwarded to every handler that exists, so during peer checking both paths receive the tone.
	 */
	public void startToneEvent(int tone) {
		
		if(primaryRTPHandler != null) {
			primaryRTPHandler.startToneEvent(tone);
		}
		if(secondaryRTPHandler != null) {
			secondaryRTPHandler.startToneEvent(tone);
		}
	}
	
	public void endToneEvent() {
		
		if(primaryRTPHandler != null) {
			primaryRTPHandler.endToneEvent();
		}
		if(secondaryRTPHandler != null) {
			secondaryRTPHandler.endToneEvent();
		}
	}
	
	/**
	 * Percentages are relative to packets received; for example, 5 lost of 200 gives 2.5. With 0
	 * received, the float divisions yield NaN or Infinity instead of throwing.
	 */
	public void packetStatusInfo(long packetsReceived, int packetsLost, int packetsDropped) {
		
		SipLogger.debug("packetStatusInfo : "+packetsReceived+" / "+packetsLost+" / "+packetsDropped);
		
		float percentLost = (float)packetsLost / (float)packetsReceived;
		percentLost *= 100.0;
		float percentDropped = (float)packetsDropped / (float)packetsReceived;
		percentDropped *= 100.0;

		Properties p = new Properties();
		p.setProperty("TYPE", "STREAMSTATUS");
		p.setProperty("STATUS", "TERMINATED");
		p.setProperty("SENT", ""+this.packetsSent);
		p.setProperty("RECEIVED", ""+packetsReceived);
		
		p.setProperty("LOST/DROPPED", packetsReceived+" / Lost : "+packetsLost+" / "+percentLost+"% // Dropped : "+packetsDropped+" / "+percentDropped+"%");
		
		notifyConnectionStatusInfo(p);
	}
	
	public int getPayloadTypeVideo() {return payloadTypeVideo;}
	public void setPayloadTypeVideo(int payloadTypeVideo) {this.payloadTypeVideo = payloadTypeVideo;}

	public VideoHandler getVideoHandler() {	return videoHandler; }
	/**
	 * Skips startVideo; captured frames start going out on the next sendRTPPacket.
	 */
	public void setVideoHandler(VideoHandler videoHandler) { this.videoHandler = videoHandler; }
	
	public int getVideoPacketsSent() {	return videoPacketsSent; }

	public boolean isPeerCheckingFinished() {	return !checkPeer; }
	
	/**
	 * A one-shot report: it sleeps tmo seconds, then, if the session is still active, sends
	 * counts, audio device info, remote addresses and overall status to the listeners.
	 */
	public class ConnectionStatus implements Runnable {
		
		protected int tmo;
		
		public ConnectionStatus(int tmo) {
			this.tmo = tmo;
		}

		@Override
		public void run() {

			try {
				// An interrupt ends the wait early, and the report is still sent.
				Thread.sleep(tmo * 1000);
			} catch (InterruptedException e) {
			}
			
			if(active) {
				
				Properties p = new Properties();
				p.setProperty("TYPE", "CONNECTIONSTATUS");
				p.setProperty("SENT", RTPSession.this.packetsSent+"");
				p.setProperty("RECEIVED", packetsReceived+"");
				
				AudioControl ac = new AudioControl();
				
				p.setProperty("AUDIO", ac.reportAudioDevicesToString());

				// Validate if the given address is reachable or not
				boolean connectionStatus = false;
				
				if(primaryRTPHandler != null) {
					// CONNECTED if either handler validates; otherwise ERROR.
					connectionStatus |= primaryRTPHandler.validateConnection();
					if(primaryRTPHandler.getRemoteAddress() != null) {
						p.setProperty("ADDRESS1", primaryRTPHandler.getRemoteAddress().getHostAddress());
					} else {
						p.setProperty("ADDRESS1", "NOT AVAILABLE");
					}
					p.setProperty("PORT1", primaryRTPHandler.getRemotePort()+"");
				}
				
				if(secondaryRTPHandler != null) {
					connectionStatus |= secondaryRTPHandler.validateConnection();
					if(secondaryRTPHandler.getRemoteAddress() != null) {
						p.setProperty("ADDRESS2", secondaryRTPHandler.getRemoteAddress().getHostAddress());
					} else {
						p.setProperty("ADDRESS2", "NOT AVAILABLE");
					}
					p.setProperty("PORT2", secondaryRTPHandler.getRemotePort()+"");
				}
				
				if(connectionStatus) {
					p.setProperty("STATUS", "CONNECTED");
				} else {
					p.setProperty("STATUS", "ERROR");
				}
				
				p.setProperty("PEERCHECKING", checkPeer ? "YES" : "NO");
				
				notifyConnectionStatusInfo(p);
			}
		}
	}
}
