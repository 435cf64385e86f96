/*
 * Connects the app to a SIP handler and to an HTTP API client on behalf of one signed-in user. The
 * login path (login or loginBySession, then handleSessionResponse) turns a session response into
 * stored proxy, preference and encryption settings and a parsed profile. init then builds a static
 * AndroidSipHandler from that profile and starts InitThread. Calls, messages and events go through
 * that shared handler. Account, contact and payment requests go through a lazily created
 * ApiConnection. Results reach the app as events fired synchronously to the registered listeners.
 * Refreshes run as background tasks unless a busy flag or the stopped state blocks them.
 */
package com.belmevia.sdk.lib.sip;

import android.os.Build;
import android.util.Log;

import com.telnevex.lib.c2call.C2CContact;
import com.telnevex.sip.SipHandler;
import com.telnevex.sip.SipListener;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.crypt.CryptManager;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.lib.common.ActionType;
import com.belmevia.sdk.lib.common.SortableContact;
import com.belmevia.sdk.lib.common.XmlResponse;
import com.belmevia.sdk.lib.common.aidl.IInvitation;
import com.belmevia.sdk.lib.common.aidl.IMoneyAmount;
import com.belmevia.sdk.lib.common.aidl.IOpenInvite;
import com.belmevia.sdk.lib.common.aidl.IProfile;
import com.belmevia.sdk.lib.common.aidl.IRegistrationData;
import com.belmevia.sdk.lib.connectivity.DigestUtils;
import com.belmevia.sdk.lib.connectivity.ThreadFinishListener;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.lib.util.HashUtils;
import com.belmevia.sdk.lib.util.StackTraces;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.XmlUtils;
import com.belmevia.sdk.lib.xml.ProfileParser;
import com.belmevia.sdk.lib.phone.PhoneNumberConverter;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.lib.sip.event.CallEvent;
import com.belmevia.sdk.lib.sip.event.aidl.C2CallEventAidl;
import com.belmevia.sdk.lib.c.tasks.CallHistoryTask;
import com.belmevia.sdk.lib.c.tasks.ContactsTask;
import com.belmevia.sdk.lib.c.tasks.CreditsTask;
import com.belmevia.sdk.lib.c.tasks.FriendsTask;
import com.belmevia.sdk.lib.c.tasks.IdleThread;
import com.belmevia.sdk.lib.c.tasks.InitThread;
import com.belmevia.sdk.lib.c.tasks.InstantPresenceSubscribeThread;
import com.belmevia.sdk.lib.c.tasks.MessageHistoryTask;
import com.belmevia.sdk.lib.c.tasks.OpenInvitesTask;
import com.belmevia.sdk.lib.c.tasks.PingToLiveThread;
import com.belmevia.sdk.lib.c.tasks.RelationEventsTask;
import com.belmevia.sdk.lib.c.tasks.UserProfileTask;
import com.belmevia.sdk.lib.c.tasks.SignalThread;
import com.belmevia.sdk.lib.video2.VideoSupportManager;
import com.belmevia.sdk.pub.c2callclient.events.CreditsUpdateEvent;
import com.belmevia.sdk.pub.c2callclient.events.ErrorEvent;
import com.belmevia.sdk.pub.c2callclient.events.HandleInviteEvent;
import com.belmevia.sdk.pub.c2callclient.events.InsertMessageEvent;
import com.belmevia.sdk.pub.c2callclient.events.InviteEvent;
import com.belmevia.sdk.pub.c2callclient.events.LoginSuccessEvent;
import com.belmevia.sdk.pub.c2callclient.events.PaymentEvent;
import com.belmevia.sdk.pub.c2callclient.events.PresenceEvent;
import com.belmevia.sdk.pub.c2callclient.events.RemoveContactEvent;
import com.belmevia.sdk.pub.c2callclient.events.RemoveFriendEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.client.APIResponse;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.ISCEventListener;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.services.c2callservice.C2CallEventDispatcher;
import com.belmevia.sdk.thirdparty.amazon.AwsExtra;
import com.belmevia.sdk.thirdparty.amazon.AwsHandler;
import com.belmevia.sdk.thirdparty.amazon.json.Credentials;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.FlurryFacade;
import com.belmevia.sdk.thirdparty.aws.FacebookManager;
import com.google.gson.Gson;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The constructor records each new mediator in the static instance, and sipHandler and serverUrl
 * are static, so all instances share one SIP handler and one server endpoint.
 */
public class SipMediator {
	/**
	 * Worker threads that stop() and stopInstantPresenceThread() deactivate with setActive(false);
	 * nothing here waits for them to end.
	 */
	private SignalThread statusThread;
	private PingToLiveThread heartbeatThread;
	private IdleThread keepAliveThread;
	private InstantPresenceSubscribeThread presenceThread;
	/**
	 * Shared monitor objects handed out by getLocks(), so code in other classes can synchronize on
	 * the same lock for a data area.
	 */
	private final Locks syncLocks = new Locks();

	/**
	 * A HashSet, so adding the same listener twice keeps one entry, and fireEvent2 visits
	 * listeners in no defined order.
	 */
	private final HashSet<ISCEventListener> eventListeners = new HashSet<ISCEventListener>();
	private ApiConnection apiClient = null;

	/**
	 * Chosen once per process by the static block below and used when getApi first creates
	 * apiClient.
	 */
	private static String serverUrl;
	/**
	 * Busy flags change only through the setters near the end of the class. refreshing gates
	 * refreshFriends, contactsLoading gates refreshContacts, presenceRunning gates syncPresence
	 * and subscribing gates refreshPresence; while a flag is true, the matching method starts no
	 * task.
	 */
	private boolean refreshing = false;
	private boolean contactsLoading = false;
	private boolean presenceRunning = false;
	/**
	 * Last parsed presence per contact line, sorted by key; updatePresence clears and refills it
	 * whenever a status line arrives.
	 */
	private final TreeMap<String, SCOnlineStatus> onlineStatuses = new TreeMap<String, SCOnlineStatus>();
	private final HashMap<String, String> cache = new HashMap<String, String>();
	private boolean subscribing = false;
	private boolean reloading = false;

	/**
	 * Set by handleSessionResponse and cleared by logout or by a status-2 response. init reads its
	 * id and getSessionId reads its session id, so a login must succeed before init.
	 */
	private SCProfile profile = null;
	/**
	 * Gates refreshInvites in the same way as the busy flags above.
	 */
	private boolean friendsSyncing = false;

