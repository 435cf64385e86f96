/*
 * Carries UDP payloads over one TCP channel to a tunnel server and routes replies back to local
 * sockets. Each datagram is framed as an address line "srcIp:srcPort/destIp:destPort\n", the raw
 * payload, then a fixed boundary byte sequence. connect opens the channel and starts run() on its
 * own thread, which feeds every read into DataBoundary. Each complete frame becomes a DataPacket
 * and goes to the listener registered under its destination "ip:port". The last constructed
 * instance is published as a static singleton for sockets to find, and disconnect notifies and
 * forgets all listeners.
 */
package com.belmevia.lib.tunnel;

import com.telnevex.logger.SipLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

public class UDPTunnelConnection implements Runnable {
	
	/**
	 * Size of each TCP read, and the most one frame (address line, payload and boundary) may
	 * occupy before DataBoundary drops it.
	 */
	protected static final int MAX_DATAGRAMSIZE = 8192;
	
	/**
	 * Set by the constructor and cleared by dispose; null makes sockets send directly.
	 */
	protected static UDPTunnelConnection instance = null;

	protected String tunnelHost;
	protected int tunnelPort;
	protected SocketChannel tunnelSocket;
	
	/**
	 * Keys are "ip:port" strings built the same way in addListener and run, so a socket's local
	 * address must match the destination on incoming frames.
	 */
	protected ConcurrentHashMap<String, UDPTunnelListener> listenerMap = new ConcurrentHashMap<String, UDPTunnelListener>();
	
	protected boolean active = true;
	protected boolean disposed = false;
	
	/**
	 * Its parsing state carries over between reads, so a frame split across two reads is still
	 * reassembled.
	 */
	protected DataBoundary dataBoundary = new DataBoundary();

	

	/**
	 * One frame in either direction: built from a payload for sending, or parsed from received
	 * bytes.
	 */
	public class DataPacket {
		protected InetSocketAddress srcAddress = null;
		protected InetSocketAddress destAddress = null;
		protected byte[] data = null;
		
		public DataPacket(ByteBuffer buf, 
						  InetSocketAddress srcAddress, 
						  InetSocketAddress destAddress) {
			
			this.srcAddress = srcAddress;
			this.destAddress = destAddress;
			
			// wrap(data, 0, length) leaves position 0 and limit length, so exactly the payload
			// bytes are copied.
			this.data = new byte[buf.limit()];
			buf.get(data);

		}
		
		public DataPacket(byte[] buffer, int length, int boundaryLength) {
			ByteArrayInputStream bis = new ByteArrayInputStream(buffer, 0, length);
			String addressLine = readLine(bis);
			parseAddress(addressLine);			
			if(bis.available() > 0) {
				data = new byte[bis.available() - boundaryLength];
				try {
					bis.read(data);
				} catch (IOException e) {
					SipLogger.error("DataPacket", e);
				}
			}
		}
		
		public void writePacket(SocketChannel socket) {
			if(socket == null || !socket.isConnected()) {
				return;
			}

			// Written in three separate writes, held under the socket lock so concurrent senders
			// cannot interleave frames.
			synchronized(socket) {
			try {
				// write src + dest address line...
				String addressLine = new StringBuilder(srcAddress.getAddress().getHostAddress())
								.append(":")
								.append(srcAddress.getPort())
								.append("/")
								.append(destAddress.getAddress().getHostAddress())
								.append(":")
								.append(destAddress.getPort())
								.append("\n")
								.toString();
				ByteBuffer writeBuf = ByteBuffer.wrap(addressLine.getBytes());
				socket.write(writeBuf);
			
				// write data...
				writeBuf = ByteBuffer.wrap(data);					
				socket.write(writeBuf);
			
				// write boundary
				writeBuf = ByteBuffer.wrap(dataBoundary.getBoundary());
				socket.write(writeBuf);				

			} catch(Exception e) {
				SipLogger.error("writePacket", e);
			}
			}
			
			
		}
		
		/**
		 * On a malformed line (missing '/' or ':', bad port, unresolvable host) the error is
		 * logged, and whichever address was not reached stays null, which run() then skips.
		 */
		protected void parseAddress(String addressLine) {
			try {
				StringTokenizer tok = new StringTokenizer(addressLine, "/");
				String addr1 = tok.nextToken();
				String addr2 = tok.nextToken();
				
				StringTokenizer tok1 = new StringTokenizer(addr1, ":");
				String ip = tok1.nextToken();
				int port = Integer.parseInt(tok1.nextToken());
				
				srcAddress = new InetSocketAddress(InetAddress.getByName(ip), port);
				
				StringTokenizer tok2 = new StringTokenizer(addr2, ":");
				ip = tok2.nextToken();
				port = Integer.parseInt(tok2.nextToken());
				
				destAddress = new InetSocketAddress(InetAddress.getByName(ip), port);
			} catch(Exception e) {
				SipLogger.error("Parsing AddressLine : " + addressLine, e);
			}
		}
		
