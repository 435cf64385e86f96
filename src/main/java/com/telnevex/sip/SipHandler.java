/*
 * Implements a SIP user agent on the JAIN SIP stack that registers with a proxy, places and
 * answers calls on a fixed pool of lines, and exchanges messages and event notifications. The
 * constructor starts address discovery and UPnP discovery on background threads. init() must then
 * build the lines, stack, provider and From/Contact headers before any request is made. Stack
 * callbacks route each response or in-dialog request to a Line by comparing dialogs. The handler
 * owns the CSeq counters, digest state and the wait/notify monitor, and reports results through
 * the SipListener set with setSipListener().
 */
package com.telnevex.sip;

import com.telnevex.RTP.SessionListener;
import com.telnevex.lib.c2call.crypt.MD5Crypt;
import com.telnevex.lib.mixer.AudioControl;
import com.telnevex.lib.mixer.AudioProperties;
import com.telnevex.lib.mixer.AudioPropertiesListener;
import com.telnevex.lib.upnp.UPNPClient;
import com.telnevex.lib.upnp.UPNPCommands;
import com.telnevex.lib.upnp.UPNPDevice;
import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.sip.audio.Capture;
import com.telnevex.sip.audio.CaptureAudioV2;
import com.telnevex.sip.audio.CaptureSilence;
import com.telnevex.sip.audio.CaptureTestCall;
import com.telnevex.sip.audio.Play;
import com.telnevex.sip.audio.PlayAudioV2;
import com.telnevex.sip.audio.PlayTestCall;
import com.telnevex.util.Tools;
import com.belmevia.lib.xml.StringExtra;

import examples.authorization.DigestClientAuthenticationMethod2617;

import gov.nist.javax.sdp.fields.AttributeField;
import gov.nist.javax.sip.header.Authorization;
import gov.nist.javax.sip.header.CallID;
import gov.nist.javax.sip.header.ProxyAuthenticate;
import gov.nist.javax.sip.header.ProxyAuthorization;
import gov.nist.javax.sip.header.SIPHeader;
import gov.nist.javax.sip.header.WWWAuthenticate;
import gov.nist.javax.sip.stack.SIPClientTransaction;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.sdp.MediaDescription;
import javax.sdp.SdpFactory;
import javax.sdp.SessionDescription;
import javax.sip.SipFactory;
import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.DialogState;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.InvalidArgumentException;
import javax.sip.ListeningPoint;
import javax.sip.PeerUnavailableException;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipException;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionAlreadyExistsException;
import javax.sip.TransactionState;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.TransactionUnavailableException;
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.address.URI;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.ContentTypeHeader;
import javax.sip.header.EventHeader;
import javax.sip.header.ExpiresHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.Header;
import javax.sip.header.HeaderFactory;
import javax.sip.header.MaxForwardsHeader;
import javax.sip.header.ToHeader;
import javax.sip.header.UserAgentHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.Message;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

/**
 * Subclasses supply getCodecs() and may override createLine(), addCommonHeaders(), getXVersion()
 * and getXOfflineStatus(). Stack callbacks and public calls all read and write the same instance
 * fields; only the methods and blocks marked synchronized take the handler's lock.
 */
public abstract class SipHandler implements javax.sip.SipListener, AudioPropertiesListener
{
	/**
	 * Status types passed first to listener.notifyStatusChange(). STYPE_CONNECTION goes with the
	 * ONLINE/OFFLINE properties from setOnlineStatus(), and STYPE_CALLINFO with the UPnP details
	 * from Line.connectionStatusInfo().
	 */
	public static final int STYPE_CONNECTION = 0;
	public static final int STYPE_CALLINFO = 1;
	/**
	 * Static, so one value is shared by every handler in the process. createSipHandler() fills it
	 * with defaults only while it is still null, and audioPropertiesChanged() or
	 * setAudioProperties() replace it. Each new capture or play object gets whatever value is
	 * current when it is built.
	 */
	private static AudioProperties audioProperties = null;
	/**
	 * Per-line call states: ST_IDLE means free for a new call, ST_CLIENT an outgoing call and
	 * ST_SERVER an incoming call. Line.setClientStatus() drops the invite transactions that do not
	 * belong to the new state.
	 */
	public static final int ST_IDLE = 1;
	public static final int ST_CLIENT = 2;
	public static final int ST_SERVER = 3;
	/**
	 * Event code passed to listener.onEvent() when a REGISTER times out after only a provisional
	 * response (see processTimeout()).
	 */
	public static final int EVENT_OFFLINE_BY_PACKET_FRAGMENTATION = 100;

	/**
	 * Our own From/To address. init() builds it from the URL-encoded username; when a proxy list
	 * is probed, processProbeResponse() replaces it with the From of the first OPTIONS answer.
	 */
	private Address fromNameAddress;
	protected SipAddressManager addressManager = null;
	/**
	 * When non-null, it is sent as a maxrres attribute on the video media line of offers and
	 * answers.
	 */
	protected String maxReceiveRes;

	protected HeaderFactory	headerFactory;
	protected AddressFactory addressFactory;
	protected MessageFactory messageFactory;
	/**
	 * Created or reused in init(). Every request builder reads its listening point port, so none
	 * of them may run before init() has succeeded.
	 */
	protected SipProvider sipProvider = null;
	protected SipStack sipStack = null;
	/**
	 * Built in init() from the local host address and the listening point port, then added to most
	 * outgoing requests and responses.
	 */
	protected ContactHeader contactHeader;
	private ListeningPoint udpListeningPoint = null;
	private UPNPClient upnpClient = null;
	private UPNPDevice upnpDevice = null;
	/**
	 * Set only when discovery finds more than one gateway. It is keyed by each gateway's external
	 * IP so that natCheck() can pick the gateway matching the externally observed address.
	 */
	private TreeMap<String, UPNPDevice> upnpDevices = null;
	private boolean useUPNP = false;
	private boolean refreshPresence = false;
	/**
	 * When false, processRequest() ignores requests whose To user differs from fromName.
	 */
	protected boolean acceptForeignAddresses = false;
	protected LinkedList<Line> lines = null;
	/**
	 * True from a successful register() send until the REGISTER transaction times out or
	 * terminates; waitForRegister() blocks while it is true.
	 */
	private boolean doRegisterTransaction = false;
	/**
	 * -1 means no status has been reported yet, so the first setOnlineStatus() call always counts
	 * as a change. After that, 1 means online and 0 offline.
	 */
	private int onlineStatus = -1;
	/**
	 * Value sent in the X-OnlineStatus header. createRegister() overwrites it with 7 when video is
	 * enabled and with 9 for a push-call registration, and the field keeps those values for later
	 * registrations.
	 */
	private int presenceStatus = 1;
	private Properties onlineStatusProprties = new Properties(); 
	/**
	 * CSeq counters: invco for INVITE; regco for REGISTER, OPTIONS and SUBSCRIBE; msgco for
	 * MESSAGE. On a 401/407, processResponse() increments invco or regco before rebuilding the
	 * request, so the authenticated retry carries a higher sequence number than the challenged
	 * one.
	 */
	long invco = 1;
	long regco = 1;
	long msgco = 1;
	/**
	 * Entries are "host" or "host:port". When this list is set, init() probes every entry with
	 * OPTIONS instead of marking the handler initialized at once.
	 */
	protected List<String> proxyList = null;
	protected String sipProxy = "192.168.40.152";
	protected int sipPort = 5060;
	/**
	 * Host that SipAddressManager uses for its NAT checks. Constructors without an explicit
	 * portmapper use the proxy host here.
	 */
	private String portmapper = null;
	private int portmapperPort = 19269;
	protected String transport = "udp";
	private String username = "1007";
	private String fromName = "";
	private String password = "123456";
	/**
	 * Generated once per handler in createSipHandler(). It is the From tag of every request and
	 * the To tag of our answers to incoming INVITEs.
	 */
	private String fromTag = null;
	private SipListener listener = null;
	/**
	 * Usage count kept by incrementReferenceCount() and decrementReferenceCount(); reaching
	 * exactly zero triggers shutdown().
	 */
	private int references = 0;
	/**
	 * Set directly by init(), or by processProbeResponse() when a proxy list is used. register()
	 * refuses to run while it is false, and waitForInit() waits for it.
	 */
	private boolean initialized = false;
	
	/**
	 * Client nonce for digest answers that use qop. It is the hex form of the construction time in
	 * milliseconds and stays fixed for the handler's lifetime.
	 */
	private final String cnonce = Long.toHexString(System.currentTimeMillis());
	
	/**
	 * Digest nonce count. It rises after every qop answer, whether for REGISTER or INVITE, and is
	 * never reset.
	 */
	private int nonceCount = 1;
	/**
	 * Number of Line objects that init() creates; each line gets its own RTP port block.
	 */
	private int numLines = 1;
	/**
	 * Any value above zero enables the video media line in offers and answers; the value is also
	 * sent as X-Video on REGISTER.
	 */
	private int hasVideo = 1;
	/**
	 * Remembered from the last register() call so that shutdown() unregisters with the same
	 * push-call flag.
	 */
	private boolean registerForPushCall = false;
	
	
	
	/**
	 * Runs once on a background thread started by createSipHandler(). It starts UPnP discovery,
	 * waits up to 10 seconds for a device, and asks each device found for its external IP,
	 * skipping null and all-zero answers. A single usable device becomes upnpDevice at once.
	 * Several devices are kept in upnpDevices so natCheck() can choose one by external address
	 * later. In both cases useUPNP is switched on, which makes Line.createPortMapping() and
	 * natCheck() use a gateway.
	 */
	public class UPNPInitializer implements Runnable {
		@Override
		public void run() {
			upnpClient.upnpDiscover();
			TreeMap<String, UPNPDevice> deviceMap = new TreeMap<String, UPNPDevice>();
			
			if ( upnpClient.waitForDevice(10000) )
			{
				LinkedList<UPNPDevice> devices = upnpClient.getDeviceList();
				Iterator<UPNPDevice> it = devices.iterator();
				while ( it.hasNext() )
				{
					UPNPDevice dev = it.next();
					dev.retrieveDeviceDescription();
					String externalIP = UPNPCommands.getExternalIPAddress(dev);
					if ( externalIP != null && !externalIP.equals("0.0.0.0") )
					{
						SipLogger.debug("Found external IP : " + externalIP);
						deviceMap.put(externalIP, dev);
					}
				}
				
				// The map is keyed by external IP, so two gateways reporting the same address
				// count once and the later one replaces the earlier.
				if ( deviceMap.size() == 1 )
				{
					upnpDevice = deviceMap.get(deviceMap.firstKey());
					SipLogger.debug("Found UPNP Device for IP : " + deviceMap.firstKey());
					useUPNP = true;
				}
				
				if ( deviceMap.size() > 1 )
				{
					SipLogger.debug("Found multiple UPNPDevices!");
					upnpDevices = deviceMap;
					useUPNP = true;
				}
				else
				{
					SipLogger.debug("No UPNPDevices found!");
				}
			}
		}
	}
	
		
	/**
	 * Started by init() when a proxy list is configured. It sends an OPTIONS probe to every entry
	 * in list order, then sleeps 45 seconds. The first proxy that answers is adopted by
	 * processProbeResponse(), which sets initialized. If none has answered by then, every thread
	 * waiting on the handler monitor is woken so it can re-check its condition.
	 */
	public class ProbeManager implements Runnable {
		@Override
		public void run() {
			if ( proxyList != null )
			{
				Iterator<String> it = proxyList.iterator();
				while ( it.hasNext() )
				{
					probeProxy(it.next());
				}
			
				try
				{
					Thread.sleep(45000);
					if ( !initialized )
					{
						SipLogger.debug("SipProxy probing failed!");
						synchronized ( SipHandler.this )
						{
							SipHandler.this.notifyAll();
						}
					}
				}
				catch (Exception ex)
				{
					
				}
			}
		}
	}
	

	/**
	 * One call slot. It holds the INVITE client or server transaction that defines its dialog, the
	 * prepared 200 and 603 answers for an incoming call, and the RTP session with capture and play
	 * workers in the line's own thread group. The outer handler picks a line by status for new
	 * calls and by dialog equality for in-dialog events. The line builds SDP for its own RTP port
	 * and tears media down through shutdownAudio(). Locking on audioSemaphore keeps RTP session
	 * creation apart from a running NAT check.
	 */
	public class Line implements SessionListener
	{
		protected ClientTransaction inviteClientTransaction;
		protected ServerTransaction inviteServerTransaction;
		protected SipHandler sipHandler = null;
		protected int clientStatus = ST_IDLE;
		/**
		 * The 200 OK carrying our SDP answer, prepared in processInvite() and sent by
		 * sendInviteOK(). rejectResponse likewise holds the 603 Decline used by sendRejectCall()
		 * and sendCancel().
		 */
		protected Response okResponse = null;
		protected Response rejectResponse = null;
		protected int lineNum = 0;
		protected RTPSession rtpSession = null;
		protected Capture capture = null;
		protected Play play = null;
		/**
		 * Optional preset capture and play objects set from outside. The next audio setup uses
		 * them instead of creating new ones, and shutdownAudio(true) discards them.
		 */
		protected Capture captureObject = null;
		protected Play playerObject = null;
		protected String audioSemaphore = "sem";
		/**
		 * Local RTP port; the constructor overwrites it from the address manager's base port. A
		 * non-zero rtpNatPort is the externally visible port and is advertised in SDP instead.
		 */
		protected int rtpPort = 5050;
		protected int rtpNatPort = 0;
		protected boolean upnpPortMapping = false;
		protected boolean sessionProgressActive = false;
		protected ThreadGroup lineThreads = null;
		/**
		 * Set once an authenticated INVITE retry has gone out, so a second 401 or 407 ends the
		 * call instead of retrying. Cleared when the line goes idle or starts a new outgoing call.
		 */
		protected boolean authRetry = false;
		private ToneEventTimer toneEventTimer = null;
		protected boolean useVideo = false;
		private boolean incomingVideoCall = false;

		public Line(SipHandler sipHandler, int lineNum)
		{
			SipLogger.debug("Creating Line : " + lineNum);
			this.sipHandler = sipHandler;
			this.lineNum = lineNum;
			lineThreads = new ThreadGroup("Line-" + lineNum);
			this.rtpPort = addressManager.localRtpPort + (lineNum * 4);
			SipLogger.debug("Line " + lineNum + " using rtpPort : " + this.rtpPort);
		}

		/**
		 * Ignored when no RTP session is running. While a tone timer is still active, the digit is
		 * queued on it so quick key presses are sent in order. Otherwise a new timer, created with
		 * the tone and the value 500, starts on its own thread.
		 */
		public synchronized void sendDTMFTone(int tone)
		{
			if ( rtpSession != null )
			{
				if ( toneEventTimer != null && toneEventTimer.isActive() )
				{
					toneEventTimer.addEvent(tone);
				}
				else
				{
					toneEventTimer = new ToneEventTimer(rtpSession, tone, 500);
					new Thread(toneEventTimer).start();
				}
			}
		}

		/**
		 * Runs only while no RTP session exists, because the address manager checks from the RTP
		 * port itself. The lock on audioSemaphore keeps an audio setup from creating the session
		 * during the check. The result becomes rtpNatPort, which the SDP builders then advertise.
		 */
		public void natCheck(String portmapHost, int portmapPort)
		{
			if ( portmapHost != null )
			{
				if ( rtpSession == null )
				{
					synchronized ( audioSemaphore )
					{
						rtpNatPort = addressManager.natCheck(rtpPort);
					}
				}
			}
		}

		/**
		 * True when any media description has media type "video", compared without regard to case.
		 * An SDP with no media, or any exception while reading it, gives false.
		 */
		protected boolean isVideo(final SessionDescription sdp) {
			boolean video = false;
			try {
				final Vector<MediaDescription> mediaList = sdp.getMediaDescriptions(false);

				if (mediaList == null || mediaList.size() == 0) {
					return false;
				}

				for (final MediaDescription md : mediaList) {
					if (md.getMedia() != null && md.getMedia().getMediaType() != null) {
						if (md.getMedia().getMediaType().equalsIgnoreCase("video")) {
							SipLogger.debug("Found Video in request!");
							video = true;
							break;
						}
					}
				}
			} catch (final Exception e) {
				SipLogger.error("isVideo", e);
			}
			return video;
		}


		/**
		 * Builds the offer for an outgoing INVITE. The port mapping is attempted first so that a
		 * new UPnP mapping can set rtpNatPort before the port is chosen. The host is the external
		 * address when known, otherwise the local one. The audio line lists getCodecs() in order,
		 * with one rtpmap per codec plus fmtp lines for payloads 97, 98 and 18. Any exception is
		 * logged and null is returned.
		 */
		protected SessionDescription getSDP(boolean useVideo)
		{
			try {
				this.createPortMapping();
				int audioport = rtpPort;
				if ( rtpNatPort != 0 )
				{
					audioport = rtpNatPort;
				}
				String audiohost = addressManager.getHostAddress();
				if ( addressManager.getExternalHostAddress() != null )
				{
					audiohost = addressManager.getExternalHostAddress();
				}
				final SdpFactory sdpf = SdpFactory.getInstance();
				final SessionDescription description = sdpf.createSessionDescription();
				description.setOrigin(sdpf.createOrigin("Telnevex", System.currentTimeMillis(), System.currentTimeMillis(), "IN", "IP4", audiohost));
				description.setSessionName(sdpf.createSessionName("SipApplet"));
				final Vector<MediaDescription> media = new Vector<MediaDescription>();
				// The port is the NAT port when one is known. With rtpPort 6000 and a UPnP
				// mapping, rtpNatPort is also 6000; with a NAT check result of 40000, the offer
				// carries 40000 while RTP still binds locally to 6000.
				final MediaDescription md = sdpf.createMediaDescription("audio", audioport, 1, "RTP/AVP", getCodecs());
				media.add(md);
				description.setMediaDescriptions(media);
				md.setConnection(sdpf.createConnection(audiohost));
				AttributeField af = null;
				// getCodecs() is called again on every pass, so its result must be the same array
				// contents each time for the rtpmap entries to match the media line.
				for (int i = 0; i < getCodecs().length; i++) {
					af = new AttributeField();
					af.setName("rtpmap");
					af.setValue(rtpmap.get("" + getCodecs()[i]));
					md.addAttribute(af);

					if (getCodecs()[i] == 97) {
						af = new AttributeField();
						af.setName("fmtp");
						af.setValue("97 mode=4;mode=any");
						md.addAttribute(af);
					}

					if (getCodecs()[i] == 98) {
						af = new AttributeField();
						af.setName("fmtp");
						af.setValue("98 mode=20");
						md.addAttribute(af);
					}
					
					if (getCodecs()[i] == 18) {
						af = new AttributeField();
						af.setName("fmtp");
						af.setValue("18 annexb=yes");
						md.addAttribute(af);
					}
				}

				// Video is offered only when the caller asks for it and hasVideo is positive. The
				// video line reuses the audio port and offers payloads 99 and 111, each described
				// from rtpmap.
				if (useVideo && hasVideo>0) {
					final MediaDescription videomd = sdpf.createMediaDescription("video", audioport, 1, "RTP/AVP", new int[] { 99, 111 });
					media.add(videomd);
					af = new AttributeField();
					af.setName("rtpmap");
					af.setValue(rtpmap.get("99"));
					videomd.addAttribute(af);

					if (maxReceiveRes != null) {
						af = new AttributeField();
						af.setName("maxrres");
						af.setValue(maxReceiveRes);
						videomd.addAttribute(af);
					}

					af = new AttributeField();
					af.setName("rtpmap");
					af.setValue(rtpmap.get("111"));
					videomd.addAttribute(af);
				}


				af = new AttributeField();
				af.setName("silenceSupp");
				af.setValue("off - - - -");

				af = new AttributeField();
				af.setName("ptime");
				af.setValue("20");

				af = new AttributeField();
				af.setName("sendrecv");

				af = new AttributeField();
				af.setName("direction");
				af.setValue("active");
				return description;
			} catch (Exception e) {
				SipLogger.error("getSDP", e);
			}
			return null;
		}

