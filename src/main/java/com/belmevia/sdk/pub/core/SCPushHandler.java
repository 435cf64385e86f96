/*
 * Routes push messages to the SDK. Chat and call-me pushes raise a notification, are saved as the
 * last push, and become an InsertMessageEvent for the mediator's data providers; call-me pushes
 * for a friend group may also dispatch a GroupCallStartedEvent first. An incoming-call push is
 * ignored while a session is active; otherwise it records the caller name, holds wake locks, and
 * after Wi-Fi is ensured rebuilds the SIP handler and forces a fresh login. System pushes are
 * handled only when they are credit messages, which trigger a credit refresh when online.
 */
package com.belmevia.sdk.pub.core;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.lifecycle.LoginService;
import com.belmevia.sdk.lib.cache.connectivity.ConnectivityStatusCache;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.lib.util.NetworkUtils;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.WakeLockManager;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallStartedEvent;
import com.belmevia.sdk.pub.c2callclient.events.InsertMessageEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.common.SCPushMessage;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.datamanager.SCBoardEventManager;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.services.notifier.Notifier;
import com.belmevia.sdk.thirdparty.h.LastPushMessage;
import com.belmevia.sdk.thirdparty.h.PushCallerNames;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SCPushHandler implements IPushHandler {
	public static final int MESSAGE_TYPE_CHAT = 0;
	public static final int MESSAGE_TYPE_CALL_ME = 1;
	public static final int MESSAGE_TYPE_INCOMING_CALL = 2;
	public static final int PUSH_TYPE_ALERT = 0;
	public static final int PUSH_TYPE_SINFO = 1;
	public static final int PUSH_TYPE_BADGE = 2;

	/**
	 * Group 1 captures the cent amount, e.g. "FriendCaller Credit : 250 Cent" yields "250";
	 * whitespace after the colon is optional.
	 */
	static private final Pattern __creditPattern = Pattern.compile("FriendCaller Credit :\\s*(\\d+) Cent");
	static private final Pattern __incomingCallPattern = Pattern.compile("[^ ]* [^ ]* (.*)...");

	@Override
	public void onTextMessage(Context context, SCPushMessage message){
		Ln.d("fc_gcm", "SCPushHandler -- onTextMessage()");
		if(message == null){
			Ln.d("fc_gcm", "* * * Warning: GCM -- Chat Message - message is null -> igonre");
			return;
		}
		// The notification and LastPushMessage run before the mediator checks, so they still happen
		// when the event cannot be delivered.
		Notifier.instance().pushAlertNotification(context, message);
		LastPushMessage.instance().set(message);
		if(C2CallServiceMediator.getInstance() == null){
			Ln.d("fc_gcm", "* * * Error: GCM -- handleAlertChat() - FriendCallerServiceMediator.instance is null!");
			return;
		}
		if(C2CallServiceMediator.getInstance().getDataProviders() == null){
			Ln.d("fc_gcm", "* * * Error: GCM -- handleAlertChat() - FC2CallEventListener is null!");
			return;
		}

		// The push is turned into a board event, and the event is marked with GCM as its source.
		final SCBoardEventData bd = SCBoardEventManager.fromPushMessage(message);
		final InsertMessageEvent evt = 
				new InsertMessageEvent(bd, SCEventSource.GCM, false);
		C2CallServiceMediator.getInstance().getDataProviders().onEvent(evt);
	}

	@Override
	public void onCallmeMessage(Context context, SCPushMessage message){
		Ln.d("fc_gcm", "SCPushHandler -- onCallmeMessage() - message: %s", message);

		// message must not be null here, because getUid() is called before onTextMessage's null
		// check is reached.
		if(SCCoreFacade.instance().isFriendGroup(message.getUid())){
			try {
				// Exceptions from the contact cache or dispatch are caught, so the message is
				// still handled as chat below.
				boolean doNotify = ServiceAccessor.getContactCache().shouldNotify(message.getMid());
				Ln.d("fc_gcm", "SCPushHandler -- onCallmeMessage() - doNotify: %b", doNotify);
				if(doNotify){
					C2CallServiceMediator.getInstance().dispatchEvent(new GroupCallStartedEvent(message.getUid(), null, message.getSource()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A Callme message is handled as a chat message as well
		onTextMessage(context, message);
	}

	@Override
	public void onIncomingCall(Context context, SCPushMessage message, String upn) {
		try{
			// An active session stops the handling before the SIP handler is destroyed and the
			// login restarted below, so an ongoing call is left alone.
			if(ServiceAccessor.getSessionInfo().isActive()){
				Ln.d("fc_gcm", "SCPushHandler -- handleAlertIncomingCall() - another call is currently active -> ignore");
				return;
			}

			if(message != null && message.getUid() != null){
				// Maps the message uid to the upn so the caller name can be looked up later.
				storeMessageUid(message, upn);
				
				WakeLockManager.getInstance().acquireWifi();
				// A 60000 ms (60 s) full wake lock, together with the Wi-Fi lock, keeps the device
				// awake while it reconnects and logs in.
				WakeLockManager.getInstance().acquireFullTimed(60000L);
				if(NetworkUtils.ensureWifiConnected(context)){
					Ln.d("fc_gcm", "SCPushHandler -- handleAlertIncomingCall() - clean up the old SipHandler()");
					// The old SIP handler is destroyed before the login service starts, so the
					// login does not reuse the old handler.
					SipMediator.destroySipHandler();
					Ln.d("fc_gcm", "SCPushHandler -- handleAlertIncomingCall() - starting C2Call Service");		
					LoginService.getInstance().start();
					//invalidate session to make sure we login 
					C2CallSessionHandler.instance().invalidateSession();
					Ln.d("fc_gcm", "SCPushHandler -- handleAlertIncomingCall() - auto login if possible...");		
					// The two true flags are passed to autoLoginIfPossible; a result of 0 renews
					// the 60 s wake lock so the window restarts after login.
					int loginResult = LoginService.getInstance().autoLoginIfPossible(context, true, true);
					Ln.d("fc_gcm", "SCPushHandler -- handleAlertIncomingCall() - auto login if possible... - done. (%d)", loginResult);		
					if(loginResult == 0){
						WakeLockManager.getInstance().acquireFullTimed(60000L);
					}
				}				
			}
			else{
				Ln.d("fc_gcm", "SCPushHandler -- handleAlertIncomingCall() - message is null or malformed: %s -> ignore", message);
			}
		}
		catch(Exception e){
			e.printStackTrace();
			// Only the partial wake lock is released on failure; the Wi-Fi and timed full locks
			// are not touched here.
			WakeLockManager.getInstance().releasePartial();
		}
	}

	@Override
	public void onSystemMessage(Context context, SCPushMessage message){
		// Any system push that is not a credit message is dropped without logging.
		if(isCreditPush(message)){
			handleCreditPush(context, message);
		}
	}

	private void storeMessageUid(SCPushMessage message, String upn){
		try{		
			// Failures in the name store are swallowed so the incoming-call handling can continue.
			PushCallerNames.instance().put(message.getUid(), upn);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	private boolean isCreditPush(SCPushMessage message){
		// Needs all three conditions; a null text returns false instead of throwing.
		return (message.getPushType() == PUSH_TYPE_SINFO &&
				message.getMessage() != null &&
				message.getMessage().startsWith("FriendCaller Credit :"));
	}

	private void handleCreditPush(Context context, SCPushMessage message){
		if(message.getMessage() == null){
			Ln.e("fc_gcm", "SCPushHandler -- Message text is null -> ignore!");
			return;
		}
		//check if online	
		if(isOnline()){
			Ln.d("fc_gcm", "SCPushHandler -- Credit Message - User is online -> refresh credits");
			C2CallServiceMediator.getInstance().refreshUserCredit();
		}
		else{
			Matcher m = __creditPattern.matcher(message.getMessage());
			// find() scans the whole text; it fails when no digits are followed by " Cent", e.g.
			// "FriendCaller Credit : abc Cent".
			if(!m.find()){
				Ln.e("fc_gcm", "SCPushHandler -- Credit Message is malformed -> ignore! %d", m.groupCount());
				return;
			}
			final String cent = m.group(1);
			try{
				if(StringUtils.isEmpty(cent)){
					Ln.e("fc_gcm", "SCPushHandler -- Credit Message - cent string is null or empty: %s", cent);
					return;
				}
				// The parsed value is discarded; \d+ allows only digits, but a value past the int
				// range, e.g. "99999999999", throws NumberFormatException, which is caught below.
				Integer.parseInt(cent);
			}
			catch(NumberFormatException e){
				Ln.e("fc_gcm", "SCPushHandler -- Credit Message is malformed - cents: %s", cent);
				e.printStackTrace();
			}
		}
	}


	protected boolean isOnline(){
		// Online needs a non-null cache reporting SCConnectivityStatus.Online and a mediator that
		// is connected; a missing cache, missing status or missing mediator gives false.
		final ConnectivityStatusCache cache = ServiceAccessor.getSettings();
		return cache != null && 
				cache.getData() != null &&
				cache.getData() == SCConnectivityStatus.Online &&
				C2CallServiceMediator.getInstance() != null &&
				C2CallServiceMediator.getInstance().isConnected();
	}
}
