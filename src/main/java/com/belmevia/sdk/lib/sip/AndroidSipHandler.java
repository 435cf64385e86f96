/*
 * Adapts a generic SIP handler to Android by creating AndroidLine objects that set up and tear
 * down each call's media. Each media step checks NativeRtpManager.isNativeRtpAvailable(). When it
 * is true, a NativeRtpContext stored on the outer handler carries the audio. When it is false, a
 * LegacyRtpSession with capture and player threads carries it. The lines parse the SDP body of the
 * incoming request or response and take the payload type from the first media description. Codec
 * negotiation uses the static supportedCodecs list, which is shared by every handler instance.
 * Outgoing requests also get an X-Affiliate header.
 */
package com.belmevia.sdk.lib.sip;

import com.telnevex.lib.mixer.AudioControl;
import com.telnevex.logger.SipLogger;
import com.telnevex.sip.SipHandler;
import com.telnevex.sip.audio.CaptureTestCall;
import com.telnevex.sip.audio.PlayTestCall;
import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.android.nativertp.core.NativeRtpEventHandler;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.audio.capture.CaptureFactory;
import com.belmevia.sdk.lib.c.rtp.LegacyRtpSession;
import com.belmevia.sdk.lib.codec.CodecType;
import com.belmevia.sdk.lib.play.PlayerFactory;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.lib.util.HashUtils;
import com.belmevia.sdk.lib.util.SpeakerUtils;
import com.belmevia.sdk.lib.util.VideoQuality;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.video.NativeRtpManager;
import com.belmevia.sdk.pub.video.NativeRtpVideoHandler;
import com.belmevia.sdk.pub.video.VideoManager;

import gov.nist.javax.sip.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.sdp.MediaDescription;
import javax.sdp.SdpException;
import javax.sdp.SdpFactory;
import javax.sdp.SessionDescription;
import javax.sip.header.ViaHeader;
import javax.sip.message.Message;
import javax.sip.message.Request;
import javax.sip.message.Response;

public final class AndroidSipHandler extends SipHandler {	
	/**
	 * Shared by all handlers and starts at 2; processPresenceResponse sets it to 1 when a presence
	 * response carries a body, and no shown code sets it back.
	 */
	private static int presenceState = 2;
	/**
	 * Read only when a native context is built, so a change applies to the next session, not the
	 * running one.
	 */
	private static boolean experimentalAudio = true;
	/**
	 * Local preference order; getResponseCodecs orders its answer by this list, while selectCodec
	 * follows the remote offer's order.
	 */
	private static CodecType[] supportedCodecs = 
			new CodecType[]{
				CodecType.Speex,
				CodecType.GSM610,
				CodecType.G729b,
				CodecType.ULaw,
				CodecType.ALaw,
				CodecType.TelephoneEvent	
				
	};
	/**
	 * Held by the outer handler, so all lines of this handler share it; each native initRtpSession
	 * replaces it, and it stays null until the first one.
	 */
	private NativeRtpContext nativeRtpContext;
	
	public AndroidSipHandler(String ip, String user,  int callbackPort, String password, String realm) {
		// The superclass always gets port 5060 here.
		super(ip, user, 5060, password, realm);
		// Runs after the superclass constructor in both constructors; video is flagged 1 or 0 from
		// VideoManager, and maxReceiveRes comes from the current VideoQuality setting.
		initSettings();
		Ln.d("SipHandler", "AndroidSipHandler::<init>3");
	}
	
	public AndroidSipHandler(String ip, List<String> proxyServerAddresses,String sipUserExtension, String password) {
		super(ip, proxyServerAddresses, sipUserExtension, password);
		initSettings();
		Ln.d("SipHandler", "AndroidSipHandler::<init>4");
	}
	
	private void initSettings(){
		setHasVideo(VideoManager.isVideoAvailable() ?  1 : 0);
		maxReceiveRes = VideoQuality.getResolutionString();		
	}