		/**
		 * Builds the answer to an incoming INVITE. Video stays on only when both requested and
		 * present in the offer, and incomingVideoCall records whether the offer had video. The
		 * audio line carries only codecs both sides support, in our preference order from
		 * getResponseCodecs(). With no common codec it returns null, and processInvite() then
		 * answers with getSDP(false).
		 */
		protected SessionDescription getResponseSDP(Request request, boolean useVideo)
		{
			try {
				this.createPortMapping();
				int audioport = rtpPort;
				if ( rtpNatPort != 0 )
				{
					audioport = rtpNatPort;
				}
				String audiohost = addressManager.getHostAddress();
				if ( addressManager.getExternalHostAddress() != null )
				{
					audiohost = addressManager.getExternalHostAddress();
				}
				final SdpFactory sdpf = SdpFactory.getInstance();
				// The raw body is decoded with the platform default charset. An INVITE without a
				// body makes this throw, so the method logs the error and returns null.
				final SessionDescription requestSD = sdpf.createSessionDescription(new String(request.getRawContent()));

				incomingVideoCall = isVideo(requestSD);
				if (useVideo) {
					if (!incomingVideoCall) {
						useVideo = false;
					}
				}

				// Both null (parse failure) and an empty array (no overlap or no media in the
				// offer) count as no match.
				final int[] rcodecs = getResponseCodecs(requestSD);
				if (rcodecs == null || rcodecs.length == 0) {
					SipLogger.debug("No matching Codecs found");
					return null;
				}

				final SessionDescription sd = sdpf.createSessionDescription();
				sd.setOrigin(sdpf.createOrigin("Telnevex", System.currentTimeMillis(), System.currentTimeMillis(), "IN", "IP4", audiohost));
				sd.setSessionName(sdpf.createSessionName("SipApplet"));
				final Vector<MediaDescription> media = new Vector<MediaDescription>();
				final MediaDescription md = sdpf.createMediaDescription("audio", audioport, 1, "RTP/AVP", rcodecs);
				media.add(md);
				sd.setMediaDescriptions(media);
				md.setConnection(sdpf.createConnection(audiohost));
				AttributeField af = null;
				for (final int rcodec : rcodecs) {
					af = new AttributeField();
					af.setName("rtpmap");
					af.setValue(rtpmap.get("" + rcodec));
					md.addAttribute(af);

					if (rcodec == 97) {
						af = new AttributeField();
						af.setName("fmtp");
						af.setValue("97 mode=4;mode=any");
						md.addAttribute(af);
					}

					if (rcodec == 98) {
						af = new AttributeField();
						af.setName("fmtp");
						af.setValue("98 mode=20");
						md.addAttribute(af);
					}
					
					if (rcodec == 18) {
						af = new AttributeField();
						af.setName("fmtp");
						af.setValue("18 annexb=yes");
						md.addAttribute(af);
					}
				}

				if (useVideo && hasVideo>0) {
					final MediaDescription videomd = sdpf.createMediaDescription("video", audioport, 1, "RTP/AVP", new int[] { 99, 111 });
					media.add(videomd);
					af = new AttributeField();
					af.setName("rtpmap");
					af.setValue(rtpmap.get("99"));
					videomd.addAttribute(af);

					if (maxReceiveRes != null) {
						af = new AttributeField();
						af.setName("maxrres");
						af.setValue(maxReceiveRes);
						videomd.addAttribute(af);
					}

					af = new AttributeField();
					af.setName("rtpmap");
					af.setValue(rtpmap.get("111"));
					videomd.addAttribute(af);
				}

				af = new AttributeField();
				af.setName("silenceSupp");
				af.setValue("off - - - -");

				af = new AttributeField();
				af.setName("ptime");
				af.setValue("20");

				af = new AttributeField();
				af.setName("sendrecv");

				af = new AttributeField();
				af.setName("direction");
				af.setValue("active");

				return sd;
			} catch (Exception e) {
				SipLogger.error("getResponseSDP", e);
			}
			return null;
		}

		/**
		 * Maps the external RTP port to the same internal port on the single chosen gateway, at
		 * most once per line until deletePortMapping() clears the flag. On success, rtpNatPort
		 * becomes rtpPort so the SDP advertises it. On failure nothing changes, and the next SDP
		 * build tries again.
		 */
		protected void createPortMapping()
		{
			if ( useUPNP && upnpDevice != null )
			{
				if ( !upnpPortMapping )
				{
					SipLogger.debug("Create PortMapping for Port : " + rtpPort);
					upnpPortMapping = UPNPCommands.addPortMapping(upnpDevice, rtpPort, rtpPort, addressManager.getHostAddress(), null, "UDP");
					if ( upnpPortMapping )
					{
						rtpNatPort = rtpPort;
					}
				}
			}
		}
		
		/**
		 * Reverses createPortMapping(). rtpNatPort goes back to 0, so the next offer uses the
		 * local port or a fresh mapping.
		 */
		protected void deletePortMapping()
		{
			if ( useUPNP && upnpDevice != null )
			{
				if ( upnpPortMapping )
				{
					SipLogger.debug("Delete PortMapping for Port : " + rtpPort);
					UPNPCommands.deletePortMapping(upnpDevice, rtpPort, "UDP");
					rtpNatPort = 0;
					upnpPortMapping = false;
				}
			}
		}


		/**
		 * Starts an RTP session from an incoming INVITE's SDP with capture and play both muted. It
		 * also sets sessionProgressActive, so a later createAudio(Request) only unmutes them
		 * instead of building a second session. Any exception is logged and leaves the flag unset.
		 */
		protected void createAudioForSessionProgress(Request request)
		{
			SipLogger.debug("Create Audio for SessionProgress");
			SdpFactory sdpf = SdpFactory.getInstance();
			try
			{
				byte[] content = request.getRawContent();
				SessionDescription sd = sdpf.createSessionDescription(new String(content));
				synchronized ( audioSemaphore )
				{
					rtpSession 		= new RTPSession(addressManager.getHostAddress(), rtpPort);
					rtpSession.addSessionListener(this);
					rtpSession.setSdp(sd); 	
				}	

				// Only the first media description is used. An SDP without media throws here and
				// ends the setup in the catch block, with the session created but not started.
				MediaDescription md = (MediaDescription)sd.getMediaDescriptions(false).get(0);

				String ipaddr = null;
				if ( md.getConnection() != null )
				{
					ipaddr = md.getConnection().getAddress();
				}
				else
				{
					ipaddr = sd.getConnection().getAddress();
				}
				int port = md.getMedia().getMediaPort();

				// When the SDP host equals a Via host that carries a received parameter, the
				// received address replaces it in the logged receiver address.
				ListIterator vialist = request.getHeaders("Via");
				if ( vialist != null )
				{
					while ( vialist.hasNext() )
					{
						ViaHeader via = (ViaHeader)vialist.next();
						if ( ipaddr.equals(via.getHost()) )
						{
							if ( via.getReceived() != null )
							{
								SipLogger.debug("Found Via : " + via.toString());
								ipaddr = via.getReceived();
								break;
							}
						}
					}
				}

				SipLogger.debug("RTP Receiver Address : " + ipaddr + ":" + port);
				// The first format of the first media line becomes the RTP payload type. For
				// example, an offer with formats "8 0" selects payload 8.
				String codec = (String)md.getMedia().getMediaFormats(true).get(0);
				SipLogger.debug("Media Codec : " + codec);
				rtpSession.setPayloadType(Integer.parseInt(codec));
				SipLogger.debug("AudioProperties : " + audioProperties);
				AudioControl audioControl = new AudioControl();
				audioControl.setMinLevel((float)0.5);
				capture = new CaptureAudioV2(rtpSession);
				capture.setSilence(true);
				capture.setAudioProperties(audioProperties);
				new Thread(lineThreads,capture).start();

				play = new PlayAudioV2(rtpSession);
				play.setSilence(true);
				play.setAudioProperties(audioProperties);
				new Thread(lineThreads,play).start();

				rtpSession.startSession();
				sessionProgressActive = true;
			}
			catch (Exception ex)
			{
				SipLogger.error("createAudio",ex);
			}
		}
		
		/**
		 * Starts media after we answer an incoming call. If session-progress audio already runs,
		 * it only unmutes the existing workers. Otherwise it builds a new RTP session from the
		 * INVITE's SDP, reusing preset capture and player objects when present (the capture preset
		 * is consumed here). Capture and play start in the line's thread group before the session
		 * itself starts.
		 */
		protected void createAudio(Request request)
		{
			SipLogger.debug("Create Audio");
			// Only createAudioForSessionProgress() or setSessionProgressActive() turn this flag
			// on; shutdownAudio() turns it off.
			if ( sessionProgressActive )
			{
				SipLogger.debug("Session already active, switching Audio ON!");
				if ( capture != null )
				{
					capture.setSilence(false);
				}
				if ( play != null )
				{
					play.setSilence(false);
				}
			}
			else 
			{
				SdpFactory sdpf = SdpFactory.getInstance();
				try
				{
					byte[] content = request.getRawContent();
					SessionDescription sd = sdpf.createSessionDescription(new String(content));
					synchronized ( audioSemaphore )
					{
						rtpSession 		= new RTPSession(addressManager.getHostAddress(), rtpPort);
						rtpSession.addSessionListener(this);
						rtpSession.setSdp(sd); 	
					}	

					MediaDescription md = (MediaDescription)sd.getMediaDescriptions(false).get(0);

					String ipaddr = null;
					if ( md.getConnection() != null )
					{
						ipaddr = md.getConnection().getAddress();
					}
					else
					{
						ipaddr = sd.getConnection().getAddress();
					}
					int port = md.getMedia().getMediaPort();

					ListIterator vialist = request.getHeaders("Via");
					if ( vialist != null )
					{
						while ( vialist.hasNext() )
						{
							ViaHeader via = (ViaHeader)vialist.next();
							if ( ipaddr.equals(via.getHost()) )
							{
								if ( via.getReceived() != null )
								{
									SipLogger.debug("Found Via : " + via.toString());
									ipaddr = via.getReceived();
									break;
								}
							}
						}
					}

					SipLogger.debug("RTP Receiver Address : " + ipaddr + ":" + port);
					String codec = (String)md.getMedia().getMediaFormats(true).get(0);
					SipLogger.debug("Media Codec : " + codec);
					rtpSession.setPayloadType(Integer.parseInt(codec));
					SipLogger.debug("AudioProperties : " + audioProperties);
					AudioControl audioControl = new AudioControl();
					audioControl.setMinLevel((float)0.5);
					if ( captureObject != null )
					{
						capture = captureObject;
						captureObject = null;
						capture.setRtpSession(rtpSession);
					}
					else
					{
						capture = new CaptureAudioV2(rtpSession);
					}
					capture.setAudioProperties(audioProperties);
					new Thread(lineThreads,capture).start();

					if ( playerObject != null )
					{
						play = playerObject;
						play.setRtpSession(rtpSession);
					}
					else
					{
						play = new PlayAudioV2(rtpSession);
					}
					play.setAudioProperties(audioProperties);
					new Thread(lineThreads,play).start();

					rtpSession.startSession();
				}
				catch (Exception ex)
				{
					SipLogger.error("createAudio",ex);
				}
			}
		}
		
		/**
		 * Test-call variant. Instead of live audio, a CaptureTestCall is built from startMessage
		 * and endMessage and linked to a PlayTestCall. The streams are handed to the capture
		 * object and are not read in this method.
		 */
		protected void createAudio(Request request, InputStream startMessage, InputStream endMessage)
		{
			SipLogger.debug("Create Audio");
			SdpFactory sdpf = SdpFactory.getInstance();
			try
			{
				byte[] content = request.getRawContent();
				SessionDescription sd = sdpf.createSessionDescription(new String(content));
				synchronized ( audioSemaphore )
				{
					rtpSession 		= new RTPSession(addressManager.getHostAddress(), rtpPort);
					rtpSession.addSessionListener(this);
					rtpSession.setSdp(sd); 	
				}	

				MediaDescription md = (MediaDescription)sd.getMediaDescriptions(false).get(0);

				String ipaddr = null;
				if ( md.getConnection() != null )
				{
					ipaddr = md.getConnection().getAddress();
				}
				else
				{
					ipaddr = sd.getConnection().getAddress();
				}
				int port = md.getMedia().getMediaPort();

				ListIterator vialist = request.getHeaders("Via");
				if ( vialist != null )
				{
					while ( vialist.hasNext() )
					{
						ViaHeader via = (ViaHeader)vialist.next();
						if ( ipaddr.equals(via.getHost()) )
						{
							if ( via.getReceived() != null )
							{
								SipLogger.debug("Found Via : " + via.toString());
								ipaddr = via.getReceived();
								break;
							}
						}
					}
				}

				SipLogger.debug("RTP Receiver Address : " + ipaddr + ":" + port);
				String codec = (String)md.getMedia().getMediaFormats(true).get(0);
				SipLogger.debug("Media Codec : " + codec);
				rtpSession.setPayloadType(Integer.parseInt(codec));
				
				capture = new CaptureTestCall(rtpSession, startMessage, endMessage);
				new Thread(lineThreads,capture).start();

				play = new PlayTestCall(rtpSession);
				((PlayTestCall)play).setCaptureTestCall((CaptureTestCall)capture);
				
				new Thread(lineThreads,play).start();

				rtpSession.startSession();
			}
			catch (Exception ex)
			{
				SipLogger.error("createAudio",ex);
			}
		}

		/**
		 * invite() calls this right after the INVITE is sent. Here it only logs; it is protected,
		 * so subclasses can override it.
		 */
		protected void createPreInviteAudio()
		{
			SipLogger.debug("Create Player before Invite!");
			
		}
		
		/**
		 * Handles a 183 answer that carries SDP. Any running session is torn down but the UPnP
		 * mapping is kept; then a new session is started from the answer's SDP. Capture uses
		 * CaptureSilence, and play uses a preset playerObject when present without consuming it,
		 * so createAudio(Response) can use it again on the 200 OK. A 183 without a body only logs.
		 */
		protected void createEarlyMediaAudio(Response response)
		{
			SipLogger.debug("Create createEarlyMediaAudio");
			SdpFactory sdpf = SdpFactory.getInstance();
			try
			{
				byte[] content = response.getRawContent();
				if ( content == null )
				{
					SipLogger.debug("No SDP Information!");
				}
				else
				{
					if ( rtpSession != null )
					{
						SipLogger.debug("Restarting RTP Session with new parameters!");
						// false keeps the port mapping and the preset objects, because the same
						// call continues with new media parameters.
						shutdownAudio(false);
					}
					
					
					SessionDescription sd = sdpf.createSessionDescription(new String(content));

					MediaDescription md = (MediaDescription)sd.getMediaDescriptions(false).get(0);

					String ipaddr = null;
					if ( md.getConnection() != null )
					{
						ipaddr = md.getConnection().getAddress();
					}
					else
					{
						ipaddr = sd.getConnection().getAddress();
					}
					int port = md.getMedia().getMediaPort();

					ListIterator vialist = response.getHeaders("Via");
					if ( vialist != null )
					{
						while ( vialist.hasNext() )
						{
							ViaHeader via = (ViaHeader)vialist.next();
							if ( ipaddr.equals(via.getHost()) )
							{
								if ( via.getReceived() != null )
								{
									SipLogger.debug("Found Via : " + via.toString());
									ipaddr = via.getReceived();
									break;
								}
							}
						}
					}

					SipLogger.debug("RTP Receiver Address : " + ipaddr + ":" + port);
					String codec = (String)md.getMedia().getMediaFormats(true).get(0);
					SipLogger.debug("Media Codec : " + codec);
					synchronized ( audioSemaphore )
					{
						rtpSession 		= new RTPSession(addressManager.getHostAddress(), rtpPort);
						rtpSession.addSessionListener(this);
					}
					rtpSession.setPayloadType(Integer.parseInt(codec));
					rtpSession.setSdp(sd);
					rtpSession.startSession();
					SipLogger.debug("AudioProperties : " + audioProperties);
					AudioControl audioControl = new AudioControl();
					audioControl.setMinLevel((float)0.5);
					capture = new CaptureSilence(rtpSession);
					capture.setAudioProperties(audioProperties);
					new Thread(lineThreads,capture).start();

					if ( playerObject != null )
					{
						play = playerObject;
						play.setRtpSession(rtpSession);
					}
					else
					{
						play = new PlayAudioV2(rtpSession);
					}
					play.setAudioProperties(audioProperties);
					new Thread(lineThreads,play).start();
				}
			}
			catch (Exception ex)
			{
				SipLogger.error("createAudio",ex);
			}
		}
		
