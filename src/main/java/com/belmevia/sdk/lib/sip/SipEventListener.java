/*
 * Receives callbacks from the SIP stack and turns them into SDK events fired on one SipMediator,
 * which callers reach through getEventBus or getMediator and feed dispatchers through
 * registerDispatcher. Call-state callbacks become CallEvent objects sent with fireCallEvent, while
 * incoming calls, messages, presence, read reports, group calls and status changes go out through
 * fireEvent or dedicated mediator methods. Message delivery and read results are also written to
 * ValueStore, keyed by internal message id. Some callbacks also log analytics or ask the service
 * mediator to reconnect.
 */
package com.belmevia.sdk.lib.sip;

import com.telnevex.logger.SipLogger;
import com.telnevex.sip.SipHandler;
import com.telnevex.sip.SipListener;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.settings.ValueStore;
import com.belmevia.sdk.lib.sip.event.CallEvent;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallEvent;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallStartedEvent;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallTerminatedEvent;
import com.belmevia.sdk.pub.c2callclient.events.IncomingCallEvent;
import com.belmevia.sdk.pub.c2callclient.events.MessageInEvent;
import com.belmevia.sdk.pub.c2callclient.events.NotifyStatusChangeEvent;
import com.belmevia.sdk.pub.c2callclient.events.ReadReportEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.c2callclient.events.SCSipEvent;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.services.c2callservice.C2CallEventDispatcher;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.FlurryFacade;

import java.util.LinkedList;
import java.util.Properties;

public class SipEventListener implements SipListener {
	protected String remoteAddress = "";

	protected String lastMessage = "";
	long lastEventTime = 0; 
	long hangupTime = 0;
	
	/**
	 * Single mediator behind every callback; both getters return this same instance.
	 */
	private final SipMediator eventBus = new SipMediator();

	public final   SipMediator getEventBus() {
		return eventBus;
	}

	public final SipMediator getMediator() {
		return eventBus;
	}

	
	@Override
	public void ring(SipHandler sipHandler, SipHandler.Line line, String from, String to) {
		Ln.x("fc_tmp", "**********ring************** from: %s; video: %b", from, line.isIncomingVideoCall());
		
		// The call is announced only when the caller is a phone number or the VoIP feature check
		// passes; otherwise the ring is dropped and no events fire. When it passes, the
		// IncomingCallEvent goes out before a CallEvent carrying only the caller as contact.
		if(StringUtils.isPhoneNumber(from) || AffiliateManager.getInstance().requireFeature(AppUse.USE_VOIPCALL)) {
			IncomingCallEvent event = new IncomingCallEvent(System.currentTimeMillis(), from, SCEventSource.SIP);
			event.setTo(to);
			event.setUseVideo(line.isIncomingVideoCall());
			eventBus.fireEvent(event);		
			eventBus.fireCallEvent( CallEvent.forContact(from, SCEventSource.SIP));
		}
	}

	@Override
	public void statusMessage(SipHandler sipHandler, String status) {
	}

	@Override
	public void hungUp(SipHandler sipHandler, SipHandler.Line line, boolean movedtoVideoCall) {
		// Recording hangupTime, shutting down line audio and both events are all skipped unless
		// the VoIP feature check passes; audio is shut down before any listener hears of the
		// hang-up.
		if(AffiliateManager.getInstance().requireFeature(AppUse.USE_VOIPCALL)) {
			SipLogger.debug("hungup()");
			hangupTime = System.currentTimeMillis();
			line.shutdownAudio();
			eventBus.fireCallEvent(new CallEvent(SCCallStatus.Hungup, SCEventSource.SIP));
			eventBus.fireEvent(new IncomingCallEvent(true, movedtoVideoCall, SCEventSource.SIP));
		}
	}

	@Override
	public void connected(SipHandler sipHandler, SipHandler.Line line, boolean isGroupCallFull) {
		Ln.d("fc_tmp", "**********connected************** - isGroupCallFull: %b", isGroupCallFull);
		CallEvent event = new CallEvent(SCCallStatus.Connected, SCEventSource.SIP);
		event.setGroupCallFull(isGroupCallFull);
		eventBus.fireCallEvent(event);
	}

	@Override
	public void connectionFailed(SipHandler sipHandler, SipHandler.Line line, int rc) {
		Ln.d("fc_tmp", "**********connectionFailed: %d", rc);
		SCCallStatus status = SCCallStatus.None;
		// SIP response codes map to call statuses: 486 and 600 both give Busy, 402, 480 and 603
		// each have their own, and any other code, e.g. 404 or 500, becomes Error, so the None
		// default is never fired.
		switch(rc) {
		case 402:
			status = SCCallStatus.PaymentRequered;
			break;
		case 486:
		case 600: //Busy
			status = SCCallStatus.Busy;
			break;
		case 480: //Temporary Unavailable
			status = SCCallStatus.TemporaryUnavailable;
			break;
		case 603:
			status = SCCallStatus.Decline;
			break;
		default:
			status = SCCallStatus.Error;
			break;
		}
		eventBus.fireCallEvent(new CallEvent(status, SCEventSource.SIP));
	}
	
	@Override
	public void ringing(SipHandler sipHandler) {
		Ln.d("fc_tmp", "**********ringing**************");
		CallEvent event = new CallEvent(SCCallStatus.Ringing, SCEventSource.SIP);
		// Setting zero explicitly adds Duration to the event's field set, so hasField(Duration) is
		// true for ringing events.
		event.setDuration(0);
		eventBus.fireCallEvent(event);
	}

