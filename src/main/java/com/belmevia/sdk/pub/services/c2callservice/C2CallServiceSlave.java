/*
 * Maps the service's public operations onto the SIP mediator held by the master's SIP listener.
 * Nearly every method looks that mediator up again on each call, then either calls it directly or
 * goes through its API client. Login, by credentials or by session token, posts a Connecting
 * notification, then an Online or Offline one, initializes the SIP handler once the server
 * accepts, and sets the master's initialized flag. Reconnection tears down the current session and
 * runs a login again on a background thread that holds wake locks. The _loggingIn and
 * _isReconnecting flags stop reconnect from overlapping a login or a reconnection that is already
 * running.
 */
package com.belmevia.sdk.pub.services.c2callservice;

import android.util.Log;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.lib.c.tasks.RelationEventsTask;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.lib.common.aidl.CallMeLink;
import com.belmevia.sdk.lib.common.aidl.IOpenInvite;
import com.belmevia.sdk.lib.common.aidl.IProfile;
import com.belmevia.sdk.lib.common.aidl.IRegistrationData;
import com.belmevia.sdk.lib.common.aidl.IMoneyAmount;
import com.belmevia.sdk.lib.common.aidl.IInvitation;
import com.belmevia.sdk.lib.phone.PhoneNumberConverter;
import com.belmevia.sdk.lib.xml.BillingParser;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.WakeLockManager;
import com.belmevia.sdk.thirdparty.aws.FacebookManager;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.core.AppStatus;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener;
import com.belmevia.sdk.pub.services.notifier.Notifier;

import java.util.List;

import org.w3c.dom.Document;

/**
 * Does the actual work of the C2CallService: login, reconnection and
 * forwarding of requests to the SIP mediator and its API client.
 */
public class C2CallServiceSlave {

	/**
	 * Owner service, set once in the constructor. It supplies the SIP listener, the event
	 * dispatcher, the stored credentials and the initialized flag.
	 */
	private final C2CallService _master;
	/**
	 * Checked against the current time in startReconnectionThread. A successful reconnection
	 * resets it to 0, so from then on the 30-second window always counts as elapsed.
	 */
	private long _lastLoginTime = 0;
	private boolean _stopReconencting = false;
	/**
	 * Set while a ReconnectionThread runs and cleared in its finally block; reconnect refuses to
	 * start while it is true.
	 */
	private boolean _isReconnecting = false;
	/**
	 * True for the duration of either login overload; the finally clause clears it on early
	 * returns and exceptions too.
	 */
	private boolean _loggingIn = false;
	/**
	 * Latches true after the first successful login, so handleFirstLoginSuccess runs at most once
	 * per instance.
	 */
	private boolean _wasSuccessfullyLoggedIn = false;
	/**
	 * Most recently started reconnection thread; if it is still alive, it is interrupted before a
	 * new one replaces it.
	 */
	private Thread _reconnectionThread;


	public C2CallServiceSlave(C2CallService master) {
		_master = master;
	}

	/**
	 * Returns false if master or SIP listener is missing, true if
	 * initialization threw an exception.
	 */
	public synchronized boolean initSipHandler(boolean minimal){
		Ln.d("fc_tmp", "C2CallServiceSlave.initSipHandler() - minimal: %b", minimal);

		try {
			if(_master == null){
				Ln.w("fc_tmp", "* * * Warning: C2CallServiceSlave.initSipHandler() - master is null");
				return false;
			}
			if(_master.getSipListener()== null){
				Ln.w("fc_tmp", "* * * Warning: C2CallServiceSlave.initSipHandler() - SipListener is null");
				return false;
			}
			// Reached only after both null checks pass; the mediator's own init result is passed
			// back unchanged.
			return _master.getSipListener().getMediator().init(minimal, _master.getSipListener());
		}
		catch(Exception e){
			e.printStackTrace();
		}

		// Reached only when the try block threw, since every other path has already returned.
		return true;
	}