		protected void createAudio(Response response)
		{
			SipLogger.debug("Create Audio");
			SdpFactory sdpf = SdpFactory.getInstance();
			try
			{
				byte[] content = response.getRawContent();
				if ( content == null )
				{
					SipLogger.debug("No SDP Information!");
				}
				else
				{
					if ( rtpSession != null )
					{
						SipLogger.debug("Restarting RTP Session with new parameters!");
						shutdownAudio(false);
					}


					SessionDescription sd = sdpf.createSessionDescription(new String(content));

					MediaDescription md = (MediaDescription)sd.getMediaDescriptions(false).get(0);

					String ipaddr = null;
					if ( md.getConnection() != null )
					{
						ipaddr = md.getConnection().getAddress();
					}
					else
					{
						ipaddr = sd.getConnection().getAddress();
					}
					int port = md.getMedia().getMediaPort();

					ListIterator vialist = response.getHeaders("Via");
					if ( vialist != null )
					{
						while ( vialist.hasNext() )
						{
							ViaHeader via = (ViaHeader)vialist.next();
							if ( ipaddr.equals(via.getHost()) )
							{
								if ( via.getReceived() != null )
								{
									SipLogger.debug("Found Via : " + via.toString());
									ipaddr = via.getReceived();
									break;
								}
							}
						}
					}

					SipLogger.debug("RTP Receiver Address : " + ipaddr + ":" + port);
					String codec = (String)md.getMedia().getMediaFormats(true).get(0);
					SipLogger.debug("Media Codec : " + codec);
					synchronized ( audioSemaphore )
					{
						rtpSession 		= new RTPSession(addressManager.getHostAddress(), rtpPort);
						rtpSession.addSessionListener(this);
					}
					rtpSession.setPayloadType(Integer.parseInt(codec));
					rtpSession.setSdp(sd);
					rtpSession.startSession();
					SipLogger.debug("AudioProperties : " + audioProperties);
					AudioControl audioControl = new AudioControl();
					audioControl.setMinLevel((float)0.5);
					if ( captureObject != null )
					{
						capture = captureObject;
						captureObject = null;
						capture.setRtpSession(rtpSession);
					}
					else
					{
						capture = new CaptureAudioV2(rtpSession);
					}
					capture.setAudioProperties(audioProperties);
					new Thread(lineThreads,capture).start();

					if ( playerObject != null )
					{
						play = playerObject;
						playerObject = null;
						play.setRtpSession(rtpSession);
					}
					else
					{
						play = new PlayAudioV2(rtpSession);
					}
					play.setAudioProperties(audioProperties);
					new Thread(lineThreads,play).start();
					
					if (useVideo) {
						@SuppressWarnings("unchecked")
						HashMap<String, String> data = (HashMap<String, String>)inviteClientTransaction.getApplicationData();
						if (data != null && data.get("GroupCall")!=null) {
							rtpSession.startGroupVideo();
						} else {
							rtpSession.startVideo();
						}
					}
				}
			}
			catch (Exception ex)
			{
				SipLogger.error("createAudio",ex);
			}
		}

		public void shutdownAudio()
		{
			shutdownAudio(true);
		}

		/**
		 * Stops capture, play and the RTP session in that order and clears each reference, so the
		 * next setup starts fresh. sessionProgressActive is reset first so createAudio(Request)
		 * will not try to unmute stopped workers. Calling this again after everything is null does
		 * nothing beyond the finally block.
		 */
		public void shutdownAudio(boolean clearPortmapping)
		{
			SipLogger.debug("Shutdown Audio!");
			sessionProgressActive = false;
			try
			{
				if (capture != null)
				{
					capture.stopProcessing();
					capture = null;
				}
				if (play != null )
				{
					play.stopProcessing();
					play = null;
				}
				if ( rtpSession != null )
				{
					rtpSession.stopSession();
					rtpSession = null;
				}
			}
			catch (Exception ex)
			{
				SipLogger.error("shutDownAudio", ex);
			}
			finally
			{
				// Runs even when stopping threw. It drops the preset objects and the gateway
				// mapping only for a full teardown, not for the media restarts made from
				// createAudio(Response) and createEarlyMediaAudio().
				if ( clearPortmapping )
				{
					captureObject = null;
					playerObject = null;
					deletePortMapping();
				}
			}
		}



		/**
		 * Compares against this line's outgoing INVITE transaction. If a transaction is stored, a
		 * null argument throws NullPointerException.
		 */
		public boolean isClientTransaction(ClientTransaction ct)
		{
			if ( inviteClientTransaction != null )
			{
				if ( ct.equals(inviteClientTransaction) )
				{
					return true;
				}
			}
			return false;
		}

		public boolean isServerTransaction(ServerTransaction st)
		{
			if ( inviteServerTransaction != null )
			{
				if ( st.equals(inviteServerTransaction) )
				{
					return true;
				}
			}
			return false;
		}

		public int getClientStatus() 
		{
			return clientStatus;
		}
		/**
		 * Keeps the transaction fields in line with the state. ST_IDLE drops both transactions and
		 * the retry flag. ST_CLIENT drops the server transaction and resets the retry flag ahead
		 * of a new outgoing INVITE. ST_SERVER drops the client transaction. Any other value is
		 * stored with no side effects.
		 */
		public void setClientStatus(int clientStatus) 
		{
			this.clientStatus = clientStatus;
			if ( clientStatus == ST_IDLE )
			{
				inviteServerTransaction = null;
				inviteClientTransaction = null;
				authRetry = false;
			}
			if ( clientStatus == ST_CLIENT )
			{
				inviteServerTransaction = null;
				authRetry = false;
			}
			if ( clientStatus == ST_SERVER )
			{
				inviteClientTransaction = null;
			}
		}

		public ClientTransaction getInviteClientTransaction() {
			return inviteClientTransaction;
		}
		public void setInviteClientTransaction(
				ClientTransaction inviteClientTransaction) {
			this.inviteClientTransaction = inviteClientTransaction;
		}
		public ServerTransaction getInviteServerTransaction() {
			return inviteServerTransaction;
		}
		public void setInviteServerTransaction(
				ServerTransaction inviteServerTransaction) {
			this.inviteServerTransaction = inviteServerTransaction;
		}
		public Response getOkResponse() {
			return okResponse;
		}
		public void setOkResponse(Response okResponse) {
			this.okResponse = okResponse;
		}

		/**
		 * The client transaction wins when both are set; returns null when neither is. Every
		 * dialog-based line lookup in the outer handler depends on this.
		 */
		public Dialog getDialog()
		{
			return inviteClientTransaction != null
			? inviteClientTransaction.getDialog()
					: inviteServerTransaction != null ? inviteServerTransaction.getDialog() : null;
		}

		/**
		 * RTP-layer callback. It ends the call like a local hang-up (CANCEL or BYE depending on
		 * state, plus audio teardown) and reports hungUp with the remote flag false. The second
		 * shutdownAudio() finds the workers already cleared.
		 */
		@Override
		public void connectionErrorEvent() 
		{
			SipLogger.debug("SipHandler:connectionErrorEvent()");
			sendCancel(this);
			shutdownAudio();
			if ( listener != null )
			{
				listener.hungUp(sipHandler, this, false);
			}
		}

		@Override
		public void connectionTerminatedEvent() 
		{
			SipLogger.debug("SipHandler:connectionTerminatedEvent()");
			sendCancel(this);
			shutdownAudio();
			if ( listener != null )
			{
				listener.hungUp(sipHandler, this, false);
			}
		}

		public int getLineNum() {
			return lineNum;
		}

		/**
		 * Adds UPnP details to the properties the RTP layer reports and forwards them as
		 * STYPE_CALLINFO. This happens only while a listener is set and the dialog is confirmed.
		 */
		@Override
		public void connectionStatusInfo(Properties p) 
		{
			if ( listener != null && isConnected() )
			{
				if ( useUPNP && upnpDevice != null )
				{
					p.setProperty("USEUPNP", "TRUE");
					p.setProperty("UPNP_DEVICE", upnpDevice.getDeviceName());
					p.setProperty("UPNP_VENDOR", upnpDevice.getVendor());
					p.setProperty("UPNP_MODEL", upnpDevice.getModel());
					p.setProperty("UPNP_USN", upnpDevice.getUsn());
					p.setProperty("UPNP_SERVER", upnpDevice.getServer());
					p.setProperty("UPNP_TYPE", upnpDevice.getDeviceType());
					p.setProperty("UPNP_URL", upnpDevice.getLocationUrl());
					p.setProperty("UPNP_NUMDEVICES", "" + upnpClient.numDevices());
				}
				else
				{
					p.setProperty("USEUPNP", "FALSE");
					p.setProperty("UPNP_NUMDEVICES", "" + upnpClient.numDevices());
				}
				listener.notifyStatusChange(STYPE_CALLINFO, p);
			}
		}

		/**
		 * True once either invite transaction's dialog is CONFIRMED. The stored transaction must
		 * have a dialog, or getDialog().getState() throws.
		 */
		public boolean isConnected()
		{
			if ( inviteClientTransaction != null )
			{
				if ( inviteClientTransaction.getDialog().getState() == DialogState.CONFIRMED )
				{
					return true;
				}
			}
			if ( inviteServerTransaction != null )
			{
				if ( inviteServerTransaction.getDialog().getState() == DialogState.CONFIRMED )
				{
					return true;
				}
			}
			return false;
		}

		public boolean isAuthRetry() {
			return authRetry;
		}

		public void setAuthRetry(boolean authRetry) {
			this.authRetry = authRetry;
		}

		public Response getRejectResponse() {
			return rejectResponse;
		}

		public void setRejectResponse(Response rejectResponse) {
			this.rejectResponse = rejectResponse;
		}

		public void setCapture(Capture capture) {
			this.capture = capture;
		}

		public void setPlay(Play play) {
			this.play = play;
		}

		public void setCaptureObject(Capture captureObject) {
			this.captureObject = captureObject;
		}

		public void setPlayerObject(Play playerObject) {
			this.playerObject = playerObject;
		}

		public boolean isSessionProgressActive() {
			return sessionProgressActive;
		}

		public void setSessionProgressActive(boolean sessionProgressActive) {
			this.sessionProgressActive = sessionProgressActive;
		}

		public Play getPlay() {
			return play;
		}

		public Capture getCapture() {
			return capture;
		}
		
		public boolean isUseVideo() {
			return useVideo;
		}

		public void setUseVideo(boolean useVideo) {
			this.useVideo = useVideo;
		}

		/**
		 * No effect until one of the audio setups has created an RTP session.
		 */
		public void startVideo() {
			if (rtpSession != null) {
				rtpSession.startVideo();
			}
		}
		
		/**
		 * Set by getResponseSDP() from the incoming offer; false before any answer has been built.
		 */
		public boolean isIncomingVideoCall() {
			return incomingVideoCall;			
		}
	}

	/**
	 * Maps each payload number, as a string, to its rtpmap attribute value. createRtpMap() fills
	 * it, and both SDP builders look up every offered codec here.
	 */
	protected TreeMap<String, String> rtpmap;


	/**
	 * RTP payload numbers from 96 upward are dynamic, so this map fixes our own assignments. The
	 * SDP builders use the same numbers to decide the fmtp lines.
	 */
	protected TreeMap<String, String> createRtpMap() {
		final TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("0", "0 PCMU/8000");
		map.put("3", "3 GSM/8000");
		map.put("4", "4 G723/8000");
		map.put("8", "8 PCMA/8000");
		map.put("18", "18 G729/8000");
		map.put("96", "96 opus/16000");
		map.put("97", "97 speex/8000");
		map.put("98", "98 iLBC/8000");
		map.put("99", "99 VP8/90000");
		map.put("100", "100 telephone-event/8000");
		map.put("111", "111 VSTAT-EVENT/8000");
		return map;
	}

	/**
	 * Our codec preference list as RTP payload numbers. Its order sets the codec order in both
	 * offers and answers.
	 */
	abstract protected int[] getCodecs();

	/**
	 * Uses an explicit portmapper host and port for NAT checks. The other constructors use the
	 * proxy host as portmapper and keep the default portmapper port.
	 */
	public SipHandler(String localAddress, String sipProxy, int sipPort, String portmapper, int portmapPort, String username, String password)
	{
		this.portmapper = portmapper;
		this.portmapperPort = portmapPort;
		createSipHandler(localAddress, sipProxy, sipPort, username, password, 1);
	}

	public SipHandler(String localAddress, String sipProxy, int sipPort, String username, String password)
	{
		this.portmapper = sipProxy;
		createSipHandler(localAddress, sipProxy, sipPort, username, password, 1);
	}

	public SipHandler(String localAddress, String sipProxy, int sipPort, String username, String password, int numLines)
	{
		this.portmapper = sipProxy;
		createSipHandler(localAddress, sipProxy, sipPort, username, password, numLines);
	}

	/**
	 * Takes the first entry as the initial proxy: "host:5080" gives port 5080, and a bare "host"
	 * gives 5060. The whole list is kept so init() can probe every entry and adopt whichever
	 * answers first. An empty list throws here.
	 */
	public SipHandler(String localAddress, List<String> proxyList, String username, String password)
	{
		this.proxyList = proxyList;
		String proxy = proxyList.get(0);
		StringTokenizer tok = new StringTokenizer(proxy, ":");
		String sipProxy = tok.nextToken();
		int sipPort = 5060;
		if ( tok.hasMoreTokens() )
		{
			sipPort = Integer.parseInt(tok.nextToken());
		}
		this.portmapper = sipProxy;

		createSipHandler(localAddress, sipProxy, sipPort, username, password, 1);
	}




	/**
	 * Stores the connection settings and starts background work: the address manager thread, which
	 * works out local and external addresses and ports, and UPnP discovery. It does not create the
	 * SIP stack; init() must be called next and reads the host address and ports from the address
	 * manager.
	 */
	public void createSipHandler(String localAddress, String sipProxy, int sipPort, String username, String password, int numLines)
	{
		this.sipProxy = sipProxy;
		this.sipPort = sipPort;
		this.username = username;
		this.password = password;
		fromTag = createTag();
		this.numLines = numLines;

		onlineStatusProprties.setProperty("STATUS", "OFFLINE");

		SipLogger.debug("SIP Proxy : " + sipProxy + ":" + sipPort);
		addressManager = new SipAddressManager(this, localAddress, portmapper, portmapperPort);
		new Thread(addressManager).start();
		upnpClient = new UPNPClient();
		new Thread(new UPNPInitializer()).start();

		rtpmap = createRtpMap();

		// Default properties are created only once per process, because the field is static.
		if ( audioProperties == null )
		{
			audioProperties = (new AudioControl()).getDefaultAudioProperties();
		}
	}

	/**
	 * Sent as X-Version on REGISTER. A subclass returning more than 2 makes isEncryptionEnabled()
	 * true.
	 */
	protected int getXVersion() {
		return 1;
	}

	/**
	 * Sent as X-OfflineStatus on registrations with expires above 5. Shorter expiries, as in the
	 * shutdown unregistration, send 0 instead.
	 */
	protected int getXOfflineStatus() {
		return 9;
	}

	/**
	 * With the default version of 1 this is false.
	 */
	protected boolean isEncryptionEnabled() {
		return getXVersion() > 2;
	}

	protected TreeMap<String, String> getRtpMap() {
		return rtpmap;
	}


	public Properties getAddressInfo() {
		return addressManager.getAddressInfo();
	}

	/**
	 * Joins the hex identity hash and the hex current time. For example, hash 1b6d3586 and time
	 * 3e8 give "1b6d35863e8".
	 */
	public String createTag()
	{
		return Integer.toHexString(this.hashCode()) + Long.toHexString(System.currentTimeMillis());
	}
	/**
	 * addCommonHeaders() runs before the provider takes the request, so headers added by a
	 * subclass are part of every request sent through a transaction.
	 */
	private ClientTransaction createClientTransaction(Request request) throws TransactionUnavailableException, ParseException
	{
		addCommonHeaders(request);
		return sipProvider.getNewClientTransaction(request);
	}

	/**
	 * Empty by default; subclasses override it to put extra headers on every outgoing request.
	 */
	protected void addCommonHeaders(final Request request) throws ParseException {
	}

	public void natCheck(String portmapHost, int portmapPort)
	{
		if ( portmapHost != null )
		{
			if ( useUPNP )
			{
				if ( upnpDevice != null )
				{
					String externalIP = UPNPCommands.getExternalIPAddress(upnpDevice);
					if ( externalIP != null && !externalIP.equals("0.0.0.0")  )
					{
						addressManager.setExternalHostAddress(externalIP);
					}
					return;
				}
				else
				{
					Line l = lines.get(0);

					l.natCheck(portmapHost, portmapPort);
					if ( addressManager.getExternalHostAddress() != null )
					{
						UPNPDevice dev = upnpDevices.get(addressManager.getExternalHostAddress());
						if ( dev != null )
						{
							upnpDevice = dev;
							return;
						}
						else
						{
							SipLogger.debug("Cannot find UPNPDevice for IP " + addressManager.getExternalHostAddress());
							SipLogger.debug("Disable UPNP!");
							useUPNP = false;
						}
					}	
				}
			}

			Iterator<Line> it = lines.iterator();
			while ( it.hasNext() )
			{
				it.next().natCheck(portmapHost, portmapPort);
			}
		}
	}

	/**
	 * Entry point for requests from the stack. The To user must equal fromName, ignoring case,
	 * unless foreign addresses are accepted; otherwise the request is logged and dropped without
	 * an answer. Known methods go to their handlers.
	 */
	@Override
	public void processRequest(RequestEvent requestEvent) {
		Request request = requestEvent.getRequest();
		SipLogger.debug("SipHandler.processRequest() : \n" + request.toString());

		final ToHeader to = (ToHeader) request.getHeader("To");
		final SipURI toUri = (SipURI) to.getAddress().getURI();
		if (toUri.getUser().equalsIgnoreCase(fromName) || acceptForeignAddresses) {
			final ServerTransaction serverTransactionId = requestEvent.getServerTransaction();
			if ( listener != null )
			{
				listener.statusMessage(this, "\nRequest " + request.getMethod());
			}
			if ( request.getMethod().equals("INVITE") )
			{
				processInvite(request,serverTransactionId);
			}
			else if ( request.getMethod().equals("ACK") )
			{
				processAck(request,serverTransactionId);
			}
			else if ( request.getMethod().equals("BYE") )
			{
				processBye(request,serverTransactionId);
			}
			else if ( request.getMethod().equals("CANCEL") )
			{
				processCancel(request,serverTransactionId);
			}
			else if ( request.getMethod().equals("MESSAGE") )
			{
				processMessage(request,serverTransactionId);
			}
			else if ( request.getMethod().equals("NOTIFY") )
			{
				processNotify(request,serverTransactionId);
			}
			else
			{
				// Any other method gets 202 Accepted on the transaction supplied with the event.
				Response response;
				try {
					response = messageFactory.createResponse(202, request);
					serverTransactionId.sendResponse(response);
				} catch (SipException e) {
					SipLogger.error("processRequest", e);
				} catch (InvalidArgumentException e) {
					SipLogger.error("processRequest", e);
				} catch (ParseException e) {
					SipLogger.error("processRequest", e);
				}
			}
		} else {
			SipLogger.debug("This packet is not for me : " + toUri);
		}
	}

