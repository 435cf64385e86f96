/*
 * Drives one RTP stream over an RTPSocket. run() is the receive loop for its own thread: it hands
 * parsed packets to the RTPSession and adopts the source of the first packet as the remote
 * address. sendRTPPacket drops packets until a remote address is known, and while a tone event
 * runs it rewrites each outgoing buffer into a 16-byte event packet. Tone state moves TS_IDLE,
 * TS_ACTIVE, TS_ENDING, then back to TS_IDLE.
 */
package com.telnevex.rtpv2;

import com.telnevex.RTP.PacketUtils;
import com.telnevex.logger.SipLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public class RTPHandler implements Runnable{


	protected final static int   MAX_DATAGRAMSIZE	= 2048;
	
	protected RTPSession         rtpSession;
	protected RTPSocket          socket;
	protected boolean            active 			= true;
	protected InetAddress        remoteAddress      = null;
	protected int                remotePort         = 0;
	protected int                localPort;
	protected InetAddress        localAddress;
	protected int                packetsReceived    = 0;
	protected int                packetsSent        = 0;
	protected long               lastPacketReceived = 0;
	protected TTransmissionState transmissionState;
	protected byte               eventPayloadType;
	protected int                toneEvent;
	protected long               initialTimeStamp;
	protected String handlerName;
	
	
	public RTPHandler(String handleName, RTPSession s, String localAddress, int localPort) throws IOException{
		this.handlerName  = handleName; 
		this.rtpSession   = s;
		this.localAddress = InetAddress.getByName(localAddress);
		this.localPort    = localPort;
		this.socket       = new RTPSocket(s, localPort, this.localAddress);
		
		// 2048 * 60 = 122880 bytes; RTPSocket also reallocates its receive array to this size.
		socket.setReceiveBufferSize(MAX_DATAGRAMSIZE*60);
		
		this.transmissionState = TTransmissionState.TS_IDLE;
		this.eventPayloadType =  100;

	}
	
	public void setRemoteAddress(String remoteAddress, int remotePort) throws UnknownHostException{
		setRemoteAddress(InetAddress.getByName(remoteAddress), remotePort);
	}

	public void setRemoteAddress(InetAddress remoteAddress, int remotePort){
		SipLogger.debug("RTPHandler(" + handlerName + ").setRemoteAddress : " + remoteAddress.getHostAddress() + ":" + remotePort);
		this.remoteAddress = remoteAddress;
		this.remotePort    = remotePort;
	}
	
	
	public RTPSocket getSocket() {
		return socket;
	}
	
	@Override
	public void run() {
		SipLogger.debug("Starting RTPHandler : " + handlerName);
		try{
			RTPPacket packet;
			boolean   validateReceiverAddress = true;

			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			
			
			// Ends when the session stops or the socket closes; receive() blocks in between.
			while(rtpSession.isActive() && !isClosed()){
				try{
					packet = socket.receive();
				} catch(IOException e){
					SipLogger.debug("RTPHandler(" + handlerName + ") receive : socket closed!");
					// close() clears active before closing the socket, so a deliberate close ends
					// the thread quietly, while an unexpected socket error is reported to the
					// session.
					if(rtpSession.isActive() && active){
						SipLogger.error("RTPHandler(" + handlerName + ") IOError : ", e);
						rtpSession.notifyConnectionError();
					}
					return;
				}
				// receive() returns null for short or rejected datagrams; these are neither
				// counted nor forwarded.
				if(packet != null){
					packetsReceived++;
					lastPacketReceived = System.currentTimeMillis();
					
					InetSocketAddress from = packet.getFromAddress();
					// Only the first accepted packet is checked: its source replaces any address
					// set earlier, and later packets from other sources are accepted without
					// change.
					if(validateReceiverAddress){
						InetAddress fromAddress = from.getAddress();
						int         fromPort    = from.getPort();
						
						SipLogger.debug("RTPHandler(" + handlerName + ") Remote Address : " + fromAddress.getHostAddress() + ":" + fromPort);
						if(remoteAddress == null || !remoteAddress.equals(fromAddress) || remotePort != fromPort){
							this.remoteAddress = fromAddress;
							this.remotePort    = fromPort;
						}
						rtpSession.notifyRemoteAddress(handlerName, fromAddress, fromPort);
						validateReceiverAddress = false;
					}
					
					rtpSession.receiveRTPPacket(packet);
				}
			}	
		} catch (Exception e) {
			SipLogger.error("RTPHandler(" + handlerName + ") error : ", e);
			rtpSession.notifyConnectionError();
		}
	}

	

	public void sendRTPPacket(byte[] packetBuf) throws IOException {
		sendRTPPacket(packetBuf, packetBuf.length);
	}
	
	public void sendRTPPacket(byte[] packetBuf, int length) throws IOException {
		if(remoteAddress == null){
			return;
		} 
		// During a tone event the audio is not sent; its buffer's header is reused for the event
		// packet instead.
		if (this.transmissionState != TTransmissionState.TS_IDLE) {
			sendToneEvent(packetBuf);
		} else {
			socket.send(packetBuf, length, remoteAddress, remotePort);
			packetsSent++;
		}
	}

	public boolean validateRTPPacketHeader(byte[] packet) {
		// Unlike RTPSocket's check, this one also requires the payload type to equal the
		// session's.
		boolean versionValid = (((packet[0] & 0xC0) >> 6)) == 2;
		boolean payloadTypeValid = (packet[1] & 0x7F) == rtpSession.getPayloadType();
		return versionValid && payloadTypeValid;
	}

	
	public void close(){
		SipLogger.debug("RTPHandler(" + handlerName + "):close()");
		this.active = false;
		if(socket != null && !socket.isClosed()){
			try{
				socket.close();
			} catch(Exception e){}
		}
	}
	
	protected boolean isClosed(){
		return socket != null ? socket.isClosed() : active;
	}
	
	public boolean validateConnection() {
		long diff = System.currentTimeMillis() - lastPacketReceived;
		SipLogger.debug("RTPHandler(" + handlerName + ").validateConnection : " + packetsSent + " / " + packetsReceived + " / " + diff);
        // Example: 50 sent, 48 received and the last packet 300 ms ago gives true; 1000 ms or more
        // without a packet gives false.
        return packetsSent > 0 && packetsReceived > 0 && diff < 1000;
	}
	
	public InetAddress getRemoteAddress() {
		return remoteAddress;
	}

	public int getRemotePort() {
		return remotePort;
	}
	
	
	public void sendToneEvent(byte[] packetBuf) throws IOException {
		// Alias, not a copy: the caller's buffer is overwritten in place, and its first 16 bytes
		// are sent.
		byte[] buf = packetBuf;

		// Payload Type
		buf[1] = this.eventPayloadType;
		long timeStamp = (buf[4] & 0xFF) << 24 | (buf[5] & 0xFF) << 16 | (buf[6] & 0xFF) << 8 | (buf[7] & 0xFF);
		long actualTimestamp = timeStamp;
		// The first packet of each event fixes the timestamp that every packet of that event then
		// carries; startToneEvent resets it to 0.
		if (this.initialTimeStamp == 0) {
			this.initialTimeStamp = actualTimestamp;
			SipLogger.debug("initialTimeStamp : " + this.initialTimeStamp);
		}
		byte[] tsbuf = PacketUtils.LongToBytes(this.initialTimeStamp, 4);
		buf[4] = tsbuf[0];
		buf[5] = tsbuf[1];
		buf[6] = tsbuf[2];
		buf[7] = tsbuf[3];
      
		// Bytes 12 to 15 become the event body: the event code, a flags byte, then a 16-bit
		// duration.
		buf[12] = (byte)toneEvent;
		buf[13] = 7;
		
		boolean ending = false;
		if (this.transmissionState == TTransmissionState.TS_ENDING) {
			// High bit marks the final packet; the state returns to TS_IDLE so later audio is sent
			// normally.
			buf[13] |= (1 << 7);
			this.transmissionState = TTransmissionState.TS_IDLE;
			ending = true;
		}
		// Example: a first timestamp of 16000 and a current one of 16480 give a duration of 480,
		// sent as 0x01 0xE0. The cast keeps only 16 bits, so longer spans wrap.
		short duration = (short)(actualTimestamp - this.initialTimeStamp); 
		byte[] durationbuf = PacketUtils.LongToBytes(duration, 2);
		buf[14] = durationbuf[0];
		buf[15] = durationbuf[1];
		
		SipLogger.debug("Sending ToneEvent : tone: " + this.toneEvent + ", ts=" + actualTimestamp + ", duration: " + duration);
		socket.send(packetBuf, 16, remoteAddress, remotePort);
		// The final packet goes out three times in all, each copy identical.
		if (ending) {
			socket.send(packetBuf, 16, remoteAddress, remotePort);
			socket.send(packetBuf, 16, remoteAddress, remotePort);
			this.transmissionState = TTransmissionState.TS_IDLE;
		}
		packetsSent++;
	}

	public void startToneEvent(int tone) {
		// Ignored unless idle, so a new tone cannot interrupt one that is still active or ending.
		if (this.transmissionState == TTransmissionState.TS_IDLE) {
			SipLogger.debug("startToneEvent : " + tone);
			this.toneEvent   = tone;
			this.initialTimeStamp = 0;
			this.transmissionState = TTransmissionState.TS_ACTIVE;
		}
	}

	public void endToneEvent() {
		// Only flags the end; the next sendRTPPacket call emits the ending packets.
		if (this.transmissionState == TTransmissionState.TS_ACTIVE) {
			SipLogger.debug("endToneEvent!");
			this.transmissionState = TTransmissionState.TS_ENDING;
		}
	}
	
	
}
