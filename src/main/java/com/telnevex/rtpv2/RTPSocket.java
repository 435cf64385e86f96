/*
 * Wraps a UDP endpoint, either a DatagramSocket or a DatagramChannel chosen by a class-wide flag,
 * and turns received datagrams into pooled RTPPacket objects. receive() reads into one reusable
 * array, checks the RTP version, skips CSRCs, header extension and padding, and copies the payload
 * into a fresh array. send() is synchronized, so several threads can share the socket. Only the
 * endpoint picked at construction is created.
 */
package com.telnevex.rtpv2;

import com.telnevex.logger.SipLogger;
import com.telnevex.util.ByteArrayDepot;
import com.telnevex.util.RtpPacketDepot;
import com.belmevia.lib.video.VP8Frame;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public class RTPSocket {
	protected final static int   MAX_DATAGRAMSIZE	= 8192;
	protected RTPSession         rtpSession = null;
	protected DatagramSocket     datagramSocket;
	protected ByteBuffer         channelReceiveBuffer = null;
	protected ByteBuffer         channelSendBuffer = null;
	protected DatagramChannel    datagramChannel;
	protected byte[]             socketBuffer = null;
	/**
	 * Static: applies to every RTPSocket. Set it before any socket is built and leave it unchanged
	 * while sockets exist, since each method reads it again to choose between datagramSocket and
	 * datagramChannel.
	 */
	protected static boolean     useDatagramChannel = false;
	protected int                firstPacket        = 0;
	
	
	public RTPSocket(RTPSession s, int port, InetAddress address) throws IOException{
		rtpSession = s;
		socketBuffer = new byte[MAX_DATAGRAMSIZE];

		if(!useDatagramChannel){
			datagramSocket        = new DatagramSocket(port, address);
	        datagramSocket.setReceiveBufferSize(MAX_DATAGRAMSIZE*10);
	        datagramSocket.setSendBufferSize(MAX_DATAGRAMSIZE);
		
		} else {
			datagramChannel    = DatagramChannel.open();
			datagramChannel.socket().setReuseAddress(true);
			datagramChannel.socket().bind(new InetSocketAddress(address, port));
			channelReceiveBuffer = ByteBuffer.wrap(socketBuffer);
		}
	}
	
	public static boolean isUseDatagramChannel() {
		return useDatagramChannel;
	}

	public static void setUseDatagramChannel(boolean useDatagramChannel) {
		RTPSocket.useDatagramChannel = useDatagramChannel;
	}

	public DatagramSocket getDatagramSocket() {
		return datagramSocket;
	}

	public int getReceiveBufferSize() throws SocketException{
		return !useDatagramChannel ? datagramSocket.getReceiveBufferSize() : datagramChannel.socket().getReceiveBufferSize();
	}

	
	public void setReceiveBufferSize(int receiveBufferSize) throws SocketException{
		// Also resizes the array that datagrams are read into; a datagram longer than this array
		// is truncated.
		socketBuffer = new byte[receiveBufferSize];
		
		if(!useDatagramChannel){
			datagramSocket.setReceiveBufferSize(receiveBufferSize);
		} else {
			datagramChannel.socket().setReceiveBufferSize(receiveBufferSize);
			// The channel reads through a wrapper around the array, so the wrapper must be rebuilt
			// after reallocation.
			channelReceiveBuffer = ByteBuffer.wrap(socketBuffer);
		}
	}
	
	public boolean isClosed(){
		return !useDatagramChannel ? datagramSocket.isClosed() : !datagramChannel.isOpen();
	}
	
	public void close(){
		if(!useDatagramChannel){
			SipLogger.debug("Cosing socket bound to port: " + datagramSocket.getLocalPort());
			datagramSocket.close();
		} else {
			try{ 
				datagramChannel.close(); 
			} catch(IOException e){}
		}
	}
	
	synchronized public void send(byte[] buf, int length, InetAddress toAddr, int toPort)  throws IOException{
		if(!useDatagramChannel){
			DatagramPacket p = new DatagramPacket(buf, length, toAddr, toPort);
			datagramSocket.send(p);
		} else {
	        // The direct send buffer only grows and is reused across calls, which is why send is
	        // synchronized.
	        if (channelSendBuffer == null || channelSendBuffer.capacity() < length){
	        	channelSendBuffer = ByteBuffer.allocateDirect(length);
	        }
	       
	        channelSendBuffer.clear();
	        channelSendBuffer.put(buf, 0, length);
	        channelSendBuffer.flip();
			datagramChannel.send(channelSendBuffer, new InetSocketAddress(toAddr, toPort));
		}
	}

	public RTPPacket receive() throws IOException {
		int payloadLength;
		byte pt;
		InetSocketAddress from;
		RTPPacket obejct;

		if(!useDatagramChannel){
			// The same array is reused for every datagram, so its contents are valid only until
			// the next receive.
			DatagramPacket p = new DatagramPacket(socketBuffer, socketBuffer.length);
			datagramSocket.receive(p);
			payloadLength = p.getLength();
			InetAddress tmpAddress = p.getAddress();
			from = new InetSocketAddress(tmpAddress.getHostAddress(), p.getPort());
		} else {
			channelReceiveBuffer.clear();
			from = (InetSocketAddress) datagramChannel.receive(channelReceiveBuffer);
			payloadLength = channelReceiveBuffer.position();
		}

		// 12 bytes is the fixed RTP header; anything shorter yields null.
		if (payloadLength < 12) {
			SipLogger.debug("RTP Receiver: Packet too short : " + payloadLength);
			return null;
		}

		byte[] buf = socketBuffer;

		if (validateRTPPacketHeader(buf)) {
			pt                 =  buf[1];
			long  seqNo        = (buf[2] & 0xFF) << 8 | (buf[3] & 0xFF);
			long timeStamp     = (buf[4] & 0xFFL) << 24;
			     timeStamp    |= (buf[5] & 0xFFL) << 16;
			     timeStamp    |= (buf[6] & 0xFFL) << 8;
			     timeStamp    |= (buf[7] & 0xFFL);
			long ssrc          = (buf[8] & 0xFF) << 24  | (buf[9] & 0xFF) << 16  | (buf[10]& 0xFF) << 8  | (buf[11]& 0xFF);

		    if(firstPacket < 3){
		     firstPacket++;
		     SipLogger.debug("RTP: First Packet : " + payloadLength);
		     SipLogger.debug("RTP (");
		     SipLogger.debug("ssrc=0x"+Long.toHexString(ssrc)+"\t" + "ts="+timeStamp+"\t"+"seq="+seqNo+"\t"+"pt="+pt);
		     SipLogger.debug("Address : " + from.getAddress().getHostAddress() + ":" + from.getPort());
		     SipLogger.debug(")");
		    }
			
			
			// The low nibble of byte 0 is the CSRC count, 4 bytes each; CSRCs are skipped, and the
			// packet records a count of 0.
			int headerLength = 12 + 4 * (buf[0] & 0x0F);
			// Extension bit: 4 more bytes for the extension header, whose last two bytes give its
			// length in 32-bit words. Example: byte 0 of 0x90 gives 12 + 4 = 16, and a length of 1
			// gives 20.
			if ((buf[0] & 0x10) != 0) {
				headerLength += 4;
				if (headerLength <= payloadLength) {
					headerLength += 4 * (((buf[headerLength - 2] & 0xFF) << 8) | (buf[headerLength - 1] & 0xFF));
				}
			}
			// Padding bit: the last byte holds the padding count, so a value of 4 drops the final
			// 4 bytes.
			int paddingLength = (buf[0] & 0x20) != 0 ? (buf[payloadLength - 1] & 0xFF) : 0;
			if (headerLength + paddingLength > payloadLength) {
				SipLogger.debug("RTP Receiver: Packet too short : " + payloadLength);
				return null;
			}
			
			obejct = RtpPacketDepot.instance().getObejct();
			obejct.setPayloadType(pt & 0xFF);
			obejct.setCsrcCount(0);
			obejct.setSequenceNumber(seqNo);
			obejct.setTimeStamp(timeStamp);
			obejct.setSsrc(ssrc);
			// Example: a 200-byte datagram with a 20-byte header and 4 bytes of padding leaves 176
			// payload bytes.
			payloadLength -= headerLength + paddingLength;
			byte[] payload;
			
			boolean isVideoPacket = obejct.getPayloadType() == 99;    // VP8 Payload Type
			// Video arrays get 12 spare bytes beyond the payload; the others come from
			// ByteArrayDepot, sized to the payload.
			payload = isVideoPacket ? VP8Frame.createByteArray(payloadLength + 12) : ByteArrayDepot.instance().getArray(payloadLength);
			
			System.arraycopy(buf, headerLength, payload, 0, payloadLength);
			// The length is passed separately because the array may be larger than the payload.
			obejct.setData(payload, payloadLength);
			
			obejct.setFromAddress(from);

		}//if

		else {
			// Reached only when the version is not 2; types 13 and 19 are just logged differently,
			// and both return null.
			if((buf[1] & 0x7F) == 13 || (buf[1] & 0x7F) == 19) { //Comfort Noise RTP packet
				SipLogger.debug("Got CN Packet!");
			} else {
				SipLogger.debug("RTP Receiver: Bad RTP Packet received");
				SipLogger.debug("From : " + from.getAddress() + "/" + from.getPort() + "\nLength : " + buf.length + "\n Payload Type : " + (buf[1] & 0x7F) + "\n expected Payload Type : "+rtpSession.getPayloadType());
			}

			obejct = null;
		}
		return obejct;
	}
	
	
	/**
	 * Checks only the version field; the payload type is never tested here.
	 */
	public boolean validateRTPPacketHeader(byte[] packet) {
		boolean versionValid = (((packet[0] & 0xC0) >> 6)) == 2;
		boolean payloadTypeValid = true;
		return versionValid && payloadTypeValid;
	}

}