	/**
	 * An ACK completes our answer to an incoming call. The listener is told the call is connected,
	 * with the video-downgrade flag false, only when the server transaction's dialog is CONFIRMED
	 * and a line owns that dialog. ACKs without a transaction or dialog are ignored.
	 */
	public void processAck(Request request, ServerTransaction serverTransaction)
	{
		try 
		{
			SipLogger.debug("processAck()");
			if ( serverTransaction != null )
			{
				if ( serverTransaction.getDialog() != null )
				{
					if ( serverTransaction.getDialog().getState() == DialogState.CONFIRMED )
					{
						if ( serverTransaction.getDialog() != null )
						{	
							Iterator<Line> it = lines.iterator();
							while ( it.hasNext() )
							{
								Line l = it.next();
								if ( l.getDialog() != null )
								{
									if ( l.getDialog().equals(serverTransaction.getDialog()) )
									{
										SipLogger.debug("Found Line : " + l.getLineNum());
										if ( listener != null )
										{
											SipLogger.debug("Notify connected!");
											listener.connected(this, l, false);
										}
										return;
									}
								}
							}
						}
					}				
				}
			}

		}  catch (Exception ex) {
			SipLogger.error("processAck",ex);
		}
	} 

	/**
	 * Answers 200 OK, then in the finally block idles the owning line, stops its audio and reports
	 * hungUp. The line is therefore released even if sending the answer fails. A BYE that arrives
	 * without a server transaction is not answered here.
	 */
	public void processBye(Request request, ServerTransaction serverTransaction)
	{
		SipLogger.debug("processBye()");
		if ( serverTransaction == null )
		{
			SipLogger.debug("Bye: " + " No ServerTransaction!");
			return;
		}
		Line line = null;
		try 
		{
			Dialog dialog = serverTransaction.getDialog();
			Iterator<Line> it = lines.iterator();
			while ( it.hasNext() )
			{
				Line l = it.next();
				if ( l.getDialog() != null )
				{
					if ( l.getDialog().equals(dialog) )
					{
						SipLogger.debug("Found Line : " + l.getLineNum());
						line = l;
						break;
					}
				}
			}


			SipLogger.debug("Dialog State = " + dialog.getState());
			// The line was found before answering, because setClientStatus(ST_IDLE) in the finally
			// block drops the transactions that the dialog lookup depends on.
			// processDialogTerminated() then finds no owner and does not report the call again.
			Response response = messageFactory.createResponse(Response.OK,request);
			serverTransaction.sendResponse(response);
			SipLogger.debug("Bye: " + " Sending OK.");
			SipLogger.debug("Dialog State = " + dialog.getState());
		} catch (Exception ex) {
			SipLogger.error("processBye",ex);
		}
		finally
		{
			if(line != null)
			{
				line.setClientStatus(ST_IDLE);
				line.shutdownAudio();
				if ( listener != null )
				{
					listener.hungUp(this, line, false);
				}
			}
		}
	}

	/**
	 * Answers the CANCEL with 200. If the call was not yet confirmed, it also ends the pending
	 * INVITE with 487 Request Terminated plus our Contact. The line is then idled and the listener
	 * gets hungUp with the remote flag true. A CANCEL whose dialog matches no line gets no answer
	 * here.
	 */
	public void processCancel(Request request, ServerTransaction serverTransaction)
	{
		SipLogger.debug("processCancel()");
		if ( serverTransaction == null )
		{
			SipLogger.debug("No ServerTransaction!");
			return;
		}
		Dialog dlg = serverTransaction.getDialog();
		try 
		{
			Iterator<Line> it = lines.iterator();
			while ( it.hasNext() )
			{
				Line l = it.next();
				if ( l.getDialog() != null )
				{
					if ( l.getDialog().equals(dlg) )
					{
						Response response = messageFactory.createResponse(Response.OK, request);
						serverTransaction.sendResponse(response);
						// Only an unanswered INVITE still needs a final response; a confirmed call
						// has already had its 200.
						if ( l.getDialog().getState() != DialogState.CONFIRMED )
						{
							SipLogger.debug("Sending TERMINATED response!");
							response = messageFactory.createResponse(Response.REQUEST_TERMINATED, l.getInviteServerTransaction().getRequest());
							response.addHeader(contactHeader);
							l.getInviteServerTransaction().sendResponse(response);
						}
						l.setClientStatus(ST_IDLE);
						l.shutdownAudio();
						if ( listener != null )
						{
							listener.hungUp(this, l, true);
						}
						break;
					}
				}
			}
		}
		catch (Exception ex)
		{
			SipLogger.error("processCancel", ex);
		}
	}

	/**
	 * Creates a server transaction when the stack did not supply one, answers 200 first, then
	 * passes the message to the listener. The listener gets the sender user, X-OSender, caller id,
	 * decoded body, Call-ID and the X-RMKey, X-Action and X-PushType headers, any of which may be
	 * null. If no transaction can be created, the send throws and the listener is not called.
	 */
	public void processMessage(Request request, ServerTransaction serverTransaction)
	{
		SipLogger.debug("processMessage()");
		if ( serverTransaction == null )
		{
			try {
				serverTransaction = sipProvider.getNewServerTransaction(request);
			} catch (TransactionAlreadyExistsException e) {
				SipLogger.error("processMessage", e);
				
			} catch (TransactionUnavailableException e) {
				SipLogger.error("processMessage", e);
			}
		}
		try 
		{
			Response response = messageFactory.createResponse(Response.OK,request);
			serverTransaction.sendResponse(response);

			final FromHeader fh = (FromHeader) request.getHeader("From");
			final SipURI fromUri = (SipURI) fh.getAddress().getURI();

			final String from = fromUri.getUser();
			final String message = getContent(request);

			final String callid = ((CallID) request.getHeader("Call-ID")).getCallId();
			final String richMessageKey = getHeaderValue(request, "X-RMKey");
			final String actionType = getHeaderValue(request, "X-Action");
			final String pushType = getHeaderValue(request, "X-PushType");
			final String osender = getHeaderValue(request, "X-OSender");

			if ( listener != null )
			{
				String xcallerid = getXCallerId(request);

				listener.message(this, from, osender, xcallerid, message, callid, richMessageKey, actionType, pushType);
			}
		}
		catch (Exception ex)
		{
			SipLogger.error("processMessage", ex);
		}
	}


	/**
	 * Decodes the body using the Content-Type charset parameter, or UTF-8 when none is given.
	 * Returns null for a request without a body; an unknown charset name throws
	 * UnsupportedEncodingException.
	 */
	public String getContent(final Request request) throws UnsupportedEncodingException {
		final byte[] content = request.getRawContent();
		if (content == null) {
			return null;
		} else {
			String encoding = "UTF-8";
			final ContentTypeHeader cth = (ContentTypeHeader) request.getHeader("Content-Type");
			if (cth != null) {
				if (cth.getParameter("charset") != null) {
					encoding = cth.getParameter("charset");
				}
			}

			return new String(content, encoding);
		}
	}

	/**
	 * Like processMessage(), it answers 200 before looking at the content. It then dispatches on
	 * the Event type: the presence, delivery-report, read-report and group-call types have their
	 * own handlers, and any type starting with SCEVNT_ goes to processSCEvent(). Other types and a
	 * missing Event header are answered but otherwise ignored.
	 */
	public void processNotify(Request request, ServerTransaction serverTransaction)
	{
		SipLogger.debug("processNotify()");
		if ( serverTransaction == null )
		{
			try {
				serverTransaction = sipProvider.getNewServerTransaction(request);
			} catch (TransactionAlreadyExistsException e) {
				SipLogger.error("processMessage", e);
			} catch (TransactionUnavailableException e) {
				SipLogger.error("processMessage", e);
			}
		}
		try 
		{
			Response response = messageFactory.createResponse(Response.OK,request);
			serverTransaction.sendResponse(response);
			final EventHeader eh = (EventHeader)request.getHeader(EventHeader.NAME);
			if ( eh == null )
			{
				SipLogger.info("EventHeader == null, dropping!");
			}
			else
			{
				final String event = eh.getEventType();
				if ( event != null )
				{
					if ( event.equals("C2PRESENCE") )
					{
						processPresenceRequest(request);
					}
					else if ( event.equals("C2DELIVERYREPORT") )
					{
						processC2DeliveryReport(request);
					}
					else if ( event.equals("C2READREPORT") )
					{
						processC2ReadReport(request);
					}
					else if ( event.equals("C2GROUPCALL") )
					{
						processC2GroupCall(request);
					}
					else if ( event.startsWith("SCEVNT_") )
					{
						processSCEvent(request, event);
					}
				}
			}
		}
		catch (Exception ex)
		{
			SipLogger.error("processMessage", ex);
		}
	}


	/**
	 * Reads X-GroupVideo (exactly "1" means video) and X-Groupid, then reports the group members
	 * listed one per line in the body. With no body, the listener gets an empty list. A request
	 * without Call-ID throws on the cast.
	 */
	private void processC2GroupCall(Request request) {
		SipLogger.debug("processC2GroupCall");
		if ( request!=null ) {
			String videoString = getHeaderValue(request, "X-GroupVideo");
			boolean isVideo = false;
			if (videoString!=null) {
				isVideo = videoString.equals("1");
			}
			String groupId = getHeaderValue(request, "X-Groupid");
			String callid = ((CallID) request.getHeader("Call-ID")).getCallId();
			byte[] content = request.getRawContent();
			if (content == null) {
				if (listener!=null) {
					listener.groupCall(callid, groupId, new LinkedList<String>(), isVideo);
				}
				return;
			}
			LinkedList<String> groupMembers = getLineSeparatedContent(content);
			if (listener!=null) {
				listener.groupCall(callid, groupId, groupMembers, isVideo);
			}
			SipLogger.debug("**************** GroupCall content: " + request.getContent().getClass().getName());
		}
	}

	/**
	 * Returns only the value part of the first header with that name. Returns null for a null
	 * message, a null name or a missing header.
	 */
	protected String getHeaderValue(final Message m, final String headerName) {
		String s = null;
		if (m != null) {
			if (headerName != null) {
				final SIPHeader h = (SIPHeader)m.getHeader(headerName);
				if (h != null) {
					s = h.getHeaderValue();
				}
			}
		}
		return s;
	}