	public static void setExperimentalAudio(boolean value){
		experimentalAudio = value;
	}
	
	public static int getPresenceState() {
		return presenceState;
	}

	// The from-tag is a hash of the user name and two device identifiers
	@Override
	public final String createTag() {
		// No random input goes in, so the same user on the same device always produces the same
		// tag.
		String tagSource = getUsername() + DeviceInfo.getAndroidId(C2CallSdk.instance().getContext()) + DeviceInfo.getDeviceId2(C2CallSdk.instance().getContext());
		String tag = HashUtils.md5(tagSource);
		Ln.d("fc_tmp", "----- FromTag: %s -> %s", tagSource, tag);
		return tag;
	}
	
	/**
	 * Call line whose media setup picks the native or Java RTP path at each step.
	 */
	public class AndroidLine extends Line {
		private ToneSequencePlayer dtmfSender = null; 
		
		public AndroidLine(SipHandler callingParty, int lineNumber) {
			super(callingParty, lineNumber);
		}		
		
		@Override
		public void natCheck(String boundIP, int rtpClientPort) {
			// The NAT check runs if any one of these holds: a bound IP is given, native RTP is
			// available, or no Java RTP session exists yet.
			if (boundIP != null || NativeRtpManager.isNativeRtpAvailable() || rtpSession == null) {
				// Uses the same lock as initRtpSession, so rtpNatPort is not written while a
				// session is being built.
				synchronized (audioSemaphore) {
					rtpNatPort = addressManager.natCheck(rtpPort);
				}
			}
		}

		/**
		 * On the native path one ToneSequencePlayer thread plays tones and later tones are queued
		 * onto it; if nativeRtpContext is still null, the tone is dropped.
		 */
		public synchronized void sendDTMFTone(int tone) {
			if(NativeRtpManager.isNativeRtpAvailable()){
				Ln.d("fc_tmp","AndroidSipHandler.sendNativeDTMFTone() - %d", tone);
				if(nativeRtpContext != null){
					// A new player thread starts only when none exists or the previous one has
					// finished; otherwise the tone joins the running sequence.
					if(dtmfSender == null || (dtmfSender != null && !dtmfSender.isRunning())){
						dtmfSender = new ToneSequencePlayer(nativeRtpContext, tone, 500);
						new Thread(dtmfSender).start();
					}
					else{
						dtmfSender.enqueueTone(tone);
					}
				}
			}
			else{
				super.sendDTMFTone(tone);
			}
			if (rtpSession == null) {
				return;
			}
		}
		
		/**
		 * An empty media list throws IllegalStateException, which the createAudio variants catch
		 * and log, so no audio starts.
		 */
		private MediaDescription getFirstMediaDescription(SessionDescription sd) throws SdpException {
			@SuppressWarnings("unchecked")  
			Vector<MediaDescription> mediaDescriptions = sd.getMediaDescriptions(false);
			if (mediaDescriptions.isEmpty()) {
				throw new IllegalStateException();
			}
			return mediaDescriptions.get(0);
		}
		
		private String resolveRtpAddress(SessionDescription sd, Message response) throws SdpException {
			MediaDescription md = getFirstMediaDescription(sd);
			String address = md.getConnection() != null ? md.getConnection().getAddress() : sd.getConnection().getAddress();
			
			ListIterator viaHeaders = response.getHeaders("Via");
			
			if (viaHeaders != null){
				while(viaHeaders.hasNext()) { 
					ViaHeader  viaNext = (ViaHeader) viaHeaders.next();
	
					if(address.equals(viaNext.getHost())) {
						if(viaNext.getReceived() != null)
						{
							SipLogger.debug("Found Via : " + viaNext.toString());
							address = viaNext.getReceived();
							break;
						}
					}
				}
			}	
			return address;
		}
		
		private void initRtp(SessionDescription sd) throws IOException {
			initRtpSession(sd, rtpPort);
		}
		