	@Override
	public void presence(LinkedList<String> contacts) {
		
		Ln.d("fc_mediator", "Presence - size: %d", contacts.size());
		eventBus.updatePresence(contacts);
	}

	@Override
	public void notifyStatusChange(int status, Properties Parameters) {
		Ln.d("fc_onlinestatus", "notifyStatusChange()");	
		eventBus.fireEvent(new NotifyStatusChangeEvent(status, Parameters));
	}

	public final void registerDispatcher(C2CallEventDispatcher dispatcher) {
		eventBus.registerDispatcher(dispatcher);
	}

	
	public final void flushEvents() {
		// Removes the mediator's event listeners through clearEventListeners.
		eventBus.clearEventListeners();
	}
	
	@Override
	public void readreport(String internalMessageId, int status) {
		Ln.d("fc_tmp", "*--------> readreport(): %s / %d\n", internalMessageId, status );
		// The read status goes under the same internal message id that messageResponse writes its
		// delivery status to, before the event fires.
		ValueStore.getInstance().storeValue(internalMessageId, (Integer) status);
		eventBus.fireEvent(new ReadReportEvent(internalMessageId, status));
	}
	
	@Override
	public void messageResponse(SipHandler sipHandler, String internalMessageId, int response) {
		Ln.d("fc_tmp", "*---------> messageResponse(): %s / %d", internalMessageId, response);
		
		// message status stored for the id: 2 = sent, 5 = payment required, 3 = error
		int value = 2;
		// Only 200 keeps the sent value and 402 maps to payment required; any other response, e.g.
		// 408, stores 3.
		switch (response) {
		case 200:
			break;
		case 402:
			value = 5;
			break;
		default:
			value = 3;
			break;
		}
		
		ValueStore.getInstance().storeValue(internalMessageId, value);
	}
		
	@Override
	public void message(SipHandler sipHandler, String from, String buddyname, String mimetype, String msg, String pId, String pm, String pn, String pt) {
		Ln.d("fc_mediator", "AndroidSipListener.message() -- %s - %s - %s - %s / %s, pushtype: %s", pId, from, mimetype, msg, pm, pt);
		// An empty buddy name is replaced by the sender, so board events and MessageInEvent carry
		// the sender instead.
		if (StringUtils.isEmpty(buddyname))
			buddyname = from;
		long now = System.currentTimeMillis();
		// With a non-empty pm the message becomes two board entries: pm under pId, then msg under
		// pId plus "#1" stamped one millisecond later, giving the second entry its own id and a
		// later time.
		if(!StringUtils.isEmpty(pm)) {
			eventBus.addBoardEvent(pId, from, buddyname, mimetype, pm, SCBoardEventType.MessageIn, pn, now);
			eventBus.addBoardEvent(pId + "#1", from, buddyname, mimetype, msg, SCBoardEventType.MessageIn, pn, now + 1);
		}
		else {
			eventBus.addBoardEvent(pId, from, buddyname, mimetype, msg, SCBoardEventType.MessageIn, pn, now);
		}
		
		try {
			// A group-call start is signalled only when from, pt and pId are all non-empty, pt is
			// "1" and from is a friend group; the contact cache then decides by pId. Exceptions
			// here are caught so MessageInEvent below still fires.
			if (!StringUtils.anyEmpty(from, pt, pId) && "1".equals(pt) && SCCoreFacade.instance().isFriendGroup(from)) {
				boolean doNotify = ServiceAccessor.getContactCache().shouldNotifyGroupCall(pId);
				
				Ln.d("fc_mediator","AndroidSipListener.message() -- group call started - doNotify: %b", doNotify);
				if (doNotify)
					eventBus.fireEvent(new GroupCallStartedEvent(from, buddyname, SCEventSource.SIP));
			}
		}catch(Exception e) {e.printStackTrace();}
		
		
		eventBus.fireEvent(new MessageInEvent(from, buddyname, msg, SCEventSource.SIP));
	}
	
	@Override
	public void groupCall(String buddyname, String friendgroupname, LinkedList<String> members, boolean video) {
		Ln.d("fc_mediator", "GroupCall: id: %s, isVideo: %b, members: %d", friendgroupname, video, members.size());
		SCGroupCall groupcall = new SCGroupCall(friendgroupname, members, video);
		// An empty member list fires GroupCallTerminatedEvent first; GroupCallEvent fires in every
		// case.
		if (members.isEmpty())
			eventBus.fireEvent(new GroupCallTerminatedEvent(friendgroupname, SCEventSource.SIP));
		eventBus.fireEvent(new GroupCallEvent(groupcall, SCEventSource.SIP));
	}

	@Override
	public void onEvent(int type, String message) {
		try {
			Ln.d("fc_mediator", "AndroidSipListener.onEvent() - %d / %s", type, message);

			// Type 100 also logs an error and an analytics event; every type then reaches the
			// reconnect check.
			switch (type) {
			case 100:
				Ln.e("fc_onlinestatus", "* * * Warning: Offline by packet fragmentation!");
				FlurryFacade.logEvent(AnalyticsEvent.OfflineByPacketFragmentation);
			}
			
			C2CallServiceMediator.getInstance();
			// A reconnect is requested only while voice is not ready, so a running call is left
			// alone; exceptions are printed and not rethrown.
			if (C2CallServiceMediator.isVoiceReady() == false) {
				C2CallServiceMediator.getInstance().reconnect(true);	
			} else {
				Ln.w("fc_onlinestatus", "* * * Warning: Running call recognized -> don't reconnect now!");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSCEvent(String type, String from, String data) {
		try {
			eventBus.fireEvent(new SCSipEvent(type, from, data));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