	private final TreeMap<String, String[]> phoneNumbers = new TreeMap<String, String[]>();
	private final TreeMap<String, C2CContact> contacts = new TreeMap<String, C2CContact>();

	private final String emptyValue = null;
	protected String loginName = "";
	protected String password = "";
	/**
	 * Static, so the handler outlives any one mediator; init replaces it, and logout and
	 * destroySipHandler set it to null.
	 */
	private static AndroidSipHandler sipHandler = null;
	/**
	 * True until startLoginThread or loginBySession clears it, and true again after stop. While it
	 * is true, refreshFriends, refreshContacts, refreshPresence and refreshInvites start nothing.
	 */
	private boolean stopped = true;
	/**
	 * Proxy hosts from the last session response. handleSessionResponse saves them as a JSON array
	 * in prefs and the constructor reads them back; init uses them instead of the fixed host when
	 * the list is non-empty.
	 */
	private List<String> proxyList;
	// The mediator created last: the one of the service's SipEventListener.
	private static SipMediator instance = null;

	static {
		// Order of choice: the string resource, a fixed default when the resource is null, then
		// the test endpoint only when the SDK runs in debug mode and the sc_connect_to_testserver
		// pref is true. Any exception falls back to the default.
		try {
			serverUrl = C2CallSdk.context().getString(R.string.sc_c2call_url);
			if (serverUrl == null) {
				serverUrl = "https://www.voice-service.example/app-api/ApiRequest";
			}
			boolean isTestServerBySettings = GlobalPrefs.getInstance().getBoolean("sc_connect_to_testserver", false);
			Ln.d("fc_tmp", "------- SipMediator.<init> - isTestServerBySettings: %b; C2CallSdk.instance().isDebug(): %b", isTestServerBySettings, C2CallSdk.instance().isDebug());
			if (C2CallSdk.instance().isDebug() && isTestServerBySettings) {
				serverUrl = "https://test.voice-api.example/app-api/ApiRequest";
			}
		} catch (Exception e) {
			e.printStackTrace();
			serverUrl = "https://www.voice-service.example/app-api/ApiRequest";
		} finally {
			Ln.d("fc_tmp", "------- C2Call Server: %s", serverUrl);
		}
	}