		/**
		 * Consumes bytes up to and including the first '\n', or to the end, and maps each byte
		 * straight to a char, so the line is expected to be ASCII.
		 */
		protected String readLine(ByteArrayInputStream bis) {
			StringBuffer sbuf = new StringBuffer();
			int ch = bis.read();
			while(true) {
				if(ch != '\n' && ch != -1) {
					sbuf.append((char)ch);
					ch = bis.read();
				}
				else {
					break;
				}
			}
			
			return sbuf.toString();
		}
		
		public InetSocketAddress getSrcAddress() {
			return srcAddress;
		}

		public InetSocketAddress getDestAddress() {
			return destAddress;
		}

		public byte[] getData() {
			return data;
		}

		

	}
	
	/**
	 * Splits the TCP byte stream into frames by scanning for the boundary sequence. foundIdx is
	 * the index of the last boundary byte matched so far (-1 for none), and packetBuffer
	 * accumulates the current frame in buffer.
	 */
	public class DataBoundary {
		protected ByteArrayOutputStream baos = new ByteArrayOutputStream(MAX_DATAGRAMSIZE);
		protected byte[] buffer = new byte[MAX_DATAGRAMSIZE];
		protected ByteBuffer packetBuffer = null; 
		protected int currentOffset = 0;
		protected LinkedList<DataPacket> packetList = new LinkedList<DataPacket>();

		protected byte[] boundary = null;
		protected int foundIdx = -1;
		protected int blength = 0;
		protected boolean discarding = false;
		
		public DataBoundary() {
			packetBuffer = ByteBuffer.wrap(buffer);
			boundary = "Wq4D5GH0e0fceMIa1f2RtDh".getBytes();
			blength = boundary.length;
		}
		
		public void writeBoundary(OutputStream os) throws IOException {
			os.write(boundary);
		}
		
		public void addData(byte[] data, int numBytes) {
			for(int i = 0; i  < numBytes; i++) {
				
				int ch = data[i];
				// A frame that outgrows the buffer is dropped: the buffer restarts and the error
				// is logged once. discarding stays set until the next boundary, so the frame's
				// tail is not emitted as a packet.
				if(!packetBuffer.hasRemaining()) {
					if(!discarding) {
						SipLogger.error("DataBoundary : packet exceeds " + MAX_DATAGRAMSIZE + " bytes, dropping it");
					}
					packetBuffer.clear();
					discarding = true;
				}
				packetBuffer.put(data[i]);
				
				// Any mismatch restarts matching from the start, rechecking the current byte
				// against the first boundary byte.
				if(ch == boundary[foundIdx + 1]) {
					++foundIdx;
					
					if(foundIdx == blength - 1) {
						if(!discarding) {
							// DataPacket copies the payload out of buffer before the clear below
							// lets the next frame overwrite it.
							DataPacket currentPacket = new DataPacket(buffer, packetBuffer.position(), blength);
							packetList.addLast(currentPacket);
						}
						discarding = false;
						packetBuffer.clear();
						foundIdx = -1;
					}
					
				}
				else {
					foundIdx = (ch == boundary[0]) ? 0 : -1;
				}
			}
		}
		
		public boolean hasPacket() {
			return !packetList.isEmpty();
		}
		
		/**
		 * Throws NoSuchElementException when empty, so callers check hasPacket first.
		 */
		public DataPacket getPacket() {
			return packetList.removeFirst();
		}

		public byte[] getBoundary() {
			return boundary;
		}

		
	}
	
	
	/**
	 * Each construction replaces the singleton, so the most recent connection is the one sockets
	 * use.
	 */
	public UDPTunnelConnection(String host, int port) {
		this.tunnelHost = host;
		this.tunnelPort = port;
		this.instance = this;
	}

	public static UDPTunnelConnection getInstance() {
		return instance;
	}
	
	/**
	 * Opens a blocking channel and starts the reader thread. Returns false if a channel is already
	 * held or the connection fails; after disconnect a new call works because tunnelSocket is
	 * nulled.
	 */
	public boolean connect() {
		boolean result = false;
		
		if(tunnelSocket != null) {
			SipLogger.error("tunnelSocket already open!");
			return result;
		}
		
		try {
			tunnelSocket = SocketChannel.open(new InetSocketAddress(tunnelHost, tunnelPort));
			tunnelSocket.socket().setKeepAlive(true);
			new Thread(this).start();
		} catch (IOException e) {
			SipLogger.error("connect", e);
			return result;
		}

		SipLogger.debug("UDPTunnelSocket connected!");
		result = true;

		
		return result;
	}

