/*
 * Extends a datagram socket so it sends and receives through the shared tunnel connection while
 * that connection is up, and over plain UDP otherwise. The first tunnelled send registers the
 * socket as a tunnel listener. After that, the tunnel's reader thread queues payloads through
 * didReceiveData, and receive drains that queue under mutex. disconnected() and close() wake any
 * waiting reader so it can switch back to the socket or fail.
 */
package com.belmevia.lib.tunnel;

import com.telnevex.logger.SipLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.DatagramSocketImpl;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.channels.AsynchronousCloseException;
import java.util.LinkedList;

public class DatagramTunnelSocket extends DatagramSocket implements UDPTunnelListener {
	
	/**
	 * Set on the first tunnelled send and cleared by disconnected(); each receive pass checks it
	 * to choose between the queue and the socket.
	 */
	protected boolean hasTunnelListener = false;
	protected final String mutex = "_MUTEX_";
	protected int userTimeout = 0;
	
	protected LinkedList<DatagramPacket> packetQueue = new LinkedList<DatagramPacket>();
	
	public DatagramTunnelSocket() throws SocketException {
		super();
	}

	public DatagramTunnelSocket(int port) throws SocketException {
		super(port);
	}

	public DatagramTunnelSocket(DatagramSocketImpl impl) {
		super(impl);
	}

	public DatagramTunnelSocket(int port, InetAddress laddr) throws SocketException {
		super(port, laddr);
		SipLogger.debug("new DatagramTunnelSocket : " + laddr);
	}

	public DatagramTunnelSocket(SocketAddress bindAddr) throws SocketException {
		super(bindAddr);
	}

	@Override
	public void send(DatagramPacket p) throws IOException {
		UDPTunnelConnection tunnel = UDPTunnelConnection.getInstance();
		
		if(tunnel != null && tunnel.isConnected()) {
			if(!hasTunnelListener) {
				hasTunnelListener = true;
				// Keyed by this socket's local address, which must equal the destination address
				// the tunnel writes on replies.
				tunnel.addListener(this, (InetSocketAddress)this.getLocalSocketAddress());
			}
			
			tunnel.send(p.getData(), 
					p.getLength(), 
					(InetSocketAddress)getLocalSocketAddress(), 
					new InetSocketAddress(p.getAddress(), p.getPort()));
		}
		else {
			super.send(p);
		}
	}

	
	/**
	 * Waits for a queued packet, indefinitely when userTimeout is 0, and copies the oldest one
	 * into p. Returns false when woken with nothing queued, for example by disconnected(), so
	 * receive re-checks which path to use.
	 */
	protected boolean receiveTunnel(DatagramPacket p) throws IOException, SocketTimeoutException {
		boolean received = false;
		long tmo = userTimeout;
		long timer = System.currentTimeMillis();

		synchronized(mutex) {
			if(tmo == 0) {
				if(packetQueue.isEmpty()) {
					try {mutex.wait();} catch(InterruptedException e) {}
				}
			}
			else {
				if(packetQueue.isEmpty()) {
					try {mutex.wait(tmo);} catch(InterruptedException e) {}
				}
				
			}
			if(!packetQueue.isEmpty()) {
				DatagramPacket dgram = packetQueue.removeFirst();
				// When p's length is shorter than the payload, p takes the queued array instead of
				// being truncated.
				if(p.getData() == null || p.getLength() < dgram.getLength()) {
					p.setData(dgram.getData());
				}
				else {
					System.arraycopy(dgram.getData(), 0, p.getData(), 0, dgram.getLength());
				}
			
				p.setLength(dgram.getLength());
				p.setAddress(dgram.getAddress());
				p.setPort(dgram.getPort());
				received = true;
			}
			else {
				if(isClosed()) {
					throw new AsynchronousCloseException();
				}
				else if(userTimeout > 0) {
					// The 50 ms slack treats a wait that ends just short of the limit as expired:
					// with userTimeout 1000, 960 ms elapsed already throws.
					if(System.currentTimeMillis() - timer > userTimeout - 50) {
						throw new SocketTimeoutException();					
					}
				}
			}
		}
		return received;
	}
	
	/**
	 * Reads the plain socket; each 50 ms slice timeout checks userTimeout, and returns false once
	 * a tunnel listener exists so receive switches to the queue.
	 */
	protected boolean receiveSocket(DatagramPacket p) throws IOException, SocketTimeoutException {
		boolean received = false;
		long timer = System.currentTimeMillis();
		while(!isClosed()) {
			try {
				super.receive(p);
				received = true;
				break;
			} catch(SocketTimeoutException e) {
				if(userTimeout > 0) {
					if(System.currentTimeMillis() - timer > userTimeout) {
						throw new SocketTimeoutException();					
					}
				}
				if(hasTunnelListener){
					break;
				}
			}
		}
		return received;
	}

	@Override
	public synchronized void receive(DatagramPacket p) throws IOException {
		boolean received = false;
		long timer = System.currentTimeMillis();
		
		// setSoTimeout here only records userTimeout, so on the first call the real timeout is
		// still the default 0 and becomes the 50 ms polling slice.
		int tmo = super.getSoTimeout();
		if(tmo == 0) {
			super.setSoTimeout(50);
		}
		
		while(!isClosed()) {
			if(hasTunnelListener) {
				received = receiveTunnel(p);				
			}
			else {
				received = receiveSocket(p);
			}
			if(received) {
				break;
			}
			if(userTimeout > 0) {
				if(System.currentTimeMillis() - timer > userTimeout) {
					throw new SocketTimeoutException();					
				}
			}
		}
	}

	@Override
	public synchronized void setSoTimeout(int timeout) throws SocketException {
		userTimeout  = timeout;
	}

	@Override
	public void close() {
		
		super.close();

		if(UDPTunnelConnection.getInstance() != null) {
			UDPTunnelConnection.getInstance().removeListener(this);
		}
		// Wakes a reader blocked in receiveTunnel; finding nothing queued, it then throws
		// AsynchronousCloseException.
		synchronized(mutex) {
			mutex.notifyAll();
		}
	}

	@Override
	public void didReceiveData(byte[] buffer, int length,
			InetSocketAddress fromAddress, InetSocketAddress destAddress) {
		
		DatagramPacket p = new DatagramPacket(buffer, length, fromAddress.getAddress(), fromAddress.getPort());
		
		synchronized (mutex) {
			packetQueue.addLast(p);
			mutex.notify();
		}
	}

	@Override
	public void disconnected() {
		// The next receive pass uses the plain socket; notifyAll wakes waiters so they return
		// false and switch over.
		hasTunnelListener = false;
		synchronized(mutex) {
			mutex.notifyAll();
		}
	}

}
