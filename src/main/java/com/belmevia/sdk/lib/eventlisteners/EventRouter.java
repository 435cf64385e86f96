/*
 * Receives every SDK event through the ISCEventListener callback and dispatches it by event type
 * to one of a set of per-type handler objects, each built in the constructor with a reference to
 * this router. A few types are handled inline: SIP events are only logged, a login success stores
 * the email, clears the connection-dirty flag and starts the offer wall, and an invite notifies
 * the service mediator. The setters and getters pass shared objects such as credits, profile, call
 * state and connectivity status to the handler that updates them. For example, connectivity status
 * events need setStatusData to have been called first. resolveDisplayName maps a user id to a
 * friend's display name or a number map entry.
 */
package com.belmevia.sdk.lib.eventlisteners;

import android.content.Context;

import com.telnevex.logger.SipLogger;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.call.CallState;
import com.belmevia.sdk.lib.callin.CallInInfo;
import com.belmevia.sdk.lib.cache.common.CommonCache;
import com.belmevia.sdk.lib.cache.connectivity.ConnectivityStatusCache;
import com.belmevia.sdk.lib.credit.CreditHolder;
import com.belmevia.sdk.lib.groupcall.GroupCallDeduplicator;
import com.belmevia.sdk.lib.f.offers.core.MetaOfferProvider;
import com.belmevia.sdk.lib.f.offers.core.OfferWallThrottle;
import com.belmevia.sdk.lib.cache.profile.ProfileCache;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.state.BooleanHolder;
import com.belmevia.sdk.lib.common.XmlResponse;
import com.belmevia.sdk.lib.lifecycle.VisibilityManager;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.lib.sip.event.aidl.C2CallEventAidl;
import com.belmevia.sdk.lib.util.NetworkUtils;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.broadcast.SendOfferwallService;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.InviteEvent;
import com.belmevia.sdk.pub.c2callclient.events.LoginSuccessEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCSipEvent;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.ISCEventListener;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.thirdparty.numbers.NumberGridMap;

/**
 * The handler fields are assigned only in the constructor and never replaced, so the setters below
 * change only the data objects a handler writes to, not the handler itself.
 */
public final class EventRouter implements ISCEventListener {

    private final Context					    context;

    private ContactsEventListener			    contactsHandler;
    private BoardEventListener				    boardHandler;
    private FriendsEventListener			    friendsHandler;
    private NewRelationsListener			    newRelationsHandler;
    private InviteEventListener				    handleInviteHandler;
    private RemoveFriendListener			    removeFriendHandler;
    private RemoveContactListener			    removeContactHandler;
    private EmptyEventListener				    connectionStateHandler;
    private DefaultEventListener			    connectivityHandler;
    private DefaultEventListener2			    inviteHandler;
    private IncomingCallListener			    incomingCallHandler;
    private CallEventListener				    callHandler;
    private UserProfileEventHandler			    userProfileHandler;
    private PaymentListener					    paymentHandler;
    private FinishedInitListener			    finishedInitializationHandler;
    private ErrorEventListener				    errorHandler;
    private PresenceListener				    presenceHandler;
    private InsertMessageListener			    insertMessageHandler;
    private CreditsEventListener			    creditsHandler;
    private OpenInvitesListener				    openInvitesHandler;
    private StatusChangeEventHandler		    statusChangeHandler;
    private GroupCallEventListener			    groupCallHandler;
    private StatsEventHandler					statsHandler;

    private boolean							    listening = true;
    private boolean							    enabled = true;

    /**
     * A null context is rejected before any handler is built, since PaymentListener receives it;
     * every handler is constructed with a reference to this router.
     */
    public EventRouter(Context ctx) {
        this.context = ctx;
        if (this.context == null)
            throw new IllegalArgumentException();

        boardHandler = new BoardEventListener(this);
        contactsHandler = new ContactsEventListener(this);
        errorHandler = new ErrorEventListener(this);
        friendsHandler = new FriendsEventListener(this);
        insertMessageHandler = new InsertMessageListener(this);
        presenceHandler = new PresenceListener(this);
        userProfileHandler = new UserProfileEventHandler(this);
        callHandler = new CallEventListener(this);
        incomingCallHandler = new IncomingCallListener(this);
        paymentHandler = new PaymentListener(this, context);
        openInvitesHandler = new OpenInvitesListener(this);
        handleInviteHandler = new InviteEventListener(this);
        inviteHandler = new DefaultEventListener2(this);
        removeFriendHandler = new RemoveFriendListener(this);
        removeContactHandler = new RemoveContactListener(this);
        creditsHandler = new CreditsEventListener(this);
        connectivityHandler = new DefaultEventListener(this);
        statusChangeHandler = new StatusChangeEventHandler(this);
        finishedInitializationHandler = new FinishedInitListener(this);
        newRelationsHandler = new NewRelationsListener(this);
        groupCallHandler = new GroupCallEventListener(this);
        connectionStateHandler = new EmptyEventListener(this);
        statsHandler = new StatsEventHandler(this);
    }

