/*
 * Exercises the tunnel by hand. It connects a tunnel connection, then five times sends a short
 * test string to a fixed relay endpoint through a DatagramTunnelSocket, blocking after each send
 * until a reply arrives and logging its length. It then waits 50 seconds, disconnects the tunnel
 * and does one more send and receive. These go over plain UDP because the socket's disconnected()
 * callback has cleared its tunnel mode.
 */
package com.belmevia.lib.tunnel;

import com.telnevex.logger.SipLogger;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class TunnelTest implements UDPTunnelListener {

	public static void main(String[] args) {
		
		// The constructor also makes this connection the singleton that the socket's send looks
		// up.
		UDPTunnelConnection tunnel = new UDPTunnelConnection("udptunnel.tunnel-host.example", 80);
		
		try {
			// Creating the socket before connect works because send checks the tunnel state on
			// each call, and the first tunnelled send registers the socket as a listener.
			DatagramTunnelSocket socket = new DatagramTunnelSocket();
			
			tunnel.connect();
			
			byte[] buf = "TestString".getBytes();
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			p.setAddress(InetAddress.getByName("proxy.voice-relay.example"));
			p.setPort(19269);			
			socket.send(p);

			DatagramPacket precv = new DatagramPacket(new byte[200], 200);
			// No timeout is set, so this blocks until a reply is queued.
			socket.receive(precv);
			
			SipLogger.debug("Got Data : " + precv.getLength());

			p = new DatagramPacket(buf, buf.length);
			p.setAddress(InetAddress.getByName("proxy.voice-relay.example"));
			p.setPort(19269);			
			socket.send(p);

			precv = new DatagramPacket(new byte[200], 200);
			socket.receive(precv);
			
			SipLogger.debug("Got Data : " + precv.getLength());
			
			p = new DatagramPacket(buf, buf.length);
			p.setAddress(InetAddress.getByName("proxy.voice-relay.example"));
			p.setPort(19269);			
			socket.send(p);

			precv = new DatagramPacket(new byte[200], 200);
			socket.receive(precv);
			
			SipLogger.debug("Got Data : " + precv.getLength());
			
			
			p = new DatagramPacket(buf, buf.length);
			p.setAddress(InetAddress.getByName("proxy.voice-relay.example"));
			p.setPort(19269);			
			socket.send(p);

			precv = new DatagramPacket(new byte[200], 200);
			socket.receive(precv);
			
			SipLogger.debug("Got Data : " + precv.getLength());
			
			p = new DatagramPacket(buf, buf.length);
			p.setAddress(InetAddress.getByName("proxy.voice-relay.example"));
			p.setPort(19269);			
			socket.send(p);

			precv = new DatagramPacket(new byte[200], 200);
			socket.receive(precv);
			
			SipLogger.debug("Got Data : " + precv.getLength());

			try {
				Thread.sleep(50000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			SipLogger.debug("disconnection tunnel!");
			// Notifies the socket's listener and clears the map, so the next exchange bypasses the
			// tunnel.
			tunnel.disconnect();


			p = new DatagramPacket(buf, buf.length);
			p.setAddress(InetAddress.getByName("proxy.voice-relay.example"));
			p.setPort(19269);			
			socket.send(p);

			precv = new DatagramPacket(new byte[200], 200);
			socket.receive(precv);
			
			SipLogger.debug("Got Data : " + precv.getLength());

			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
	}

	@Override
	public void didReceiveData(byte[] buffer, int length,
			InetSocketAddress fromAddress, InetSocketAddress destAddress) {
		SipLogger.debug("didReceiveData : " + length + fromAddress + destAddress);
	}

	@Override
	public void disconnected() {
		
	}

}
