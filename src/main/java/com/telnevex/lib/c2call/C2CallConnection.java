/*
 * Talks to a remote service over HTTP POST. Each request body is form-encoded and built from a
 * command name, the current session key and command-specific parameters, and the response becomes
 * a DOM document, a string or a success flag. Public methods pick a CMD_ constant, build Param
 * lists or string arrays and hand them to one of four post variants, which share openConnection,
 * setCommonConnectionProperties, addCommonHttpParameters and the cookie helpers. Session state
 * lives in sessionId and _cookies: getSessionKey or setSessionId must run first for commands that
 * need a session. The Set-Cookie headers of the first successful response are replayed on every
 * later request until reset.
 */
package com.telnevex.lib.c2call;

import com.belmevia.lib.xml.XmlExtra;
import com.belmevia.lib.androidlog.Ln;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.PushbackInputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class C2CallConnection 
{
	/**
	 * Session key sent twice per request: as the ;jsessionid= path parameter of the URL and as the
	 * URL-encoded sessionkey form field. While it is null the URL carries the text "null" and the
	 * form field is left out.
	 */
	protected String sessionId = null;
	/**
	 * Base endpoint that every request posts to; the session path parameter is appended to it
	 * unchanged.
	 */
	protected String c2callUrl = null;
	
	/**
	 * Timeouts in milliseconds (30 s to connect, 60 s to read), applied only through
	 * getConnectionTimeout and getReadTimeout, so a subclass can change them by overriding those
	 * getters.
	 */
	protected static int DEFAULT_TIMEOUT_CONNECTION = 1000 * 30;
	protected static int DEFAULT_TIMEOUT_READ = 1000 * 60;
	
	/**
	 * Command names are sent verbatim, without URL encoding, as the command form field that always
	 * comes first in the body, so they must stay plain letters and underscores.
	 */
	public static final String CMD_USERSESSION		 					= "CMD_USERSESSION";
	public static final String CMD_GETUSER			 					= "CMD_GETUSER";
	public static final String CMD_GETFRIENDS		 					= "CMD_GETFRIENDS";
	public static final String CMD_IMPORTCONTACTS     					= "CMD_IMPORTCONTACTS";
	public static final String CMD_INVITECONTACTS     					= "CMD_INVITECONTACTS";	
	public static final String CMD_WRITECONTACT     					= "CMD_WRITECONTACT";
	public static final String CMD_INVITE     		 					= "CMD_INVITE";
	public static final String CMD_REMOVECONTACT     					= "CMD_REMOVECONTACT";
	public static final String CMD_GETCONTACTS     						= "CMD_GETCONTACTS";
	public static final String CMD_WRITEFAVORITES     					= "CMD_WRITEFAVORITES";
	public static final String CMD_GETFAVORITES     					= "CMD_GETFAVORITES";
	public static final String CMD_RENEWSESSION     					= "CMD_RENEWSESSION";
	public static final String CMD_GETUSERCOUNTRY     					= "CMD_GETUSERCOUNTRY";
	public static final String CMD_GETPRICEFORNUMBER     				= "CMD_GETPRICEFORNUMBER";
	public static final String CMD_PROXYLIST							= "CMD_PROXYLIST";
	public static final String CMD_GETC2HISTORY     					= "CMD_GETC2HISTORY";
	public static final String CMD_GETFRIENDSNOTCONFIRMED 			   	= "CMD_GETFRIENDSNOTCONFIRMED";
	public static final String CMD_CONFIRMFRIENDS 						= "CMD_CONFIRMFRIENDS";
	public static final String CMD_NUMFRIENDSNOTCONFIRMED 			    = "CMD_NUMFRIENDSNOTCONFIRMED";
	public static final String CMD_GETFRIENDCONFIRMED 					= "CMD_GETFRIENDCONFIRMED";
	public static final String CMD_GETMSGHISTORY 					    = "CMD_GETMSGHISTORY";
	public static final String CMD_REMOVEFRIENDS 						= "CMD_REMOVEFRIENDS";
	public static final String CMD_REMOVEFRIEND 						= "CMD_REMOVEFRIEND";
	public static final String CMD_GETCREDITS 					        = "CMD_GETCREDITS";
	
	public static final String CMD_CALLMESMS 					        = "CMD_CALLMESMS";
	
	public static final String CMD_CALLINFO 							= "CMD_CALLINFO";
	public static final String CMD_CLIENTEXCEPTION 					    = "CMD_CLIENTEXCEPTION";
	
	/**
	 * Cookie header values taken from the first successful response's Set-Cookie headers; null
	 * until then and again after reset.
	 */
	private List<String> _cookies = null;
	/**
	 * Socket factory chosen in the constructor for certain endpoints; it stays null otherwise, and
	 * openConnection then leaves the platform default in place.
	 */
	private SSLSocketFactory testServerSocketFactory = null;

	
	/**
	 * Stores the endpoint and session key as given. A null sessionid is allowed and is filled
	 * later by getSessionKey or setSessionId, while a null c2callurl fails with
	 * NullPointerException at the contains check below.
	 */
	public C2CallConnection(String c2callurl,String sessionid) 
	{
		sessionId = sessionid;
		c2callUrl = c2callurl;
	
		String languageValue = getAcceptLanguageValue();
		if(languageValue != null)
		{
			// This static call is not tied to this instance; setCommonConnectionProperties also
			// sets the same header on each request this class makes.
			HttpURLConnection.setDefaultRequestProperty("Accept-Language",languageValue);
		}
		
		if(c2callurl.contains("test.belmevia.com") || c2callurl.contains("https://c2appserver"))
		{
			 testServerSocketFactory = trustAllHosts();
		}
	}

	private static SSLSocketFactory trustAllHosts() 
	{
	    // Create a trust manager that does not validate certificate chains
	    final TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
	            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
	                    return new java.security.cert.X509Certificate[] {};
	            }

	            public void checkClientTrusted(X509Certificate[] chain,
	                            String authType) throws CertificateException {
	            	//Do nothing
	            }

	            public void checkServerTrusted(X509Certificate[] chain,
	                            String authType) throws CertificateException {
	            }
	    } };

	    // Only this connection's own requests to the test server use it (openConnection)
	    try {
	            SSLContext sc = SSLContext.getInstance("TLS");
	            sc.init(null, trustAllCerts, new java.security.SecureRandom());
	            return sc.getSocketFactory();
	    } catch (Exception e) {
	            e.printStackTrace();
	    }
		return null;
	}

	/**
	 * Opens but does not connect, so the caller can still set the method, timeouts and headers.
	 * The custom factory is applied only to HTTPS connections, so plain HTTP URLs are unaffected.
	 */
	protected HttpURLConnection openConnection(String url) throws IOException
	{
		HttpURLConnection http = (HttpURLConnection)(new URL(url)).openConnection();
		if(testServerSocketFactory != null && http instanceof HttpsURLConnection)
			((HttpsURLConnection)http).setSSLSocketFactory(testServerSocketFactory);
		return http;
	}

	// Parser factory with DOCTYPE declarations and external entities disabled where the parser supports it
	private static DocumentBuilderFactory newDocumentBuilderFactory()
	{
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// Each feature sits in its own try block, so a parser that rejects one feature name still
		// gets the remaining ones; an unsupported feature is silently skipped.
		try {
			docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {}
		try {
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (Exception e) {}
		try {
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {}
		// Entity references are kept as nodes rather than replaced by their text, in addition to
		// the features set above.
		docBuilderFactory.setExpandEntityReferences(false);
		return docBuilderFactory;
	}
	
	/**
	 * Sends the credentials as the email and authkey form fields. On success the returned id
	 * replaces sessionId, so every later request uses it. On any failure it returns null and
	 * leaves sessionId as it was.
	 */
	public String getSessionKey(String username, String password)
	{
		Ln.d("fc_tmp", "Get new session");
		
		LinkedList<Param> param = new LinkedList<C2CallConnection.Param>();
		param.add(new Param("email",username));
		param.add(new Param("authkey",password));
	
		Document doc = postRequest(CMD_USERSESSION,param);
		Ln.d("fc_tmp","getSession() : doc received = %s",doc != null);
		if(doc == null)
			return null;
		else
		{
			// The whole response root goes to C2CSession; whatever getSessioId yields, including
			// null, is both stored and returned.
			C2CSession sess = new C2CSession(doc.getDocumentElement());
			this.sessionId = sess.getSessioId();
			return sess.getSessioId();
		}	
	}
	
	public void setSessionId(String sessionkey)
	{
		this.sessionId = sessionkey;
	}
	
	/**
	 * Returns null when the request fails in any way: a non-200 status, an I/O error, or an empty
	 * or unparsable body. Otherwise C2CUser is built from the root element.
	 */
	public C2CUser getUser()
	{
		C2CUser user = null;
		LinkedList<Param> param = new LinkedList<C2CallConnection.Param>();
	
		Document doc = postRequest(CMD_GETUSER,param);
		if(doc == null)
		{
			Ln.d("fc_tmp","getUser() : doc == null");
			return null;
		}
		else
		{
			user = new C2CUser(doc.getDocumentElement());
		}	
		return user;
	}

	// returns a list of all available "proxies"
	public LinkedList<String> getProxyList()
	{
		// Unlike getFriends, this never returns null. A failed request or a response without Proxy
		// elements gives an empty list, so callers can iterate without a null check.
		LinkedList<Param> param = new LinkedList<C2CallConnection.Param>();
		Document doc = postRequest(CMD_PROXYLIST,param);
	        
		// process xml to extract all available proxies
		LinkedList<String> lProxyList = new LinkedList<String>();
		
		if(doc == null)
		{
			Ln.d("fc_tmp","getUser() : doc == null");
			return lProxyList;
		}
		
		// getElementsByTagName matches Proxy elements at any depth and in document order, so
		// nesting in the response does not matter.
		NodeList nl = doc.getElementsByTagName("Proxy");
		
		if(nl == null || nl.getLength() == 0)
		{
		  return lProxyList;
		}

                for (int i=0;i<nl.getLength();i++)
		{
                  // create a list of proxies so that we can return them back
                  Element e = (Element) nl.item(i);
                  // Surrounding whitespace is trimmed, so text "\n  host:5060 \n" becomes
                  // "host:5060"; an element holding only whitespace adds an empty string.
                  String proxyurl = XmlExtra.getElementText(e).trim();
                  lProxyList.add(proxyurl);
                }

		return lProxyList;
	 }
	
	/**
	 * Returns null when the request fails, but a C2CFriends with an empty array when the response
	 * simply has no User elements, so callers can tell the two cases apart.
	 */
	public C2CFriends getFriends()
	{
		Document doc = postRequest(CMD_GETFRIENDS,new LinkedList<C2CallConnection.Param>());
		
		LinkedList<C2CFriend> friendList = new LinkedList<C2CFriend>();
		if(doc == null)
		{
			Ln.d("fc_tmp","getFriends() : doc == null");
			return null;
		}
		else
		{
			NodeList nl = doc.getElementsByTagName("User");	
			if(nl != null)   
			{
		    	for(int i=0;i<nl.getLength();i++)
		    	{
		    		// The cast holds because getElementsByTagName returns only element nodes.
		    		C2CFriend f = new C2CFriend((Element)nl.item(i));
		    		friendList.add(f);
		    	}
			}
			
	    	return new C2CFriends(friendList.toArray(new C2CFriend[0]));
		}	
	}
	
	/**
	 * Builds the same result shape as getFriends() from XML already held as text, such as the body
	 * returned by getFriendsXML. Any parse error returns null.
	 */
	public C2CFriends getFriends(String docStr)
	{
		Document doc = null;
		try {
			DocumentBuilderFactory docBuilderFactory = newDocumentBuilderFactory();
			DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
			// The parser reads bytes, so the string is encoded as UTF-8 first.
			doc = builder.parse(new ByteArrayInputStream(docStr
					.getBytes("UTF-8")));

		} catch (Exception e) {
			Ln.d("fc_tmp", "getFriends() : Parse Exception : " + e.getMessage());
			return null;
		}
		
		LinkedList<C2CFriend> friendList = new LinkedList<C2CFriend>();
		if(doc == null)
		{
			Ln.d("fc_tmp","getFriends() : doc == null");
			return null;
		}
		else
		{
			NodeList nl = doc.getElementsByTagName("User");	
			if(nl != null)   
			{
		    	for(int i=0;i<nl.getLength();i++)
		    	{
		    		C2CFriend f = new C2CFriend((Element)nl.item(i));
		    		friendList.add(f);
		    	}
			}
			
	    	return new C2CFriends(friendList.toArray(new C2CFriend[0]));
		}	
	}

	/**
	 * Same parsing path as getFriends(String), but collects C2CallContact elements; friendList
	 * here holds C2CContact objects.
	 */
	public C2CContacts getContacts(String docStr)
	{
		Document doc = null;
		try {
			DocumentBuilderFactory docBuilderFactory = newDocumentBuilderFactory();
			DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
			doc = builder.parse(new ByteArrayInputStream(docStr
					.getBytes("UTF-8")));

		} catch (Exception e) {
			Ln.d("fc_tmp", "getContacts() : Parse Exception : " + e.getMessage());
			return null;
		}
		
		LinkedList<C2CContact> friendList = new LinkedList<C2CContact>();
		if(doc == null)
		{
			Ln.d("fc_tmp","getContacts() : doc == null");
			return null;
		}
		else
		{
			NodeList nl = doc.getElementsByTagName("C2CallContact");	
			if(nl != null)   
			{
		    	for(int i=0;i<nl.getLength();i++)
		    	{
		    		C2CContact f = new C2CContact((Element)nl.item(i));
		    		friendList.add(f);
		    	}
			}
			
	    	return new C2CContacts(friendList.toArray(new C2CContact[0]));
		}	
	}


	/**
	 * Builds one C2CallContact XML fragment per contact and posts them all in one import command.
	 * The reply is discarded, so the caller gets no signal of success or failure. A null array
	 * element throws NullPointerException before anything is sent.
	 */
	public void importContacts(C2CContact[] contacts)
	{
		// One string per contact in the same order; index i here becomes the form field userid{i}
		// in postRequestToArrayResult.
		String[] contactsXML = new String[contacts.length];
		
		String xml;
		for(int i=0;i<contacts.length;i++)
		{
			xml = "";
			xml = xml + "<C2CallContact>";
			// A field is written only if it is non-null, non-empty and not the literal text
			// "null". A contact with none of them yields just <C2CallContact></C2CallContact>.
			// equalsIgnoreCase("") is true only for the empty string.
			if(contacts[i].getFirstName() != null && !contacts[i].getFirstName().equalsIgnoreCase("") && !contacts[i].getFirstName().equals("null"))
				 xml = xml + "<Firstname>" +escapeXml(contacts[i].getFirstName()) +"</Firstname>";
			if(contacts[i].getName() != null && !contacts[i].getName().equalsIgnoreCase("") && !contacts[i].getName().equals("null"))
				 xml = xml + "<Name>" +escapeXml(contacts[i].getName()) +"</Name>";
			if(contacts[i].getStreet() != null && !contacts[i].getStreet().equalsIgnoreCase("") && !contacts[i].getStreet().equals("null"))
				 xml = xml + "<Street>" +escapeXml(contacts[i].getStreet()) +"</Street>";
			if(contacts[i].getZipCode() != null && !contacts[i].getZipCode().equalsIgnoreCase("") && !contacts[i].getZipCode().equals("null"))
				 xml = xml + "<ZipCode>" +escapeXml(contacts[i].getZipCode()) +"</ZipCode>";
			if(contacts[i].getCity() != null && !contacts[i].getCity().equalsIgnoreCase("") && !contacts[i].getCity().equals("null"))
				 xml = xml + "<City>" +escapeXml(contacts[i].getCity()) +"</City>";
			if(contacts[i].getCountry() != null && !contacts[i].getCountry().equalsIgnoreCase("") && !contacts[i].getCountry().equals("null"))
				 xml = xml + "<Country>" +escapeXml(contacts[i].getCountry()) +"</Country>";
			if(contacts[i].getEmail() != null && !contacts[i].getEmail().equalsIgnoreCase("") && !contacts[i].getEmail().equals("null"))
				 xml = xml + "<EMail>" +escapeXml(contacts[i].getEmail()) +"</EMail>";
			// Each phone type gets its own Phone element with the type in its numberType
			// attribute. A contact with work and mobile numbers gives two Phone elements in the
			// fixed order work, mobile, home, other.
			if(contacts[i].getPhone("NT_WORK") != null && !contacts[i].getPhone("NT_WORK").equalsIgnoreCase("") && !contacts[i].getPhone("NT_WORK").equals("null"))
				 xml = xml + "<Phone numberType=\"NT_WORK\">" +escapeXml(contacts[i].getPhone("NT_WORK")) +"</Phone>";
			if(contacts[i].getPhone("NT_MOBILE") != null && !contacts[i].getPhone("NT_MOBILE").equalsIgnoreCase("") && !contacts[i].getPhone("NT_MOBILE").equals("null"))
				 xml = xml + "<Phone numberType=\"NT_MOBILE\">" +escapeXml(contacts[i].getPhone("NT_MOBILE")) +"</Phone>";
			if(contacts[i].getPhone("NT_HOME") != null && !contacts[i].getPhone("NT_HOME").equalsIgnoreCase("") && !contacts[i].getPhone("NT_HOME").equals("null"))
				 xml = xml + "<Phone numberType=\"NT_HOME\">" +escapeXml(contacts[i].getPhone("NT_HOME")) +"</Phone>";
			if(contacts[i].getPhone("NT_OTHER") != null && !contacts[i].getPhone("NT_OTHER").equalsIgnoreCase("") && !contacts[i].getPhone("NT_OTHER").equals("null"))
				 xml = xml + "<Phone numberType=\"NT_OTHER\">" +escapeXml(contacts[i].getPhone("NT_OTHER")) +"</Phone>";
			xml = xml + "</C2CallContact>";
			
			contactsXML[i] = xml;
		}
		postRequestToArrayResult(CMD_IMPORTCONTACTS,contactsXML);
	}

	/**
	 * The ampersand must be replaced first, or the entities made by the other replacements would
	 * be escaped again, turning "<" into "&amp;lt;" instead of "&lt;". Example: "Tom & Jerry's"
	 * becomes "Tom &amp; Jerry&apos;s". Input must be non-null; the callers check for null before
	 * calling.
	 */
	private static String escapeXml(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Follows the pattern of importContacts but builds CMDInvite fragments. Each fragment carries
	 * only the first name, getName as Lastname and the email, plus a Comment element. The server
	 * reply is discarded.
	 */
	public void inviteContacts(C2CContact[] contacts)
	{
		String[] invitesXML = new String[contacts.length];
		
		String xml;
		for(int i=0;i<contacts.length;i++)
		{
			xml = "";
			xml = xml + "<CMDInvite>";
			if(contacts[i].getFirstName() != null && !contacts[i].getFirstName().equalsIgnoreCase("") && !contacts[i].getFirstName().equals("null"))
				 xml = xml + "<Firstname>" +escapeXml(contacts[i].getFirstName()) +"</Firstname>";
			if(contacts[i].getName() != null && !contacts[i].getName().equalsIgnoreCase("") && !contacts[i].getName().equals("null"))
				 xml = xml + "<Lastname>" +escapeXml(contacts[i].getName()) +"</Lastname>";
			if(contacts[i].getEmail() != null && !contacts[i].getEmail().equalsIgnoreCase("") && !contacts[i].getEmail().equals("null"))
				 xml = xml + "<EMail>" +escapeXml(contacts[i].getEmail()) +"</EMail>";
			 // Every invite gets this same fixed comment text, whatever the contact.
			 xml = xml + "<Comment>Test Message</Comment>";
			xml = xml + "</CMDInvite>";
			
			invitesXML[i] = xml;
		}
		postRequestToArrayResult(CMD_INVITECONTACTS,invitesXML);
	}
	
	/**
	 * Returns the raw response body, or null on any failure; no parsing or trimming is applied.
	 */
	public String getUserCountry()
	{
		LinkedList<Param> list = new LinkedList<C2CallConnection.Param>();
		String country =  postRequestToStringResult(CMD_GETUSERCOUNTRY, list);
		return country;
	}

	
	/**
	 * The XML is sent unchanged as the contact form field, URL-encoded like every parameter. The
	 * result is true for an HTTP 200 status whatever the body says.
	 */
	public boolean writeContact(String contactXML)
	{
		LinkedList<Param> plist = new LinkedList<C2CallConnection.Param>();
		plist.add(new Param("contact",contactXML));
		
		return postRequestToBooleanResult(CMD_WRITECONTACT, plist);
	}
	
	/**
	 * Returns the raw reply text, or null on a non-200 status or an I/O error.
	 */
	public String inviteContact(String xmlobject)
	{
		LinkedList<Param> plist = new LinkedList<C2CallConnection.Param>();
		plist.add(new Param("xmlobject",xmlobject));
		
		String result = postRequestToStringResult(CMD_INVITE, plist);
		return result;
	}
	
	/**
	 * Success means only that the server answered with status 200; the body is never read.
	 */
	public boolean removeContact(String contactXML)
	{
		LinkedList<Param> plist = new LinkedList<C2CallConnection.Param>();
		plist.add(new Param("contact",contactXML));
		
		return postRequestToBooleanResult(CMD_REMOVECONTACT, plist);
	}
	
	
	/**
	 * Removes one friend through a Param, whereas removeFriendsArray sends several ids as userid0,
	 * userid1 and so on.
	 */
	public boolean removeFriend(String friendid)
	{
		LinkedList<Param> plist = new LinkedList<Param>();
		plist.add(new Param("friendid",friendid));
		
		return postRequestToBooleanResult(CMD_REMOVEFRIEND, plist);
	}

	/**
	 * The ipaddr field is added only when an address is given, so with null the request equals
	 * renewSession().
	 */
	public boolean renewSession(String iPAddress)
	{
		LinkedList<Param> plist = new LinkedList<Param>();
		
		if(iPAddress != null)
			plist.add(new Param("ipaddr",iPAddress));
		
		return postRequestToBooleanResult(CMD_RENEWSESSION, plist);
	}

	public boolean renewSession()
	{
		LinkedList<Param> plist = new LinkedList<Param>();
		return postRequestToBooleanResult(CMD_RENEWSESSION, plist);
	}
	
	/**
	 * All three values are sent as given. A null value goes out as the text "null" because
	 * postRequestToStringResult builds it with ""+ concatenation.
	 */
	public String getPriceInfoXML(String number,String currency,String vat)
	{
		LinkedList<Param> plist = new LinkedList<Param>();
		plist.add(new Param("number",number));
		plist.add(new Param("currency",currency));
		plist.add(new Param("vat",vat));
		
		String doc = postRequestToStringResult(CMD_GETPRICEFORNUMBER, plist);
		return doc;
	}
	
	/**
	 * Same command as getUser, but it returns the body text instead of a parsed C2CUser, or null
	 * on failure.
	 */
	public String getUserXML()
	{
		String doc =  postRequestToStringResult(CMD_GETUSER, new LinkedList<C2CallConnection.Param>());
		return doc;
	}

	public String getCallHistoryXML()
	{
		String doc =  postRequestToStringResult(CMD_GETC2HISTORY, new LinkedList<C2CallConnection.Param>());
		return doc;
	}
	
	public String getUserCreditsXML()
	{
		String doc =  postRequestToStringResult(CMD_GETCREDITS, new LinkedList<C2CallConnection.Param>());
		return doc;
	}
	
	public String getMSGHistoryXML()
	{
		String doc =  postRequestToStringResult(CMD_GETMSGHISTORY, new LinkedList<C2CallConnection.Param>());
		return doc;
	}
	
	/**
	 * Raw text counterpart of getFriends(); passing the result to getFriends(String) gives the
	 * parsed form.
	 */
	public String getFriendsXML()
	{
		String doc =  postRequestToStringResult(CMD_GETFRIENDS, new LinkedList<C2CallConnection.Param>());
		return doc;
	}
	
	public String getContactsXML(){
		String doc =  postRequestToStringResult(CMD_GETCONTACTS, new LinkedList<C2CallConnection.Param>());
		return doc;
	}
	
	/**
	 * The id is sent as the friendID form field; the reply text is returned unparsed, or null on
	 * failure.
	 */
	public String getFriendConfirmed(String c2FriendID){
		LinkedList<Param> idlist = new LinkedList<C2CallConnection.Param>();
		idlist.add(new Param("friendID",c2FriendID));
		String res = postRequestToStringResult(CMD_GETFRIENDCONFIRMED, idlist);
		return res;
	}
	
	public String getFriendsNotConfirmed(){
		String res = postRequestToStringResult(CMD_GETFRIENDSNOTCONFIRMED, new LinkedList<C2CallConnection.Param>());
		return res;
	}
	
	/**
	 * Each id goes out as userid0, userid1 and so on, in array order, so {"a","b"} gives the body
	 * fields &userid0=a&userid1=b. Returns the reply text or null.
	 */
	public String confirmFriendsArray(String[] friendsToConfirm){
		String res = postRequestToArrayResult(CMD_CONFIRMFRIENDS,friendsToConfirm);
		return res;
	}
	
	public String removeFriendsArray(String[] friendid){
		return postRequestToArrayResult(CMD_REMOVEFRIENDS,friendid);
	}
	
	/**
	 * Sends USERID, every entry of p, then the JVM and OS system properties and a browser
	 * property, each as its own form field; the parsed response is discarded. Keys of p must be
	 * Strings or the cast throws ClassCastException out of this method. A missing system property,
	 * or a value that getProperty does not return as a String, is sent as the text "null".
	 */
	public void clientCallInfo(String userid,Properties p)
	{
		LinkedList<C2CallConnection.Param> plist = new LinkedList<C2CallConnection.Param>();
		
		C2CallConnection.Param userParam = new C2CallConnection.Param("USERID",userid);
		plist.add(userParam);
	
		// Properties is a hash table, so the order of the p entries in the body can differ from
		// call to call.
		Enumeration<Object> keys = p.keys();
		
		while(keys.hasMoreElements())
		{
			String key =(String)keys.nextElement();
			String value = (String)p.getProperty(key);
			C2CallConnection.Param entryParam = new C2CallConnection.Param(key,value);
			plist.add(entryParam);
		}
		
		String version = System.getProperty("java.version");
		C2CallConnection.Param versionParam = new C2CallConnection.Param("JAVAVM",""+version);
		plist.add(versionParam);
		
		String osarch = System.getProperty("os.arch");
		C2CallConnection.Param archParam = new C2CallConnection.Param("OSARCH",""+osarch);
		plist.add(archParam);
		
		String osname = System.getProperty("os.name");
		C2CallConnection.Param nameParam = new C2CallConnection.Param("OSNAME",""+osname);
		plist.add(nameParam);
		
		String osversion = System.getProperty("os.version");
		C2CallConnection.Param osversionParam = new C2CallConnection.Param("OSVERSION",""+osversion);
		plist.add(osversionParam);
		
		String browser = System.getProperty("browser");
		C2CallConnection.Param browserParam = new C2CallConnection.Param("BROWSER",""+browser);
		plist.add(browserParam);
		
		postRequest(CMD_CALLINFO, plist);
	}
	
	/**
	 * Reports a Throwable with the caller's message, the throwable's own message, its full stack
	 * trace and the same environment fields as clientCallInfo. e must be non-null because its
	 * stack trace is printed first. The response is discarded.
	 */
	public void reportClientException(String userid,String message,Throwable e)
	{
		LinkedList<Param> plist = new LinkedList<C2CallConnection.Param>();
		
		C2CallConnection.Param userParam = new C2CallConnection.Param("USERID",userid);
		plist.add(userParam);
		
		// The stack trace is printed into an in-memory writer and flushed before toString, so the
		// STACKTRACE field holds the complete printed trace.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		pw.flush();
		sw.flush();
		
		C2CallConnection.Param messageParam = new C2CallConnection.Param("MESSAGE",message);
		plist.add(messageParam);
		
		// EXECPTION is the field name the server receives; a null exception message is sent as the
		// text "null".
		C2CallConnection.Param exceptionParam = new C2CallConnection.Param("EXECPTION",""+e.getMessage());
		plist.add(exceptionParam);
		
		C2CallConnection.Param stackParam = new C2CallConnection.Param("STACKTRACE",""+sw.toString());
		plist.add(stackParam);
		
		String version = System.getProperty("java.version");
		C2CallConnection.Param versionParam = new C2CallConnection.Param("JAVAVM",""+version);
		plist.add(versionParam);
		
		String osarch = System.getProperty("os.arch");
		C2CallConnection.Param archParam = new C2CallConnection.Param("OSARCH",""+osarch);
		plist.add(archParam);
		
		String osname = System.getProperty("os.name");
		C2CallConnection.Param nameParam = new C2CallConnection.Param("OSNAME",""+osname);
		plist.add(nameParam);
		
		String osversion = System.getProperty("os.version");
		C2CallConnection.Param osversionParam = new C2CallConnection.Param("OSVERSION",""+osversion);
		plist.add(osversionParam);
		
		String browser = System.getProperty("browser");
		C2CallConnection.Param browserParam = new C2CallConnection.Param("BROWSER",""+browser);
		plist.add(browserParam);
		
		pw.close();
		try {
			sw.close();
		} 
		catch (IOException e1)
		{
			//Never happens anyway
		}
		
		postRequest(CMD_CLIENTEXCEPTION, plist);
	}
	
	
	
	
	/**
	 * Builds the Accept-Language value from the default locale's language and variant, not its
	 * country. Language "de" with an empty variant gives "de", and with variant "POSIX" gives
	 * "de-POSIX". Returns null when the default locale has no language, and callers then omit the
	 * header.
	 */
	protected String getAcceptLanguageValue()
	{
		// Get application language
		String lang = Locale.getDefault().getLanguage();
		String variant = Locale.getDefault().getVariant();
		
		if(lang.length() == 0)
		{
			return null;
		}
		else
		{
			// set language code
			StringBuilder builder = new StringBuilder(lang.length() + variant.length() + 1);
			builder.append(lang);
			if(variant.length() > 0)
			{
				builder.append("-").append(variant);
			}
			return builder.toString();
		}
	}
	
	/**
	 * Writes the first body fields: the command and, when a session exists, the URL-encoded
	 * sessionkey. Every later parameter begins with "&", so this must run before any other field
	 * is printed. Returns false only if encoding throws, and the post methods ignore the result.
	 */
	protected boolean addCommonHttpParameters(String command,PrintStream ps)
	{
		try 
		{
			ps.print("command=" + command);
			if (sessionId != null) 
			{
				ps.print("&sessionkey="+URLEncoder.encode(sessionId, "UTF-8"));
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Must run after the body is complete, since Content-Length comes from content.size(), and
	 * before connect, because headers cannot change once connected. It also sets POST and attaches
	 * the stored cookies. Always returns true.
	 */
	protected boolean setCommonConnectionProperties(HttpURLConnection http,ByteArrayOutputStream content) throws ProtocolException
	{
		http.setRequestMethod("POST");
		http.setRequestProperty("Content-Length", ""+content.size());
		http.setRequestProperty("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
		String languageValue = getAcceptLanguageValue();
		if(languageValue != null)
		{
			http.setRequestProperty("Accept-Language", languageValue);
		}
		Ln.d("fc_mediator", "Http property Accept-Language: %s", languageValue);
		addSessionCookie(http);
		return true;
	}
	
	/**
	 * Builds the whole form body in memory, opens the connection, sets timeouts and headers,
	 * connects, writes the body and reads the status. Returns the parsed document for status 200,
	 * and null for any other status, an empty or unparsable body, or any exception. Cookies are
	 * captured only on 200. Null keys or values are sent as the text "null".
	 */
	protected Document postRequest(String command,LinkedList<Param> parameters)
	{	
		String url = c2callUrl+";jsessionid="+sessionId;
		
		Ln.d("fc_tmp","Url : "+c2callUrl);
		HttpURLConnection http = null;
		InputStream is = null;
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			
			addCommonHttpParameters(command, ps);
			
			for(int i=0;i<parameters.size();i++)
			{
				String key = ""+parameters.get(i).getKey();
				String value = ""+parameters.get(i).getValue();
					
				ps.print("&"+key + "=" + URLEncoder.encode(value,"UTF-8"));
			}
			
			ps.flush();		
			ps.close();
			
			http = openConnection(url);
			http.setReadTimeout(getReadTimeout());
			http.setConnectTimeout(getConnectionTimeout());
			setCommonConnectionProperties(http,baos);
			http.setDoOutput(true);
			http.connect();
			
			// Writing is allowed because setDoOutput(true) was set before connecting;
			// getResponseCode below then waits for the reply, bounded by the read timeout.
			http.getOutputStream().write(baos.toByteArray());
			
			Ln.d("fc_tmp", "Http getting response code....");
			int responseCode = http.getResponseCode();

			Ln.d("fc_tmp", "Http response code:" + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				handleSetCookie(http);
				is = http.getInputStream();
				// parseInputStream returns null for an empty body, so a 200 response with no
				// content also yields null.
				return parseInputStream(is);
			} else {
				return null;
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		} 
		finally
		{
			// Runs on every return path above, including the early null returns, so the stream is
			// closed and the connection released each time.
			if(is != null) try { is.close(); } catch (IOException e) {}
			if(http != null)
			{
				http.disconnect();
			}
		}
	}
	
	/**
	 * Posts like postRequest but never reads the body, so the result is true exactly when the
	 * status is 200 and no exception occurred. Keys and values are not prefixed with "" here, so a
	 * null value makes URLEncoder.encode throw, which is caught and gives false.
	 */
	protected boolean postRequestToBooleanResult(String command,LinkedList<Param> parameters)
	{
		boolean result = true;
		String url = c2callUrl+";jsessionid="+sessionId;
		
		Ln.d("fc_tmp","Url : "+c2callUrl);
		HttpURLConnection http = null;
		InputStream is = null;
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			
			addCommonHttpParameters(command, ps);
			
			for(int i=0;i<parameters.size();i++)
			{
				String key = parameters.get(i).getKey();
				String value = parameters.get(i).getValue();
					
				ps.print("&"+key + "=" + URLEncoder.encode(value,"UTF-8"));
			}
			
			ps.flush();		
			ps.close();
			
			http = openConnection(url);
			http.setReadTimeout(getReadTimeout());
			http.setConnectTimeout(getConnectionTimeout());
			http.setRequestMethod("POST");
			setCommonConnectionProperties(http,baos);
			http.setDoOutput(true);	
			http.connect();
			
			http.getOutputStream().write(baos.toByteArray());
			
			int responseCode = http.getResponseCode();
			
			if(responseCode != HttpURLConnection.HTTP_OK)
				return false;
			handleSetCookie(http);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			result = false;
		} 
		finally
		{
			if(is != null) try { is.close(); } catch (IOException e) {}
			if(http != null)
			{
				http.disconnect();
			}
		}
		
		return result;
	}
	
	/**
	 * Same request flow as postRequest, but the body comes back decoded as text; null for a
	 * non-200 status or any exception.
	 */
	protected String postRequestToStringResult(String command,LinkedList<Param> parameters)
	{		
		Ln.d("fc_tmp","postRequestToStringResult(): "+command);
		String result = null;
		String url = c2callUrl+";jsessionid="+sessionId;
		
		Ln.d("fc_tmp","Url: "+c2callUrl);
		HttpURLConnection http = null;
		InputStream is = null;
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			
			try 
			{
				addCommonHttpParameters(command, ps);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			for(int i=0;i<parameters.size();i++)
			{
				String key = ""+parameters.get(i).getKey();
				String value = ""+parameters.get(i).getValue();
					
				ps.print("&"+key + "=" + URLEncoder.encode(value,"UTF-8"));
			}
			
			ps.flush();		
			ps.close();
			
			http = openConnection(url);
			Ln.d("fc_tmp", "C2CallConnection.postRequestToStringResult() - http connection: %s", http);
			
			http.setReadTimeout(getReadTimeout());
			http.setConnectTimeout(getConnectionTimeout());
			http.setRequestMethod("POST");
			setCommonConnectionProperties(http,baos);
			http.setDoOutput(true);	
			http.connect();
			
			http.getOutputStream().write(baos.toByteArray());
			
			int responseCode = http.getResponseCode();
			
			if(responseCode != HttpURLConnection.HTTP_OK)
			{
				Ln.d("fc_tmp","Error Response : " + command + " / " + http.getResponseCode()+" / "+http.getResponseMessage());
				return null;
			}
			else
			{
				handleSetCookie(http);
				is = http.getInputStream();
				// The Content-Encoding header value is used as the charset name, with UTF-8 when
				// it is absent. A name the platform does not know makes decoding fail and this
				// method return null.
				result = stringFromInputStream(is,http.getContentEncoding());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			result = null;
		} 
		finally
		{
			if(is != null) try { is.close(); } catch (IOException e) {}
			if(http != null)
			{
				http.disconnect();
			}
		}
		
		return result;
	}
	
	/**
	 * Sends each array element as a numbered field, userid0, userid1 and so on, in array order,
	 * whatever it holds, including whole XML fragments from importContacts. Returns the reply text
	 * or null. An empty array sends only the command and sessionkey, and a null element makes
	 * encoding throw, which is caught and gives null.
	 */
	protected String postRequestToArrayResult(String command,String[] array)
	{
		String result = null;
		String url = c2callUrl+";jsessionid="+sessionId;
	
		Ln.d("fc_tmp","Url : "+c2callUrl);
		HttpURLConnection http = null;
		InputStream is = null;
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			
			addCommonHttpParameters(command, ps);
			
			for(int i=0;i<array.length;i++)
			{
				String key = "userid"+i;
				String value = array[i];
					
				ps.print("&"+key + "=" + URLEncoder.encode(value,"UTF-8"));
			}
			
			ps.flush();		
			ps.close();
			
			http = openConnection(url);
			http.setReadTimeout(getReadTimeout());
			http.setConnectTimeout(getConnectionTimeout());
			http.setRequestMethod("POST");
			setCommonConnectionProperties(http,baos);
			http.setDoOutput(true);	
			http.connect();
			
			http.getOutputStream().write(baos.toByteArray());
			
			
			int responseCode = http.getResponseCode();
			
			if(responseCode != HttpURLConnection.HTTP_OK)
			{
				Ln.d("fc_tmp","Error Response : " + http.getResponseCode()+" / "+http.getResponseMessage());
				return null;
			}
			else
			{
				handleSetCookie(http);
				is = http.getInputStream();
				result = stringFromInputStream(is,http.getContentEncoding());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			result = null;
		} 
		finally
		{
			if(is != null) try { is.close(); } catch (IOException e) {}
			if(http != null)
			{
				http.disconnect();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the stored list itself, that is the Set-Cookie values of the first captured
	 * response, or null before any capture or after reset.
	 */
	public List<String> getCookies() {
		return _cookies;
	}

	/**
	 * Adds each stored cookie as its own Cookie header; addRequestProperty keeps earlier values
	 * instead of replacing them.
	 */
	protected void addSessionCookie(HttpURLConnection http) {
		if (_cookies != null)
		{
			for (String cookie : _cookies) 
			{
				http.addRequestProperty("Cookie", cookie);	
			}
		}
	}

	/**
	 * Captures Set-Cookie headers only while no cookies are stored, so later Set-Cookie headers
	 * are ignored until reset clears the list. If the first 200 response has no Set-Cookie header,
	 * get returns null and capture is tried again on the next response.
	 */
	protected void handleSetCookie(HttpURLConnection http) 
	{
		try 
		{
			if ((http != null) && (http.getHeaderFields() != null)) 
			{
				if (_cookies == null) 
				{
					_cookies = http.getHeaderFields().get("Set-Cookie");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Clears captured cookies so the next successful response can supply new ones. sessionId is
	 * left unchanged, so a fresh session also needs setSessionId or getSessionKey.
	 */
	public void reset() 
	{
		Ln.d("fc_tmp", "-> C2CallConnection.reset()");
		_cookies = null;
	}
	
	public int getReadTimeout() {
		return DEFAULT_TIMEOUT_READ;
	}
	
	public int getConnectionTimeout() {
		return DEFAULT_TIMEOUT_CONNECTION;
	}
	
	/**
	 * Reads the stream byte by byte to its end, then decodes all bytes at once with the given
	 * charset name, or UTF-8 when it is null. Decoding at the end keeps multi-byte characters
	 * whole. Returns null on any read or decoding error.
	 */
	protected String stringFromInputStream(InputStream is, String encoding)
	{
		if(encoding == null)
			encoding = "UTF-8";
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			while(true)
			{
				int b = is.read();
				if(b == -1)
					break;
				baos.write(b);
			}
			
			return baos.toString(encoding);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}	

	protected Document parseInputStream(InputStream is)
	{
		Document doc = null;
		try
		{		
			// Reads one byte and pushes it back to tell an empty body from a malformed one. An
			// empty body returns null without calling the parser; otherwise the parser sees the
			// stream from its first byte.
			PushbackInputStream pis = new PushbackInputStream(is);
			int first = pis.read();
			if(first == -1)//no data checking
			{
				Ln.d("fc_tmp","no data from InputStream");
			}
			else
			{
				pis.unread(first);
				DocumentBuilderFactory docBuilderFactory = newDocumentBuilderFactory();
				DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
				doc = builder.parse(pis);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			doc = null;
		}
		
		return doc;
	}
	
	
	/**
	 * Holds one form field name and value; the post methods read only getKey and getValue.
	 */
	public static class Param
	{
		protected String key;
		protected String value;
		private String[] valueArray;
		
		public Param(String key,String value)
		{
			this.key = key;
			this.value = value;
		}
		
		/**
		 * Stores only the array, so value stays null for a Param built this way.
		 */
		public Param(String key,String[] value)
		{
			this.key = key;
			setValueArray(value);
		}
		
		public String getKey() 
		{
			return key;
		}
		
		public void setKey(String key) 
		{
			this.key = key;
		}
		
		public String getValue() 
		{
			return value;
		}
		
		public void setValue(String value) 
		{
			this.value = value;
		}

		protected void setValueArray(String[] valueArray) 
		{
			this.valueArray = valueArray;
		}

		protected String[] getValueArray() 
		{
			return valueArray;
		}
	};
}