	/**
	 * Returns 0 on success, 2 for an empty user name, 1 on an exception,
	 * otherwise the server's error code.
	 */
	public synchronized int login(String username, String password, boolean minimal)  {
		// Set before the empty-name check, so even the fast rejection path counts as a login in
		// progress for reconnect.
		_loggingIn = true;
		try {
			if (StringUtils.isEmpty(username)) {
				handleLoginFailure();
				return 2;
			}

			// Credentials are stored on the master before the server call, so they stay stored
			// even if the login fails; the reconnection thread reads them back later.
			_master.setEmail(username);
			_master.setPassword(password);

			try {
				// Connecting is posted first; every failing path afterwards posts Offline, and the
				// success path posts Online.
				handleLoginStart();

				// SipHandler can still be initialized at this stage!
				if(SipMediator.getSipHandler()!= null)
					SipMediator.getSipHandler().decrementReferenceCount();

				Ln.d("fc_tmp", "Trying to login...");
				Log.d("fc_tmp", "Trying to login...");
				// The client type passed is the fixed string Android; a non-zero result is treated
				// as the server's error code and returned as is.
				int loginResult = _master.getSipListener().getMediator().login(username, password, "Android");
				Ln.d("fc_tmp", "Login error code: %d", loginResult);
				
				if(!(loginResult == 0)){
					handleLoginFailure();
					// The failure path clears the master's initialized flag so the service no
					// longer reports itself as ready.
					_master.setInitialized(false);
					return loginResult;
				}

				// Initialize the SipHandler for
				// SIP access.
				initSipHandler(minimal);

				// Runs after the SIP handler initialization, whose return value has no effect on
				// the code this method returns.
				if (!_wasSuccessfullyLoggedIn) {
					_wasSuccessfullyLoggedIn = true;
					handleFirstLoginSuccess();
				}

				handleLoginSuccess();
			} catch (Exception e) {
				e.printStackTrace();
				handleLoginFailure();
				return 1;
			}
			// Only the success path reaches this line, after the Online notification has been
			// posted.
			_master.setInitialized(true);
			return 0;
		}
		finally {
			_loggingIn = false;
		}
	}

	/**
	 * Facebook login. Returns 0 on success, 2 for an empty id, 1 on an
	 * exception, otherwise the server's error code.
	 */
	public synchronized int login(String fbid, boolean minimal) {
		_loggingIn = true;
		try {
			if (StringUtils.isEmpty(fbid)) {
				handleLoginFailure();
				return 2;
			}

			try {
				handleLoginStart();
				Ln.d("fc_tmp", "Trying to login (fb)...");
				// SipHandler can still be initialized at this stage!
				if(SipMediator.getSipHandler()!= null)
					SipMediator.getSipHandler().decrementReferenceCount();

				// The id is handed to loginBySession as a session token; the reconnection thread
				// passes the Facebook access token here.
				int loginResult = _master.getSipListener().getMediator().loginBySession(fbid);
				Ln.d("fc_tmp", "Login error code (fb): " + loginResult);

				if(!(loginResult == 0)){
					// The order differs from the credential overload, with the flag cleared before
					// Offline is posted, but both paths end in the same state.
					_master.setInitialized(false);
					handleLoginFailure();
					return loginResult;
				}

				// Initialize the SipHandler for
				// SIP access.
				initSipHandler(minimal);

				if (!_wasSuccessfullyLoggedIn) {
					_wasSuccessfullyLoggedIn = true;
					handleFirstLoginSuccess();
				}

				handleLoginSuccess();

			} catch (Exception e) {
				e.printStackTrace();
				handleLoginFailure();
				return 1;
			}

			_master.setInitialized(true);
			return 0;
		}
		finally {
			_loggingIn = false;
		}
	}

	private void handleLoginStart() {
		Notifier.instance().appNotification(C2CallSdk.instance().getContext(), AppStatus.Connecting);
	}

	private void handleLoginSuccess() {
		Notifier.instance().appNotification(C2CallSdk.instance().getContext(), AppStatus.Online);
	}

	private void handleLoginFailure() {
		Notifier.instance().appNotification(C2CallSdk.instance().getContext(), AppStatus.Offline);
	}

	private void handleFirstLoginSuccess(){

	}

	public void logout() {
		_master.getSipListener().getMediator().logout();
	}

	public void addEventListener(IC2CallEventListener listener) {
		_master.getEventDispatcher().addEventListener(listener);
	}

	/**
	 * Returns the dispatcher's result for the removal.
	 */
	public boolean RemoveEventListener(IC2CallEventListener listener) {
		return _master.getEventDispatcher().removeEventListener(listener);
	}