	public boolean isConnected() {
		return tunnelSocket != null && tunnelSocket.isOpen() && tunnelSocket.isConnected(); 
	}

	/**
	 * Closes the channel, then tells every listener and clears the map so sockets fall back to
	 * plain UDP. If closing throws, it returns false without notifying listeners.
	 */
	public boolean disconnect() {
		if(tunnelSocket != null && tunnelSocket.isOpen()) {
			try {
				tunnelSocket.close();
			} catch (IOException e) {
				SipLogger.error("disconnect", e);
				tunnelSocket = null;
				return false;
			}
		}
		
		tunnelSocket = null;
		
		for(UDPTunnelListener l : listenerMap.values()) {
			l.disconnected();
		}
		
		listenerMap.clear();
		
		return true;
				
	}

	/**
	 * Clearing the singleton makes getInstance return null, so sockets stop routing through the
	 * tunnel.
	 */
	public void dispose() {
		disposed = true;
		disconnect();
		instance = null;
	}

	/**
	 * Returns -1 when not connected and length otherwise; write errors are only logged inside
	 * writePacket and do not change the result.
	 */
	public int send(byte[] data, int length, InetSocketAddress fromAddress, InetSocketAddress toAddress) {
		if(!isConnected()) {
			length = -1;
		}
		else {
			ByteBuffer dataBuf = ByteBuffer.wrap(data, 0, length);
			DataPacket packet = new DataPacket(dataBuf, fromAddress, toAddress);
			packet.writePacket(tunnelSocket);
		}
		return length;
	}


	public void addListener(UDPTunnelListener listener, InetSocketAddress addr) {
		String key = new StringBuilder(addr.getAddress().getHostAddress())
						.append(":")
						.append(addr.getPort())
						.toString();
	
		SipLogger.debug("add Listener : " + key);
		listenerMap.put(key, listener);
	}

	/**
	 * Scans every entry because the map is keyed by address; only the first key mapped to this
	 * listener is removed.
	 */
	public void removeListener(UDPTunnelListener listener) {
		
		String foundKey = null;
		for(String key : listenerMap.keySet()) {
			UDPTunnelListener l = listenerMap.get(key);
			if(l != null && l.equals(listener)) {
				foundKey = key;
				break;	
			}
		}
		
		if(foundKey != null) {
			SipLogger.debug("Removing Listener : " + foundKey);
			listenerMap.remove(foundKey);
		}
	}
	
	@Override
	public void run() {
		SipLogger.debug("Starting TunnelSocket receiver!");
		
		byte[] packetBuf = new byte[MAX_DATAGRAMSIZE];
		ByteBuffer receivePacket = ByteBuffer.wrap(packetBuf);
		
		try {
			while(isConnected() && active) {
				// A return of -1 means the peer closed the stream and ends the loop.
				int numBytes = tunnelSocket.read(receivePacket);
				
				if(numBytes == -1) {
					break;
				}
				else if(numBytes == 0) {
					Thread.sleep(100);
					receivePacket = ByteBuffer.wrap(packetBuf);
				}
				else {
					dataBoundary.addData(receivePacket.array(), numBytes);
					// Rewrapping resets the position to 0 so the next read overwrites the buffer
					// from the start instead of appending.
					receivePacket = ByteBuffer.wrap(packetBuf);
				}
				
				while(dataBoundary.hasPacket()) {
					DataPacket packet = dataBoundary.getPacket();

					if(packet.getDestAddress() == null) {
						SipLogger.debug("Invalid packet!");
						continue;
					}
					
					InetSocketAddress addr = packet.getDestAddress(); 
					String key = new StringBuilder(addr.getAddress().getHostAddress())
									.append(":")
									.append(addr.getPort())
									.toString();

					// Frames addressed to an address with no registered listener are dropped
					// without notice.
					UDPTunnelListener listener = listenerMap.get(key);
					if(listener != null) {
						listener.didReceiveData(packet.getData(),
												packet.getData().length, 
												packet.getSrcAddress(), 
												packet.getDestAddress());
					}
				}
				
			}
		}
		catch(SocketException  | AsynchronousCloseException e) {
			// A close by disconnect on another thread surfaces here as AsynchronousCloseException.
			SipLogger.error("ReceiveLoop : Socket closed!");
		}
		catch (Exception e) {
			SipLogger.error("ReceiveLoop Interuppted : ", e);
		}
		
		// Disconnects only while the channel is still open, so listeners are told once when the
		// loop ends on its own.
		if(isConnected()) {
			disconnect();
		}
		SipLogger.debug("Exit ReceiveLoop!");
	}

	public static void main(String[] args) {
	}

}