		/**
		 * Native path: builds a new context, configures it and registers the SDP's audio peers.
		 * Java path: binds a LegacyRtpSession and hands it the SDP. Both paths run under
		 * audioSemaphore.
		 */
		private void initRtpSession(SessionDescription sd, int port) throws IOException {
			if (NativeRtpManager.isNativeRtpAvailable()) {
				Ln.d("fc_tmp", "AndroidSipHandler.initNativeRtpsession() - experimental audio: %b", experimentalAudio);
				synchronized (audioSemaphore) {
					
					// A fresh context on every call; createAudio(Response) and
					// createEarlyMediaAudio call shutdownAudio first when native RTP is available.
					nativeRtpContext = new NativeRtpContext();
					
					if(experimentalAudio){
						// This option is set only when experimentalAudio is true.
						nativeRtpContext.setIntOption1(2, 1);
					}

					int codecLevel = VideoQuality.getOptimizationMode();
					int profile = VideoQuality.getProfileLevel();
					
					// The context is bound to the local host address and this line's port, with
					// the current VideoQuality profile and optimization mode.
					int rc = 
							nativeRtpContext.init(
									addressManager.getHostAddress()
								,	port
								,	profile
								,	codecLevel);
					// A nonzero code throws, and nativeRtpContext keeps pointing at the context
					// that failed to initialize.
					if(rc != 0){
						Ln.x("fc_error", "* * * Error: initNativeRtpSession() - error: %d", rc);
						throw new IllegalStateException("NativeRtpContext was not correctly  initialibed");
					}
					
					SCResolution res = VideoQuality.getResolution();
					
					nativeRtpContext.setIntOption2(0, res.width, res.height);
					
					NativeRtpVideoHandler rtpVideo = new NativeRtpVideoHandler(rtpSession, nativeRtpContext);
					// A new listener is registered with the singleton event handler on every
					// native init.
					NativeRtpEventHandler.instance().addListener(rtpVideo);
					
					// Every audio peer in the SDP is added; an empty list adds none.
					for(RtpPeer peer : collectRtpPeers(sd)){
						nativeRtpContext.addRtpPeer(peer.address, peer.port);
					}
				}
				return;
			}
			else {
				synchronized (audioSemaphore) {
					boolean binded = bindRtpSession(port);
		
					// A bind that fails after all retries surfaces as an IOException with no
					// message.
					if (!binded) {
						throw new IOException();
					}
		
					rtpSession.addSessionListener(this);
		
					// A null SDP is allowed; the session then simply gets none.
					if (sd != null) {
						rtpSession.setSdp(sd);
					}
				}
			}
		}

		/**
		 * Only audio media are used, with the media-level address preferred over the session-level
		 * one. Media with no address at either level are skipped. An SdpException is logged and
		 * the peers found so far are returned. A null sd gives an empty list.
		 */
		private List<RtpPeer> collectRtpPeers(final SessionDescription sd){
			final List<RtpPeer> list =new ArrayList<AndroidSipHandler.RtpPeer>();
			if(sd != null){
				try{
					@SuppressWarnings("unchecked")
					Vector<MediaDescription> mediaDescriptions = sd.getMediaDescriptions(true);
					for (int i = 0; i < mediaDescriptions.size(); i++) {
						MediaDescription md = (MediaDescription) mediaDescriptions.get(i);
						if(md.getMedia().getMediaType().equals("audio")){
							String address = null;
							if( md.getConnection() != null) {
								address = md.getConnection().getAddress(); 
							}
							else if(sd.getConnection() != null) {
								address = sd.getConnection().getAddress();
							}
							if(address != null){
								list.add(new RtpPeer(address, md.getMedia().getMediaPort()));
							}
						}
					}
				} catch (SdpException e) {
					SipLogger.error("setSDP", e);
				}
				
			}
			return list;
		}
		