	public boolean isInitialized() {
		return _master.isInitialized();
	}

	public void refreshCallHistory(){
		SipMediator sipMediator = _master.getSipListener().getMediator();
		sipMediator.syncRoster(null);
	}

	public void refreshContacts() {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		sipMediator.refreshContacts();
	}

	public void refreshFriends() {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		sipMediator.refreshFriends();
	}

	public void refreshMSGHistory() {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		sipMediator.refreshHistory(null);
	}


	public void refreshOpenInvites() {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		sipMediator.refreshInvites();
	}

	/**
	 * Credit is refreshed through a presence sync on the mediator.
	 */
	public void refreshUserCredit(){
		SipMediator sipMediator = _master.getSipListener().getMediator();
		sipMediator.syncPresence();
	}

	public void refreshRelationEvents() {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		// A new RelationEventsTask is created and started on every call, and nothing is returned
		// to the caller.
		new RelationEventsTask(sipMediator, null).start();
	}

	public boolean updateRelationEvents(String contactId){
		SipMediator sipMediator = _master.getSipListener().getMediator();
		return sipMediator.getApiClient().updateRelationEvents(contactId);
	}


	public void invite(String number, String displayName, boolean isfriend, boolean isVideo) {
		SipMediator sipMediator = _master.getSipListener().getMediator();

		sipMediator.invite(number, displayName, isfriend, isVideo);
	}


	public void hangup(){
		SipMediator sipMediator = _master.getSipListener().getMediator();
		sipMediator.hangUp();
	}

	public boolean removeContact(final String number, boolean removeFriendship) {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		return sipMediator.removeContact2(number, removeFriendship);
	}

	public boolean removeFriend(String number, boolean assureNumber) {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		return sipMediator.removeFriend2(number, assureNumber);
	}

	public void confirmInvite(IOpenInvite invite) {
		SipMediator sipMediator =_master.getSipListener().getMediator();
		// The mediator takes the Stub type, so the invite's binder is cast to IOpenInvite.Stub.
		// Invitations, money amounts, profiles and registration data follow the same pattern.
		sipMediator.confirmFriend((IOpenInvite.Stub)invite.asBinder());
	}

	public void rejectInvite(final IOpenInvite invite) {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		sipMediator.rejectFriend((IOpenInvite.Stub)invite.asBinder());
	}

	public boolean changePassword(String newPassword) {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		boolean success = sipMediator.getApiClient().changePassword(newPassword);
		// The stored password is replaced only when the server reports success, so after a failed
		// change the old one is still used for reconnection.
		if(success)
			_master.setPassword(newPassword);
		return success;
	}

	public String getPassword() {
		return _master.getPassword();
	}

	public String getEmail() {
		return _master.getEmail();
	}

	public String getPriceOfNumberString(String number,	String countryCode, boolean isSender, String postfix,
			boolean isReceiver) {
		SipMediator sipMediator = _master.getSipListener().getMediator();

		SCCurrency checked_currency = SCCurrency.create(countryCode);
		if(checked_currency == SCCurrency.None)
			checked_currency = SCCurrency.Dollar;

		// The number is normalized by the default PhoneNumberConverter before the billing request;
		// getPriceOfNumberXml sends its number without this step.
		number = PhoneNumberConverter.getDefault().format(number, true);
		//handle billing information asked by server response
		String xml = sipMediator.callApi(number, countryCode, isSender, isReceiver);
		SCMoneyAmount price = BillingParser.parseBilling(xml, countryCode);
		// A null parse gives null. Otherwise the result is the compact price, formatted with the
		// pattern #0.0000, then " / " and the postfix; a postfix of min gives text ending in " /
		// min".
		return price == null ? null : new StringBuilder().append(price.toCompactString("#0.0000")).append(" / ").append(postfix).toString();
	}

	public String getPriceOfNumberXml(String number, String currency_code, boolean isSender, boolean isReceiver){
		SipMediator sipMediator = _master.getSipListener().getMediator();
		return sipMediator.callApi(number, currency_code, isSender, isReceiver);
	}

	public boolean sendPasswordEmail(String email) {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		return sipMediator.getApiClient().sendPasswordEmail(email);
	}


