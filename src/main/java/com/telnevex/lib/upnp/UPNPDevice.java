package com.telnevex.lib.upnp;

import com.telnevex.lib.upnp.util.DOMUtil;
import com.telnevex.logger.SipLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class that represents UPnP device
 */
public class UPNPDevice
{
	protected String locationUrl = null;
	protected String deviceName = null;
	protected String vendor = null;
	protected String model = null;
	protected String usn = null;
	protected String server = null;
	protected String deviceType = null;
	protected Document deviceDescription = null;
	protected String baseUrl = null;
	protected TreeMap<String,UPNPService> serviceMap = null;


	/**
	 * Creates UPnP device using a received DatagramPacket
	 */
	public UPNPDevice( DatagramPacket dgram )
		throws InvalidDeviceException 
	{
		// The boolean from parseResponse is not checked; a packet counts as valid only if it
		// supplied both LOCATION and USN.
		parseResponse( dgram.getData(), dgram.getLength() );

		if( (locationUrl == null) || (usn == null) )
		{
			SipLogger.debug("Invalid UPnP Response!");
			throw new InvalidDeviceException();
		}

		// The service map exists only on a device that passed this check, and it stays empty until
		// retrieveDeviceDescription succeeds.
		serviceMap = new TreeMap<String,UPNPService>();
	}


	/**
	 * Retrieves and parses the device description (XML at the location url)
	 */
	public boolean retrieveDeviceDescription()
	{
		deviceDescription = readDeviceDescription();

		if( deviceDescription != null )
		{
			// Extract the baseUrl from the locationUrl
			try
			{
				URL url = new URL( locationUrl );
				baseUrl = "http://" + url.getHost() + ":" + url.getPort();
			}
			catch ( MalformedURLException e ) { }

			// Extract device information
			deviceName = DOMUtil.getTextByTagName( deviceDescription
					.getDocumentElement(), "friendlyName" );
			vendor = DOMUtil.getTextByTagName( deviceDescription
					.getDocumentElement(), "manufacturer" );
			model = DOMUtil.getTextByTagName( deviceDescription
					.getDocumentElement(), "modelName" );

			// Find all services
			LinkedList<Element> services = new LinkedList<Element>();
			DOMUtil.findElementsByTagName( 
					deviceDescription.getDocumentElement(), services, "service" );

			for( Element e : services )
			{
				UPNPService service = new UPNPService( e );
				// Services are keyed by serviceType, so an entry without one cannot be stored.
				if( service.getServiceType() == null ) continue;

				synchronized ( serviceMap )
				{
					// A later service with the same serviceType replaces the earlier one.
					serviceMap.put( service.getServiceType(), service );
				}
			}
			// Returns true even if no services were found or baseUrl could not be derived.
			return true;
		}
		return false;
	}