		/**
		 * Up to 10 attempts with a 100 ms pause after each BindException, so about one second in
		 * the worst case. Other IOExceptions propagate at once. rtpSession changes only on
		 * success.
		 */
		private boolean bindRtpSession(int port) throws IOException {
			boolean binded = false;
			int retry = 10;
			for (int i = 0; i < retry; ++i) {
				try {
					rtpSession = new LegacyRtpSession(addressManager.getHostAddress(), port);
					binded = true;
					break;
				} catch (BindException e) {
					System.out.println("Binding port " + port + " failed. "+ (retry - i - 1) + " left...");
					e.printStackTrace();
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
			return binded;			
		}
		
		/**
		 * Needs nativeRtpContext on the native path and rtpSession on the Java path, so it must
		 * follow initRtp or initRtpSession.
		 */
		private void setPayloadType(int pt){
			if (NativeRtpManager.isNativeRtpAvailable()) {
				nativeRtpContext.setPayloadType(pt);
			}
			else {
				rtpSession.setPayloadType(pt);
			}			
		}

		@Override
		protected void createAudioForSessionProgress(Request sessionProgress) {
			Ln.d("fc_tmp", "createAudioForSessionProgress()");
			SipLogger.debug("Create Audio for SessionProgress");
			SdpFactory sdpFactory = SdpFactory.getInstance();

			try {
				byte[] bytes = sessionProgress.getRawContent();

				SessionDescription sdpMessage = sdpFactory.createSessionDescription(new String(bytes));

				initRtp(sdpMessage);

				MediaDescription md = getFirstMediaDescription(sdpMessage);

				SipLogger.debug("RTP Receiver Address : " + resolveRtpAddress(sdpMessage, sessionProgress) + ":" + md.getMedia().getMediaPort());
				SipLogger.debug("Media Codec : " + (String) md.getMedia().getMediaFormats(true).get(0));
				// Takes the first listed format as the payload type; a format such as "0" becomes
				// payload type 0, and a non-numeric one throws and is logged.
				setPayloadType(Integer.parseInt((String) md.getMedia().getMediaFormats(true).get(0)));

				AudioControl iAudioControl = new AudioControl();
				iAudioControl.setMinLevel(0.5f);
				
				if (NativeRtpManager.isNativeRtpAvailable()) {
					// Native sessions start audio-only here, and nothing silences them.
					nativeRtpContext.startSession(false, false);
				}
				else {
					
					capture = CaptureFactory.create(rtpSession);
					
					capture.setSilence(true);
					new Thread(lineThreads, capture).start();

					play = PlayerFactory.create(rtpSession);
					play.setSilence(true);
					new Thread(lineThreads, play).start();
					rtpSession.startSession();
				}
				
				sessionProgressActive = true;
			} catch (Exception e) {
				SipLogger.error("createAudio", e);
			}
		}

		protected void createAudio(Request request) {
			Ln.d("fc_tmp", "createAudio(request");
			SipLogger.debug("Create Audio");

			// Set only by createAudioForSessionProgress; in that case the existing session is kept
			// and just unmuted.
			if (sessionProgressActive) {
				SipLogger.debug("Session already active, switching Audio ON!");

				if(capture != null)
					capture.setSilence(false);
				if(play != null)
					play.setSilence(false);
				
				return;
			}

			SdpFactory sdpFactory = SdpFactory.getInstance();
			try {
				byte[] bytes = request.getRawContent();

				SessionDescription sdpMessage = sdpFactory.createSessionDescription(new String(bytes));

				initRtp(sdpMessage);

				MediaDescription md = getFirstMediaDescription(sdpMessage);
				
				SipLogger.debug("RTP Receiver Address : " + resolveRtpAddress(sdpMessage, request) + ":" + md.getMedia().getMediaPort());

				Vector<String> formats = md.getMedia().getMediaFormats(true);
				// If no offered format is in the supported list, selectCodec returns null and the
				// next line throws; the catch below logs it and no audio starts.
				CodecType codec = selectCodec(formats);
				
				SipLogger.debug("Media Codec : " + (String) codec.toString());
				setPayloadType(codec.getPayloadType());

				AudioControl iAudioControl = new AudioControl();
				iAudioControl.setMinLevel(0.5f);

				if (NativeRtpManager.isNativeRtpAvailable()) {
					nativeRtpContext.startSession(false, false);
				}
				else {

					// A prepared capture object is used once, rebound to the new session and
					// cleared; the player is always newly created here.
					if(captureObject != null ){
						Ln.d("fc_tmp", "------- reusing audio object");
						capture = captureObject;
						captureObject = null;
						capture.setRtpSession(rtpSession);					
					}
					else {
						capture = CaptureFactory.create(rtpSession);
					}
					
					new Thread(lineThreads, capture).start();
					play = PlayerFactory.create(rtpSession);
	
					new Thread(lineThreads, play).start();
					rtpSession.startSession();
				}
			} catch (Exception e) {
				SipLogger.error("createAudio", e);
			}
		}

		@Override
		protected void createAudio(Request request, InputStream startMessage, InputStream endMessage) {
			Ln.d("fc_tmp", "createAudio(request, startMessage, endMessage");
			SipLogger.debug("Create Audio");
			
			SdpFactory sdpFactory = SdpFactory.getInstance();
			try {
				byte[] bytes = request.getRawContent(); 

				SessionDescription sdpMessage = sdpFactory.createSessionDescription(new String(bytes));
				
				initRtp(sdpMessage);

				MediaDescription md = getFirstMediaDescription(sdpMessage);

				SipLogger.debug("RTP Receiver Address : " + resolveRtpAddress(sdpMessage, request) + ":" + md.getMedia().getMediaPort());
				SipLogger.debug("Media Codec : " + (String) md.getMedia().getMediaFormats(true).get(0));
				setPayloadType(Integer.parseInt((String) md.getMedia().getMediaFormats(true).get(0)));
				
				if (NativeRtpManager.isNativeRtpAvailable()) { 
					nativeRtpContext.startSession(false, false);
				}
				else {

					capture = new CaptureTestCall(rtpSession, startMessage, endMessage);
					new Thread(lineThreads, capture).start();
	
					play = PlayerFactory.create(rtpSession);
					((PlayTestCall) play).setCaptureTestCall((CaptureTestCall) capture);
					new Thread(lineThreads, play).start();
					rtpSession.startSession();
				}
			} catch (Exception e) {
				SipLogger.error("createAudio", e);
			}
		}

		@Override
		protected void createPreInviteAudio() {
			SipLogger.debug("Create Player before Invite!");
		}

		/**
		 * Handles early media in a response. A response without a body returns without touching
		 * the current session. Otherwise, any earlier session is shut down and a new one is built
		 * from the SDP. On the Java path the session starts before the threads are created.
		 */
		protected void createEarlyMediaAudio(Response response) {
			Ln.d("fc_tmp", "createEalyMediaAudio" );
			SipLogger.debug("Create createEarlyMediaAudio");
			
			SdpFactory sdpFactory = SdpFactory.getInstance();
			try {
				byte[] bytes = response.getRawContent();
				if (bytes == null) {
					SipLogger.debug("No SDP Information!");
					return;
				}

				// shutdownAudio(false) stops the old session without deleting the port mapping.
				if (NativeRtpManager.isNativeRtpAvailable() || rtpSession != null) {
					SipLogger.debug("Restarting RTP Session with new parameters!");
					shutdownAudio(false);
				}

				SessionDescription sdpMessage = sdpFactory.createSessionDescription(new String(bytes));

				MediaDescription md = getFirstMediaDescription(sdpMessage);

				SipLogger.debug("RTP Receiver Address : " + resolveRtpAddress(sdpMessage, response) + ":" + md.getMedia().getMediaPort());
				SipLogger.debug("Media Codec : " + (String) md.getMedia().getMediaFormats(true).get(0));
				
				initRtpSession(sdpMessage, rtpPort);
				
				setPayloadType(Integer.parseInt((String) md.getMedia().getMediaFormats(true).get(0)));
				
				if (NativeRtpManager.isNativeRtpAvailable()) { 
					nativeRtpContext.startSession(false, false);
				}
				else {
					rtpSession.startSession();
					AudioControl iAudioControl = new AudioControl();
					iAudioControl.setMinLevel(0.5f);

					capture = CaptureFactory.create(rtpSession);
					new Thread(lineThreads, capture).start();
	
					// playerObject is not cleared here, so createAudio(Response) can reuse the
					// same player again.
					if(playerObject != null ){
						play = playerObject;
						play.setRtpSession(rtpSession);
						Ln.d("fc_tmp", "------- reusing audio object");
					}
					else {
						play = PlayerFactory.create(rtpSession);
					}					
					new Thread(lineThreads, play).start();
				}					
			} catch (Exception e) {
				SipLogger.error("createAudio", e);
			}
		}

		/**
		 * Final answer handling: it builds media like the early-media path, but it passes useVideo
		 * and the group flag to the native session. On the Java path it starts group or plain
		 * video when useVideo is set.
		 */
		protected void createAudio(Response response) {
			Ln.d("fc_tmp", "createAudio(response)" );						
			SipLogger.debug("Create Audio");
			SdpFactory sdpFactory = SdpFactory.getInstance();
			try {
				byte[] bytes = response.getRawContent();
				if (bytes == null) {
					SipLogger.debug("No SDP Information!");
					return;
				}

				if (NativeRtpManager.isNativeRtpAvailable() || rtpSession != null) {
					SipLogger.debug("Restarting RTP Session with new parameters!");
					shutdownAudio(false);
					Ln.d("fc_tmp", "session is null: %b", rtpSession == null);
				}
				

				SessionDescription sdpMessage = sdpFactory.createSessionDescription(new String(bytes));

				MediaDescription md = getFirstMediaDescription(sdpMessage);

				SipLogger.debug("RTP Receiver Address : " + resolveRtpAddress(sdpMessage, response) + ":" + md.getMedia().getMediaPort());
				SipLogger.debug("Media Codec : " + (String) md.getMedia().getMediaFormats(true).get(0));

				initRtp(sdpMessage);
				setPayloadType(Integer.parseInt((String) md.getMedia().getMediaFormats(true).get(0)));

				if (NativeRtpManager.isNativeRtpAvailable()) { 
					nativeRtpContext.startSession(useVideo, isGroupCall());
				}
				else {
					rtpSession.startSession();
					AudioControl iAudioControl = new AudioControl();
					iAudioControl.setMinLevel(0.5f);
	
					// Both prepared objects are used once and cleared, so a later call creates new
					// ones.
					if(captureObject != null ){
						capture = captureObject;
						captureObject = null;
						
						capture.setRtpSession(rtpSession);					
						Ln.d("fc_tmp", "------- reusing audio object");
					}
					else {
						capture = CaptureFactory.create(rtpSession);
					}
										
					new Thread(lineThreads, capture).start();
					if(playerObject != null ){
						play = playerObject;
						playerObject = null;
						play.setRtpSession(rtpSession);
						Ln.d("fc_tmp", "------- reusing audio object");
					}
					else {
						play = PlayerFactory.create(rtpSession);
					}
					new Thread(lineThreads, play).start();
					
					if(useVideo){
						if(isGroupCall())
							rtpSession.startGroupVideo();
						else
							rtpSession.startVideo();
					}
				}
			} catch (Exception e) {
				SipLogger.error("createAudio", e);
			}
		}

		/**
		 * A call counts as a group call when the invite transaction's application data maps
		 * "GroupCall" to a non-null value; a missing map, a missing key or a null value all give
		 * false.
		 */
		private boolean isGroupCall() {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> params = (HashMap<String, Object>) inviteClientTransaction.getApplicationData();
			if(params != null)
				return params.get("GroupCall") != null;
			return false;
		}

		/**
		 * The Java path delegates entirely to the superclass. The native path stops the context
		 * under a 6 second watchdog, deletes the port mapping only when the call was aborted, then
		 * turns the speakerphone off.
		 */
		public void shutdownAudio(boolean callAborted) {
			if (!NativeRtpManager.isNativeRtpAvailable()) {
				super.shutdownAudio(callAborted);
				return;
			}
			
			Timer timer = new Timer();
			// If stopSession blocks for 6 seconds, this task closes the whole SDK; the finally
			// block cancels the timer and its thread in every other case.
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Ln.e("fc_error", "* * * Error: NativeRtp.stopSession() - did not return -> killing application....");
					C2CallSdk.instance().close(null);
				}
			}, 6000);
			try {
				if(nativeRtpContext != null){
					nativeRtpContext.stopSession();
				}
				if (callAborted) {
					deletePortMapping();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				timer.cancel();
			}
			try {
				// In its own try so the speaker is reset even when stopping the session failed.
				SpeakerUtils.setSpeakerphoneOn2(C2CallSdk.instance().getContext(), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Walks the offered list in its own order and returns the first payload type that also appears
	 * in getCodecs. Example: an offer of A then B, where only B is supported locally, returns B.
	 * Returns null for an empty offer or no match. A non-numeric entry throws
	 * NumberFormatException.
	 */
	public final CodecType selectCodec(Iterable<String> codecList) {
		final int[] codecs = getCodecs();
		
		Ln.d("fc_tmp", "--------Supported: %s", Arrays.toString(codecs));
		Ln.d("fc_tmp", "--------Requested: ");		
		
		for(String codec : codecList){
			int n = Integer.parseInt(codec);
			Ln.d("fc_tmp", "--------%d", n);
			for(int i = 0; i < codecs.length; ++i){
				if(codecs[i] == n){
					Ln.d("fc_tmp", "-------- Codec: %d", codecs[i]);
					return CodecType.fromPayloadType(n);						
				}					
			}
		}
		
		return null;
	}
	
	/**
	 * Replaces the list for every handler; null is ignored, and the given array is kept by
	 * reference.
	 */
	public static void setSupportedCodecs(CodecType[] codecs) {
		if(codecs != null) {
			supportedCodecs = codecs;
			SipLogger.debug("Set Codecs: "+Arrays.toString(codecs));
		}
	}
	
	@Override
	protected int[] getCodecs() {
		// Recomputed from supportedCodecs on each call, so a setSupportedCodecs change is seen at
		// once.
		return CodecType.toPayloadTypes(supportedCodecs);
	}

	@Override
	protected int[] getResponseCodecs(final SessionDescription sdpMessage) {
		try {	
			final List<Integer> responsecodecs = new ArrayList<Integer>();
			final Vector<MediaDescription> mediaDescriptions = sdpMessage.getMediaDescriptions(false);
			
			SipLogger.debug("AnrdoidSipHandler.getResponseCodec() - mediaDescriptions: " + mediaDescriptions.size());
			for(int i = 0; i < mediaDescriptions.size(); ++i){
				// The list is always taken from the first media description, so each pass of the
				// outer loop reads the same formats again. Types already in responsecodecs are
				// skipped, so each type appears at most once.
				final List<String> formats = mediaDescriptions.get(0).getMedia().getMediaFormats(true);
				for (final Object fmt : formats ) {
					SipLogger.debug("AnrdoidSipHandler.getResponseCodec() - fmt: " + fmt);
					String mediaFormel = (String) fmt;
					SipLogger.debug("Media Codec : " + mediaFormel);
					Integer payload = Integer.valueOf(mediaFormel);
	
					boolean bCheck = checkCodec(payload, getCodecs());
					if(bCheck && !responsecodecs.contains(payload)) responsecodecs.add(payload);
				}
			}	
			// Sized from responsecodecs, which holds each matching type once.
			int[] codecs = new int[responsecodecs.size()];
			
			int count =0;
			// Walking getCodecs here, not the offer, is what sets the output order to the local
			// preference.
			for(int i =0; i < getCodecs().length; i++)
			{
				Integer codec = new Integer(getCodecs()[i]);
				if (responsecodecs.contains(codec)) {
					codecs[count++] = codec.intValue();
				}
			}
			return codecs;	
		} catch (Exception e) {
			SipLogger.error("getResponseCodecs", e);
		}
		return null;
		
	}

	
	@Override
	protected Line createLine(SipHandler callingParty, int lineNumber) {
		// Factory hook so the superclass creates Android lines.
		return new AndroidLine(callingParty, lineNumber);
	}

	@Override
	protected int getXVersion() {
		return 2;
	}

	@Override
	protected int getXOfflineStatus() {
		// The value depends only on whether push reachability reports reachable.
		return com.belmevia.sdk.thirdparty.h.PushReachability.instance().isReachable() ? 9 : 0;
	}
	
	@Override	
	public void hangUp(){
		SipLogger.debug("AndroidSipHandler::HangUp()");
		Ln.d("fc_tmp", "hangup()");
		for(Line l : lines){
			if(l.getClientStatus() != 1){
				sendCancel(l);
				Ln.d("fc_tmp", "hangup line: %d", l.getLineNum());
			}
			else{
				Ln.d("fc_tmp", "don't hangup line: %d", l.getLineNum());				
			}
		}
	}
	
	@Override
	protected void processPresenceResponse(Response aResponse) {
		try {
			byte[] bytes = aResponse.getRawContent();
			
			Ln.d("fc_tmp","AndroidSipHandler.processPresenceResponse() - content: %d", bytes == null ? -1 : bytes.length);
			
			if (bytes != null){
				presenceState = 1;
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			super.processPresenceResponse(aResponse);
		}		
	}
	
	@Override
	protected void addCommonHeaders(Request aResponse) throws ParseException {
		super.addCommonHeaders(aResponse);
		
		String affiliateId = AffiliateManager.getInstance().getAffiliateId();
		String appId = AffiliateManager.getInstance().getAppIdentifier();		
		
		if(StringExtra.isNullOrEmpty(affiliateId) 
				|| StringExtra.isNullOrEmpty(appId)){
			throw new IllegalStateException(String.format("Affilitate is not correctly initialized: AffiliateID: %s, AppId: %s", affiliateId, appId));
		}
		
		String xAffiliate = String.format("%s#%s", affiliateId, appId);
		aResponse.addHeader(headerFactory.createHeader("X-Affiliate", xAffiliate));
	}
	
	public NativeRtpContext getNativeRtpContext() {
		// Returns null whenever native RTP is unavailable, even if a context was built earlier.
		return NativeRtpManager.isNativeRtpAvailable() ? nativeRtpContext : null;
	}

	public String generateCallId() {
		// The call id is built from the IP address of the provider's listening point.
		return Utils.getInstance().generateCallIdentifier(sipProvider.getListeningPoint().getIPAddress());
	}
	
	/**
	 * Stops the native session directly, with no watchdog and no speaker reset.
	 */
	public void stopNativeSession() {
		if(nativeRtpContext != null) {
			nativeRtpContext.stopSession();
		}
	}

	@Override
	public boolean register(int expire, boolean deregister) {
		// Only logs the arguments before delegating.
		Ln.d("fc_tmp", "AndroidSipHandler.register() - %d/%b", expire, deregister);
		return super.register(expire, deregister);
	}
	
	/**
	 * Address and port of one remote audio endpoint, taken from the SDP by collectRtpPeers.
	 */
	static final class RtpPeer {
		public String address;
		public int port;
		
		public RtpPeer(String address, int port) {
			this.address = address;
			this.port = port;
		}
	}	
}