    /**
     * Synchronized, so this router dispatches events one at a time and no two dispatches overlap.
     * Stubs that are not SCEvent instances are logged and dropped. Before the switch, the service
     * mediator is made to run and the VisibilityManager is told an event arrived, for every event
     * type, including types with no case. Any exception from a handler is caught and printed here,
     * so onEvent returns normally and later events are still delivered.
     */
    @Override
    public final synchronized void onEvent(C2CallEventAidl.Stub e) {
    	try {
    		if(!(e instanceof SCEvent)) {
    			Ln.d("fc_eventlistener", "Received event: eventStub is not of type C2CallEvent, but: %s", e.getClass().getName());
    			return;
    		}
    		
    		SCEvent event = (SCEvent) e;
	
	        Ln.d("fc_eventlistener", "Received event: %s", event.getEventType().toString());
	        event.getEventType();
	        C2CallServiceMediator.getInstance();
	        C2CallServiceMediator.ensureRunning();
	        VisibilityManager.getInstance().onEventReceived();
	        // Event types with no case here are dropped after the bookkeeping above.
	        switch (event.getEventType()) {
	        case SipEvent: {
	        	Ln.d("fc_tmp", "SipEventListener.onEvent()");
	        	if(event.getEventType() == C2CallEventType.SipEvent) {
	    	        SCSipEvent sipEvent = (SCSipEvent) event;
	    	        Ln.d("fc_tmp", "SipEventListener.onEvent() - event: %s, msg: %s", sipEvent.getEventName(), sipEvent.getMessage());
	        	}
	        	break;
	        }
	        case Contacts:
	        	contactsHandler.handleEvent(event);
	            break;
	        case Friends:
	        	friendsHandler.handleEvent(event);
	            break;
	        case LoginSuccess: {
	        	if(event instanceof LoginSuccessEvent) {
	        		// A login success that arrives while no network is active is treated as false
	        		// and ignored, so the stored email and the dirty flag stay unchanged.
	        		if(NetworkUtils.getActiveNetwork(C2CallSdk.instance().getContext()) == null) {
	        			Ln.w("fc_onlinestatus", "* * * Warning: LoginSuccessEventListener.handleEvent() - no network available! -> asume false Login Success Event!)");
	        		}
	        		else {
		        		LoginSuccessEvent lse = (LoginSuccessEvent) event;
		        		Ln.d("fc_tmp", "LoginSuccessEventListener.handleEvent() - %s", lse.getEmail());
		        		Ln.d("fc_onlinestatus", "LoginSuccessEventListener.handleEvent() - clear connection diry flag");
		        		// Clearing sc_connection_dirty undoes the flag that
		        		// StatusChangeEventHandler sets when the status goes offline.
		        		GlobalPrefs.getInstance().putString("sc_login_email", lse.getEmail());
		        		GlobalPrefs.getInstance().putBoolean("sc_connection_dirty", false);
		        		
		        		//
		        		// start offer wall service
		        		//
		        		OfferWallThrottle.getInstance().setEnabled(true);		        		
			            SendOfferwallService.instance().init(C2CallSdk.instance().getContext(), 3480);
		        		
		        		ServiceAccessor.getDataHolder().addDataChangedListener(MetaOfferProvider.getInstance());
	        		}
	        	}
	        	break;
	        }
	        case BoardEvent:
	        	boardHandler.handleEvent(event);
	        	break;
	        case OpenInvites:
	            openInvitesHandler.onOpenInvites(event);
	            break;
	        case FinishedInitialization: {
	        	finishedInitializationHandler.handleEvent(event);
	            break;
	        }
	        case Call:
	        	callHandler.handleEvent(event);
	            break;
	        case UserProfile:
	        	userProfileHandler.handleUserProfile(event);
	        	break;
	
	        case IncomingCall:
	            incomingCallHandler.onIncomingCall(event);
	            break;
	        case Invite:
	            // The cast relies on Invite events being InviteEvent instances; if one is not, the
	            // ClassCastException is caught and printed by the outer catch. The API response is
	            // formatted as XML and written to the SIP log after the mediator is told of the
	            // invite.
	            if (event != null && event.getEventType() == C2CallEventType.Invite) {
	                InviteEvent inviteEvent = (InviteEvent) event;
	                C2CallServiceMediator.getInstance().onInvite();
	                SipLogger.debug(StringUtils.toLogString(new XmlResponse(inviteEvent.getApiResponse()).format()));
	                break;
	            }
	            assert false;
	            break;
	
	        case Payment:
	        	paymentHandler.onPayment(event);
	        	break;
	        case CreditsUpdate:
	        	creditsHandler.handleEvent(event);
	        	break;
	        case HandleInvite:
	        	handleInviteHandler.handleEvent(event);
	            break;
	        case NotifyStatusChanged:
	        	statusChangeHandler.handleStatusChange(event);
	            break;
	
	        case NewRelations:
	        	newRelationsHandler.onNewRelations(event);
	            break;
	        // Error, RemoveFriend and RemoveContact go through static methods of the listener
	        // classes rather than through the handler fields.
	        case Error:
	        	ErrorEventListener.handleEvent(event);
	            break;
	        case RemoveFriend:
	        	RemoveFriendListener.onRemoveFriend(event);
	            break;
	        case RemoveContact:
	        	RemoveContactListener.onRemoveContact(event);
	            break;
	        case InsertMessage:
	        	insertMessageHandler.onInsertMessage(event);
	            break;
	        case Presence:
	        	presenceHandler.onPresence(event);
	            break;
	        
	        case GroupCall:
	        	groupCallHandler.handleEvent(event);
	        	break;
	        }
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
    /*
     * EventListener routing
     */
    public void setHost(BooleanHolder host) {
    	// Like the accessors that follow, this stores the object in the handler that uses it, here
    	// the one FinishedInitialization events go to. The router keeps no copy of its own, so
    	// getHost reads the object back from that handler.
    	this.finishedInitializationHandler.setListener(host);
    }

    public BooleanHolder getHost() {
        return this.finishedInitializationHandler.getListener();
    }
        
    public void setCreditData(CreditHolder credit) {
    	creditsHandler.setCreditsView(credit);
    }
    
    public CreditHolder getCreditData() {
    	return creditsHandler.getCreditsView();
    }

    
    public void setOpenInvitesData(CommonCache feed) {
    	openInvitesHandler.setInviteFeed(feed);
    }
    
    public CommonCache getOpenInvitesData() {
    	return openInvitesHandler.getInviteFeed();
    }
    
        
    public void setCallData(CallInInfo session) {
    	incomingCallHandler.setCallSession(session);
    }
    
    public CallInInfo getCallData() {
    	return incomingCallHandler.getCallSession();
    }
    
    public void setCallState(CallState state) {
    	callHandler.setCallView(state);
    }
    
    public CallState getCallState() {
    	return callHandler.getCallView();
    }
   
    /**
     * Replaces the ProfileCache that UserProfileEventHandler creates for itself, so later profile
     * updates go into the given cache.
     */
    public void setProfileData(ProfileCache min) {
    	userProfileHandler.setProfileData(min);
    }
    
    public ProfileCache getProfileData() {
    	return userProfileHandler.getProfileData();
    }
    
    /**
     * Must be called before any NotifyStatusChanged event, because StatusChangeEventHandler throws
     * IllegalStateException while no cache is set. onEvent only prints that exception, so the
     * status is lost.
     */
    public void setStatusData(ConnectivityStatusCache statusCache) {
    	statusChangeHandler.setStatusData(statusCache);
    }
    
    public ConnectivityStatusCache getStatusData() {
    	return statusChangeHandler.getStatusData();
    }
    
    public void setServiceData(GroupCallDeduplicator groupCalls) {
    	groupCallHandler.setGroupCalls(groupCalls);
    }
    
    public GroupCallDeduplicator getServiceData() {
    	return groupCallHandler == null ? null : groupCallHandler.getGroupCalls();
    }

    /**
     * getProfileProvider, getCallPaneData, getCredits, getVatProvider and getCurrencyProvider are
     * aliases that return the same objects as the plain getters above.
     */
    public ProfileCache getProfileProvider() {
    	return getProfileData();
    }

    public CallState getCallPaneData() {
    	return getCallState();
    }

    public CreditHolder getCredits() {
    	return getCreditData();
    }

    /**
     * The user's credit tells both whether prices include VAT and their currency.
     */
    public CreditHolder getVatProvider() {
    	return getCreditData();
    }

    public CreditHolder getCurrencyProvider() {
    	return getCreditData();
    }
    
    /**
     * Looks the id up as a friend first. If no friend row exists, a non-empty number map entry is
     * returned, and otherwise the id itself. Example: an id with no friend row and no map entry
     * comes back unchanged. A null id yields an empty string, as does any exception thrown by the
     * lookups.
     */
    public static String resolveDisplayName(String userId) {
        if (userId == null) {
        	return "";
        }
        try {        	
        	SCFriendData friend = SCFriendData.dao().queryForId(userId);
        	if(friend == null) {
        		String resolved = NumberGridMap.getNumberMap().get(userId);
        		if(!StringUtils.isEmpty(resolved)) {
        			return resolved;
        		}
        		return userId;
        	}
            // When a friend row exists, its display name is returned as stored and the number map
            // is not consulted.
            return friend.getDisplayName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

}