	/**
	 * Status defaults to 4 when X-Status is missing or not a number. X-Messageid is required:
	 * without it the cast throws before the listener is called.
	 */
	protected void processC2ReadReport(Request request) {
		SipLogger.debug("processC2ReadReport");
		int status = 4;
		final String msgId = ((SIPHeader) request.getHeader("X-Messageid")).getHeaderValue();
		SIPHeader statusHeader = (SIPHeader)request.getHeader("X-Status");
		if (statusHeader!=null) {
			String tmp = statusHeader.getHeaderValue();
			try {
				status = Integer.parseInt(tmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if ( listener != null )
		{
			listener.readreport(msgId, status);
		}

	}

	/**
	 * Passes the sender user, the raw event name and the decoded body to the listener.
	 */
	protected void processSCEvent(Request request, String event) throws UnsupportedEncodingException {
		SipLogger.debug("processSCEvent() - " + event);
		
		final String content = getContent(request);
		
		final String from = getFrom(request);
		
		if ( listener != null )
		{
			listener.onSCEvent(from, event, content);
		}
	}

	/**
	 * Returns "unknown" when there is no From header; otherwise returns the URI user passed
	 * through Tools.setString().
	 */
	protected String getFrom(Request request) {
		final FromHeader fh = (FromHeader) request.getHeader("From");
		if (fh == null)
			return "unknown";
		
		final SipURI uri = (SipURI) fh.getAddress().getURI();
		return Tools.setString(uri.getUser());
	}

	/**
	 * Same as processC2ReadReport() but with a default status of 3; both report through
	 * listener.readreport().
	 */
	protected void processC2DeliveryReport(Request request) {
		SipLogger.debug("processC2DeliveryReport");
		int status = 3;
		final String msgId = ((SIPHeader) request.getHeader("X-Messageid")).getHeaderValue();
		SIPHeader statusHeader = (SIPHeader)request.getHeader("X-Status");
		if (statusHeader!=null) {
			String tmp = statusHeader.getHeaderValue();
			try {
				status = Integer.parseInt(tmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if ( listener != null )
		{
			listener.readreport(msgId, status);
		}

	}

	/**
	 * Blocks while a REGISTER transaction is outstanding. The loop re-checks the flag after every
	 * wake-up because notifyAll() also signals init and probe events. It returns at once when no
	 * register is pending, and an interrupt ends the wait early.
	 */
	public void waitForRegister()
	{
		synchronized ( this )
		{
			try 
			{
				SipLogger.debug("Wait for Register!");
				while ( doRegisterTransaction )
				{
					this.wait();
				}
			} 
			catch (InterruptedException e) {}
		}
	}

	@Override
	public void processResponse(ResponseEvent responseReceivedEvent) 
	{
		Response response = (Response) responseReceivedEvent.getResponse();

		SipLogger.debug("processResponse() :: \n" + response);
		ClientTransaction tid = responseReceivedEvent.getClientTransaction();
		CSeqHeader cseq = (CSeqHeader) response.getHeader(CSeqHeader.NAME);

		// Responses that belong to no client transaction, such as late retransmissions, are
		// dropped.
		if(tid == null) {

			SipLogger.debug("Stray response -- dropping ");
			return;
		}

		Line line = null;
		if ( tid.getDialog() != null )
		{
			Iterator<Line> it = lines.iterator();
			while ( it.hasNext() )
			{
				Line l = it.next();
				if ( l.getDialog() != null )
				{
					if ( l.getDialog().equals(tid.getDialog()) )
					{
						SipLogger.debug("Found Line : " + l.getLineNum());
						line = l;
						break;
					}
				}
			}
		}


		// Fall back to the first line
		if ( line == null ) line = lines.get(0);

		try
		{

			if ( response.getStatusCode() == Response.OK )
			{

				if ( cseq.getMethod().equals(Request.INVITE) )
				{
					if ( line == null )
					{
						SipLogger.debug("No line handling this request, dropping!");
						return;
					}

					// The ACK uses the CSeq number of the 200 it acknowledges. After an auth
					// retry, that is the incremented invco, not the original one.
					final Request ackRequest = tid.getDialog().createAck(((CSeqHeader)response.getHeader("CSeq")).getSeqNumber());
					SipLogger.debug("Sending ACK :: \n" + ackRequest.toString());

					// videoDowngraded is true when the answer carries X-GroupVideo: 1 but its SDP
					// has no "m=video" line; it is passed on through connected().
					String videoHeader = getHeaderValue(response, "X-GroupVideo");
					boolean isVideoHeaderAvailable = false;
					if (videoHeader!=null) {
						isVideoHeaderAvailable = videoHeader.equals("1");
					}

					String content = new String(response.getRawContent());
					boolean isVideo = false;
					if (content != null) {
						isVideo = content.contains("m=video");
					}
					boolean videoDowngraded = isVideoHeaderAvailable && !isVideo;

					line.setUseVideo(isVideo);

					// Media is set up from the answer's SDP before the ACK goes out and before the
					// listener hears connected().
					line.createAudio(response);
					tid.getDialog().sendAck(ackRequest);

					if (listener != null) {
						listener.connected(this, line, videoDowngraded);
					}
				}

				else if ( cseq.getMethod().equals(Request.CANCEL) )
				{

					// A 200 to our CANCEL while the dialog is already CONFIRMED means the callee
					// answered first, so the call is ended with a BYE inside the dialog.
					if  (tid.getDialog().getState() == DialogState.CONFIRMED )
					{
						SipLogger.debug("Sending BYE -- cancel went in too late !!");
						final Request byeRequest = tid.getDialog().createRequest(Request.BYE);
						final ClientTransaction ct = createClientTransaction(byeRequest);
						tid.getDialog().sendRequest(ct);
					}
				}
				else if ( cseq.getMethod().equals(Request.REGISTER) )
				{
					SipLogger.debug("Register OK!!");
					// A successful REGISTER marks us online, passes the body on as the presence
					// list and wakes waiters. doRegisterTransaction itself is cleared later by
					// processTransactionTerminated().
					setOnlineStatus(true);
					processPresenceResponse(response);
					synchronized ( this )
					{
						this.notifyAll();
					}
				}
				else if ( cseq.getMethod().equals(Request.SUBSCRIBE) )
				{
					SipLogger.debug("Subscribe OK!!");
				}
				else if ( cseq.getMethod().equals(Request.OPTIONS) )
				{
					// Only OPTIONS answers that arrive before initialization count as probe
					// results; later ones are ignored.
					if ( !initialized )
					{
						processProbeResponse(response);
					}
				}
				else if (cseq.getMethod().equals(Request.MESSAGE))
				{
					SipLogger.debug("Message sent successful!");
					final String callid = ((CallID) response.getHeader("Call-ID")).getCallId();
					SipLogger.debug("Message Response: " + response.getStatusCode() + " callid:" + callid);

					if ( listener != null )
					{
						listener.messageResponse(this, callid, response.getStatusCode());
					}
				}
			}

			else if ( response.getStatusCode() == Response.SESSION_PROGRESS )
			{
				SipLogger.debug("Session Progress : Creating early media!");
				line.createEarlyMediaAudio(response);
			}
			else if ( response.getStatusCode() == Response.RINGING )
			{
				if ( listener != null )
				{
					listener.ringing(this);
				}
			}
			else if (response.getStatusCode() == Response.UNAUTHORIZED)
			{
				// A second 401 for an INVITE after a retry ends the call; the listener gets both
				// hungUp and connectionFailed.
				if ( cseq.getMethod().equals(Request.INVITE) && line.isAuthRetry() )
				{
					SipLogger.debug("INVITE AUTHORIZATION failed!");
					line.setClientStatus(ST_IDLE);
					line.shutdownAudio();
					if ( listener != null )
					{
						listener.hungUp(this, line, false);
						listener.connectionFailed(this, line, response.getStatusCode());
					}
				}
				else if ( cseq.getMethod().equals(Request.INVITE) )
				{
					// First 401 for an INVITE: a new INVITE with the same Call-ID and an
					// Authorization header goes out on a new transaction. That transaction
					// replaces the line's invite transaction, so later responses and a CANCEL
					// refer to it.
					final URI uriReq = tid.getRequest().getRequestURI();

					invco++;
					final Request authrequest = processResponseInviteAuthorization(response, uriReq, line);
					final ClientTransaction authTid = createClientTransaction(authrequest);

					authTid.sendRequest();

					line.setInviteClientTransaction(authTid);
					SipLogger.debug("INVITE AUTHORIZATION sent:\n" + authrequest);
				}
				else
				{
					// Any other 401 is handled as a REGISTER challenge and answered with a new
					// REGISTER carrying Authorization.
					final URI uriReq = tid.getRequest().getRequestURI();

					regco++;
					final Request authrequest = processResponseAuthorization(response, uriReq);
					final ClientTransaction registerTid = createClientTransaction(authrequest);

					registerTid.sendRequest();

					SipLogger.debug("REGISTER AUTHORIZATION sent:\n" + authrequest);
				}
			}
			else if ( response.getStatusCode() == Response.PROXY_AUTHENTICATION_REQUIRED && cseq.getMethod().equals(Request.INVITE) && !line.isAuthRetry() )
			{
				// A 407 is retried once for an INVITE, using Proxy-Authorization. A second 407
				// skips this branch because authRetry is now set, and falls into the INVITE
				// failure branch below since 407 is at least 300.
				final URI uriReq = tid.getRequest().getRequestURI();

				invco++;
				final Request authrequest = processProxyAuthorization(response, uriReq, line);
				line.setAuthRetry(true);
				final ClientTransaction authTid = createClientTransaction(authrequest);

				authTid.sendRequest();

				line.setInviteClientTransaction(authTid);
				SipLogger.debug("INVITE AUTHORIZATION sent:\n" + authrequest);
			}

			else if ( cseq.getMethod().equals(Request.INVITE) && response.getStatusCode() >= 300 )
			{
				// Any other final INVITE failure idles the line, stops audio and reports
				// connectionFailed with the status code.
				SipLogger.debug("INVITE failed!");
				if ( line == null )
				{
					SipLogger.debug("No line handling this request, dropping!");
					return;
				}
				line.setClientStatus(ST_IDLE);
				line.shutdownAudio();
				if ( listener != null )
				{
					listener.connectionFailed(this, line, response.getStatusCode());
				}
			}
			else if (cseq.getMethod().equals(Request.MESSAGE)
					&& response.getStatusCode() >= 300)
			{
				SipLogger.debug("Message failed!");
				final String callid = ((CallID) response.getHeader("Call-ID")).getCallId();
				SipLogger.debug("Message Response: " + response.getStatusCode() + " callid:" + callid);

				if ( listener != null )
				{
					listener.messageResponse(this, callid, response.getStatusCode());
				}
			}
		}
		catch (Exception ex)
		{
			SipLogger.error("processResponse", ex);
		}
	}

	/**
	 * Adopts the proxy that answered the OPTIONS probe. The answer's From address, a copy of what
	 * probeProxy() sent, becomes fromNameAddress, and its host and port become the proxy for all
	 * later requests. It then sets initialized and wakes waitForInit().
	 */
	protected void processProbeResponse(Response response)
	{
		if ( !initialized )
		{
			SipLogger.debug("Probe Response received!");
			synchronized ( this )
			{
				final FromHeader fromHeader = (FromHeader)response.getHeader("From");
				fromNameAddress = (Address)fromHeader.getAddress().clone();
				final SipURI uri = (SipURI)fromNameAddress.getURI();
				sipProxy = uri.getHost();
				sipPort = uri.getPort();
				SipLogger.debug("Found Proxy : " + sipProxy + ":" + sipPort);
				initialized = true;
				this.notifyAll();
			}
		}
	}


	/**
	 * Answers a 407 challenge with a new INVITE to the same callee and Call-ID, plus a
	 * Proxy-Authorization header. The digest is computed from realm, username, request URI, nonce,
	 * password and CSeq method. When the challenge offers qop auth or auth-int, our cnonce and the
	 * 8-digit hex nonce count are included too. Any failure is logged and null is returned.
	 */
	public Request processProxyAuthorization(Response response, URI uriReq, Line l){
		Request requestauth=null;
		try {
			System.out.println("processProxyAuthorization()");
			final ProxyAuthenticate auth = (ProxyAuthenticate) response.getHeader("Proxy-Authenticate");

			final String schema = auth.getScheme();

			final String nonce = auth.getNonce();

			final String realm = auth.getRealm();

			// MD5 is assumed when the challenge names no algorithm. In this header the value is
			// written inside quotes.
			final String alg = Tools.setString(auth.getAlgorithm(), "MD5");
			System.out.println("Schema : " + schema);
			final ProxyAuthorization proxyAuthheader = (ProxyAuthorization) headerFactory.createProxyAuthorizationHeader(schema);
			proxyAuthheader.setRealm(realm);
			proxyAuthheader.setNonce(nonce);
			proxyAuthheader.setAlgorithm('"' + alg + '"');
			proxyAuthheader.setUsername(username);
			proxyAuthheader.setURI(uriReq);

			final DigestClientAuthenticationMethod2617 digest = new DigestClientAuthenticationMethod2617();

			final String callId = ((CallIdHeader) response.getHeader("Call-ID")).getCallId();
			final ToHeader to = (ToHeader) response.getHeader("To");
			final SipURI toUri = (SipURI) to.getAddress().getURI();

			requestauth = createInvite(toUri.getUser(), callId, l, l.isUseVideo());

			String lcnonce = null;
			if (auth.getQop() != null && (auth.getQop().equalsIgnoreCase("auth") || auth.getQop().equalsIgnoreCase("auth-int"))) {
				lcnonce = cnonce;

				proxyAuthheader.setCNonce(cnonce);
				digest.setQpop(auth.getQop());
				String nc = Integer.toHexString(nonceCount);
				// Pads the hex count to 8 digits with leading zeros: nonceCount 1 gives
				// "00000001", and 26 gives "0000001a".
				nc = "00000000".substring(0, 8 - nc.length()) + nc;
				digest.setNcvalue(nc);
				proxyAuthheader.setNonceCount(nonceCount++);
				proxyAuthheader.setQop(auth.getQop());
			}

			digest.initialize(realm, username, uriReq.toString(), nonce, password, ((CSeqHeader) response.getHeader("CSeq")).getMethod(), lcnonce, alg);


			final String respuestaM = digest.generateResponse();
			proxyAuthheader.setResponse(respuestaM);
			System.out.println("Proxy Response : " + proxyAuthheader.getResponse());

			requestauth.addHeader(proxyAuthheader);
		}
		catch(ParseException pa)
		{
			SipLogger.error("processResponseAuthorization() ParseException:", pa);
		}
		catch (Exception ex)
		{
			SipLogger.error("processResponseAuthorization() Exception:", ex);
		}

		return requestauth;
	}



	/**
	 * REGISTER 200 answers and presence NOTIFYs share processPresenceData(); both deliver the body
	 * as a list of lines.
	 */
	protected void processPresenceResponse(Response response) {
		final byte[] content = response.getRawContent();
		processPresenceData(content);
	}

	protected void processPresenceRequest(final Request request) {
		final byte[] content = request.getRawContent();
		processPresenceData(content);
	}

	/**
	 * Splits the body with BufferedReader, so both LF and CRLF line endings work; the bytes are
	 * decoded with the platform default charset. A read error ends the list at the lines read so
	 * far.
	 */
	protected LinkedList<String> getLineSeparatedContent(final byte[] content)
	{
		final ByteArrayInputStream bais = new ByteArrayInputStream(content);
		final InputStreamReader ir = new InputStreamReader(bais);
		final BufferedReader br = new BufferedReader(ir);
		final LinkedList<String> lines = new LinkedList<String>();
		for (;;) {
			try {
				final String line = br.readLine();
				if (line == null) {
					break;
				}
				lines.add(line);
			} catch (final Exception epe) {
				break;
			}
		}
		try {br.close();} catch (final IOException x) {}
		try {ir.close();} catch (final IOException x) {}
		try {bais.close();} catch (final IOException x) {}
		return lines;
	}

	/**
	 * A missing body becomes an empty list, so the listener never receives null.
	 */
	protected void processPresenceData(final byte[] content)
	{
		if (content == null) {
			if ( this.listener != null )
			{
				this.listener.presence(new LinkedList<String>());
			}
		} else {
			final LinkedList<String> friendList = getLineSeparatedContent(content);
			if ( this.listener != null )
			{
				this.listener.presence(friendList);
			}
		}
	}

	/**
	 * A client transaction timeout ends any line whose INVITE transaction it was. A REGISTER
	 * timeout clears the register flag and reports offline; when the last response seen was
	 * provisional, it also raises EVENT_OFFLINE_BY_PACKET_FRAGMENTATION. Waiting threads are then
	 * woken. A server transaction timeout is compared with the first line's INVITE server
	 * transaction.
	 */
	@Override
	public void processTimeout(TimeoutEvent timeoutEvent) 
	{
		SipLogger.debug("SipHandler:processTimeout()\n" + timeoutEvent + "\n-------- END OF TIMEOUT EVENT -----");

		if(timeoutEvent.getClientTransaction() != null)
		{
			Request request = timeoutEvent.getClientTransaction().getRequest();
			
			final Iterator<Line> it = lines.iterator();
			while ( it.hasNext() )
			{
				final Line line = it.next();
				if ( line.getInviteClientTransaction() != null )
				{
					if ( timeoutEvent.getClientTransaction().equals(line.getInviteClientTransaction() ) )
					{
						line.setClientStatus(ST_IDLE);
						line.shutdownAudio();
						if ( listener != null )
						{
							listener.hungUp(this, line, false);
						}
					}
				}
			}

			if(request != null && request.getMethod().equals(Request.REGISTER))
			{
				doRegisterTransaction = false;
				setOnlineStatus(false);
				try {
					final ClientTransaction transaction = timeoutEvent.getClientTransaction();
					if (transaction instanceof SIPClientTransaction) {
						final SIPClientTransaction sipTrnsaction = (SIPClientTransaction) transaction;
						// getLastResponse() is null when nothing came back at all. The resulting
						// exception is caught below, so no event is raised in that case.
						if (sipTrnsaction.getLastResponse().getStatusCode()<200) {
							if ( listener != null )
							{
								listener.onEvent(EVENT_OFFLINE_BY_PACKET_FRAGMENTATION, null);
							}
							SipLogger.error("Offline by packet fragmentation");
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}


				synchronized ( this )
				{
					this.notifyAll();
				}
			}
		}
		if(timeoutEvent.getServerTransaction() != null)
		{
			final Iterator<Line> it = lines.iterator();
			if ( it.hasNext() )
			{
				final Line line = it.next();
				if ( line.getInviteServerTransaction() != null )
				{
					if ( timeoutEvent.getServerTransaction().equals(line.getInviteServerTransaction()) )
					{
						line.setClientStatus(ST_IDLE);
						line.shutdownAudio();
						if ( listener != null )
						{
							listener.hungUp(this, line, false);
						}
					}
				}
			}
		}
		SipLogger.debug("Transaction Timeout");
	}

	/*
	 * Use the sendCancel(Line l) method instead !!!
	 */
	public void sendCancel()
	{
		sendCancel(lines.get(0));
	}

	/**
	 * Ends a call at whatever stage it is in. For an incoming call it sends BYE once confirmed,
	 * otherwise the stored 603 Decline. For an outgoing call it sends CANCEL while the dialog is
	 * early or unknown, and BYE once confirmed or terminated. Idle lines are left alone. The
	 * finally block always stops audio and idles the line, so the slot is freed even if sending
	 * fails.
	 */
	public void sendCancel(Line l)
	{
		try 
		{
			SipLogger.debug("Hangup Call for Line : " + l.getLineNum() + " / Status : " + l.getClientStatus() + " / " + l.getInviteClientTransaction());
			if ( l.getClientStatus() == ST_IDLE )
			{
				SipLogger.debug("Status : ST_IDLE");
				return;
			}

			if ( l.getClientStatus() == ST_SERVER )
			{
				if ( l.getInviteServerTransaction() != null )
				{
					Dialog dialog = l.getDialog();
					if ( dialog.getState() == DialogState.CONFIRMED )
					{
						final Request byeRequest = dialog.createRequest(Request.BYE);
						final ClientTransaction ct = createClientTransaction(byeRequest);
						SipLogger.debug("Server BYE:\n" + byeRequest);

						dialog.sendRequest(ct);
					}
					else
					{
						if ( l.getRejectResponse() != null )
						{
							l.getInviteServerTransaction().sendResponse(l.getRejectResponse());
						}
					}
				}
			}
			else if ( l.getClientStatus() == ST_CLIENT )
			{
				if ( l.getInviteClientTransaction() != null )
				{
					SipLogger.debug("Client HangUp");

					Dialog dialog = l.getDialog();
					// A missing dialog or state counts as EARLY, so an INVITE that has had no
					// answer yet is still cancelled.
					DialogState state = DialogState.EARLY;
					if ( dialog != null && dialog.getState() != null )
					{
						state = dialog.getState();
						SipLogger.debug("DialogState : " + state);
					}
					else
					{
						SipLogger.debug("Dialog / DialogState is null, set to Early!");
					}

					if ( state == DialogState.EARLY )
					{
						SipLogger.debug("Dialog State is EARLY, sending cancel");
						final Request cancelRequest = l.getInviteClientTransaction().createCancel();
						final ClientTransaction cancelTid = createClientTransaction(cancelRequest);
						SipLogger.debug("CANCEL:\n" + cancelRequest);
						cancelTid.sendRequest();
					}
					else if ( state == DialogState.CONFIRMED || state == DialogState.TERMINATED )
					{
						final Request byeRequest = dialog.createRequest(Request.BYE);
						final ClientTransaction ct = createClientTransaction(byeRequest);
						SipLogger.debug("Client BYE:\n" + byeRequest);

						dialog.sendRequest(ct);
					}
				}
			}
		}
		catch (final Exception ex)
		{
			SipLogger.error("sendCancel", ex);
		}
		finally
		{
			l.shutdownAudio();
			l.setClientStatus(ST_IDLE);
		}
	}

	/**
	 * Ends every busy line through sendCancel(); idle lines are skipped.
	 */
	public void hangUp()
	{

		SipLogger.debug("HandUp()");

		Iterator<Line> it = lines.iterator();
		while ( it.hasNext() )
		{
			Line l = it.next();
			if ( l.getClientStatus() != ST_IDLE )
			{
				sendCancel(l);
			}
		}
	}

	public void hangUp(Line l)
	{
		sendCancel(l);		
		return;
	}

	/**
	 * Builds an out-of-dialog SUBSCRIBE to our own address through the proxy, with regco as CSeq
	 * and a Via asking for rport. callId must be non-null: a blank value keeps the provider's new
	 * Call-ID, and anything else replaces it.
	 */
	public Request createSubscribe(String callId) throws ParseException, InvalidArgumentException
	{
		FromHeader fromHeader = headerFactory.createFromHeader(fromNameAddress, fromTag);

		ToHeader toHeader = headerFactory.createToHeader(fromNameAddress, null);

		SipURI requestURI = addressFactory.createSipURI(fromName, sipProxy + ":" + sipPort);
		SipLogger.debug(String.format("SipHandler.createSubsribe() - am: %s, sipProvider: %s", this.addressManager, this.sipProvider));

		ListeningPoint lp = sipProvider.getListeningPoint(transport);
		SipLogger.debug("SipHandler.createSubsribe() - listeningPoint: " + lp);
		ArrayList<ViaHeader> viaHeaders = new ArrayList<ViaHeader>();
		ViaHeader viaHeader = headerFactory.createViaHeader(addressManager.getHostAddress(), lp.getPort(), transport, null);
		viaHeader.setRPort();
		viaHeaders.add(viaHeader);

		CallIdHeader callIdHeader = sipProvider.getNewCallId();
		if ( callId.trim().length() > 0 )
		{
			callIdHeader.setCallId(callId);
		}

		CSeqHeader cSeqHeader = headerFactory.createCSeqHeader(regco, "SUBSCRIBE");

		MaxForwardsHeader maxForwards = headerFactory.createMaxForwardsHeader(70);
		Request request = messageFactory.createRequest(requestURI, "SUBSCRIBE", callIdHeader, cSeqHeader, fromHeader, toHeader, viaHeaders, maxForwards);

		request.addHeader(contactHeader);

		return request;
	}

	/**
	 * Same as the three-argument form with a new Call-ID.
	 */
	public Request createMessage(String receiver, String message) throws ParseException, InvalidArgumentException
	{
		return createMessage(receiver, message, null);
	}

	/**
	 * Builds a MESSAGE to receiver at the current proxy host and port, with no body and no
	 * Contact; callers add those. A given callid is used if it parses, otherwise a new one is
	 * generated. Passing the same callid again therefore reuses the Call-ID.
	 */
	public Request createMessage(String receiver, String message, String callid) throws ParseException, InvalidArgumentException
	{
		FromHeader fromHeader = headerFactory.createFromHeader(fromNameAddress, fromTag);

		String toSipAddress = sipProxy + ":" + sipPort;
		SipURI toUri = addressFactory.createSipURI(receiver, toSipAddress);
		Address toAddress = addressFactory.createAddress(toUri);
		ToHeader toHeader = headerFactory.createToHeader(toAddress, null);

		SipURI requestURI = addressFactory.createSipURI(receiver, sipProxy + ":" + sipPort);

		ArrayList<ViaHeader> viaHeaders = new ArrayList<ViaHeader>();
		ViaHeader viaHeader = headerFactory.createViaHeader(addressManager.getHostAddress(), sipProvider.getListeningPoint(transport).getPort(), transport, null);
		viaHeader.setRPort();
		viaHeaders.add(viaHeader);

		CallIdHeader callIdHeader;
		if(callid != null)
		{
			callIdHeader = new CallID();
			try {
				callIdHeader.setCallId(callid);
			} catch (ParseException e) {
				callIdHeader = sipProvider.getNewCallId();
			}
		}
		else
		{
			callIdHeader = sipProvider.getNewCallId();
		}

		CSeqHeader cSeqHeader = headerFactory.createCSeqHeader(msgco, "MESSAGE");

		MaxForwardsHeader maxForwards = headerFactory.createMaxForwardsHeader(70);
		Request request = messageFactory.createRequest(requestURI, "MESSAGE", callIdHeader, cSeqHeader, fromHeader, toHeader, viaHeaders, maxForwards);

		return request;
	}

	/**
	 * Sends OPTIONS to hostAndPort with From and To both set to our user at that host.
	 * processProbeResponse() copies the answer's From to learn which proxy answered. Errors are
	 * logged, and ProbeManager still goes on to the next entry.
	 */
	public void probeProxy(String hostAndPort)
	{
		try
		{
			SipLogger.debug("probeProxy: " + hostAndPort);
			SipURI fromAddress = addressFactory.createSipURI(fromName, hostAndPort);

			Address from = addressFactory.createAddress(fromAddress);

			from.setDisplayName(fromName);

			FromHeader fromHeader = headerFactory.createFromHeader(from, fromTag);

			ToHeader toHeader = headerFactory.createToHeader(from, null);

			final SipURI requestURI = addressFactory.createSipURI(fromName, hostAndPort);

			final ArrayList<ViaHeader> viaHeaders = new ArrayList<ViaHeader>();
			final ViaHeader viaHeader = headerFactory.createViaHeader(addressManager.getHostAddress(), sipProvider.getListeningPoint(transport).getPort(), transport, null);
			viaHeader.setRPort();
			viaHeaders.add(viaHeader);

			final CallIdHeader callIdHeader = sipProvider.getNewCallId();


			final CSeqHeader cSeqHeader = headerFactory.createCSeqHeader(regco, "OPTIONS");

			final MaxForwardsHeader maxForwards = headerFactory.createMaxForwardsHeader(70);

			final Request request = messageFactory.createRequest(requestURI, "OPTIONS", callIdHeader, cSeqHeader, fromHeader, toHeader, viaHeaders, maxForwards);

			request.addHeader(contactHeader);

			final ClientTransaction optionsTid = createClientTransaction(request);
			optionsTid.sendRequest();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			SipLogger.error("probeProxy", e);
		} 
	}

	/**
	 * Built like createSubscribe() but for OPTIONS, using the current proxy and fromNameAddress.
	 * callId must be non-null; a blank value keeps the provider's Call-ID.
	 */
	public Request createOptions(String callId) throws ParseException, InvalidArgumentException
	{
		FromHeader fromHeader = headerFactory.createFromHeader(fromNameAddress, fromTag);

		ToHeader toHeader = headerFactory.createToHeader(fromNameAddress, null);

		SipURI requestURI = addressFactory.createSipURI(fromName, sipProxy + ":" + sipPort);

		ArrayList<ViaHeader> viaHeaders = new ArrayList<ViaHeader>();
		ViaHeader viaHeader = headerFactory.createViaHeader(addressManager.getHostAddress(), sipProvider.getListeningPoint(transport).getPort(), transport, null);
		viaHeader.setRPort();
		viaHeaders.add(viaHeader);

		CallIdHeader callIdHeader = sipProvider.getNewCallId();
		if ( callId.trim().length() > 0 )
		{
			callIdHeader.setCallId(callId);
		}

		CSeqHeader cSeqHeader = headerFactory.createCSeqHeader(regco, "OPTIONS");

		MaxForwardsHeader maxForwards = headerFactory.createMaxForwardsHeader(70);
		Request request = messageFactory.createRequest(requestURI, "OPTIONS", callIdHeader, cSeqHeader, fromHeader, toHeader, viaHeaders, maxForwards);

		request.addHeader(contactHeader);

		return request;
	}




	/**
	 * Returns true once the request has gone out through a new transaction; the answer is handled
	 * in processResponse().
	 */
	public synchronized boolean sendOptions(int expires) 
	{
		try
		{
			final Request options = createOptions(new CallID().getCallId());
			final ClientTransaction outgoingTid = createClientTransaction(options);
			outgoingTid.sendRequest();
			return true;
		}
		catch (final Exception ex)
		{
			SipLogger.error("sendOptions", ex);
		}
		return false;
	}

	/**
	 * Sends a SUBSCRIBE with the given Expires and a fixed event package. Returns its
	 * transaction's dialog so refreshSubscribe() can renew within it, or null on any failure.
	 */
	public synchronized Dialog sendSubscribe(int expires) 
	{
		try
		{
			final Request subcribe = createSubscribe(new CallID().getCallId());
			final ExpiresHeader eh = headerFactory.createExpiresHeader(expires);
			subcribe.addHeader(eh);
			final EventHeader eventhdr = headerFactory.createEventHeader("C2EVENTS");
			subcribe.setHeader(eventhdr);
			final ClientTransaction outgoingTid = createClientTransaction(subcribe);
			outgoingTid.sendRequest();
			SipLogger.debug("sendSubcribe:\n" + subcribe);
			final Dialog d = outgoingTid.getDialog();
			return d;
		}
		catch (final Exception ex)
		{
			SipLogger.error("sendSubscribe", ex);
		}
		return null;
	}

	/**
	 * Reuses the dialog's Call-ID and sends the new SUBSCRIBE through the existing dialog instead
	 * of as a new out-of-dialog request.
	 */
	public synchronized boolean refreshSubscribe(int expires, Dialog dialog) 
	{
		try
		{
			final Request subcribe = createSubscribe(dialog.getCallId().getCallId());
			final ExpiresHeader eh = headerFactory.createExpiresHeader(expires);
			subcribe.addHeader(eh);
			final EventHeader eventhdr = headerFactory.createEventHeader("C2EVENTS");
			subcribe.setHeader(eventhdr);
			final ClientTransaction outgoingTid = createClientTransaction(subcribe);
			dialog.sendRequest(outgoingTid);
			SipLogger.debug("refreshSubscribe:\n" + subcribe);
			return true;
		}
		catch (final Exception ex)
		{
			SipLogger.error("sendSubscribe", ex);
		}
		return false;
	}




	/**
	 * Boolean wrapper: true when a non-empty Call-ID came back.
	 */
	public synchronized boolean sendMessage(String sid, String receiver, String xcallerid, String message) 
	{
		final String callId = sendMessage(sid, receiver, xcallerid, message, false, null, null);
		return !StringExtra.isNullOrEmpty(callId);
	}

	/**
	 * Sends a UTF-8 text MESSAGE with X-SessionId and optional X-Verify, X-RMKey and X-CallerId
	 * headers. Returns the Call-ID so that the later result reported through messageResponse() can
	 * be matched; returns null on any error.
	 */
	public synchronized String sendMessage(String sid, String receiver, String xcallerid, String message, boolean isVerifySms, String callid, String richMessageKey) 
	{
		String callId;
		try
		{

			Request msgrequest = createMessage(receiver, message, callid);
			msgrequest.addHeader(headerFactory.createHeader("X-SessionId", sid));
			if ( isVerifySms )
			{
				msgrequest.addHeader(headerFactory.createHeader("X-Verify", "1"));
			}
			if (!StringExtra.isNullOrEmpty(richMessageKey)) {
				msgrequest.addHeader(headerFactory.createHeader("X-RMKey", richMessageKey));
			}
			// X-CallerId carries "callerid;token", where the token comes from
			// MD5Crypt.cryptUserAuth() with our Contact user. This is the two-part form that
			// getXCallerId() expects on receipt.
			if ((xcallerid != null) && (xcallerid.length() > 0)) {
				final String contactUser = getContactUser();
				final String callerIdToken = MD5Crypt.cryptUserAuth(xcallerid, contactUser);
				final String callerIdValue = xcallerid + ";" + callerIdToken;
				SipLogger.debug(String.format("SiphHandler.sendMessage() - X-CallerId - callerid: %s, username: %s -> %s", xcallerid, contactUser, callerIdValue));
				final Header h = headerFactory.createHeader("X-CallerId", callerIdValue);
				msgrequest.addHeader(h);
			}

			final ContentTypeHeader cth = headerFactory.createContentTypeHeader("text", "plain");
			cth.setParameter("charset", "UTF-8");
			msgrequest.setContent(message.getBytes("UTF-8"), cth);

			ClientTransaction messageTid = createClientTransaction(msgrequest);
			msgrequest.addHeader(contactHeader);
			messageTid.sendRequest();
			callId = ((CallID) msgrequest.getHeader("Call-ID")).getCallId();
			SipLogger.debug("sendMessage callid:" + callId + "\nContent:\n" + msgrequest.toString());
		} 
		catch (Exception ex) 
		{
			SipLogger.error("sendMessage",ex);
			callId = null;
		}
		return callId;
	}
	
	
	/**
	 * User part of our Contact URI, i.e. the URL-encoded username; null before init().
	 */
	public String getContactUser() {
		if (contactHeader == null) {
			return null;
		}
		final SipURI contact = (SipURI)contactHeader.getAddress().getURI();
		return contact.getUser();
	}


	/**
	 * Push variant of the boolean wrapper.
	 */
	public synchronized boolean sendMessage(int pushType, String sid, String receiver, String message) 
	{
		final String callid = sendMessage(pushType, sid, receiver, message, false);
		return !StringExtra.isNullOrEmpty(callid);
	}

	/**
	 * setHeader is used for X-PushType and X-SessionId, so any header of the same name already on
	 * the request is replaced, not duplicated. No Contact header is added on this path.
	 */
	public synchronized String sendMessage(int pushType, String sid, String receiver, String message, boolean isVerifySms) 
	{
		String callId;
		try
		{
			Request msgrequest = createMessage(receiver, message);
			msgrequest.setHeader(headerFactory.createHeader("X-PushType", "" + pushType));
			msgrequest.setHeader(headerFactory.createHeader("X-SessionId", sid));
			if ( isVerifySms )
			{
				msgrequest.addHeader(headerFactory.createHeader("X-Verify", "1"));
			}

			final ContentTypeHeader cth = headerFactory.createContentTypeHeader("text", "plain");
			cth.setParameter("charset", "UTF-8");
			msgrequest.setContent(message.getBytes("UTF-8"), cth);

			final ClientTransaction messageTid = createClientTransaction(msgrequest);
			messageTid.sendRequest();
			callId = ((CallID) msgrequest.getHeader("Call-ID")).getCallId();
			SipLogger.debug("sendMessage callid:" + callId);
		} 
		catch (final Exception ex) 
		{
			SipLogger.error("sendMessage",ex);
			callId = null;
		}
		return callId;
	}



	/**
	 * Answers a 401 on REGISTER with a new REGISTER (same Call-ID, current regco) carrying an
	 * Authorization header. The digest is computed as in processProxyAuthorization(), but the
	 * algorithm is written without quotes. Returns null on failure.
	 */
	public Request processResponseAuthorization(Response response, URI uriReq)
	{
		Request requestauth=null;

		try {

			SipLogger.debug("processResponseAuthorization()");
			final WWWAuthenticate auth = (WWWAuthenticate) response.getHeader("WWW-Authenticate");

			final String schema = auth.getScheme();

			final String nonce = auth.getNonce();

			final String realm = auth.getRealm();

			final String alg = Tools.setString(auth.getAlgorithm(), "MD5");
			SipLogger.debug("Schema : " + schema);
			final Authorization proxyAuthheader = (Authorization) headerFactory.createAuthorizationHeader(schema);
			proxyAuthheader.setRealm(realm);
			proxyAuthheader.setNonce(nonce);
			proxyAuthheader.setAlgorithm(alg);
			proxyAuthheader.setUsername(username);
			proxyAuthheader.setURI(uriReq);
			final DigestClientAuthenticationMethod2617 digest = new DigestClientAuthenticationMethod2617();

			final String callId = ((CallIdHeader) response.getHeader("Call-ID")).getCallId();
			requestauth = createRegister(callId);

			String lcnonce = null;
			if (auth.getQop() != null && (auth.getQop().equalsIgnoreCase("auth") || auth.getQop().equalsIgnoreCase("auth-int"))) {
				lcnonce = cnonce;
				proxyAuthheader.setCNonce(cnonce);
				digest.setQpop(auth.getQop());
				String nc = Integer.toHexString(nonceCount);
				nc = "00000000".substring(0, 8 - nc.length()) + nc;
				digest.setNcvalue(nc);
				proxyAuthheader.setNonceCount(nonceCount++);
				proxyAuthheader.setQop(auth.getQop());
			}
			digest.initialize(realm, username, uriReq.toString(), nonce, password, ((CSeqHeader) response.getHeader("CSeq")).getMethod(), lcnonce, alg);
			SipLogger.debug("Proxy Response antes de modificarlo : " + proxyAuthheader.getResponse());
			final String respuestaM = digest.generateResponse();
			proxyAuthheader.setResponse(respuestaM);

			requestauth.addHeader(proxyAuthheader);
		}
		catch(final ParseException pa)
		{
			SipLogger.error("processResponseAuthorization() ParseException:", pa);
		}
		catch (final Exception ex)
		{
			SipLogger.error("processResponseAuthorization() Exception:", ex);
		}
		return requestauth;
	}

	/**
	 * Answers a 401 on INVITE. It builds a new INVITE to the callee from the To header, with the
	 * same Call-ID and the line's video choice, and marks the line as retried. It adds an
	 * Authorization header that echoes the challenge's opaque value when present. The digest uses
	 * the URI of the challenged request and the CSeq method of the response.
	 */
	public Request processResponseInviteAuthorization(Response response, URI uriReq, Line l)
	{
		Request requestauth=null;

		try {

			SipLogger.debug("processResponseInviteAuthorization()");
			final WWWAuthenticate auth = (WWWAuthenticate) response.getHeader("WWW-Authenticate");

			final String schema = auth.getScheme();

			final String nonce = auth.getNonce();

			final String realm = auth.getRealm();

			final String alg = Tools.setString(auth.getAlgorithm(), "MD5");
			SipLogger.debug("Schema : " + schema);
			final Authorization proxyAuthheader = (Authorization) headerFactory.createAuthorizationHeader(schema);
			proxyAuthheader.setRealm(realm);
			proxyAuthheader.setNonce(nonce);
			proxyAuthheader.setAlgorithm(alg);
			proxyAuthheader.setUsername(username);
			proxyAuthheader.setURI(uriReq);

			if ( auth.getOpaque() != null )
			{
				proxyAuthheader.setOpaque(auth.getOpaque());
			}

			final DigestClientAuthenticationMethod2617 digest = new DigestClientAuthenticationMethod2617();

			final String callId = ((CallIdHeader) response.getHeader("Call-ID")).getCallId();

			final ToHeader to = (ToHeader) response.getHeader("To");
			final SipURI toUri = (SipURI) to.getAddress().getURI();

			requestauth = createInvite(toUri.getUser(), callId, l, l.isUseVideo());
			l.setAuthRetry(true);

			String lcnonce = null;
			if (auth.getQop() != null && (auth.getQop().equalsIgnoreCase("auth") || auth.getQop().equalsIgnoreCase("auth-int"))) {
				lcnonce = cnonce;
				proxyAuthheader.setCNonce(cnonce);
				digest.setQpop(auth.getQop());
				String nc = Integer.toHexString(nonceCount);
				nc = "00000000".substring(0, 8 - nc.length()) + nc;
				digest.setNcvalue(nc);
				proxyAuthheader.setNonceCount(nonceCount++);
				proxyAuthheader.setQop(auth.getQop());
			}
			digest.initialize(realm, username, uriReq.toString(), nonce, password, ((CSeqHeader) response.getHeader("CSeq")).getMethod(), lcnonce, alg);
			SipLogger.debug("Proxy Response antes de modificarlo : " + proxyAuthheader.getResponse());
			final String respuestaM = digest.generateResponse();
			proxyAuthheader.setResponse(respuestaM);

			requestauth.addHeader(proxyAuthheader);
		}
		catch (final ParseException pa)
		{
			SipLogger.error("processResponseInviteAuthorization() ParseException:", pa);
		}
		catch (final Exception ex)
		{
			SipLogger.error("processResponseInviteAuthorization() Exception:", ex);
		}
		return requestauth;
	}

	/**
	 * Builds an INVITE that always targets the proxy. For a callee written as "bob@domainA", the
	 * To URI keeps domainA, while the request URI becomes bob at the proxy host and port. A
	 * trailing "@" with nothing after it is not split, so the whole string is the user. The body
	 * is the line's SDP offer.
	 */
	public Request createInvite(String toUser, String callId, Line l, boolean useVideo) throws ParseException, InvalidArgumentException
	{
		String toSipAddress = sipProxy + ":" + sipPort;
		String toDisplayName = toUser;

		// Check for email style syntax (user@domain)
		int atSignPos = toUser.indexOf("@");
		boolean isEmail = false;
		if ((atSignPos >= 0) && (atSignPos < (toUser.length() -1)) ) {
			isEmail = true;
		}

		SipURI toAddress = null;
		SipURI requestURI = null;
		if ( isEmail ) {
			String emailUser = toUser.substring(0, atSignPos);
			String emailDomain = toUser.substring(atSignPos + 1);
			toAddress = addressFactory.createSipURI(emailUser, emailDomain);
			requestURI = addressFactory.createSipURI(emailUser, toSipAddress);
		} else {
			toAddress = addressFactory.createSipURI(toUser, toSipAddress);
			requestURI = addressFactory.createSipURI(toUser, toSipAddress);
		}


		FromHeader fromHeader = headerFactory.createFromHeader(fromNameAddress, fromTag);

		Address toNameAddress = addressFactory.createAddress(toAddress);
		toNameAddress.setDisplayName(toDisplayName);
		ToHeader toHeader = headerFactory.createToHeader(toNameAddress, null);

		ArrayList<ViaHeader> viaHeaders = new ArrayList<ViaHeader>();
		ViaHeader viaHeader = headerFactory.createViaHeader(addressManager.getHostAddress(), sipProvider.getListeningPoint(transport).getPort(), transport, null);
		viaHeader.setRPort();
		viaHeaders.add(viaHeader);

		ContentTypeHeader contentTypeHeader = headerFactory.createContentTypeHeader("application", "sdp");

		CallIdHeader callIdHeader = sipProvider.getNewCallId();
		// A blank callId keeps the provider's new Call-ID. Authenticated retries pass the old
		// Call-ID, so the retry stays in the same call.
		if ( callId.trim().length() > 0 )
		{
			callIdHeader.setCallId(callId);
		}

		// invco is read when the request is built, so the increment made before an auth retry is
		// what gives the retry a higher CSeq.
		CSeqHeader cSeqHeader = headerFactory.createCSeqHeader(invco, "INVITE");

		MaxForwardsHeader maxForwards = headerFactory.createMaxForwardsHeader(70);
		Request request = messageFactory.createRequest(requestURI, "INVITE", callIdHeader, cSeqHeader, fromHeader, toHeader, viaHeaders, maxForwards);

		request.addHeader(contactHeader);

		LinkedList<String> userAgent = new LinkedList<String>();
		userAgent.add("FriendCallerAndroid");
		UserAgentHeader ua = headerFactory.createUserAgentHeader(userAgent);
		request.addHeader(ua);

		request.setContent(l.getSDP(useVideo), contentTypeHeader);

		return request;
	}

	/**
	 * Linear membership test; an empty list never matches.
	 */
	protected boolean checkCodec(int codec, int[] codeclist)
	{
		boolean found = false;
		for (int i : codeclist) {
			if (i == codec) {
				found = true;
				break;
			}
		}
		return found;
	}

	public String getExternalAddress() {
		return addressManager != null ? addressManager.getExternalHostAddress() : null;
	}

	/**
	 * Intersects the formats of the first media line with getCodecs() and returns them in our
	 * order, not the offerer's. For example, an offer of "8 0 18" against our {0, 8, 3} gives {0,
	 * 8}. An offer without media gives an empty array; a non-numeric format or any other exception
	 * gives null.
	 */
	protected int[] getResponseCodecs(SessionDescription sd)
	{
		final ArrayList<Integer> list = new ArrayList<Integer>();

		try {
			final Vector mediaList = sd.getMediaDescriptions(false);
			if (mediaList.size() > 0)
			{
				final MediaDescription md = (MediaDescription)mediaList.get(0);
				final Vector formats = md.getMedia().getMediaFormats(true);
				for (int i=0;i<formats.size();i++)
				{
					final String codec = (String)formats.get(i);
					SipLogger.debug("Media Codec : " + codec);
					final Integer c = new Integer(codec);
					if ( checkCodec(c, getCodecs()) )
					{
						list.add(c);
					}
				}
			}
			// The second pass walks getCodecs() and keeps only codecs collected from the offer;
			// this is what puts the result in our preference order.
			final int[] codecList = new int[list.size()];
			int count = 0;
			for ( int i=0;i<getCodecs().length;i++ )
			{
				Integer c = new Integer(getCodecs()[i]);
				if ( list.contains(c) )
				{
					codecList[count++] = c;
				}
			}
			return codecList;
		}
		catch (Exception ex)
		{
			SipLogger.error("getResponseCodecs", ex);
		}
		return null;

	}


	public Request createRegister(String callId) throws InvalidArgumentException, ParseException
	{	
		return createRegister(callId, false);
	}
	
	/**
	 * Builds a REGISTER for our own address through the proxy. Besides Contact, it carries
	 * X-OnlineStatus and X-Video. It also carries X-RefreshPresence once after
	 * setRefreshPresence(true). callId must be non-null; a blank value keeps the provider's
	 * Call-ID.
	 */
	public Request createRegister(String callId, boolean isCallPush) throws ParseException, InvalidArgumentException
	{

		final FromHeader fromHeader = headerFactory.createFromHeader(fromNameAddress, fromTag);

		final ToHeader toHeader = headerFactory.createToHeader(fromNameAddress, null);

		final SipURI requestURI = addressFactory.createSipURI(fromName, sipProxy + ":" + sipPort);

		final ArrayList<ViaHeader> viaHeaders = new ArrayList<ViaHeader>();
		final ViaHeader viaHeader = headerFactory.createViaHeader(addressManager.getHostAddress(), sipProvider.getListeningPoint(transport).getPort(), transport, null);
		viaHeader.setRPort();
		viaHeaders.add(viaHeader);

		final CallIdHeader callIdHeader = sipProvider.getNewCallId();
		if ( callId.trim().length() > 0 )
		{
			callIdHeader.setCallId(callId);
		}

		final CSeqHeader cSeqHeader = headerFactory.createCSeqHeader(regco, "REGISTER");

		final MaxForwardsHeader maxForwards = headerFactory.createMaxForwardsHeader(70);

		final Request request = messageFactory.createRequest(requestURI, "REGISTER", callIdHeader, cSeqHeader, fromHeader, toHeader, viaHeaders, maxForwards);

		// These assignments change the stored presenceStatus, so a value set through
		// setPresenceStatus() is overwritten whenever video is enabled or a push registration is
		// made.
		if ( hasVideo() > 0 )
		{
			presenceStatus = 7;
		}
		
		if (isCallPush) {
			presenceStatus = 9;
		}

		Header h = headerFactory.createHeader("X-OnlineStatus", "" + presenceStatus);
		request.addHeader(h);

		// The flag is one-shot: it is cleared here, so only the next registration asks for a
		// refresh.
		if (refreshPresence) {
			refreshPresence = false;
			h = headerFactory.createHeader("X-RefreshPresence", "1");
			request.addHeader(h);
		}

		h = headerFactory.createHeader("X-Video", "" + hasVideo());
		request.addHeader(h);

		request.addHeader(contactHeader);

		return request;
	}

	/**
	 * Default registration: expires 3600, not for push calls.
	 */
	public boolean register() {
		return register(3600, false);
	}
	
	public boolean register(int expires, boolean isCallPush) {
		return register(expires, null, isCallPush);
	}
	
	/**
	 * Sends a REGISTER with Expires, X-Version and X-OfflineStatus, plus the friend list as a
	 * plain-text body, one name per line. It fails without sending while init has not finished.
	 * After the send, doRegisterTransaction is set so waitForRegister() blocks until the
	 * transaction ends. On any exception the flag is cleared and the status set offline.
	 */
	public boolean register(int expires, LinkedList<String> friendList, boolean isCallPush) {
		try
		{
			SipLogger.debug("register(" + expires + ") - " + isCallPush);
			if ( !isInitialized() )
			{
				SipLogger.debug("register(" + expires + ") failed - SipHandler is not initialized! Forgot waitForRegister()?");
				return false;
			}

			registerForPushCall = isCallPush;
			final Request request = createRegister(new CallID().getCallId(), isCallPush);
			final ExpiresHeader eh = headerFactory.createExpiresHeader(expires);
			request.addHeader(eh);

			request.addHeader(headerFactory.createHeader("X-Version", Integer.toString(getXVersion())));

			// Expiries of 5 seconds or less count as an unregistration: register(1) from
			// shutdown() sends 0, while register(3600) sends getXOfflineStatus(), which is 9 by
			// default.
			String offlineStatus = "" + ((expires > 5) ? getXOfflineStatus() : 0);
			request.addHeader(headerFactory.createHeader("X-OfflineStatus", offlineStatus));


			// A null or empty list sends the REGISTER without a body.
			if ((friendList!=null) && (friendList.size() > 0)) {
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				final PrintWriter pw = new PrintWriter(baos);
				for (int i=0;i<friendList.size();i++) {
					pw.println(friendList.get(i));
				}
				pw.flush();
				pw.close();
				baos.close();
				request.setContent(baos, headerFactory.createContentTypeHeader("text", "plain"));
			}


			final ClientTransaction registerTid = createClientTransaction(request);
			registerTid.sendRequest();

			SipLogger.debug("register sent:\n" + request);
			doRegisterTransaction = true;
			return true;
		}
		catch (final Exception ex)
		{
			SipLogger.error("register()", ex);
			doRegisterTransaction = false;
			setOnlineStatus(false);
		}
		return false;
	}

	public void invite(String to) 
	{
		invite(to, false);
	}

	public void invite(String to, boolean useVideo) {
		invite(to, useVideo, false);
	}

	public void invite(String to, boolean useVideo, boolean isGroupCall) {
		invite(to, null, useVideo, isGroupCall);
	}

	/**
	 * Takes the first idle line, switches it to video or not, and marks it ST_CLIENT before
	 * building the INVITE; this also clears an old auth-retry flag. The transaction is stored on
	 * the line after it is sent. Group calls add X-GroupVideo when video is on, and tag the
	 * transaction with GroupCall data that createAudio(Response) reads later. If all lines are
	 * busy it returns with no callback; on failure the line is set idle again.
	 */
	public void invite(String to, String callerid, boolean useVideo, boolean isGroupCall)
	{
		Line freeLine = null;
		try
		{
			SipLogger.debug("invite(" + to + ") / callerid: " + callerid);

			final Iterator<Line> it = lines.iterator();
			while ( it.hasNext() )
			{
				final Line l = it.next();
				if ( l.getClientStatus() == ST_IDLE )
				{
					freeLine = l;
					break;
				}
			}

			if ( freeLine == null )
			{
				SipLogger.debug("All lines are busy!");
				return;
			}

			freeLine.setUseVideo(useVideo);
			// Marking the line before createInvite() drops any leftover server transaction, so
			// getDialog() resolves to this call once the transaction is stored.
			freeLine.setClientStatus(ST_CLIENT);
			SipLogger.debug("Using Line : " + freeLine.getLineNum());
			final Request request = createInvite(to, new CallID().getCallId(), freeLine, freeLine.useVideo);

			if ( useVideo && isGroupCall) {
				final Header h = headerFactory.createHeader("X-GroupVideo", "1");
				request.addHeader(h);
			}

			if ((callerid!=null) && (callerid.length()>0)) {
				// Unlike sendMessage(), the caller-id token here is derived from the plain
				// username, not from the Contact user.
				final String callerIdToken = MD5Crypt.cryptUserAuth(callerid, this.username);
				final String callerIdValue = callerid + ";" + callerIdToken;
				SipLogger.debug(String.format("SiphHandler.invite() - X-CallerId - callerid: %s, username: %s -> %s", callerid, this.username, callerIdValue));
				final Header h = headerFactory.createHeader("X-CallerId", callerIdValue);
				request.addHeader(h);
			}

			final ClientTransaction inviteClientTransaction = createClientTransaction(request);
			inviteClientTransaction.sendRequest();

			if (isGroupCall) {
				final HashMap<String, String> data = new HashMap<String, String>();
				data.put("GroupCall", "true");
				inviteClientTransaction.setApplicationData(data);
			}

			freeLine.setInviteClientTransaction(inviteClientTransaction);

			SipLogger.debug("invite sent:\n" + request);
			freeLine.createPreInviteAudio();
		} 
		catch (final Exception ex) 
		{
			ex.printStackTrace();
			SipLogger.error("invite()", ex);
			if(freeLine != null)
			{
				freeLine.setClientStatus(ST_IDLE);
			}
		}
	}

	public int hasVideo() {
		return hasVideo;
	}

	/**
	 * Switches video on for the first busy line. It sends no SIP signalling and only affects that
	 * line's RTP session.
	 */
	public void startVideo() {
		Line freeLine = null;
		try
		{
			SipLogger.debug("Starting video for connection!");

			final Iterator<Line> it = lines.iterator();
			while ( it.hasNext() )
			{
				final Line l = it.next();
				if ( l.getClientStatus() != ST_IDLE )
				{
					freeLine = l;
					break;
				}
			}

			if ( freeLine == null )
			{
				SipLogger.debug("No lines active!");
				return;
			}

			freeLine.setUseVideo(true);
			freeLine.startVideo();
		} catch (final Exception ex) {
			SipLogger.error("startVideo()", ex);
		}
	}

	public void sendDTMF(int dtmf)
	{
		sendDTMF(lines.get(0), dtmf);
	}

	public void sendDTMF(Line line, int dtmf)
	{
		line.sendDTMFTone(dtmf);
	}

	public void sendBye()
	{
		sendBye(lines.get(0));
	}

	/**
	 * Sends a BYE in the line's dialog through a new client transaction. The finally block idles
	 * the line and stops audio, even on the early return for a missing dialog.
	 */
	public void sendBye(Line line)
	{
		try {
			if(line.getClientStatus() == ST_IDLE)
			{
				return;
			}


			Dialog dialog = line.getDialog();
			if(dialog == null)
			{
				SipLogger.debug("No Dialog found!");
				return;
			}

			final Request request = dialog.createRequest(Request.BYE);
			final ClientTransaction ct = createClientTransaction(request);
			ct.sendRequest();
			SipLogger.debug("BYE sent :\n" + request);
		}
		catch (final Exception ex)
		{
			SipLogger.error("sendBye()", ex);
		}
		finally {
			line.setClientStatus(ST_IDLE);
			line.shutdownAudio();
		}
	}

	/**
	 * Waits up to sec seconds for initialization and re-checks after every wake-up. Returns the
	 * flag's final value, so false means timeout or interrupt.
	 */
	public boolean waitForInit(int sec)
	{
		synchronized ( this )
		{
			try 
			{
				final long end = System.currentTimeMillis() + sec * 1000L;
				while ( !initialized && System.currentTimeMillis() < end )
				{
					// Math.max(1, ...) keeps the timeout positive: wait(0) would wait without
					// limit, and a negative value throws.
					this.wait(Math.max(1, end - System.currentTimeMillis()));
				}
			}
			catch (InterruptedException ex)
			{

			}
		}
		SipLogger.debug("Init done : " + initialized);
		return initialized;
	}

	/**
	 * Builds, once, everything that requests depend on: the lines, a SIP stack with the proxy as
	 * outbound proxy, the factories, a UDP provider, and the From and Contact addresses. With a
	 * proxy list, initialization finishes only when a probe is answered; otherwise it finishes
	 * here and waiters are woken. A second call while initialized only logs.
	 */
	public void init(boolean forceFactoryReset)
	{
		SipLogger.debug("Init SipHandler()");
		SipLogger.debug("Version : 1.7.1 Build 8");

		if ( !initialized )
		{
			// Lines are rebuilt on each init after shutdown() has reset the flag, so Line
			// references from an earlier run must not be kept.
			lines = new LinkedList<Line>();
			for(int i = 0; i < numLines; i++) {
				final Line toAdd = createLine(this, i);
				lines.add(toAdd);
				SipLogger.debug("*** Init Lines - added: " + this + " -> " + toAdd);
			}

			sipStack = null;

			final SipFactory sipFactory = SipFactory.getInstance();
			// The gov.nist path name selects the reference JAIN SIP implementation.
			// forceFactoryReset drops cached stack instances so that a new stack is built from
			// these properties.
			sipFactory.setPathName("gov.nist");
			SipLogger.debug("getFactory Instance!");
			final Properties properties = new Properties();
			properties.setProperty("javax.sip.OUTBOUND_PROXY", sipProxy + ":" + sipPort + "/" + transport);
			properties.setProperty("javax.sip.IP_ADDRESS", addressManager.getHostAddress());
			properties.setProperty("javax.sip.STACK_NAME", "actaisip");
			properties.setProperty("gov.nist.javax.sip.MAX_MESSAGE_SIZE", "1048576");
			properties.setProperty("gov.nist.javax.sip.DEBUG_LOG", "actaisip-dbg.txt");
			properties.setProperty("gov.nist.javax.sip.SERVER_LOG", "actaisip-log.txt");
			properties.setProperty("gov.nist.javax.sip.TRACE_LEVEL", "NONE");
			properties.setProperty("gov.nist.javax.sip.CACHE_CLIENT_CONNECTIONS", "false");
			try 
			{
				// Create SipStack object
				if ( forceFactoryReset )
				{
					sipFactory.resetFactory();
				}
				sipStack = sipFactory.createSipStack(properties);
				SipLogger.debug("createSipStack " + sipStack); 
			} 
			catch (PeerUnavailableException e) 
			{
				SipLogger.error("init", e);
				System.err.println(e.getMessage());
			}

			try 
			{
				headerFactory = sipFactory.createHeaderFactory();
				addressFactory = sipFactory.createAddressFactory();
				messageFactory = sipFactory.createMessageFactory();

				// The factory may return a stack that already has a provider from an earlier init
				// in this process. Its first provider is reused when it listens on UDP.
				Iterator<SipProvider> itProvider = sipStack.getSipProviders();
				if(itProvider.hasNext())
				{
					SipProvider provider = itProvider.next();
					SipLogger.debug("Found Provider already available!");
					sipProvider = provider;
					udpListeningPoint = provider.getListeningPoint("udp");
					if ( udpListeningPoint != null )
					{
						SipLogger.debug("Using Listening Point : " + udpListeningPoint.getIPAddress() + " / " + udpListeningPoint.getPort());
					}
				}

				// A reused provider without a UDP listening point is deleted, so the branch below
				// builds a new one.
				if ( sipProvider != null && udpListeningPoint == null )
				{
					sipStack.deleteSipProvider(sipProvider);
					sipProvider = null;
				}

				if ( sipProvider == null )
				{
					udpListeningPoint = sipStack.createListeningPoint(addressManager.getHostAddress(), addressManager.getLocalSipPort(), "udp");
					sipProvider = sipStack.createSipProvider(udpListeningPoint);
					sipProvider.addSipListener(this);
				}

				// The username is URL-encoded for the SIP user part, so "a b" becomes "a+b".
				// processRequest() compares incoming To users against this encoded form.
				fromName = URLEncoder.encode(username, "UTF-8");
				String fromSipAddress = sipProxy + ":" + sipPort;
				SipURI fromAddress = addressFactory.createSipURI(fromName, fromSipAddress);

				fromNameAddress = addressFactory.createAddress(fromAddress);
				fromNameAddress.setDisplayName(fromName);

				// For a username like "bob@domainA", the display name is just "bob", while the URI
				// user stays the whole encoded string.
				if (username.indexOf("@") != -1)
				{
					StringTokenizer tok = new StringTokenizer(username, "@");
					fromNameAddress.setDisplayName(tok.nextToken());
					SipLogger.debug("Using From : " + fromName + " / " + fromSipAddress);
				}

				SipURI contactURI = addressFactory.createSipURI(fromName, addressManager.getHostAddress());
				contactURI.setPort(sipProvider.getListeningPoint(transport).getPort());

				Address contactAddress = addressFactory.createAddress(contactURI);
				contactAddress.setDisplayName(fromName);
				contactHeader = headerFactory.createContactHeader(contactAddress);

				if ( proxyList != null )
				{
					new Thread(new ProbeManager()).start();
				}
				else
				{
					initialized = true;
					synchronized ( this )
					{
						this.notifyAll();
					}
				}

			} catch (PeerUnavailableException e) 
			{
				SipLogger.error("init",e);
			}
			catch (Exception e) {
				SipLogger.error("Creating Listener Points", e);
			}
		}
		else
		{
			SipLogger.debug("Already Initialized!");
		}
	}

	protected Line createLine(final SipHandler sipHandler, final int lineNum) {
		return new Line(sipHandler, lineNum);
	}

	/**
	 * Handles a new incoming call. If no line is idle it replies 486 Busy Here. Otherwise it
	 * claims the first idle line as ST_SERVER, sends 180 Ringing, and prepares, but does not send,
	 * the 200 OK with our SDP answer and a 603 Decline. After listener.ring(), the application
	 * answers with sendInviteOK() or sendRejectCall(). On failure the line is set idle again.
	 */
	public void processInvite(Request request, ServerTransaction serverTransaction)
	{
		Line freeLine = null;
		try
		{

			SipLogger.debug("processInvite()");
			if( serverTransaction == null) 
			{
				serverTransaction = sipProvider.getNewServerTransaction(request);
			}


			Iterator<Line> it = lines.iterator();
			while ( it.hasNext() )
			{
				Line l = it.next();
				if ( l.getClientStatus() == ST_IDLE )
				{
					freeLine = l;
					break;
				}
			}

			// The busy answer goes out on the server transaction that was created above if the
			// stack did not supply one.
			if ( freeLine == null ) {
				SipLogger.debug("Response BUSY!");
				Response busyResponse = messageFactory.createResponse(Response.BUSY_HERE, request);
				busyResponse.addHeader(contactHeader);
				serverTransaction.sendResponse(busyResponse);
				return;
			}

			freeLine.setClientStatus(ST_SERVER);

			Response response = messageFactory.createResponse(Response.RINGING, request);
			serverTransaction.sendResponse(response);

			Response progressResponse = messageFactory.createResponse(Response.OK, request);
			Response okResponse = messageFactory.createResponse(Response.OK, request);

			// The answer is built without video; sendInviteOK(line, true) rebuilds it with video
			// later.
			SessionDescription sd = freeLine.getResponseSDP(request, false);
			if ( sd == null )
			{
				// No matching codecs, answer with the default SDP
				sd = freeLine.getSDP(false);
			}

			response.addHeader(contactHeader);

			ToHeader toHeader = (ToHeader) okResponse.getHeader("To");
			// Both prepared responses use fromTag as the To tag. The caller's display name shown
			// in ring() is read from this To header.
			toHeader.setTag(fromTag);
			okResponse.addHeader(contactHeader);

			String s = toHeader.getAddress() != null ? toHeader.getAddress().getDisplayName() : null;

			toHeader = (ToHeader) progressResponse.getHeader("To");
			toHeader.setTag(fromTag);
			progressResponse.addHeader(contactHeader);
			final ContentTypeHeader contentTypeHeader = headerFactory.createContentTypeHeader("application", "sdp");

			okResponse.setContent(sd, contentTypeHeader);
			progressResponse.setContent(sd, contentTypeHeader);

			SipLogger.debug("*** Setting InviteServerTransaction: " + serverTransaction + " at line: " + freeLine);
			freeLine.setInviteServerTransaction(serverTransaction);
			freeLine.setOkResponse(okResponse);

			Response rejectResponse = messageFactory.createResponse(Response.DECLINE, request);
			rejectResponse.addHeader(contactHeader);
			freeLine.setRejectResponse(rejectResponse);


			if(listener != null)
			{
				String from = getXCallerId(request);
				SipLogger.debug("SipHandler.processInvite() - X-CallerId: " + from);
				if (StringExtra.isNullOrEmpty(from)) {
					final FromHeader fh = (FromHeader) request.getHeader("From");
					from = "unknown";
					if (fh != null) {
						final SipURI uri = (SipURI) fh.getAddress().getURI();
						from = Tools.setString(uri.getUser());
					}
				}
				listener.ring(this, freeLine, from, s);
			}
		} 

		catch (final Exception ex) 
		{
			SipLogger.error("processInvite",ex);
			if(freeLine != null)
			{
				freeLine.setClientStatus(ST_IDLE);
			}
		}
	}

	/**
	 * Expects X-CallerId as "callerid;token" and returns only the part before the first semicolon:
	 * "12345;abc" gives "12345". A value without a token, or an empty or missing header, gives
	 * null.
	 */
	private String getXCallerId(final Request request) {
		final String from = getHeaderValue(request, "X-CallerId");
		SipLogger.debug("SipHandler.getXCallerId() - X-CallerId: " + from);
		if (StringExtra.isNullOrEmpty(from)) {
			return null;
		}

		final String[] parts = from.split(";");
		if (parts.length < 2) {
			return null;
		}

		return parts[0];
	}

	public boolean sendInviteOK()
	{
		return sendInviteOK(lines.get(0));
	}

	public boolean sendInviteOK(boolean useVideo)
	{
		return sendInviteOK(lines.get(0), useVideo);
	}

	public boolean sendInviteOK(Line l)
	{
		return sendInviteOK(l, false);
	}

	/**
	 * Accepts an incoming call. The 200 is sent and audio started only while the INVITE
	 * transaction is not COMPLETED. With useVideo, the stored 200's body is replaced by a new
	 * answer that includes video. Returns true whenever the line has an invite transaction, even
	 * if nothing was sent because a final answer had already gone out.
	 */
	public boolean sendInviteOK(Line l, boolean useVideo)
	{
		boolean sent = false;
		try
		{
			if ( l != null && l.getInviteServerTransaction() != null )
			{
				// A COMPLETED server transaction has already sent a final response, such as a
				// Decline, so a second answer is skipped.
				if ( l.getInviteServerTransaction().getState() != TransactionState.COMPLETED )
				{
					if (useVideo) {
						SessionDescription videosdp = l.getResponseSDP(l.getInviteServerTransaction().getRequest(), useVideo);
						try {
							ContentTypeHeader contentTypeHeader = headerFactory.createContentTypeHeader("application", "sdp");
							l.getOkResponse().setContent(videosdp, contentTypeHeader);
						} catch (Exception e) {
							SipLogger.error("VideoResponse SDP", e);
						}
					}

					SipLogger.debug("InviteOK : \n" + l.getOkResponse() + "\n----------\n");
					l.getInviteServerTransaction().sendResponse(l.getOkResponse());
					l.createAudio(l.getInviteServerTransaction().getRequest());

				}
				sent = true;
			} else {
				SipLogger.debug("*** sendInviteOK() - line: " + l);
				if (l!=null) {
					SipLogger.debug("*** sendInviteOK() - line: " + l.getInviteServerTransaction());
				}

			}
		}
		catch (final Exception ex)
		{
			SipLogger.error("sendInviteOK", ex);
		}
		return sent;
	}

	public void sendRejectCall()
	{
		sendRejectCall(lines.get(0));
	}

	/**
	 * Sends the stored 603 Decline unless a final answer has already gone out. The line status is
	 * not changed here.
	 */
	public void sendRejectCall(Line l)
	{
		try
		{
			if ( l.getInviteServerTransaction().getState() != TransactionState.COMPLETED )
			{
				SipLogger.debug("RejectCall : \n" + l.getRejectResponse());
				l.getInviteServerTransaction().sendResponse(l.getRejectResponse());
			}
		}
		catch (final SipException ex)
		{
			SipLogger.error("sendRejectCall", ex);
		}
		catch (final InvalidArgumentException ex)
		{
			SipLogger.error("sendRejectCall", ex);
		}
	}    

	/**
	 * Test-call answer: sends the stored 200 and starts the message-playing media from
	 * createAudio(Request, InputStream, InputStream).
	 */
	public void sendInviteOK(InputStream startMessage, InputStream endMessage, Line l)
	{
		try
		{
			if ( l.getInviteServerTransaction().getState() != TransactionState.COMPLETED )
			{
				SipLogger.debug("InviteOK : \n" + l.getOkResponse());
				l.getInviteServerTransaction().sendResponse(l.getOkResponse());
				l.createAudio(l.getInviteServerTransaction().getRequest(), startMessage, endMessage);

			}
		}
		catch (final SipException ex)
		{
			SipLogger.error("sendInviteOK", ex);
		}
		catch (final InvalidArgumentException ex)
		{
			SipLogger.error("sendInviteOK", ex);
		}
	}

	@Override
	public void processIOException(IOExceptionEvent exceptionEvent) {
		SipLogger.debug("IOException happened for " + exceptionEvent.getHost() + " port = " + exceptionEvent.getPort());
	}

	/**
	 * A REGISTER transaction ending while the flag is set clears the flag and wakes
	 * waitForRegister(). This is how the wait normally ends after a successful registration.
	 */
	@Override
	public void processTransactionTerminated(TransactionTerminatedEvent transactionTerminatedEvent) {
		SipLogger.debug("Transaction terminated event recieved");
		if(transactionTerminatedEvent.getClientTransaction() != null)
		{
			Request request = transactionTerminatedEvent.getClientTransaction().getRequest();

			if(request != null && request.getMethod().equals(Request.REGISTER) && doRegisterTransaction)
			{
				doRegisterTransaction = false;
				synchronized ( this )
				{
					this.notifyAll();
				}
			}
		}
	}

	/**
	 * Finds the line that owns the ended dialog and, if it is still busy, idles it, stops its
	 * audio and reports hungUp. Lines already idled by BYE, CANCEL or a local hang-up no longer
	 * own a dialog, so they are not reported twice.
	 */
	@Override
	public void processDialogTerminated(
			DialogTerminatedEvent dialogTerminatedEvent) {
		SipLogger.debug("dialogTerminatedEvent");
		Line hangupLine = null;
		Iterator<Line> it = lines.iterator();
		while ( it.hasNext() )
		{
			Line l = it.next();
			if ( l.getDialog() != null )
			{	
				if ( l.getDialog().equals(dialogTerminatedEvent.getDialog()) )
				{
					hangupLine = l;
					SipLogger.debug("Found Line : " + l.getLineNum());
				}
			}
		}

		if ( hangupLine != null && hangupLine.getClientStatus() != ST_IDLE )
		{
			hangupLine.setClientStatus(ST_IDLE);
			hangupLine.shutdownAudio();
			if ( listener != null )
			{
				listener.hungUp(this, hangupLine, false);
			}
		}
	}

	/**
	 * Set and read under the handler's lock; the stack callbacks read the field directly.
	 */
	public void setSipListener(SipListener l)
	{
		synchronized ( this )
		{
			listener = l;
		}
	}

	public SipListener getSipListener()
	{
		synchronized ( this )
		{
			return listener;
		}
	}

	public void shutdownAudio()
	{
		Line l = lines.get(0);
		l.shutdownAudio();
	}

	/**
	 * Unregisters with expires 1, stops every line's audio, then removes the listening point,
	 * listener and provider. Each step has its own try, so one failure does not stop the rest.
	 * initialized is reset so init() can run again, and the SIP factory is reset in every case.
	 */
	public void shutdown()
	{
		try
		{
			SipLogger.debug("shutdown()");

			try 
			{
				// Goes out while the provider still exists; the teardown steps below run right
				// after it.
				register(1, registerForPushCall); /* Unregister before shutting down */
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			if ( lines != null )
			{
				Iterator<Line> it = lines.iterator();
				while ( it.hasNext() )
				{
					try
					{
						it.next().shutdownAudio();
					}
					catch (Exception ex) {}
				}
			}
			try
			{
				sipProvider.removeListeningPoint(udpListeningPoint);
			}
			catch (Exception ex) {}
			try
			{
				sipStack.deleteListeningPoint(udpListeningPoint);
			}
			catch (Exception ex) {}

			try
			{
				sipProvider.removeSipListener(this);
			}
			catch (Exception ex) {}
			try
			{
				sipStack.deleteSipProvider(sipProvider);
			}
			catch (Exception ex) {}

			initialized = false;
		}
		catch (final Exception ex)
		{
			SipLogger.error("shutdown", ex);
		}
		finally
		{
			SipFactory.getInstance().resetFactory();
		}
	}

	/**
	 * Tries ports from start in steps of step while below start+maxrange, and returns the first
	 * one a UDP socket can bind on the given address, or -1 if none can. For example, start 6000,
	 * range 10, step 2 tries 6000, 6002, 6004, 6006 and 6008. The probe socket is closed at once,
	 * so another process can still take the port before it is used.
	 */
	public int getFreePort(final InetAddress address, final int start, final int maxrange, final int step) {
		int port = -1;
		DatagramSocket sock = null;
		for (int i=start;i<start+maxrange;i+=step) {
			try {
				sock = new DatagramSocket(i, address);
				sock.close();
				port = i;
				break;
			} catch (SocketException e) {
				if ( sock != null && !sock.isClosed() )
				{
					sock.close();
				}

			}
		}
		return port;
	}

	public String getSipProxy() {
		return sipProxy;
	}

	public void setSipProxy(String sipProxy) {
		this.sipProxy = sipProxy;
	}

	public int getSipPort() {
		return sipPort;
	}

	public void setSipPort(int sipPort) {
		this.sipPort = sipPort;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getClientStatus() 
	{
		return lines.get(0).getClientStatus();
	}

	public int getReferences() {
		return references;
	}

	public void setReferences(int references) {
		this.references = references;
	}

	public void incrementReferenceCount()
	{
		references++;
		SipLogger.debug(">References : " + references);
	}

	/**
	 * shutdown() runs only when the count lands exactly on zero; going below zero does not trigger
	 * another shutdown.
	 */
	public int decrementReferenceCount()
	{
		references--;
		SipLogger.debug("<References : " + references);
		if ( references == 0 )
		{
			shutdown();
		}
		return references;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean hasMixerSupport()
	{
		return AudioControl.hasPortMixer();
	}

	public void showMixer()
	{
	}

	public void showDTMFPanel()
	{

	}

	/**
	 * Updates the static value for all handlers; capture and play objects built afterwards receive
	 * it.
	 */
	@Override
	public void audioPropertiesChanged(AudioProperties audioProperties) {
		SipLogger.debug("audioPropertiesChanged()");
		SipHandler.audioProperties = audioProperties;
		SipLogger.debug("audioProperties : " + SipHandler.audioProperties);
	}

	/**
	 * The address manager reports -1 for a port it could not find; either port missing gives true.
	 */
	public boolean hasNoFreePort()
	{
		if ( addressManager.getLocalSipPort() == -1 )
		{
			return true;
		}
		if ( addressManager.getLocalRtpPort() == -1 )
		{
			return true;
		}
		return false;
	}

	public static AudioProperties getAudioProperties() {
		return audioProperties;
	}

	public static void setAudioProperties(final AudioProperties audioProperties) {
		SipHandler.audioProperties = audioProperties;
	}
	
	/**
	 * Notifies STYPE_CONNECTION only on a change and only while a listener is set. onlineStatus is
	 * updated inside that check, so a change made while no listener is set is still reported once
	 * a listener exists.
	 */
	public void setOnlineStatus(boolean status) 
	{
		SipLogger.debug("setOnlineStatus : " + status);
		int tmpStat = (status) ? 1 : 0;
		if ( onlineStatus != tmpStat && listener != null )
		{
			onlineStatus = tmpStat;
			Properties p = new Properties();
			if ( status )
			{
				p.setProperty("STATUS", "ONLINE");
			}
			else
			{
				p.setProperty("STATUS", "OFFLINE");
			}
			onlineStatusProprties = p;
			listener.notifyStatusChange(STYPE_CONNECTION, p);
		}
	}
	
	public boolean getOnlineStatus()
	{
		return (onlineStatus == 1);
	}

	public Properties getOnlineStatusProprties() {
		return onlineStatusProprties;
	}

	public int getPresenceStatus() {
		return presenceStatus;
	}

	public void setPresenceStatus(int presenceStatus) {
		this.presenceStatus = presenceStatus;
	}

	public boolean isRefreshPresence() {
		return refreshPresence;
	}

	public void setRefreshPresence(boolean refreshPresence) {
		this.refreshPresence = refreshPresence;
	}

	/**
	 * Uses the same test that invite() and processInvite() apply when picking a line.
	 */
	public boolean hasFreeLine() {
		final Iterator<Line> it = lines.iterator();
		while ( it.hasNext() )
		{
			final Line l = it.next();
			if ( l.getClientStatus() == ST_IDLE )
			{
				return true;
			}
		}
		return false;
	}

	public boolean isAcceptForeignAddresses() {
		return acceptForeignAddresses;
	}

	public void setAcceptForeignAddresses(boolean acceptForeignAddresses) {
		this.acceptForeignAddresses = acceptForeignAddresses;
	}

	public void setHasVideo(final int hasVideo) {
		this.hasVideo = hasVideo;
	}

	/**
	 * On failure the Call-ID is an empty string, not null, so the wrapper checks for both.
	 */
	public synchronized boolean sendVerifyMessage(String sid, String receiver, String message) {
		final String callID = sendVerifyMessageIdResp(sid, receiver, message);
		return (callID != null && !callID.equals(""));
	}

	public synchronized String sendVerifyMessageIdResp(String sid, String receiver, String message) {
		String callId;
		try
		{
			final Request msgrequest = createMessage(receiver, message);
			msgrequest.addHeader(headerFactory.createHeader("X-SessionId", sid));
			msgrequest.addHeader(headerFactory.createHeader("X-Verify", "1"));

			final ContentTypeHeader cth = headerFactory.createContentTypeHeader("text", "plain");
			cth.setParameter("charset", "UTF-8");
			msgrequest.setContent(message.getBytes("UTF-8"), cth);

			final ClientTransaction messageTid = createClientTransaction(msgrequest);
			messageTid.sendRequest();
			callId = ((CallID) msgrequest.getHeader("Call-ID")).getCallId();
			SipLogger.debug("sendMessage callid:" + callId);
		} 
		catch (final Exception ex) 
		{
			SipLogger.error("sendMessage",ex);
			callId = "";
		}
		return callId;
	}

	public synchronized boolean sendReadReport(String sid, String receiver, String messageId) {
		final String callID = sendReadReportIdResp(sid, receiver, messageId);
		return (callID != null && !callID.equals(""));
	}

	/**
	 * Sends a MESSAGE with an empty body that carries the read-report event, X-Status 4 and the
	 * message id, the same headers processC2ReadReport() reads. Returns an empty string on
	 * failure.
	 */
	public synchronized String sendReadReportIdResp(String sid, String receiver, String messageId) {
		String callId;
		try
		{
			final Request msgrequest = (Request)createMessage(receiver, "");
			msgrequest.addHeader(headerFactory.createHeader("X-SessionId", sid));
			msgrequest.addHeader(headerFactory.createHeader("Event", "C2READREPORT"));

			msgrequest.addHeader(headerFactory.createHeader("X-Status", "4"));
			msgrequest.addHeader(headerFactory.createHeader("X-Messageid", messageId));



			final ContentTypeHeader cth = headerFactory.createContentTypeHeader("text", "plain");
			cth.setParameter("charset", "UTF-8");

			final ClientTransaction messageTid = createClientTransaction(msgrequest);
			messageTid.sendRequest();
			callId = ((CallID) msgrequest.getHeader("Call-ID")).getCallId();
			SipLogger.debug("sendMessage callid:" + callId);
		} 
		catch (final Exception ex) 
		{
			SipLogger.error("sendMessage",ex);
			callId = "";
		}
		return callId;
	}



	/**
	 * A null content becomes an empty UTF-8 body instead of throwing.
	 */
	protected void addContent(final Request request, final String content)
			throws ParseException,
			UnsupportedEncodingException {
		final ContentTypeHeader cth = headerFactory.createContentTypeHeader("text", "plain");
		cth.setParameter("charset", "UTF-8");
		request.setContent(content!=null ? content.getBytes("UTF-8") : new byte[0], cth);
	}



	/**
	 * Sends a MESSAGE whose Event header names the event, with the message as a UTF-8 body.
	 * Returns the Call-ID, or an empty string on error.
	 */
	public synchronized String sendEvent(String receiver, String sid, String event, String message) {
		SipLogger.debug(String.format("sendEvent - to: %s, event: %s, message: %s", receiver, event, message));
		String callId;
		final Request request;
		try {
			request = (Request) createMessage(receiver, message);
			request.setHeader(headerFactory.createHeader("X-SessionId", sid));
			request.setHeader(headerFactory.createHeader("Event", event));
			addContent(request, message);
			final ClientTransaction messageTid = createClientTransaction(request);
			messageTid.sendRequest();
			callId = ((CallID) request.getHeader("Call-ID")).getCallId();
		} catch (final Exception e){
			e.printStackTrace();
			callId = "";
		}
		return callId;
	}


	/**
	 * Same as sendMessage(pushType, ...) without X-Verify, but returns an empty string instead of
	 * null on failure.
	 */
	public synchronized String sendMessageIdResp(int pushType, String sid, String receiver, String message) 
	{
		String callId;
		try
		{
			Request msgrequest = createMessage(receiver, message);
			msgrequest.setHeader(headerFactory.createHeader("X-PushType", "" + pushType));
			msgrequest.setHeader(headerFactory.createHeader("X-SessionId", sid));

			final ContentTypeHeader cth = headerFactory.createContentTypeHeader("text", "plain");
			cth.setParameter("charset", "UTF-8");
			msgrequest.setContent(message.getBytes("UTF-8"), cth);

			ClientTransaction messageTid = createClientTransaction(msgrequest);
			messageTid.sendRequest();
			callId = ((CallID) msgrequest.getHeader("Call-ID")).getCallId();
			SipLogger.debug("sendMessage callid:" + callId);
		} 
		catch (Exception ex) 
		{
			SipLogger.error("sendMessage",ex);
			callId = "";
		}
		return callId;
	}



}