	public boolean inviteFriend(IInvitation invitation) {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		return sipMediator.inviteFriend((IInvitation.Stub)invitation.asBinder());
	}

	public boolean writeContact(String number) {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		return sipMediator.writeContact2(number);
	}

	public boolean sendMessage(String number, String content, String datestring,
			boolean isUnread, String extra1, String extra2, boolean isSent){
		SipMediator sipMediator = _master.getSipListener().getMediator();
		return sipMediator.sendMessage(number, content, datestring, isUnread, extra1, extra2, isSent);
	}

	public void doPayment(IMoneyAmount amount,
			String accountNr) {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		sipMediator.pay((IMoneyAmount.Stub)amount.asBinder(), accountNr);
	}


	public boolean updateUserProfile(IProfile profile){


		SipMediator sipMediator = _master.getSipListener().getMediator();
		return sipMediator.updateUserProfile((IProfile.Stub)profile.asBinder());

	}


	public String saveCallForward(String number) {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		return sipMediator.getApiClient().saveCallForward(number);
	}

	public String deleteCallForward() {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		return sipMediator.getApiClient().deleteCallForward();
	}


	public boolean setCallmeLinkActive(boolean active) {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		return sipMediator.setCallmeLinkActive(active);
	}


	public int registerNewUser(IRegistrationData data) {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		return sipMediator.registerNewUser((IRegistrationData.Stub)data.asBinder());
	}

	public void retrieveProfile(){
		SipMediator sipMediator = _master.getSipListener().getMediator();
		sipMediator.loadProfile(null);
	        
	}
	