	/**
	 * Each new mediator replaces the static instance first, even if reading the proxy list then
	 * fails.
	 */
	public SipMediator() {
		instance = this;
		try {
			// The pref holds a JSON string array, so ["p1","p2"] becomes a two-element fixed-size
			// list. A parse failure is caught and leaves proxyList null, so init falls back to the
			// fixed host.
			String proxylist = GlobalPrefs.getInstance().getString("sc_proxylist", null);

			if (!StringUtils.isEmpty(proxylist)) {
				Gson gson = new Gson();
				String[] arr = gson.fromJson(proxylist, String[].class);
				proxyList = Arrays.asList(arr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the shared static handler, which is null before init and after logout or
	 * destroySipHandler.
	 */
	public static SipHandler getSipHandler() {
		return sipHandler;
	}

	public static SipMediator getInstance() {
		return instance;
	}

	/**
	 * Waits up to sec seconds for the SIP handler to finish its initialization.
	 */
	public final boolean waitForInit(int sec) {
		return sipHandler != null && sipHandler.waitForInit(sec);
	}

	public final boolean isInitialized() {
		return sipHandler != null && sipHandler.isInitialized();
	}

	/**
	 * Returns false when no handler exists; otherwise returns the handler's own register result.
	 */
	public final boolean register(int expires, boolean isCallPush) {
		return sipHandler != null && sipHandler.register(expires, isCallPush);
	}

	/**
	 * Unlike logout, which only drops a reference and nulls the field, this shuts the handler
	 * down. If shutdown throws, the exception is printed and sipHandler keeps its old value,
	 * because the null assignment is skipped.
	 */
	public static void destroySipHandler() {
		try {
			Ln.d("fc_tmp", "SipMediator.destroySipHandler() - existing SipHandler: %s", sipHandler);

			if (sipHandler != null) {
				sipHandler.shutdown();
				sipHandler = null;
			}
			Ln.d("fc_tmp", "SipMediator.destroySipHandler() - done");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void finalize() throws Throwable {
		stop();
		super.finalize();
	}

	/**
	 * Requires a prior successful login: profile must be set, since its id becomes the SIP user
	 * name and getSessionId supplies its session. Returns false only when the local host address
	 * cannot be resolved; other exceptions propagate to the caller.
	 */
	public final synchronized boolean init(boolean auto, SipListener sipListener) {

		Ln.d("fc_tmp", "***** INIT");
		String localIp;
		try {
			localIp = InetAddress.getLocalHost().getHostAddress();
			String loginName = profile.getId();

			Ln.d("fc_tmp", "--- User: %s", loginName);

			try {

				// Video support is parsed from the normalized device model; a failure here is
				// printed and does not stop init.
				String model = SortableContact.normalize(Build.MODEL);
				VideoSupportManager.getInstance().parse(model);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// The old handler loses one reference here rather than being shut down, and the field
			// is then overwritten by the new handler.
			if (sipHandler != null) {
				Ln.d("fc_tmp", "* * * Another SipHandler is already running -> shutdown that instance");
				sipHandler.decrementReferenceCount();
			}

			Ln.d("fc_tmp", "SipMediator.initSipHandler() - proxylist: %s", (proxyList != null ? Arrays.toString(proxyList.toArray()) : null));

			// With a non-empty proxy list the handler gets all proxies; otherwise it targets one
			// fixed host on port 5060.
			if (proxyList != null && !proxyList.isEmpty()) {
				sipHandler = new AndroidSipHandler(localIp, proxyList, loginName, getSessionId());

			} else {
				sipHandler = new AndroidSipHandler(localIp, "www.voice-service.example", 5060, loginName, getSessionId());
			}

			sipHandler.setSipListener(sipListener);
			// The new handler starts with the one reference this mediator holds, which logout
			// gives back. The login thread starts only after the listener has been set.
			sipHandler.incrementReferenceCount();
			startLoginThread(auto);

			return true;
		} catch (UnknownHostException ex) {
			Logger.getLogger(SipEventListener.class.getName()).log(Level.SEVERE, null, ex);
		}
		return false;
	}

	/**
	 * Replaces any presence thread: the old one is deactivated but not waited for. A new thread
	 * bound to the current static handler then starts with the argument 60. If sipHandler is null
	 * at this point, the new thread receives null.
	 */
	public final void startInstantPresenceThread() {
		Log.d("SipListener", "SipMediator.stop: initInstantPresenceSubsribeThread()");
		try {
			synchronized (this.presenceLock) {
				if (this.presenceThread != null) {
					this.presenceThread.setActive(false);
				}

				Log.d("fc_tmp", "__sipHandler: " + sipHandler);

				this.presenceThread = new InstantPresenceSubscribeThread(sipHandler, 60);
				Log.d("SipListener", "SipMediator.stop: initInstantPresenceSubsribeThread() - new instance: " + this.presenceThread);
				this.presenceThread.start();
			}
		} catch (Exception e) {
			Log.e("fc_error", "SipMediator.initInstantPresenceSubsribeThread() - " + e);
		}
	}

	/**
	 * Only a live thread is deactivated and dropped. A thread that has already ended stays
	 * referenced, and only a warning is logged.
	 */
	public final void stopInstantPresenceThread() {
		Ln.d("SipListener", "SipMediator.stop: stopInstantPresenceSubscribeThread()");

		synchronized (this.presenceLock) {
			if (this.presenceThread == null || !this.presenceThread.isAlive()) {
				Ln.w("SipListener", "* * * Warning: SipMediator.stop: stopInstantPresenceSubscribeThread() - nothing to stop here");
			} else {
				this.presenceThread.setActive(false);
				presenceThread = null;
			}
		}
	}

	/**
	 * Marks the mediator stopped first, so later refresh calls start no new tasks, then
	 * deactivates each live worker thread. The SIP handler and the profile stay in place; logout
	 * clears them.
	 */
	public final void stop() {

		this.stopped = true;
		Ln.d("SipListener", "stopped: " + this.stopped);

		if (this.statusThread != null && this.statusThread.isAlive()) {
			this.statusThread.setActive(false);
		}

		if (this.keepAliveThread != null && this.keepAliveThread.isAlive()) {
			this.keepAliveThread.setActive(false);
		}

		stopInstantPresenceThread();

		if (this.heartbeatThread != null && this.heartbeatThread.isAlive()) {
			this.heartbeatThread.setActive(false);
		}
	}

	/**
	 * The hungup event is fired even when the handler call throws, including when no handler
	 * exists, so listeners always see the call end.
	 */
	public final void hangUp() {
		Ln.d("fc_tmp", "*** Hangup ***");
		Ln.d("fc_tmp", "Callstack to hangup():\n%s", StackTraces.getStackTraceText());
		try {
			sipHandler.hangUp();
		} catch (Exception e) {
			e.printStackTrace();
		}
		fireEvent2(new CallEvent(SCCallStatus.Hungup, SCEventSource.APP));
	}

	/**
	 * A line that StringUtils treats as a phone number needs the PSTN feature; any other line
	 * needs the VOIP feature. Without the feature the call is dropped with a log entry and no
	 * event. Video and group flags survive only when their features are present; for example,
	 * video=true without the video feature is sent as false.
	 */
	public final void invite(String line, String name, boolean video, boolean group) {
		String toLine = line;
		boolean isVideo = false;
		boolean isGroup = false;

		if (StringUtils.isPhoneNumber(line) && !AffiliateManager.getInstance().requireFeature(AppUse.USE_PSTN)) {
			Ln.e("fc_tmp", "* * * Error: SipMediator.invite() - no PSTN supported by affiliate. ignore invite of: %s", line);
			return;
		} else if (!StringUtils.isPhoneNumber(line) && !AffiliateManager.getInstance().requireFeature(AppUse.USE_VOIPCALL)) {
			Ln.e("fc_tmp", "* * * Error: SipMediator.invite() - no VOIP supported by affiliate. ignore invite of: %s", line);
			return;

		}

		if (AffiliateManager.getInstance().requireFeature(AppUse.USE_VIDEOCALL)) {
			isVideo = video;
		} else {
			Ln.e("fc_tmp", "* * * Error: SipMediator.invite() - no video supported by affiliate. Force video false (was: %b)", video);
		}

		if (AffiliateManager.getInstance().requireFeature(AppUse.USE_GROUPSERVICES)) {
			isGroup = group;
		} else {
			Ln.e("fc_tmp", "* * * Error: SipMediator.invite() - no group supported by affiliate. Force group false (was: %b)", group);
		}


		// The call event is fired before the SIP invite. A failed invite is logged and ends the
		// call with a hungup event.
		fireEvent2(CallEvent.forContact(line, SCEventSource.APP));

		try {
			sipHandler.invite(toLine, name, isVideo, isGroup);
		} catch (Exception e) {
			e.printStackTrace();
			fireEvent2(new CallEvent(SCCallStatus.Hungup, SCEventSource.APP));
		}
	}

	/**
	 * Listeners cannot be removed one at a time here; clearEventListeners drops them all.
	 */
	public final void addEventListener(final ISCEventListener listener) {
		if (this.eventListeners == null) {
			assert(false);
		} else {
			this.eventListeners.add(listener);
		}
	}

	public final void clearEventListeners() {
		if (this.eventListeners == null) {
			assert(false);
		} else {
			this.eventListeners.clear();
		}
	}

	/**
	 * Delivers the event synchronously on the caller's thread to each listener in turn. An
	 * exception from one listener propagates, and the remaining listeners are skipped. fireEvent
	 * and fireCallEvent only delegate here.
	 */
	public final void fireEvent2(C2CallEventAidl.Stub event) {
		if (this.eventListeners != null) {
			int i=1;
			for (ISCEventListener listener : this.eventListeners) {
				Ln.d("fc_tmp", "SipMediator.fireEvent() - listener: %d / %d / %s", i, eventListeners.size(), listener);
				listener.onEvent(event);
				i++;
			}
		} else {
			Ln.d("fc_tmp", "fireEvent() -_eventListeners == null");
			assert(false);
		}
	}

	public final void fireEvent(C2CallEventAidl.Stub event) {
		fireEvent2(event);
	}

	public final void fireCallEvent(CallEvent event) {
		fireEvent2(event);
	}

	/**
	 * The dispatcher is one more listener: it forwards every fired event to the service's clients.
	 */
	public final void registerDispatcher(C2CallEventDispatcher dispatcher) {
		addEventListener(dispatcher);
	}

	/**
	 * Starts a UserProfileTask on every call; unlike the refresh methods, it checks no busy flag
	 * and ignores the stopped state.
	 */
	public final void loadProfile(final ThreadFinishListener threadFinishListener) {
		new UserProfileTask(this, threadFinishListener).start();
	}

	/**
	 * The load methods for friends, contacts, history and invites delegate to the refresh methods
	 * and so share their gating.
	 */
	public final void loadFriends(final ThreadFinishListener threadFinishListener) {
		refreshFriends(threadFinishListener);
	}

	public final void loadContacts(final ThreadFinishListener threadFinishListener) {
		refreshContacts(threadFinishListener);
	}

	public final void loadMessageHistory(final ThreadFinishListener threadFinishListener) {
		refreshHistory(threadFinishListener);
	}

	public final void loadOpenInvites(final ThreadFinishListener threadFinishListener) {
		refreshInvites(threadFinishListener);
	}

	/**
	 * Starts a RelationEventsTask on every call, with no busy or stopped check.
	 */
	public final void loadRelations(final ThreadFinishListener threadFinishListener) {
		new RelationEventsTask(this, threadFinishListener).start();
	}

	public final void refreshFriends() {
		refreshFriends((ThreadFinishListener)null);
	}

	/**
	 * Starts a FriendsTask only when no friends refresh is marked running and the mediator is not
	 * stopped; otherwise the given listener is not called from here.
	 */
	public final void refreshFriends(final ThreadFinishListener threadFinishListener) {
		Ln.d("fc_tmp", "SipMediator.refreshFriends() - refresh in progress: %b / isStopped: %b", this.refreshing, this.stopped);
		if (!this.refreshing && !this.stopped) {
			new FriendsTask(this, threadFinishListener).start();
		}
	}

	public final void refreshContacts() {
		refreshContacts((ThreadFinishListener)null);
	}

	public final void refreshContacts(final ThreadFinishListener threadFinishListener) {
		if (!this.contactsLoading && !this.stopped) {
			ContactsTask contactsTask = new ContactsTask(this, threadFinishListener);
			contactsTask.start();
		}
	}

	/**
	 * Sends the invitation XML through the API and fires an InviteEvent with the raw response
	 * whatever the outcome. Reports success for any of the status codes 0, 8 or 9, and false when
	 * APIResponse.create returns null.
	 */
	public final boolean sendInvite(IInvitation.Stub invite_) {
		SCInvitation invite = (SCInvitation)invite_;
		String xml = invite.toXml();
		String response = getApi().inviteContact(xml);
		Ln.d("fc_mediator", "Invite sent: %s\nInvite Result: %s", xml, response);

		fireEvent2(new InviteEvent(response, invite, SCEventSource.APP));

		APIResponse parsed = APIResponse.create(response);
		return (parsed != null) && (parsed.getStatusCode() == 0
				|| parsed.getStatusCode() == 9
				|| parsed.getStatusCode() == 8);
	}

	public final boolean inviteFriend(IInvitation.Stub invite) {
		return sendInvite(invite);
	}

	/**
	 * Writes the contact, then asks for a contacts refresh whether or not the write succeeded;
	 * that refresh is skipped while stopped or while contacts are loading.
	 */
	public final boolean writeContact2(String strContact) {
		boolean okay = getApi().writeContact(strContact);
		refreshContacts((ThreadFinishListener)null);
		return okay;

	}

	/**
	 * Clears stopped and ready before InitThread runs on a new thread, so isReady reports false
	 * until setReady is called. Synchronized on this mediator together with init.
	 */
	private synchronized void startLoginThread(boolean auto) {
		this.stopped = false;
		Ln.d("SipListener", "stopped: " + this.stopped);
		this.ready = false;
		Runnable loginThread = new InitThread(this, auto);

		new Thread(loginThread).start();
	}

	public final int registerNewUser(IRegistrationData.Stub data) {
		return registerUser(data);
	}

	/**
	 * Returns the status code of the XML reply, or -1 when the cast, the request or the parsing
	 * throws.
	 */
	public final int registerUser(IRegistrationData.Stub data_) {
		try {
			SCRegistrationData data = (SCRegistrationData)data_;
			final ApiConnection api = getApi();
			boolean strict = DeviceInfo.containsItemKey(C2CallSdk.instance().getContext(), data.getEmail());
			String result = api.registerUser(data.toXml(), strict);
			XmlResponse response = new XmlResponse(result);
			return response.getStatusCode();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}

	/**
	 * Returns an empty string rather than null when no profile is loaded.
	 */
	public final String getSessionId() {
		return profile != null ? profile.getSessionId() : "";
	}

	/**
	 * Returns null until apiClient exists, because this method does not create it. When there are
	 * several cookies, only the first is returned.
	 */
	public final String getCookie() {

		String cookie = null;
		if (this.apiClient != null) {
			List<String> cookies = apiClient.getCookies();
			if (cookies != null && !cookies.isEmpty()) {
				cookie = cookies.get(0);
			}
		}

		return cookie;
	}

	/**
	 * Returns the handler's result, or false when the handler is missing or throws.
	 */
	public final boolean sendReadReport(String messageId, String callerLine) {
		boolean okay = false;
		try {
			okay = sipHandler.sendReadReport(getSessionId(), messageId, callerLine);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return okay;
    }

	/**
	 * Returns true unless the handler call throws, including when there is no handler; the
	 * handler's own result is not inspected.
	 */
	public final boolean sendEvent(String eventType, String partnerId, String message) {
		boolean okay = true;

		try {

			Ln.d("SipListener", "SipMediator.sendEvent() - u: %s, e: %s, m: %s", eventType, partnerId, message);

			sipHandler.sendEvent(eventType, getSessionId(), partnerId, message);
		} catch (Exception e) {
			okay = false;
			e.printStackTrace();
		}

		return okay;
	}

	/**
	 * Starts a CreditsTask only while presenceRunning is false; the stopped state is not checked.
	 */
	public final void syncPresence() {
		if (!this.presenceRunning) {
			new CreditsTask(this, null).start();
		}
	}

	public final void refreshPresence() {
		refreshPresence((ThreadFinishListener)null);
	}

	/**
	 * Starts a CallHistoryTask only when not subscribing and not stopped; syncRoster starts the
	 * same task with no check.
	 */
	public final void refreshPresence(final ThreadFinishListener threadFinishListener) {
		if (!this.subscribing && !this.stopped) {
			new CallHistoryTask(this, threadFinishListener).start();
		}
	}

	public final void syncRoster(final ThreadFinishListener threadFinishListener) {
		new CallHistoryTask(this, threadFinishListener).start();
	}

    /**
     * Returns false, sending nothing, in three cases: no handler, a phone-number recipient without
     * the SMS feature, or text that parses as a rich message without that feature. Otherwise
     * success means the handler returned a non-empty message id.
     */
    public final boolean sendMessage(String remoteId, String callerId, String message, boolean postEvent, String callid, String messageKey, boolean addBoardEvent) {
		boolean result = false;

		if (sipHandler != null) {

			if (StringUtils.isPhoneNumber(remoteId) && !AffiliateManager.getInstance().requireFeature(AppUse.USE_SMS)) {
				result = false;
			} else if (SCRichMessageType.create(message) != null && !AffiliateManager.getInstance().requireFeature(AppUse.USE_RICHMESSAGE)) {
				result = false;

			} else {

				// with a message key, the key is sent as text and the message itself as localization key
				boolean locFlag = !StringUtils.isEmpty(messageKey);

				// Example: message "M" with messageKey "K" sends text "K" and key "M"; with an
				// empty messageKey, the text is "M" and the key is null.
				String text = locFlag ? messageKey : message;
				String key = locFlag ? message : null;
				Ln.d("fc_tmp", "SipMediator.sendMessage() - callid: %s, text: %s, key: %s, xcallerid: %s", callid, text, key, callerId);
				String bmuid = sipHandler.sendMessage(getSessionId(), remoteId, callerId, text, postEvent, callid, key);

				if (!StringUtils.isEmpty(bmuid)) {

					result = true;
					if (addBoardEvent) {
						if (locFlag) {
							// Two board events are added: the key under the returned id at now,
							// and the text under id#1 at now+1. Ordering by timestamp therefore
							// keeps the key event first, and the two ids stay distinct.
							long now = System.currentTimeMillis();


							Ln.d("fc_tmp", "SipMediator.sendMessage() - callid: %s, req.CallId: %s, text: %s, messaged %s, key: %s", bmuid, callid, text, message, key);

							this.addBoardEvent(bmuid, remoteId, null, callerId, key,
									SCBoardEventType.MessageOut, null, now);

							this.addBoardEvent(bmuid + "#1", remoteId, null, callerId, text,
									SCBoardEventType.MessageOut, null, now+1);
						} else {
							// Without a key, one board event stamped with the current time is
							// added.
							this.addBoardEvent(bmuid, remoteId, null, callerId, message,
									SCBoardEventType.MessageOut, null);
						}
					}
				}
			}
		}
		return result;
	}

	public static String newCallId() {
		return getSipInfo();
	}

	/**
	 * Returns null when no handler exists or call-id generation throws; newCallId returns the same
	 * value.
	 */
	public static String getSipInfo() {
		String callid = null;
		try {
			callid = sipHandler.generateCallId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return callid;
	}

	/**
	 * Stamps the current time and hands the event on to the full form below.
	 */
	public final void addBoardEvent(String callid, String userid_,
			String remoteParticipantId, String xcallerid, String msg,
			SCBoardEventType boardEventType, String action) {
		final long now = System.currentTimeMillis();
		addBoardEvent(callid, userid_, null, xcallerid, msg,
				boardEventType, action, now);
	}

	public final void addBoardEvent(String callid, String userid_,
			String remoteParticipantId, String xcallerid, String msg,
			SCBoardEventType boardEventType, String action, long now) {
		// A missing call id gets a random UUID, so every event has a key.
		if (callid == null) {
			UUID uuid = UUID.randomUUID();
			callid = uuid.toString();
		}

		// An empty action is derived from msg through ActionType.fromWireName; the resulting
		// action string then goes through fromWireName again to set the action type.
		if (StringUtils.isEmpty(action)) {
			ActionType type = ActionType.fromWireName(msg);
			action = type.toString();
		}

		SCBoardEventData data = new SCBoardEventData(callid);
		data.setType(boardEventType.toString());
		data.setUserid(userid_);
		ActionType type = ActionType.fromWireName(action);
		data.getManager().setActionType(type);
		data.setTimestamp(now);
		data.setOriginalSender(remoteParticipantId);
		data.setXcallerid(xcallerid);
		data.setLine(xcallerid);
		data.setDescription(msg);
		// Every event built here gets status -1 before it reaches listeners as an
		// InsertMessageEvent from the SIP source.
		data.setStatus(-1);

		fireEvent2(new InsertMessageEvent(data, SCEventSource.SIP));

	}

	/**
	 * The RemoveFriendEvent and the analytics entry follow only a successful API call.
	 */
	public final boolean removeFriend2(String friendId, boolean updateUi) {
		boolean okay = getApi().removeFriend(friendId);
		Ln.d("fc_tmp", "SipMediator.removeFriend() - %s / %b", friendId, okay);
		if (okay) {
			fireEvent2(new RemoveFriendEvent(friendId, updateUi));
			FlurryFacade.logEvent(AnalyticsEvent.RemoveFriend);
		}
		return okay;
	}

	/**
	 * The contact id is wrapped in SCFriendExtraData and sent as XML; the event and the analytics
	 * entry follow only on success.
	 */
	public final boolean removeContact2(String contactId, boolean updateUi) {
		SCFriendExtraData data = new SCFriendExtraData(contactId);
		String parameter = XmlUtils.toXml(data);
		boolean okay = getApi().removeContact(parameter);

		if (okay) {
			fireEvent2(new RemoveContactEvent(contactId, updateUi));
			FlurryFacade.logEvent(AnalyticsEvent.RemoveContact);
		}
		return okay;
	}

	/**
	 * A null or empty payment URL and a MalformedURLException both end in the same ErrorEvent;
	 * other exceptions propagate to the caller.
	 */
	public final void pay(IMoneyAmount.Stub amount2, String userData) {
		SCMoneyAmount amount = (SCMoneyAmount)amount2;
		try {
			String url = getApi().getSaferpayUrl(amount.getCurrency()
					.toString(), (int) amount.getScaledAmount(), userData);
			if (url != null && !url.equals("")) {
				fireEvent2(new PaymentEvent(amount, url));

			} else {
				fireEvent2(new ErrorEvent("Payment error"));
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			fireEvent2(new ErrorEvent("Payment error"));
		}
	}

	/**
	 * Gives back this mediator's handler reference while any references remain. Then, even if that
	 * throws, it clears the static handler and the profile and stops the threads. The handler is
	 * not shut down here; destroySipHandler does that.
	 */
	public final void logout() {
		try {
			if(sipHandler != null) {
				if (sipHandler.getReferences() > 0) {
					sipHandler.decrementReferenceCount();
				}
			}
		} finally {
			sipHandler = null;
			this.profile = null;
			stop();
		}
	}

	/**
	 * Success means only that the API returned a non-null response; its content is not checked.
	 * Uses apiClient directly, so getApi must already have created it.
	 */
	public final boolean updateProfile(IProfile.Stub profile) {
		String xml = ((SCProfile)profile).toXml();
		String response = apiClient.updateUserProfile(xml);
		Ln.d("fc_tmp", "Update Profile: \n%s", xml);
		return response != null;
	}

	public final boolean updateUserProfile(IProfile.Stub profile) {
		return updateProfile(profile);
	}

	public final boolean setCallmeLinkActive(final boolean active) {
		return updateSettings(active);
	}

	/**
	 * Passes the flag to setCallMeLinkActive on apiClient, which must already exist.
	 */
	public final boolean updateSettings(final boolean showNumber) {
		return this.apiClient.setCallMeLinkActive(showNumber);
	}

	/**
	 * Tries the cached session for auto first. On a miss, it requests a session signed with an MD5
	 * signature of auto, the password checksum and the primary app, and caches it only when the
	 * status is 0. Returns handleSessionResponse's code, or 1 when anything throws.
	 */
	public final synchronized int login(final String auto, final String passwordChecksum, final String messageId) {
		try {
			String key = DigestUtils.md5Signature(auto, passwordChecksum,
					AffiliateManager.getInstance().getPrimaryApp());

			APIResponse getSessionKeyResponse;

			Ln.d("fc_tmp", "Trying to get session key...");
			getSessionKeyResponse = C2CallSessionHandler.instance().loadSession(auto);

			if (getSessionKeyResponse == null) {
				Ln.d("fc_tmp", "Failed loading of cached session -> get session by C2Call API Request...");
				getSessionKeyResponse = this.getApi().getSessionKey2(auto,
						key, messageId);

				if (getSessionKeyResponse.getStatusCode() == 0) {
					C2CallSessionHandler.instance().saveSession(auto, getSessionKeyResponse);
				} else {
					Ln.d("fc_tmp", "SipMediator.login() - Bad session response");
				}
				Ln.d("fc_tmp", "Failed loading of cached session -> get session by C2Call API Request... - done.");
			} else {
				Ln.d("fc_tmp", "Successfully loaded cached session: %s", getSessionKeyResponse);
			}

			int loginResult = handleSessionResponse(getSessionKeyResponse, auto, passwordChecksum);

			return loginResult;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 1;
	}

	/**
	 * Returns 2 at once for an empty session id. Otherwise clears stopped before any network work,
	 * so refreshes can start even if this login then fails.
	 */
	public final synchronized int loginBySession(final String sessionId) {
		int rvalue = 2;
		if (!StringUtils.isEmpty(sessionId)) {
			try {
				this.stopped = false;
				Ln.d("SipListener", "stopped: %b", this.stopped);

				APIResponse session;

				session = C2CallSessionHandler.instance().loadSession(sessionId);
				Ln.d("fc_tmp", "Trying to get session key...");
				if (session == null) {
					Ln.d("fc_tmp", "Failed loading of cached session -> get session by C2Call API Request...");
					// Unlike login, the fetched session is cached whatever its status code.
					session = getApi().getSessionKeyFacebook(sessionId);
					C2CallSessionHandler.instance().saveSession(sessionId, session);
					Ln.d("fc_tmp", "Failed loading of cached session -> get session by C2Call API Request... - done.");
				} else {
					Ln.d("fc_tmp", "Successfully loaded cached session: %s", session);
				}
				Ln.d("fc_tmp", "Sessio key present: %b", !StringUtils.isEmpty(session.getSessionId()));
				// A negative status fails here; the remaining status checks happen in
				// handleSessionResponse.
				if (session.getStatusCode() < 0) {
					return 1;
				}

				// The email from FacebookManager's profile becomes the account id. It is written
				// to prefs before the null check, so a null value is stored too.
				String userid =  FacebookManager.getInstance().getProfileValue("email");
				GlobalPrefs.getInstance().putString2("sc_login_email", userid);

				if (userid == null) {
					return 1;
				}

				int loginResult = handleSessionResponse(session, userid, sessionId);
				Ln.d("fc_tmp", "Login: %d / account: %s", loginResult, GlobalPrefs.getInstance().getString("sc_login_email", null));
				return loginResult;
			} catch (Exception ex) {
				ex.printStackTrace();
				rvalue = 1;
			}
		}

		return rvalue;
	}

	/**
	 * Returns 1 for a null response or a negative status, and 2 for status 2 after clearing the
	 * profile. Otherwise returns 0 once a user profile is loaded, or 1 when no user XML can be
	 * obtained or any step throws.
	 */
	private synchronized int handleSessionResponse(final APIResponse response, final String auto, final String password) {
		String sessionid = null;
		try {
			sessionid = response != null ? response.getSessionId() : null;
			Ln.d("fc_tmp", "Session key present: %b", sessionid != null);
			if (response == null || response.getStatusCode() < 0) {
				return 1;
			} else if (response.getStatusCode() == 2) {
				this.profile = null;
				return 2;
			} else {
				Ln.d("fc_tmp", "SipMediator.handleGetSessionKeyResponse() - status code: %d", response.getStatusCode());

				// The list is saved as JSON so the next mediator built starts with it; a null list
				// leaves the stored prefs value unchanged.
				this.proxyList = response.getProxyList();

				if(this.proxyList != null) {
					Gson gson = new Gson();
					String json = gson.toJson(proxyList.toArray(new String[proxyList.size()]));
					GlobalPrefs.getInstance().putString2("sc_proxylist", json);
				}


				Ln.d("fc_tmp", "SipMediator.initServerSidePrefs()");
				initServerSidePrefs(response);

				// A missing UseLocalOfferwall value parses as false.
				String useOfw = response.getInfo("UseLocalOfferwall");
				final boolean showOfw = Boolean.parseBoolean(useOfw);
				GlobalPrefs.getInstance().putBoolean("sc_local_offerwall", showOfw);

				Ln.d("fc_tmp", "SipMediator.initSipCryptManager()");
				// Encryption and the API session id are set before the user is fetched, so
				// getUser2 runs after the new session id is in place.
				initSipCryptManager(response);
				this.getApi().setSessionId(sessionid);
				final String xml = C2CallSessionHandler.instance().loadUserXml();
				String userXml = null;

				// A cached user XML is reused; otherwise the user is fetched and cached, even when
				// the fetch returns null.
				if (StringUtils.isEmpty(xml))
				{
					Ln.d("fc_tmp", "Failed loading of cached user -> get user by C2Call API Request...");
					userXml = getApi().getUser2(auto, password);
					C2CallSessionHandler.instance().saveUserXml(userXml);
					Ln.d("fc_tmp", "Failed loading of cached user -> get user by C2Call API Request... - done.");
				} else {
					Ln.d("fc_tmp", "Successfully loaded cached user: %s", xml);
					userXml = xml;
				}

				if (userXml != null) {
					// The session id is copied into the parsed profile, where getSessionId and
					// init read it.
					this.profile = ProfileParser.parseProfile(userXml);
					this.profile.setSessionId(sessionid);

					// Credentials from AwsExtra, when the response carries them, initialize
					// AwsHandler's client before the success event fires.
					Credentials credentials = AwsExtra.getAwsCredentials(response);
					if (credentials != null) {
						AwsHandler.instance().initS3client(credentials.getAccessKey(), credentials.getSecretkey(), credentials.getSecurityToken());
					}

					// Listeners learn of the login only on this path.
					fireEvent2(new LoginSuccessEvent(auto, password));
					return 0;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 1;
	}

	/**
	 * Reads the EncryptionKey info value. A null response, an empty value, fewer than three parts
	 * or a parse error leaves CryptManager unchanged.
	 */
	private static void initSipCryptManager(final APIResponse response) {

		if (response == null) {
			Ln.w("fc_tmp", "* * * Warning: SipMediator.initSipCryptManager() - ApiResponse is null");
			return;
		}

		final String encryptionValue = response.getInfo("EncryptionKey");
		if (StringUtils.isEmpty(encryptionValue)) {
			Ln.w("fc_tmp", "* * * Warning: SipMediator.initSipCryptManager() - encryptionValue is null");
			return;
		}
		
		Ln.d("fc_tmp", "SipMediator.initSipCryptManager() - found encryption value");

		// format: keynum#key#expire
		String[] parts = encryptionValue.split("#");
		// Example: "3#abc#100" gives keynum 3, the MD5 of "abc" as key, and expire 100; parts
		// after the third are ignored.
		if (parts.length < 3) {
			return;
		}

		Integer keynum;
		String key;
		Long expire;
		try {
			keynum = Integer.parseInt(parts[0]);
			key = parts[1];
			expire = Long.parseLong(parts[2]);

			// Only the MD5 hash of the key part reaches CryptManager; the raw value is never
			// passed on.
			key = HashUtils.md5(key);

			Ln.d("fc_tmp", "SipMediator.initSipCryptManager() - keynum: %d, expire: %d:", keynum, expire);
			CryptManager.instance().setEncryption(keynum, key, expire);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Stores the ABTestWelcome ratio as a float pref; a missing or unparsable value stores 0.5.
	 * For example, "0.3" stores 0.3 and "x" stores 0.5.
	 */
	private static void initServerSidePrefs(APIResponse response) {
		String ratioStr = response.getInfo("ABTestWelcome");
		Ln.d("fc_tmp", "SipMediator.initServerSidePrefs() - ABTestWelcome - %s", ratioStr);

		float ratio = 0.5F;
		boolean invalidRatio = StringUtils.isEmpty(ratioStr);
		if (!invalidRatio) {

			try {
				ratio = Float.parseFloat(ratioStr);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else {
			Ln.d("fc_tmp", "SipMediator.initServerSidePrefs() - ABTestWelcome not found in session response -> default: %f", ratio);
		}

		GlobalPrefs.getInstance().putFloat("sc_ab_ration_welcome_screen", ratio);

	}

	/**
	 * Starts a MessageHistoryTask with no busy or stopped check.
	 */
	public final void refreshHistory(final ThreadFinishListener threadFinishListener) {
		new MessageHistoryTask(this, threadFinishListener).start();
	}

	/**
	 * A null list returns false without a request. The analytics event is logged before the call
	 * whatever its outcome, and apiClient must already exist.
	 */
	public final boolean removeCallHistory(final List<String> list) {
		boolean rvalue = false;
		if (list != null) {
			try {
				FlurryFacade.logEvent(AnalyticsEvent.RemoveCallHistory);
				rvalue = this.apiClient.removeCallHistory(list);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return rvalue;
	}

	public final boolean removeMessageHistory(final List<String> userIds) {
		boolean okay = false;
		if (userIds != null) {
			try {

				FlurryFacade.logEvent(AnalyticsEvent.RemoveMessageHistory);
				okay = getApi().removeMessageHistory(userIds);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return okay;
	}

	/**
	 * An empty user id returns false with no request and no analytics entry.
	 */
	public final boolean removeChatHistory(final String userId) {
		boolean rvalue = false;
		try
		{
			if (!StringUtils.isEmpty(userId)) {
				FlurryFacade.logEvent(AnalyticsEvent.RemoveChatHistory);
				rvalue = this.getApi().removeChatHistory(userId);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return rvalue;
	}

	/**
	 * Returns null when the request throws.
	 */
	public final String getUserInfo() {
		try {
			return this.getApi().getUserInfo2();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public final void refreshInvites() {
		refreshInvites(null);
	}

	/**
	 * Starts an OpenInvitesTask only when friends are not syncing and the mediator is not stopped.
	 */
	public final void refreshInvites(final ThreadFinishListener threadFinishListener) {
		if (!this.friendsSyncing && !this.stopped) {
			new OpenInvitesTask(this, threadFinishListener).start();
		}
	}

	/**
	 * Confirms one invite by its key and fires the Confirm event without checking the API result;
	 * rejectFriend does the same with removeFriendsArray and Reject.
	 */
	public final void confirmFriend(IOpenInvite.Stub openinvite_) {
		SortableContact openInvite = (SortableContact)openinvite_;
		this.getApi().confirmFriendsArray(new String[] { openInvite.getKey() });
		fireEvent2(new HandleInviteEvent(HandleInviteEvent.ActionType.Confirm, openInvite, SCEventSource.APP));

	}

	public final void rejectFriend(IOpenInvite.Stub openinvite_) {
		SortableContact openInvite = (SortableContact)openinvite_;
		this.getApi().removeFriendsArray(new String[] { openInvite.getKey() });
		fireEvent2(new HandleInviteEvent(HandleInviteEvent.ActionType.Reject, openInvite, SCEventSource.APP));

	}

	/**
	 * Returns the API's result, or false when it throws.
	 */
	public final boolean updateAccount(int itemtype, String itemcode, 
			String currency, String pspid, String transactionidentifier) {
		boolean rvalue = false;
		try
		{

			rvalue = getApi().updateAccount(itemtype, itemcode, currency, pspid, transactionidentifier);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return rvalue;
	}

	/**
	 * A null credit result gives false. Otherwise listeners get a CreditsUpdateEvent with the new
	 * credit and the method returns true; exceptions give false.
	 */
	public final boolean buyCredit(int creditId, String secir, String purchaseData, String purchaseDataSign, String currencyCode, String localPrice, String orderId, String stuff) {
		boolean rvalue = false;
		try
		{
			SCCredit data = getApi().addCreditGooglePlay(creditId, secir, purchaseData, purchaseDataSign, currencyCode, localPrice, orderId, stuff);
			if(data == null) {
				rvalue = false;
			} else {
				fireEvent2(new CreditsUpdateEvent(data));
				rvalue = true;
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return rvalue;
	}

	/**
	 * The number is formatted by the default PhoneNumberConverter before the price lookup, and
	 * noLoggedInFlag is sent as the string true or false.
	 */
	public final String callApi(String targetNumber, String countryCode, boolean noLoggedInFlag, boolean asCreditCall)
	{
		targetNumber = PhoneNumberConverter.getDefault().format(targetNumber, true);
		return getApi().getPriceInfo(targetNumber, countryCode, Boolean.toString(noLoggedInFlag), asCreditCall);
	}

	/**
	 * Works on a local copy of the static handler, so the null check and the later use see the
	 * same handler even if logout clears the field in between. The handler's external address goes
	 * to the API, and only a successful renewal refreshes the cached session.
	 */
	public final boolean renewSession2() {
		boolean okay = false;

		try {
			final AndroidSipHandler handler = sipHandler;

			if (handler == null) {
				Ln.w("fc_tmp", "* * * Warning: SipMediator.renewSession() - SipHandler is null!");
				return false;
			}

			final String externalIp = handler.getExternalAddress();

			Ln.d("fc_tmp", "SipMediator.renewSession()...");
			okay = getApi().renewSession(externalIp);

			Ln.d("fc_tmp", "SipMediator.renewSession()... - done. Sucess: %b", okay);

			if (okay) {
				C2CallSessionHandler.instance().renewC2CallSession();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return okay;
	}


	public final Locks getLocks() {
		return syncLocks;
	}




	/**
	 * An empty list triggers friend and contact refreshes instead of a presence event. Otherwise
	 * each status digit maps to the contact line at the same index: ["a","b","os:21"] gives a=2
	 * and b=1, a non-digit gives 0, and extra digits or extra lines are ignored. Without an os:
	 * line, the previous map is sent unchanged.
	 */
	public final void updatePresence(LinkedList<String> presenceLines) {
		if (!presenceLines.isEmpty()) {
			String lastPresence = presenceLines.getLast();


			// the last line holds one status digit per preceding contact line
			if (lastPresence.startsWith("os:")) {

				String giaStatuses = lastPresence.substring("os:".length());

				this.onlineStatuses.clear();

				// Taking the minimum with size-1 keeps the status line itself out of the contact
				// range.
				int len = Math.min(giaStatuses.length(), presenceLines.size()-1);

				for (int i=0; i<len; i++) {
					int onlinestate = giaStatuses.charAt(i);

					if (onlinestate >= '0' && onlinestate <= '9') {
						onlinestate -= '0';
					} else {
						onlinestate = 0;
					}

					final String contact = presenceLines.get(i);

					this.onlineStatuses.put(contact, SCOnlineStatus.create(onlinestate));
				}

			}


			fireEvent2(new PresenceEvent(this.onlineStatuses));
		} else {
			refreshFriends((ThreadFinishListener)null);
			refreshContacts((ThreadFinishListener)null);
		}
	}

	public final boolean registerAps(final int friendNotifId, final int messageNotifId, final String accessToken) {

		boolean rvalue = false;
		try
		{
			Ln.d("fc_tmp", "SipMediator.registerAps()");
			rvalue = this.getApi().registerAps(friendNotifId, messageNotifId, accessToken);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return rvalue;
	}

	/**
	 * Returns the result of the API's unregisterAps call for the email, or false when it throws.
	 */
	public final boolean checkAccount(String email) {

		boolean rvalue = false;
		try
		{
			rvalue = this.getApi().unregisterAps(email);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return rvalue;
	}

	public final String lookupContact(final String phoneNumber, final boolean c2CallClone) {
		String rvalue = null;

		try
		{
			rvalue = this.getApi().getFilteredAdList(phoneNumber, c2CallClone);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return rvalue;
	}

	/**
	 * True only when the API reports an existing user for the email; false on any exception.
	 */
	public final boolean checkSession(String email) {
		boolean rvalue = false;

		try
		{
			rvalue = this.getApi().isExistingUser(email);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return rvalue;
	}

	public final ApiConnection getApiClient() {

		return getApi();
	}

	/**
	 * Creates the client on first use with the static serverUrl; methods that read apiClient
	 * directly depend on this having run first.
	 */
	private ApiConnection getApi() {
		if (apiClient == null)
			apiClient = new ApiConnection(serverUrl);
		return apiClient;
	}

	public final void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public final boolean isRefreshing() {
		return this.refreshing;
	}

	public final void setPresenceRunning(boolean presenceRunning) {
		this.presenceRunning = presenceRunning;
	}

	public final void setContactsLoading(boolean contactsLoading) {
		this.contactsLoading = contactsLoading;
	}

	public final void setFriendsSyncing(boolean friendsSyncing) {
		this.friendsSyncing = friendsSyncing;
	}

	public final boolean isFriendsSyncing() {
		return this.friendsSyncing;
	}

	public final void setSubscribing(boolean subscribing) {
		this.subscribing = subscribing;
	}

	public final boolean isSubscribing() {
		return this.subscribing;
	}

	public final void setReloading(boolean reloading) {
		this.reloading = reloading;
	}

	public final boolean isReloading() {
		return this.reloading;
	}

	long lastSyncTime = 0;
	long lastWakeTime = 0;
	private boolean ready = true;


	/**
	 * False from startLoginThread until setReady is called.
	 */
	public final boolean isReady() {
		return this.ready;
	}

	public final void setReady(boolean ready) {
		this.ready = true;
	}

	/**
	 * One monitor per data area; they are independent, so holding one does not exclude work
	 * guarded by another.
	 */
	public final class Locks {
		public final Object callLock = new Object();
		public final Object messageLock = new Object();
		public final Object contactLock = new Object();
		public final Object friendLock = new Object();
		public final Object profileLock = new Object();
		public final Object creditLock = new Object();
		public final Object sessionLock = new Object();
		public final Object registerLock = new Object();

	}

	/**
	 * Guards presenceThread in the methods that start and stop the presence thread; it is separate
	 * from the Locks objects.
	 */
	public Object presenceLock = new Object();

}
