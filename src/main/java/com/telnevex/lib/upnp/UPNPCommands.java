/*
 * Builds argument lists for three WAN connection actions and sends each through the device's
 * simpleUPnPcommand to the service chosen by getConnectionService. A null answer counts as
 * failure. Only GetExternalIPAddress reads the answer, taking the NewExternalIPAddress text from
 * the returned document.
 */
package com.telnevex.lib.upnp;

import com.telnevex.lib.upnp.util.DOMUtil;

import java.util.LinkedList;

import org.w3c.dom.Document;

/**
 * The Internet gateway actions the SIP handler needs, sent as SOAP calls to the device's WAN IP
 * connection service (or its WAN PPP connection service, which has the same actions).
 */
public class UPNPCommands
{
	protected static final String WAN_IP_CONNECTION  = "urn:schemas-upnp-org:service:WANIPConnection:1";
	protected static final String WAN_PPP_CONNECTION = "urn:schemas-upnp-org:service:WANPPPConnection:1";

	/**
	 * The connection service the device describes; the IP one when it has both or neither.
	 */
	protected static String getConnectionService( UPNPDevice device )
	{
		// Both lookups run under the map's lock, so they see one consistent map.
		synchronized ( device.serviceMap )
		{
			if( !device.serviceMap.containsKey( WAN_IP_CONNECTION ) && device.serviceMap.containsKey( WAN_PPP_CONNECTION ) )
			{
				return WAN_PPP_CONNECTION;
			}
		}
		return WAN_IP_CONNECTION;
	}

	/**
	 * The gateway's public address, or null when the call fails.
	 */
	public static String getExternalIPAddress( UPNPDevice device )
	{
		Document result = device.simpleUPnPcommand( getConnectionService( device ), "GetExternalIPAddress", null );
		if( result == null ) return null;
		return DOMUtil.getTextByTagName( result.getDocumentElement(), "NewExternalIPAddress" );
	}

	/**
	 * Maps externalPort of the gateway to internalClient:internalPort without lease time; true when
	 * the gateway accepted it (a refusal comes back as a SOAP fault and gives false).
	 */
	public static boolean addPortMapping( UPNPDevice device, int externalPort, int internalPort, String internalClient, String description, String protocol )
	{
		LinkedList<UPNPDevice.UPNPParam> args = new LinkedList<UPNPDevice.UPNPParam>();
		// An empty remote host makes the mapping apply to traffic from any remote address.
		args.add( device.newParameter( "NewRemoteHost", "" ) );
		// Ports are sent as decimal strings, so 5060 becomes "5060".
		args.add( device.newParameter( "NewExternalPort", "" + externalPort ) );
		args.add( device.newParameter( "NewProtocol", protocol ) );
		args.add( device.newParameter( "NewInternalPort", "" + internalPort ) );
		args.add( device.newParameter( "NewInternalClient", internalClient ) );
		// "1" creates the mapping enabled; a lease of "0" asks for a mapping that lasts until it
		// is deleted.
		args.add( device.newParameter( "NewEnabled", "1" ) );
		// A null description is sent as empty text.
		args.add( device.newParameter( "NewPortMappingDescription", description != null ? description : "" ) );
		args.add( device.newParameter( "NewLeaseDuration", "0" ) );
		return device.simpleUPnPcommand( getConnectionService( device ), "AddPortMapping", args ) != null;
	}

	/**
	 * Removes the mapping of externalPort; true when the gateway confirmed it.
	 */
	public static boolean deletePortMapping( UPNPDevice device, int externalPort, String protocol )
	{
		LinkedList<UPNPDevice.UPNPParam> args = new LinkedList<UPNPDevice.UPNPParam>();
		// Remote host, external port and protocol identify the mapping, so they must match what
		// addPortMapping sent, for example protocol "UDP" for a UDP mapping.
		args.add( device.newParameter( "NewRemoteHost", "" ) );
		args.add( device.newParameter( "NewExternalPort", "" + externalPort ) );
		args.add( device.newParameter( "NewProtocol", protocol ) );
		return device.simpleUPnPcommand( getConnectionService( device ), "DeletePortMapping", args ) != null;
	}
}