	public boolean sendDTMF(int number)
	{
		try{
			// Any exception is caught and reported as false, including the one raised when no SIP
			// handler exists.
			SipMediator.getSipHandler().sendDTMF(number);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public boolean sendPushMessage(int acc_id,
		    String acc_to, String content, String op_id)
	{
		//1. Ask the SipHandler whether the message sending was successful
		String sipInfo = _master.getSipListener().getMediator().getSessionId();
		// Sends through the static SIP handler, passing the mediator's session id.
		String messageId = SipMediator.getSipHandler().sendMessage(acc_id, sipInfo, acc_to, content, false);
		
		// True exactly when the handler returned a non-empty message id. Only then is a MessageOut
		// board event added, keyed by that id and carrying op_id.
		boolean ok;
		
		if(StringUtils.isEmpty(messageId))
			ok = false;
		else
			ok = true;
		
		//2. If sending was successful: Notify the App
		if(ok)
			_master.getSipListener().getMediator().addBoardEvent(messageId, null, null, acc_to, content, SCBoardEventType.MessageOut, op_id);
		
		return ok;
	}

	public CallMeLink.Stub getCallmeLink() {
		
		SipMediator sipMediator = _master.getSipListener().getMediator();
        Document xml = sipMediator.getApiClient().getCallmeLink();
        // A null document from the API client gives null without calling SCCallMeLink.create.
        CallMeLink.Stub callmelink = xml == null ? null : SCCallMeLink.create(xml);

		return callmelink;
	}


	public boolean register(int account_id, boolean unregister) {
		// Without a SIP handler, false is returned instead of dereferencing null.
		if(SipMediator.getSipHandler() == null) return false;
		return SipMediator.getSipHandler().register(account_id, unregister);
	}

	public boolean removeCallHistory(List<String> ids) {
		return _master.getSipListener().getMediator().removeCallHistory(ids);
	}

	public boolean removeMessageHistory(List<String> ids) {
		return _master.getSipListener().getMediator().removeMessageHistory(ids);
	}

	public boolean removeChatHistory(String peer) {
		return _master.getSipListener().getMediator().removeChatHistory(peer);
	}

	public String getSessionId() {
		return _master.getSipListener().getMediator().getSessionId();
	}

	public String getSessionCookie(){
		return _master.getSipListener().getMediator().getCookie();
	}
	
	public void stopRunningThreads() {
		_stopReconencting = true;
		// Stops the mediator; a later reconnect clears the stop flag before it tears down and
		// starts again.
		_master.getSipListener().getMediator().stop();
	}


	public boolean isReconnecting() {
		// True only while a ReconnectionThread's run method is executing.
		return _isReconnecting;
	}


	public boolean redeemVoucher(String code) {
		return _master.getSipListener().getMediator().getApiClient().redeemVoucher(code);
	}


	public boolean isInitializationFinished() {
		SipMediator sipMediator = _master.getSipListener().getMediator();
		return sipMediator.isReady();
	}

	public boolean commitAddresses(String addressBook)
	{
		return _master.getSipListener().getMediator().getApiClient().commitAddresses(addressBook);
	}

	public boolean renewSession() {
		return _master.getSipListener().getMediator().renewSession2();
	}


	public boolean registerAps(int optin, int showpreview, String token) {
		return _master.getSipListener().getMediator().registerAps(optin, showpreview, token);
	}


	public boolean unregisterAps( String token) {
		return _master.getSipListener().getMediator().checkAccount(token);
	}


	public boolean sendReadReport(String id, String receiver) {
		return _master.getSipListener().getMediator().sendReadReport(id, receiver);
	}

	public String createGroup(String members){
		SipMediator sipMediator = _master.getSipListener().getMediator();

		// Group creation requires the group-services affiliate feature; without it, null is
		// returned and no request is sent.
		if(!AffiliateManager.getInstance().requireFeature(AppUse.USE_GROUPSERVICES))
			return null;

		return sipMediator.getApiClient().createGroup(members);
	}

	public boolean updateGroup(String xml){
		return _master.getSipListener().getMediator().getApiClient().updateGroup(xml);
	}

	public boolean deleteGroup(String groupid){
		return _master.getSipListener().getMediator().getApiClient().deleteGroup(groupid);
	}

	public String getGroup(String id){
		return _master.getSipListener().getMediator().getApiClient().getGroup(id);
	}

	public String getC2dmId(){
		return _master.getSipListener().getMediator().getApiClient().getC2dmId();
	}

	public String getRichMessageUrl(String id){
		return _master.getSipListener().getMediator().getApiClient().getRichMessageUrl(id);
	}

	public String createNewCallid(){
		_master.getSipListener();
		// Call ids come from the static SipMediator.newCallId, not from this instance's mediator.
		return SipMediator.newCallId();
	}

	public long getServerTime(){
		SipMediator sipMediator = _master.getSipListener().getMediator();
		return sipMediator.getApiClient().getServerTime();
	}

	public String sendOfferWall(String amount, boolean paid) {
		return _master.getSipListener().getMediator().lookupContact(amount, paid);
	}

	public void initInstantPresenceSubsribeThread(){
		_master.getSipListener().getMediator().startInstantPresenceThread();
	}

	public void stopInstantPresenceSubscribeThread(){
		_master.getSipListener().getMediator().stopInstantPresenceThread();
	}

	public boolean checkExistingUser(String sessionCookie){
		return _master.getSipListener().getMediator().checkSession(sessionCookie);
	}

	public int numberVerify(String purpose, String number, boolean isPrimaryNumber){
		return _master.getSipListener().getMediator().getApiClient().numberVerify(purpose, number, isPrimaryNumber);
	}

	public String createGroupLink(String id) {
		return _master.getSipListener().getMediator().getApiClient().createGroupLink(id);
	}

	public String getUserInfo(String purpose, String target) {
		return _master.getSipListener().getMediator().getApiClient().getUserInfo(purpose, target);
	}

	public String getBrainTreeToken() {
		return _master.getSipListener().getMediator().getApiClient().getBrainTreeToken();
	}

	public boolean addBrainTreeCredit(int mode, String nonce, String currency, String amount){
		return _master.getSipListener().getMediator().getApiClient().addBrainTreeCredit(mode, nonce, currency, amount);
	}




	/*****************************************************************
	 * RECONNECTION CODE
	 *****************************************************************/

	/**
	 * Starts a reconnection unless a login or reconnection is already running.
	 */
	public boolean reconnect(boolean minimal){
		// Returns false with no side effects in this case, so callers can tell a skipped
		// reconnection from one that was started.
		if(_loggingIn || _isReconnecting)
			return false;

		// Clears any stop request made earlier by stopRunningThreads.
		_stopReconencting = false;

		Ln.d("fc_tmp", "reconnect()");

		try{
			// The old session is torn down before the new login: the mediator is stopped, and the
			// SIP handler is shut down and detached from its listener. Failures here are only
			// printed, so the thread is still started.
			_master.getSipListener().getMediator().stop();
			if(SipMediator.getSipHandler()!= null){
				SipMediator.getSipHandler().shutdown();
				SipMediator.getSipHandler().setSipListener(null);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		startReconnectionThread(minimal);
		// True is returned even when startReconnectionThread decides to start nothing.
		return true;
	}

	private synchronized void startReconnectionThread(boolean minimal)
	{
		// The last login counts as stale after more than 30000 ms. With _lastLoginTime at 0, the
		// current time minus 0 is always far above 30000, so this is true.
		boolean conditionReconnection = System.currentTimeMillis() - _lastLoginTime > 30000;
		Ln.d("fc_tmp", "startReconnectionThread() - ignore last login: %b", conditionReconnection);

		// Inside the window, a mediator that is not ready means an earlier login is still running,
		// so no thread is started.
		if(!conditionReconnection && !_master.getSipListener().getMediator().isReady()){
			Ln.d("fc_tmp", "Previous login procedure has not finshed yet -> do nothing.");
			return;
		}

		// The old thread is only interrupted; it is not waited for before its replacement starts.
		if (_reconnectionThread != null && _reconnectionThread.isAlive()) {
			Ln.d("fc_tmp", "Starting new reconnection thread....");
			_reconnectionThread.interrupt();
		}

		_reconnectionThread = new ReconnectionThread(minimal);
		_reconnectionThread.start();
	}

	/**
	 * Runs one login attempt per start, preferring a valid Facebook session over stored
	 * credentials, and holds wake locks for the attempt.
	 */
	private class ReconnectionThread extends Thread {
		private final boolean _useMinimalInitialization ;

		public ReconnectionThread(boolean minimal){
			_useMinimalInitialization = minimal;
		}

		@Override
		public void run() {

			boolean reconnectionSuccessful = false;

			_isReconnecting  = true;

			Ln.d("fc_tmp", "ReconnectionThread started...");

			try{

				// Partial CPU and Wi-Fi locks keep the device and network awake during the login;
				// the finally block releases both.
				WakeLockManager.getInstance().acquirePartial();
				WakeLockManager.getInstance().acquireWifi();



				Ln.d("fc_tmp", "ReconnectionThread -- Trying to reconnect....");

				// The Facebook session is tried first. Credential login runs only when there is no
				// valid session and a password is stored; if neither applies, no attempt is made
				// and the result stays false.
				if(FacebookManager.getInstance().isSessionValid2()){
					int res = login(FacebookManager.getInstance().getAccessToken(), _useMinimalInitialization);
					if(!(res == 0 )) reconnectionSuccessful = false;
					else reconnectionSuccessful = true;
				}
				else if(_master.getPassword()!= null){
					// Takes the master's raw password for the login, not the value getPassword
					// returns.
					int res = login(_master.getEmail(), _master.getRawPassword(), _useMinimalInitialization);
					if(!(res == 0 )) reconnectionSuccessful = false;
					else reconnectionSuccessful = true;
				}


				if (reconnectionSuccessful) {
					// Resetting to 0 makes the next startReconnectionThread skip its ready check.
					_lastLoginTime = 0;

					Ln.d("fc_tmp", "Successfully reconnected by reconnection thread");
				} else
					Ln.d("fc_tmp", "Reconnection failed.");

			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				// Runs on every exit path, so reconnect accepts a new attempt after a failure or
				// an exception.
				_isReconnecting = false;
				WakeLockManager.getInstance().releasePartial();
				WakeLockManager.getInstance().releaseWifi();
			}
		}
	}

	public String getAffiliateInfo() {
		return _master.getSipListener().getMediator().getUserInfo();
	}

	public boolean addCredit(int mode, String nonce, String currency, String amount, String pay_method) {
		return _master.getSipListener().getMediator().updateAccount(mode, nonce, currency, amount, pay_method);
	}

	public boolean sendSCEvent(String category, String action, String value) {
		return _master.getSipListener().getMediator().sendEvent(category, action, value);
	}


	public boolean addCreditGooglePlay(int mode, String purchase_data, String signature, String packagename, String currency, String amount, String transaction_id, String embedded) {
		return _master.getSipListener().getMediator().buyCredit(mode, purchase_data, signature, packagename, currency, amount, transaction_id, embedded);
	}
}
