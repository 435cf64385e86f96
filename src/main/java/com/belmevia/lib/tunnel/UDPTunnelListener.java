/*
 * Callbacks through which the tunnel connection delivers incoming payloads and reports
 * disconnection.
 */
package com.belmevia.lib.tunnel;

import java.net.InetSocketAddress;

public interface UDPTunnelListener {
	public void didReceiveData(byte[] buffer, int length, 
			InetSocketAddress fromAddress, 
			InetSocketAddress destAddress);
	
	public void disconnected();
}