	/**
	 * Parses an UPnP response and looks for the LOCATION, USN, SERVER, ST and NT headers
	 */
	protected boolean parseResponse( byte[] buf, int length )
	{
		boolean result = false;

		// Only the first length bytes are read, because the datagram buffer can be larger than the
		// received packet.
		ByteArrayInputStream bais = new ByteArrayInputStream( buf, 0, length );
		InputStreamReader isr = new InputStreamReader( bais );
		BufferedReader br = new BufferedReader( isr );
		String line, line1;

		try
		{
			line = br.readLine();
			if( line == null ) 
			{
				SipLogger.debug("Empty Packet : Line == NULL");
				return false;
			}
			line = line.toLowerCase();
			// The first line only has to contain "http" in any case. Both "HTTP/1.1 200 OK" and
			// "NOTIFY * HTTP/1.1" pass.
			if( line.indexOf( "http" ) == -1 )
			{
				SipLogger.debug("Missing HTTP Header : " + line );
				return false;
			}

			while( ( line1 = br.readLine() ) != null )
			{
				int idx = line1.indexOf(':');
				if( idx != -1 )
				{
					String key = line1.substring( 0, idx ).trim();
					String value;
					// A header with nothing after the colon, such as "USN:", gives an empty string
					// rather than an index error. An empty USN still passes the constructor's null
					// check.
					if( line1.length() > ( idx + 1 ) ) value = line1.substring( idx + 1 );
					else value = "";

					if( key.equalsIgnoreCase("LOCATION") ) locationUrl = value.trim();
					if( key.equalsIgnoreCase("USN") ) usn = value.trim();
					if( key.equalsIgnoreCase("SERVER") ) server = value.trim();
					// ST (search reply) and NT (notification) both fill deviceType, so whichever
					// appears later in the packet wins.
					if( key.equalsIgnoreCase("ST") ) deviceType = value.trim();
					if( key.equalsIgnoreCase("NT") ) deviceType = value.trim();
				}
			}
			result=true;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Prints out text with information about the UPnP device and all its services
	 */
	public void printDeviceInfo()
	{
		SipLogger.debug("Name   : " + getDeviceName());
		SipLogger.debug("Vendor : " + getVendor());
		SipLogger.debug("Model  : " + getModel());
		SipLogger.debug("USN    : " + getUsn());
		SipLogger.debug("SERVER : " + getServer());
		SipLogger.debug("TYPE   : " + getDeviceType());
		SipLogger.debug("URL    : " + getLocationUrl());
		SipLogger.debug("\n");

		for( UPNPService s : serviceMap.values() )
		{
			s.printService();
			SipLogger.debug("\n");
		}
		SipLogger.debug("------------");
	}

	/**
	 * Returns the device description at the locationURL
	 * @return Document according to the XML at the location URL
	 */
	protected Document readDeviceDescription()
	{
		String url = locationUrl;
		SipLogger.debug("Url : " + url);
		InputStream is = null;

		HttpURLConnection http = null;
		try
		{
			Document document = null;
			
			http = (HttpURLConnection)( new URL( url ).openConnection() );
			http.setRequestMethod("GET");
			http.connect();

			// Any status other than 200 falls through to the null return.
			if( http.getResponseCode() == HttpURLConnection.HTTP_OK )
			{
				is = http.getInputStream();
				document = parseInputStream( is );
				return document;
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			// This cleanup also runs after the return inside the try block, so the stream is
			// closed and the connection released on every path.
			if( is != null )
			{
				try
				{
					is.close();
				}
				catch ( IOException e ) { }
			}
			
			if( http != null ) http.disconnect();
		}
		return null;
	}

	/**
	 * Parses the device description
	 * @param is InputStream with the device description
	 * @return Document containing the device descriotion
	 */
	protected Document parseInputStream( InputStream is )
	{
		Document document = null;
		try
		{
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// Keep external entities and DTDs out of documents received from the network
			disableFeature( documentBuilderFactory, "http://xml.org/sax/features/external-general-entities" );
			disableFeature( documentBuilderFactory, "http://xml.org/sax/features/external-parameter-entities" );
			disableFeature( documentBuilderFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd" );
			DocumentBuilder dbuilder = documentBuilderFactory
					.newDocumentBuilder();
			document = dbuilder.parse( is );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return document;
	}

	/**
	 * Turns off a parser feature, ignoring parsers that do not know it
	 */
	private static void disableFeature( DocumentBuilderFactory factory, String feature )
	{
		try
		{
			// An unknown feature is ignored so that parsing still works with parsers that don't
			// support it.
			factory.setFeature( feature, false );
		}
		catch ( ParserConfigurationException e ) { }
	}

	/**
	 * Returns the UPnP location URL
	 */
	public String getLocationUrl()
	{
		return locationUrl;
	}

	/**
	 * Returns the UPnP USN
	 */
	public String getUsn()
	{
		return usn;
	}

	/**
	 * Returns the UPnP server header
	 */
	public String getServer()
	{
		return server;
	}

	/**
	 * Returns the UPnP type
	 */
	public String getDeviceType()
	{
		return deviceType;
	}

	/**
	 * Returns the UPnP device description
	 */
	public Document getDeviceDescription()
	{
		return deviceDescription;
	}

	/**
	 * Calls a UPnP service command
	 * @param service UPnP service
	 * @param action UPnP command
	 * @param args LinkedList with the arguments for the service command 
	 * @return Document containing the command result
	 */
	protected Document simpleUPnPcommand( String service, String action, LinkedList<UPNPParam> args )
	{
		Document result = null;
		String url = null;
		// SOAPAction header value: service#action
		String soapact = service + "#" + action;
		try
		{
			// create the POST body

			String soapbody;
			// Both envelope forms bind the same SOAP namespace and differ only in prefix. A null
			// args list gives an empty action element.
			if( args != null )
			{
				soapbody = "<?xml version=\"1.0\"?>\r\n" + "<SOAP-ENV:Envelope "
						+ "xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" "
						+ "SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
						+ "<SOAP-ENV:Body>" + "<m:" + action + " xmlns:m=\"" + service + "\">";
				for( int i = 0; i < args.size(); i++ )
				{
					// Keys and values go into the XML as they are, so callers must pass text that
					// is already valid inside an element.
					soapbody += "<" + args.get(i).getKey() + ">" + args.get(i).getValue()
							+ "</" + args.get(i).getKey() + ">";
				}
				soapbody += "</m:" + action + ">" + "</SOAP-ENV:Body>"
						+ "</SOAP-ENV:Envelope>\r\n";
			}
			else
			{
				soapbody = "<?xml version=\"1.0\"?>\r\n" + "<s:Envelope "
						+ "xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
						+ "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
						+ "<s:Body>" + "<m:" + action + " xmlns:m=\"" + service + "\">"
						+ "</m:" + action + ">" + "</s:Body>" + "</s:Envelope>\r\n";
			}

			// The lookup needs the exact serviceType string the device description used as the
			// key. It returns null before any request is sent.
			UPNPService s = serviceMap.get( service );
			if( s == null )
			{
				SipLogger.debug("Service not available : " + service );
				return null;
			}

			// The control URL is appended directly to the host and port, so it has to be a path
			// beginning with "/".
			result = postSOAPRequest( baseUrl + s.getControlUrl(), soapact,
					soapbody );
		}
		catch ( Exception e )
		{
			System.err.println( e + " " + url );
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Used to create a UPnP argument
	 * @param key UPnP argument field
	 * @param value UPnP argument value
	 */
	public UPNPParam newParameter( String key, String value )
	{
		// UPNPParam is a non-static inner class, so it can only be created through a UPNPDevice
		// instance, which this method provides.
		return new UPNPParam( key, value );
	}
	
	/**
	 * Creates a POST request to a UPnP service
	 * @param urlString service URL
	 * @param action service action
	 * @param soapBody SOAP body
	 * @return Document containing the result
	 */
	protected Document postSOAPRequest( String urlString, String action, String soapBody )
	{
		InputStream is = null;
		HttpURLConnection http = null;

		try
		{
			// The body is encoded up front so that Content-Length is the real byte count in the
			// platform's default charset, not the character count.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream( baos );
			ps.print( soapBody );
			ps.flush();

			URL url = new URL( urlString );
			String portstr = "";
			if( url.getPort() != 80 ) portstr = ":" + url.getPort();

			http = (HttpURLConnection)url.openConnection();
			http.setRequestMethod("POST");
			http.setRequestProperty( "Host", url.getHost() + portstr );
			http.setRequestProperty( "Content-Length", "" + baos.size() );
			http.setRequestProperty( "Content-Type", "text/xml" );
			http.setRequestProperty( "User-Agent", "POSIX, UPnP/1.0, TelnevexUPnPc/1.0" );
			http.setRequestProperty( "SOAPAction", "\"" + action + "\"" );
			http.setRequestProperty( "Connection", "Close" );
			http.setRequestProperty( "Cache-Control", "no-cache" );
			http.setRequestProperty( "Pragma", "no-cache" );

			// Execute the query
			http.setDoOutput( true );
			http.connect();
			// The body is written before getResponseCode, which sends the request and waits for
			// the reply.
			http.getOutputStream().write( baos.toByteArray() );

			// SOAP faults usually arrive with a non-200 status, so they produce null here rather
			// than a parsed document.
			if( http.getResponseCode() == HttpURLConnection.HTTP_OK )
			{
				is = http.getInputStream();
				return parseInputStream( is );
			}
			
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( is != null )
			{
				try
				{
					is.close();
				}
				catch ( IOException e ) { }
			}
			
			if( http != null ) http.disconnect();
		}

		return null;
	}

	/**
	 * Transforms a stream using a certain encoding into a String
	 * @param is input stream to read
	 * @param encoding encoding of the str
	 * @return decoded String
	 */
	protected String stringFromInputStream( InputStream is, String encoding )
	{
		// A null encoding falls back to UTF-8.
		if( encoding == null ) encoding = "UTF-8";

		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while( true )
			{
				// Reads one byte at a time until end of stream and buffers the whole stream in
				// memory.
				int b = is.read();
				if( b == -1 ) break;
				else baos.write( b );
			}
			return baos.toString( encoding );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the friendly name of the device
	 */
	public String getDeviceName()
	{
		return deviceName;
	}

	/**
	 * Returns the UPnP vendor
	 */
	public String getVendor()
	{
		return vendor;
	}
	/**
	 * Returns the UPnP model
	 */
	public String getModel()
	{
		return model;
	}
	/**
	 * UPnP exception
	 */
	public class InvalidDeviceException extends Exception
	{
		private static final long serialVersionUID = -3221150070391136741L;
	}

	/**
	 * Class that represents UPnPParam args used in commands
	 */
	public class UPNPParam
	{
		protected String key = null;
		protected String value = null;

		public UPNPParam( String key, String value )
		{
			this.key = key;
			this.value = value;
		}

		public String getKey()
		{
			return key;
		}

		public void setKey( String key )
		{
			this.key = key;
		}

		public String getValue()
		{
			return value;
		}

		public void setValue( String value )
		{
			this.value = value;
		}
	}

	/**
	 * Class that represents UPnP service
	 */
	public class UPNPService
	{
		protected String serviceType = null;
		protected String serviceId = null;
		protected String controlUrl = null;
		protected String eventSubUrl = null;
		protected String scpdUrl = null;

		public UPNPService( Element serviceElement )
		{
			// A missing child element leaves its field null. Only serviceType is checked before
			// the service is stored.
			Element e = DOMUtil.findElementByTagName( serviceElement, "serviceType" );
			if( e != null ) serviceType = DOMUtil.getText( e ); 

			e = DOMUtil.findElementByTagName( serviceElement, "serviceId" );
			if( e != null ) serviceId = DOMUtil.getText( e ); 
			
			e = DOMUtil.findElementByTagName( serviceElement, "controlURL" );
			if( e != null ) controlUrl = DOMUtil.getText( e ); 
			
			e = DOMUtil.findElementByTagName( serviceElement, "eventSubURL" );
			if( e != null ) eventSubUrl = DOMUtil.getText( e ); 
			
			e = DOMUtil.findElementByTagName( serviceElement, "SCPDURL" );
			if( e != null ) scpdUrl = DOMUtil.getText( e ); 
		}

		/**
		 * Prints out text with information about the service
		 */
		public void printService()
		{
			SipLogger.debug("serviceType : " + serviceType);
			SipLogger.debug("serviceId : " + serviceId);
			SipLogger.debug("controlUrl : " + controlUrl);
			SipLogger.debug("eventSubUrl : " + eventSubUrl);
			SipLogger.debug("scpdUrl : " + scpdUrl);
		}

		/**
		 * Returns the UPnP service type
		 */
		public String getServiceType()
		{
			return serviceType;
		}
		/**
		 * Returns the UPnP service ID
		 */
		public String getServiceId()
		{
			return serviceId;
		}
		/**
		 * Returns the UPnP service control URL
		 */
		public String getControlUrl()
		{
			return controlUrl;
		}
		/**
		 * Returns the UPnP service event URL
		 */
		public String getEventSubUrl()
		{
			return eventSubUrl;
		}
		/**
		 * Returns the UPnP service SCPD URL
		 */
		public String getScpdUrl()
		{
			return scpdUrl;
		}
	}

}
