/*
 * Runs one SSDP discovery. upnpDiscover sends the search twice from a fresh multicast socket and
 * hands the socket to a background thread. That thread reads answers until the window closes,
 * parses each into a UPNPDevice and adds it unless its USN is already known. The searching flag
 * and deviceList are guarded by this object's monitor, and every change to them calls notifyAll,
 * which wakes waitForDevice. The usual order is upnpDiscover, then waitForDevice, then
 * getDeviceList; repeated searches add to the same list.
 */
package com.telnevex.lib.upnp;

import com.telnevex.logger.SipLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.LinkedList;

/**
 * Finds UPnP Internet gateway devices with an SSDP search (M-SEARCH to 239.255.255.250:1900) and
 * collects one UPNPDevice per USN from the answers that arrive while the search window is open.
 */
public class UPNPClient
{
	protected static final String SSDP_ADDRESS = "239.255.255.250";
	protected static final int    SSDP_PORT    = 1900;
	protected static final String SEARCH_TARGET = "urn:schemas-upnp-org:device:InternetGatewayDevice:1";
	/** Seconds a device may wait before answering (MX); answers are collected one second longer. */
	protected static final int    MX = 3;

	protected LinkedList<UPNPDevice> deviceList = new LinkedList<UPNPDevice>();
	protected boolean searching = false;

	/**
	 * Sends the search and collects answers on a thread of its own; waitForDevice waits for them.
	 */
	public void upnpDiscover()
	{
		final MulticastSocket socket;
		try
		{
			socket = new MulticastSocket();
			// A TTL of 4 limits how many router hops the search may cross.
			socket.setTimeToLive(4);
			// SSDP messages are HTTP-style lines ending in CRLF and closed by an empty line.
			String search = "M-SEARCH * HTTP/1.1\r\n"
					+ "HOST: " + SSDP_ADDRESS + ":" + SSDP_PORT + "\r\n"
					+ "ST: " + SEARCH_TARGET + "\r\n"
					+ "MAN: \"ssdp:discover\"\r\n"
					+ "MX: " + MX + "\r\n"
					+ "\r\n";
			byte[] buf = search.getBytes("US-ASCII");
			DatagramPacket packet = new DatagramPacket(buf, buf.length, InetAddress.getByName(SSDP_ADDRESS), SSDP_PORT);
			// Set before sending, so a waitForDevice called right after upnpDiscover returns
			// already sees a search in progress.
			synchronized ( this )
			{
				searching = true;
			}
			// UDP may lose the search, so it goes out twice like in most control points.
			socket.send(packet);
			socket.send(packet);
		}
		catch ( IOException e )
		{
			SipLogger.error("upnpDiscover", e);
			// A failed send ends the search at once and wakes waiters, so waitForDevice returns
			// false instead of waiting out its timeout.
			synchronized ( this )
			{
				searching = false;
				notifyAll();
			}
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run()
			{
				collectAnswers(socket);
			}
		}, "UPNPClient").start();
	}

	protected void collectAnswers(MulticastSocket socket)
	{
		// With MX 3, the window is 4000 ms from the moment collecting starts.
		long end = System.currentTimeMillis() + (MX + 1) * 1000L;
		byte[] buf = new byte[2048];
		try
		{
			long left;
			while ( (left = end - System.currentTimeMillis()) > 0 )
			{
				// One buffer is reused for every answer, so each answer is parsed before the next
				// receive overwrites it.
				DatagramPacket answer = new DatagramPacket(buf, buf.length);
				// Each receive waits only for the time left in the window, so late traffic cannot
				// extend it; with 1500 ms left, the timeout is 1500 ms.
				socket.setSoTimeout((int) left);
				try
				{
					socket.receive(answer);
				}
				catch ( SocketTimeoutException e )
				{
					break;
				}
				try
				{
					addDevice(new UPNPDevice(answer));
				}
				catch ( UPNPDevice.InvalidDeviceException e )
				{
					// not a device answer, e.g. an empty or foreign packet
				}
			}
		}
		catch ( IOException e )
		{
			SipLogger.error("UPNPClient receive", e);
		}
		finally
		{
			// Whether the loop ended by timeout, by window end or by an IO error, the socket
			// closes and waiters are woken.
			socket.close();
			synchronized ( this )
			{
				searching = false;
				notifyAll();
			}
		}
	}

	/**
	 * A device answers once per service it offers; only the first answer of a USN is kept.
	 */
	protected synchronized void addDevice(UPNPDevice device)
	{
		for ( UPNPDevice d : deviceList )
		{
			if ( d.getUsn().equals(device.getUsn()) )
			{
				return;
			}
		}
		SipLogger.debug("UPnP device found : " + device.getLocationUrl());
		deviceList.add(device);
		// Wakes waitForDevice as soon as a new device arrives, without waiting for the window to
		// close.
		notifyAll();
	}

	/**
	 * Waits up to timeout ms until a device has answered; false if the search ended or the time
	 * ran out without one.
	 */
	public synchronized boolean waitForDevice(long timeout)
	{
		long end = System.currentTimeMillis() + timeout;
		long left;
		// Stops waiting at the first device, when the search ends, or at the deadline; wait
		// releases the monitor so the collector thread can add devices. An interrupt ends the wait
		// early and returns the current state.
		while ( deviceList.isEmpty() && searching && (left = end - System.currentTimeMillis()) > 0 )
		{
			try
			{
				wait(left);
			}
			catch ( InterruptedException e )
			{
				break;
			}
		}
		return !deviceList.isEmpty();
	}

	/**
	 * A copy, so callers can iterate while answers still arrive.
	 */
	public synchronized LinkedList<UPNPDevice> getDeviceList()
	{
		return new LinkedList<UPNPDevice>(deviceList);
	}

	public synchronized int numDevices()
	{
		return deviceList.size();
	}
}
