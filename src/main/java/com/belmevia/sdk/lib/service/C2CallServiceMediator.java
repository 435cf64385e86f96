/*
 * Gives the SDK one shared object that starts, binds, stops and calls the C2CallService through
 * its AIDL interface. init must run first: it stores the context and builds an EventRouter that
 * holds the profile, call, credit, connectivity and other caches. bindService connects
 * asynchronously. The connection callback then stores the remote interface, registers a listener
 * that sends each service event through dispatchEvent into the EventRouter and on to every
 * registered ISCEventListener, and tells the connection listeners. Most remote wrappers print
 * errors instead of throwing, and return false, null or a negative code when the service is not
 * bound or a RemoteException occurs.
 */
package com.belmevia.sdk.lib.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.ads.AdManager;
import com.belmevia.sdk.core.management.ads.AdSpaceId;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.C2CallAffiliate;
import com.belmevia.sdk.lib.common.aidl.CallMeLink;
import com.belmevia.sdk.lib.common.aidl.IInvitation;
import com.belmevia.sdk.lib.common.aidl.IProfile;
import com.belmevia.sdk.lib.common.aidl.IRegistrationData;
import com.belmevia.sdk.lib.sip.event.aidl.C2CallEventAidl;
import com.belmevia.sdk.lib.cache.common.CommonCache;
import com.belmevia.sdk.lib.cache.connectivity.ConnectivityStatusCache;
import com.belmevia.sdk.lib.cache.profile.ProfileCache;
import com.belmevia.sdk.lib.call.ActiveCallState;
import com.belmevia.sdk.lib.callin.CallInInfo;
import com.belmevia.sdk.lib.credit.CreditHolder;
import com.belmevia.sdk.lib.eventlisteners.EventBusForwarder;
import com.belmevia.sdk.lib.eventlisteners.EventRouter;
import com.belmevia.sdk.lib.groupcall.GroupCallDeduplicator;
import com.belmevia.sdk.lib.state.BooleanHolder;
import com.belmevia.sdk.lib.lifecycle.LoginService;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.lib.connectivity.RelationEventsPoller;
import com.belmevia.sdk.lib.util.HashedContactXml;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.connectivity.DigestUtils;
import com.belmevia.sdk.pub.broadcast.RegistrationGuard;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.ISCEventListener;
import com.belmevia.sdk.pub.core.IServiceListener;
import com.belmevia.sdk.pub.core.SCNumberVerificationHandler;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.MissedCallManager;
import com.belmevia.sdk.pub.services.c2callservice.C2CallService;
import com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener;
import com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallService;
import com.belmevia.sdk.pub.video.NativeRtpVideoHandler;
import com.belmevia.sdk.pub.video.VideoManager;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsTracker;
import com.belmevia.sdk.thirdparty.aws.FacebookManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.simpleframework.xml.core.Persister;

/**
 * Holds the binding state that every method shares. service and connected change only in the
 * connection callbacks, stopService and invalidateConnection, and most wrappers read service
 * without taking the instance lock.
 */
public class C2CallServiceMediator {
	//------------------------------------------------------------
	// Types
	//------------------------------------------------------------	

	private final class ServiceConnectionBinder implements ServiceConnection{
		
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Ln.d("fc_service", "C2CallServiceMediator.onServiceConnected()");
			// asInterface returns the local object when the service lives in this process and a
			// proxy otherwise, so the calls below work either way.
			C2CallServiceMediator.this.service = IC2CallService.Stub.asInterface(service);
			Ln.d("fc_service", "C2CallServiceMediator.onConnected()");
			// connected becomes true even if adding the event listener below fails; that failure
			// is only printed.
			C2CallServiceMediator.this.connected = true;
			try {
				// Each event the service sends arrives on a binder thread and goes to
				// dispatchEvent, which updates the caches before the listeners see it.
				C2CallServiceMediator.this.service.addEventListener(new IC2CallEventListener.Stub() {
					@Override
					public void onEvent(C2CallEventAidl data)
							throws RemoteException {
						dispatchEvent(data);
						
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			
			// Connection listeners are told only after the event listener is registered, so work
			// they start on connect can already receive events.
			notifyConnectionListeners(C2CallServiceMediator.this.connected);
			
			
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Ln.d("fc_service", "C2CallServiceMediator.onServiceDisconnected()");
			// Drops the remote interface when the service goes away; wrappers then take their
			// unbound path until a new connection arrives.
			service = null;
			Ln.d("fc_service","*********** ---------- FriendCallerServiceMediator.onDisconnected() ------------- ************");
			connected = false;
			notifyConnectionListeners(C2CallServiceMediator.this.connected);

		}
		
	}
	
	//------------------------------------------------------------
	// Singleton
	//------------------------------------------------------------		
	private static C2CallServiceMediator instance = new C2CallServiceMediator();
	
	public static C2CallServiceMediator getInstance(){
		return getInstance(false);
		
		
	}
	
	
	/**
	 * With reset true, replaces the shared instance with a new one that has no context, and
	 * registers the EventBusForwarder on it. The old instance keeps its context and binding, so
	 * init and bindService must be called again on the new one.
	 */
	public static C2CallServiceMediator getInstance(boolean reset) {
		if(reset) {
			instance = new C2CallServiceMediator();
			instance.addEventListener(EventBusForwarder.getInstance());
		}
		
		
		return instance;
	}

	//------------------------------------------------------------
	// Attributes
	//------------------------------------------------------------
	private Context context;
	/**
	 * Remote interface of the bound service; null before onServiceConnected and after a
	 * disconnect.
	 */
	private IC2CallService service;
	/**
	 * The connection last passed to bindService; stopService unbinds this one.
	 */
	private ServiceConnection connection;
	/**
	 * True from onServiceConnected until a disconnect, stopService or invalidateConnection; while
	 * it is true, bindService does not bind again.
	 */
	private boolean connected = false;
	/**
	 * Built by init. Events update its caches before listeners run, and resetProviders clears part
	 * of it on login, logout and stop.
	 */
	private EventRouter dataProviders;
	/**
	 * dispatchEvent iterates this set under its own lock, so add and remove wait while an event is
	 * being delivered.
	 */
	private final Set<ISCEventListener> eventListeners = Collections.synchronizedSet(new HashSet<ISCEventListener>()); 
	/**
	 * Keys are weak, so a listener that is never removed is dropped once nothing else refers to
	 * it. The values are only the marker, which makes the map work as a set.
	 */
	private final Map<IServiceListener, Object> connectionListeners = Collections.synchronizedMap(new WeakHashMap<IServiceListener, Object>());
	/**
	 * The single value stored for every connection-listener entry.
	 */
	private static Object PRESENT_MARKER = new Object();
	/**
	 * Set from the result of login and loginWithFacebook; cleared by init, logout and stopService.
	 */
	private boolean loggedIn = false;
	
	
	//------------------------------------------------------------
	// Construction
	//------------------------------------------------------------
	public C2CallServiceMediator(){
		Ln.d("fc_service", "C2CallServiceMediator.init()");
	}
	
	
	//------------------------------------------------------------
	// Public Methods
	//------------------------------------------------------------	
	public synchronized void startService(){
		// Needs init to have supplied a context.
		if(context == null){
			throw new IllegalArgumentException();
		}
		
		// Only starts the service; binding is a separate step done by bindService.
		final Intent i = new Intent(context, C2CallService.class);
		context.startService(i);
	}

	public synchronized void stopService(){	
		Ln.d("fc_service", "C2CallServiceMediator.stopService()");
		if(context == null){
			throw new IllegalArgumentException();
		}
		
		try {
			// Logs out first, while the service is still bound. An error here is printed and
			// shutdown continues in finally.
			logout();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			// The steps run in order inside one try, so an exception from any of them skips the
			// steps after it.
			try {
				connected = false;
				loggedIn = false;
				
				final Intent i = new Intent(context, C2CallService.class);
				context.stopService(i);
				context.unbindService(connection);
				// Clears the cached session data when a session holder exists.
				if(ServiceAccessor.getSessionInfo() != null){
					ServiceAccessor.getSessionInfo().setData(null, false);
				}
				resetProviders();
				TransferLocks.getInstance().resetLocks();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	public synchronized boolean isLoggedIn() {
		return loggedIn;
	}
	
	/**
	 * Must run before startService, stopService or bindService. Calling it again replaces the
	 * context and builds a new EventRouter with new cache objects, dropping whatever the old ones
	 * held.
	 */
	public synchronized void init(final Context context){
		this.context = context;
		this.loggedIn = false;
		
		dataProviders = new EventRouter(this.context);
		if(dataProviders == null){
			assert(false);
		}
		else{
			// Each holder goes to the EventRouter through its own setter, and the router's getters
			// return it later, as resetProviders and isVoiceReady show.
			final ProfileCache profile = new ProfileCache();
			final ActiveCallState callState = new ActiveCallState();
			final CallInInfo incomingCallInfo = new CallInInfo();
			final CommonCache commonCache = new CommonCache();
			final CreditHolder creditState = new CreditHolder();
			final ConnectivityStatusCache settingsCache = new ConnectivityStatusCache();
			final BooleanHolder termsAccepted = new BooleanHolder();
			final GroupCallDeduplicator dedup = new GroupCallDeduplicator();
			
			dataProviders.setProfileData(profile);
			dataProviders.setCallState(callState);
			dataProviders.setCallData(incomingCallInfo);
			dataProviders.setOpenInvitesData(commonCache);
			dataProviders.setCreditData(creditState);
			dataProviders.setStatusData(settingsCache);
			dataProviders.setHost(termsAccepted);
			dataProviders.setServiceData(dedup);
			

			
			Ln.d("fc_tmp", "initItemProviders() - done.");
		}
	}

	public final void setLoggedIn(boolean logged_in) {
		this.loggedIn = false;
	}
	
	private synchronized Context getContext() {
		return context;
	}
	
	public synchronized boolean bindService(){
		// Returns false without a context and true at once when already connected. Otherwise the
		// result only says the bind request was accepted; connected becomes true later, in
		// onServiceConnected.
		Ln.d("fc_service", "C2CallServiceMediator.bindService() - %s / %b", context, connected);
		
		if(context == null) {
			return false;
		}
		
		if(connected) return true;
		// A new connection object on each call, so a call after invalidateConnection binds again
		// with a new callback.
		connection = new ServiceConnectionBinder();

		final Intent i = new Intent(context, C2CallService.class);
		return context.bindService(i, connection, Context.BIND_AUTO_CREATE);

	}
	
	/**
	 * Adding the same listener twice keeps one entry, because the map is keyed by the listener.
	 */
	public synchronized void addConnectionListener(IServiceListener l){
		connectionListeners.put(l, PRESENT_MARKER);
		Ln.d(C2CallServiceMediator.class.getName(), "addConnectionListener() - " + connectionListeners.size());

		
	}
	

	/**
	 * Returns true only if the listener was registered. An unknown listener, or one already
	 * dropped by the weak map, gives false.
	 */
	public synchronized boolean removeConnectionListener(IServiceListener l) {
		boolean result = true;
		if(connectionListeners.containsKey(l)){
			connectionListeners.remove(l);
		}
		else{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Runs on the thread of the connection callback and holds the mediator's lock. A listener
	 * callback must not wait for another thread that needs this lock.
	 */
	private synchronized void notifyConnectionListeners(boolean connected){
		for(final IServiceListener l : connectionListeners.keySet()){
			// Null keys are skipped, since a listener added as null is stored as a null key.
			if(l != null){
				if(connected){
					l.onConnected();
				}
				else{
					l.onDisconnected();
				}
			}
		}

	}
	
	public final void dispatchEvent(final C2CallEventAidl data){
		// The cast works only when the binder behind data is a local C2CallEventAidl.Stub. The
		// EventRouter is updated first, so listeners read caches that already reflect the event.
		// An exception from one listener is printed, and the remaining listeners do not get that
		// event.
		final C2CallEventAidl.Stub stub = (C2CallEventAidl.Stub) data.asBinder();
		
		dataProviders.onEvent(stub);
		
		try {
			synchronized (eventListeners) {
				for(ISCEventListener l : eventListeners) {
					l.onEvent(stub);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	

	/**
	 * Matches C2CallService by class name among the running services that ActivityManager reports.
	 * On newer platform versions getRunningServices lists only the caller's own services, which
	 * still include this one.
	 */
	public static boolean isServiceRunning(final Context context){
		final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (C2CallService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}

	/**
	 * Called for each event: an event that arrives while the mediator is not bound (as one from a
	 * push) starts the service if it is not running. Does nothing before init has given a context.
	 */
	public static void ensureRunning(){
		final C2CallServiceMediator mediator = getInstance();
		// read without the mediator's lock: a sender that holds it (sendBoardEvents) waits for the events of its sends
		final Context ctx = mediator.context;
		// Checks the connected flag first, so the running-services query runs only when the
		// mediator is not connected.
		if(ctx != null && !mediator.isConnected() && !isServiceRunning(ctx)){
			mediator.startService();
		}
	}

	/**
	 * Not synchronized, so ensureRunning can call it while another thread holds the mediator's
	 * lock.
	 */
	public final boolean isConnected() {
		return connected;
	}
	
	/**
	 * Only clears the flag. The binding and service stay in place, but the next bindService binds
	 * again.
	 */
	public final void invalidateConnection(){
		Ln.d("fc_service", "C2CallServiceMediator.invalidateConnection()");
		connected = false;
	}
	
	public final EventRouter getDataProviders(){
		return dataProviders;
	}

	
	/**
	 * Clears open invitations and incoming-call data. Before init, dataProviders is null, and the
	 * resulting NullPointerException is caught and printed.
	 */
	private	void resetProviders(){
		try {
			if(dataProviders.getOpenInvitesData() != null) {
				dataProviders.getOpenInvitesData().clear();
			}
			if(dataProviders.getCallData() != null) {
				dataProviders.getCallData().setData(null, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false if the listener is already present.
	 */
	public final boolean addEventListener(final ISCEventListener l){
		synchronized (eventListeners) {
			return eventListeners.add(l);
		}
	}
	
	public final boolean removeEventListener(final ISCEventListener l){
		synchronized (eventListeners) {
			return eventListeners.remove(l);
		}
	}
	
	/**
	 * Uses the default registration interval; any exception is printed and gives false.
	 */
	public final boolean register() {
		boolean result = false;
		try{
			result = register(RegistrationGuard.DEFAULT_REGISTRATION_INTERVAL, false);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * True only when the cached connectivity status is Online and the current instance is
	 * connected. A cached Online status is not enough on its own, for example after
	 * invalidateConnection.
	 */
	public static boolean isOnline(){
		final ConnectivityStatusCache holder = ServiceAccessor.getSettings();
		
		return holder != null && holder.getData() != null && holder.getData() == SCConnectivityStatus.Online && getInstance(false) != null && getInstance(false).connected;
	}
	
	/**
	 * Reads the static instance and returns false until a call state with data exists; invite uses
	 * it to refuse a second call while one is connected.
	 */
	public static boolean isVoiceReady(){
		if(instance.dataProviders != null && instance.dataProviders.getCallState() != null && instance.dataProviders.getCallState().getData() != null) {
			return getInstance(false).dataProviders.getCallState().isConnected();
		} else return false; 
	}
	
	/**
	 * Same guards as isVoiceReady, but reports whether the call state is active rather than
	 * connected.
	 */
	public static boolean isVideoReady(){
		if(instance.dataProviders != null && instance.dataProviders.getCallState() != null && instance.dataProviders.getCallState().getData() != null) {
			return getInstance(false).dataProviders.getCallState().isActive();
		}
		else {
			return false;
		}

	}

	/**
	 * Does nothing when the service is not bound.
	 */
	public final void stopRunningThreads() {
		try {
			if(service != null){
				service.stopRunningThreads();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
	
	//------------------------------------------------------------
	// AIDL Methods
	//------------------------------------------------------------	
	
	
	public final int login(final String user, final String password, long timeout_secs, boolean minimal){
		// Returns the service's code: 0 means logged in, 1 is retried, and any other code ends the
		// loop at once; a RemoteException gives 1. Unlike most wrappers, it calls service without
		// a null check, so it needs a bound service.
		Ln.d("fc_tmp", "C2CallServiceMediator.login() - %s, timeout: %d, minimal: %b", user, 16L, minimal);
		int result = 0;
		try {
			// Clears invitations and incoming-call data left from an earlier session before
			// signing in.
			resetProviders();
			// The affiliate refresh result is only logged; login proceeds either way.
			boolean afres = AffiliateManager.getInstance().refresh();
			Ln.d("fc_tmp", "C2CallServiceMediator.login() - affiliateSuccess: %b", afres );
			final long started = System.currentTimeMillis();
			long timeout_delay = 500, timeout_used = 0;
			// retries for up to 16 seconds while the service answers 1, doubling the delay each time
			while(System.currentTimeMillis() - started < 16000L){
				result = service.login(user, password, minimal);
				loggedIn = result == 0;
				if(loggedIn || result != 1) {
					break;
				}
				try{
					Thread.sleep(timeout_delay);
					timeout_used = System.currentTimeMillis() - started;
					// The doubling is capped by the time left of the 16 seconds. Sleeps of 500,
					// 1000, 2000, 4000 and 8000 ms end near 15500 ms, where the next delay becomes
					// min(16000 - 15500, 16000) = 500.
					timeout_delay = Math.min(16000L - timeout_used, timeout_delay * 2);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			loggedIn = false;
			result = 1;
		}
		return result;
	}	
	
	
	/**
	 * Calls fbLogin at least once and repeats it with no pause while it answers 1, for up to 16
	 * seconds. 0 sets loggedIn, and any other code ends the loop.
	 */
	public final int loginWithFacebook(final String fb_session_id, long timeout_secs, boolean minimal){
		int result = 0;
		try {
			final long started = System.currentTimeMillis();
			do{
				result = service.fbLogin(fb_session_id, minimal);
				loggedIn = result == 0;
			}
			while(System.currentTimeMillis() - started < 16000L && !loggedIn && result == 1 );
			
		} catch (RemoteException e) {
			e.printStackTrace();
			loggedIn = false;
			result = 1;
		}
		return result;
	}	

	public final void logout(){
		try {
			// The early return still runs the finally block, so loggedIn is cleared and the caches
			// reset even when no service is bound.
			if(service == null) {
				return;
			}

			service.logout();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		finally{
			loggedIn = false;
			resetProviders();
		}
	}
	
	public final boolean renewSession(){
		boolean result = false;
		try {
			if(service != null){
				result = service.renewSession();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Passes register through to the service; false when unbound or on a remote error.
	 */
	public final boolean initSipHandler(final boolean register){
		boolean result = false;
		try {
			if(service != null){
				result = service.initSipHandler(register);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * false covers a missing user, an unbound service and a remote error alike, so callers cannot
	 * tell them apart.
	 */
	public final boolean checkExistingUser(final String number){
		boolean result = false;
		try {
			if(service != null){
				result = service.checkExistingUser(number);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Asks the service itself, so the result is false before binding even if the service is
	 * already running.
	 */
	public final boolean isInitialized(){
		boolean result = false;
		try {
			if(service != null){
				result = service.isInitialized();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			result = false;
		}
		return result;		
	}
	
	/**
	 * On success, the token is stored in GlobalPrefs as the last registered id. A failed or
	 * unbound call leaves the stored value unchanged.
	 */
	public final boolean registerAps(int type, int service, final String registrationToken){
		boolean result = false;
		try {
			Ln.d("fc_tmp", "C2CallServiceMediator.registerAps() - type: %d, service: %d, token: %s", type, 0, registrationToken);
			if(this.service == null){
				Ln.w("fc_tmp", "* * * Warning: FriendCallerServiceMediator.registerAps() - _service is null!");
			}
			else{
				result = this.service.registerAps(type, 0, registrationToken);
				if(result) {
					Ln.d("fc_c2dm", "C2DM - - - Last registered id: %s", registrationToken);
					GlobalPrefs.getInstance().putString2("sc_c2dm_last_registered_regid", registrationToken);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}	
	
	/**
	 * Does not clear the token that registerAps stored in GlobalPrefs.
	 */
	public final boolean unregisterAps(final String registrationToken){
		boolean result = false;
		try {
			if(service != null){
				result = service.unregisterAps(registrationToken);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}	
	
	
	public final void refreshCallHistory(){
		try {
			if(service != null){
				service.refreshCallHistory();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
		
	public final void refreshContacts(){
		try {
			if(service != null){
				service.refreshContacts();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}	
	
	public final void refreshFriends(){
		try {
			// Releases the upload lock before requesting friends, even when the service is not
			// bound.
			TransferLocks.getInstance().getUploadLock().setValue(false);
			if(service != null){
				service.refreshFriends();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public final void refreshMessageHistory(){
		try {
			if(service != null){
				service.refreshMSGHistory();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}	
	
	public final void refreshUserCredit(){
		try {
			if(service != null){
				service.refreshUserCredit();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}	
	
	public final void refreshRelationEvents(){
		try {
			if(service != null){
				service.refreshRelationEvents();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An invitation was sent: the invited user may now be a contact or friend, so both are
	 * loaded again.
	 */
	public final void onInvite(){
		refreshContacts();
		refreshFriends();
	}

	public final boolean updateRelationEvents(final String xml) {
		boolean result = false;
		try {
			if(service != null){
				result = service.updateRelationEvents(xml);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	public final boolean invite(final String number, boolean allow_video, boolean allow_minimal) {
		// Delegates with no caller id.
		return invite(number, null, allow_video, allow_minimal);
	}
	
	public final boolean invite(final String number, final String xcallerid, boolean allow_video, boolean allow_minimal){
		boolean result = false;
		try {
			// While a voice call is connected, returns false without calling the service.
			if(service != null && !isVoiceReady()){
				
				if(allow_video) {
					// The video-call analytics event is logged from the caller's request, before
					// video availability lowers the flag.
					AnalyticsTracker.logEvent(AnalyticsEvent.VideoCallInitite);
				}
				// Minimal mode needs video, and video needs availability. For example, a video
				// request on a device without video gives allow_video false, and so allow_minimal
				// false.
				allow_video = allow_video & VideoManager.isVideoAvailable();
				allow_minimal = allow_minimal & allow_video;
				// Missed calls for the number are cleared before the verification check, so they
				// are gone even if the call is refused.
				MissedCallManager.clear(number);
				
				final boolean is_phone_number = StringUtils.isPhoneNumber(number); 
				// Phone numbers need CALL verification, and other ids need VOIP verification.
				final boolean checkPassed = is_phone_number ? 
						SCNumberVerificationHandler.instance().checkVerification(SCNumberVerificationHandler.VerifyFlag.CALL) :
						SCNumberVerificationHandler.instance().checkVerification(SCNumberVerificationHandler.VerifyFlag.VOIP);
				
				if(checkPassed){
					service.invite(number, xcallerid, allow_video, allow_minimal);
					// The call interstitial mark is set only after the invite was sent.
					AdManager.getInstance().setInterstitialMark(AdSpaceId.CALL_INTERSTITIAL);
					result = true;
				}
				else{
					Ln.w("fc_tmp", "* * * Warning: C2CallServiceMediator.invite() - The user's number is not verified");
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}	
	
	/**
	 * Clears the running native video handler at once, then makes the remote hangup on a new
	 * thread so the caller does not block on the binder call. The method returns before the hangup
	 * completes.
	 */
	public final void hangup(){
		if(service != null){
			NativeRtpVideoHandler.clearRunningInstance();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						service.hangup();
					} catch (RemoteException e) {
						e.printStackTrace();
					}				
				}
			}).start();

		}
	}
	
	public final boolean removeContact(final String number, final boolean previous) {
		boolean result = false;
		try {
			// A null number returns false without calling the service.
			if(service != null && number != null) {
				boolean success = service.removeContact(number, previous);
				result = success;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}	
		
		
		return result;
	}
	
	public final boolean removeFriend(final String number, final boolean previous) {
		boolean result = false;
		try {
			if(service != null && number != null) {
				try {
					Ln.w("fc_tmp", "* * * Warning: FriendCallerServiceMediator.removeFriend() - removing from related tables not implemented yet!");
				} catch (Exception e) {
					e.printStackTrace();
				}
				boolean success = service.removeFriend(number, previous);
				// The local friend row keyed by the number is deleted after the remote call,
				// whatever that call returned. Any exception, database ones included, gives false.
				SCFriendData.dao().deleteById(number);
				result = success;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		
		return result;
	}
	
	public final boolean importContact(final String xml) {
		boolean result = false;
		// Hashes the contact XML with the context before upload; an empty hash returns false
		// without contacting the service.
		String hashed = HashedContactXml.getHashedContactXml(getContext(), xml);
		if(!StringUtils.isEmpty(hashed)) {
			try {
				// Goes through the shared instance, which after getInstance(true) can be a
				// different object from this one.
				result = getInstance().commitAddresses(hashed);
				if(result){
					RelationEventsPoller.getInstance().start();
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public final boolean commitAddresses(final String xml) {
		boolean result = false;
		
		try {
			if(service != null) {
				result = service.commitAddresses(xml);
				// A successful commit starts RelationEventsPoller.
				if(result){
					RelationEventsPoller.getInstance().start();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;	
	}
		
	
	public final CallMeLink.Stub getCallmeLink(){
		CallMeLink.Stub result = null;
		try {
			if(service != null) {
				final CallMeLink link = service.getCallmeLink();
				// Returns the local Stub behind the link; the cast works only when that binder is
				// a local CallMeLink.Stub.
				result = link != null ? (CallMeLink.Stub) link.asBinder() : null;
			}
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public final String getSessionId(){
		String result = null;
		try {
			if(service != null){
				result = service.getSessionId();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}		
	
	public final boolean changePassword(final String number){
		boolean result = false;
		try {
			if(service != null){
				result = service.changePassword(number);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}	
	
	public final String getPassword(){
		String result = null;
		try {
			if(service != null) {
				result = service.getPassword();
			}
		} catch (RemoteException e) {
			e.printStackTrace();		
		}
		return result;
	}
	
	public final String getEmail(){
		String result = null;
		try {
			if(service != null) {
				result = service.getEmail();
			}
		} catch (RemoteException e) {
			e.printStackTrace();		
		}
		return result;
	}	
	
	public final String getPriceOfNumberXml(final String number, SCCurrency currency, boolean roundCents, final boolean isCharged){
		String result = null;
		try {
			if(service != null) {
				// A null currency is sent as USD, and each call logs a ShowPriceInfo analytics
				// event before asking the service.
				final String str_currency = currency != null ? currency.toString() : "USD";
				AnalyticsTracker.logEvent(AnalyticsEvent.ShowPriceInfo);
				result = service.getPriceOfNumberXml(number, str_currency, roundCents, isCharged);
			}
		} catch (RemoteException e) {
			e.printStackTrace();		
		}
		return result;
	}	

	public final String getPriceOfNumberString(final String number, SCCurrency currency, boolean roundCents, final String prefix){
		// Delegates with isCharged false.
		return fetchPriceOfNumberString(number, currency, roundCents, prefix, false);
	}
	
	
	private String fetchPriceOfNumberString(final String number, SCCurrency currency, boolean roundCents, final String prefix, final boolean isCharged){
		String result = null;
		try {
			if(service != null) {
				final String str_currency = currency != null ? currency.toString() : "USD";
				AnalyticsTracker.logEvent(AnalyticsEvent.ShowPriceInfo);
				result = service.getPriceOfNumberString(number, str_currency, roundCents, prefix, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();		
		}
		return result;
	}
	
	
	public final boolean sendPasswordEmail(final String forEmail){
		boolean result = false;
		try {
			if(service != null) {
				result = service.sendPasswordEmail(forEmail);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	public final boolean redeemVoucher(final String code){
		boolean result = false;
		try {
			if(service != null){
				result = service.redeemVoucher(code);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			result = false;
		}
		return result;		
	}
	
	
	public final boolean inviteFriend(final IInvitation.Stub invitation, boolean login31){
		boolean result = false;
		try {
			if(service != null) {
				// asInterface on a local Stub returns that Stub, so the invitation is passed as it
				// is.
				result = service.inviteFriend(IInvitation.Stub.asInterface(invitation));
				if(login31) {
					// With login31 set, a fresh registration with the default interval follows the
					// invite, whatever the invite returned.
					getInstance(false).register(RegistrationGuard.DEFAULT_REGISTRATION_INTERVAL, false);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public final boolean writeContact(final String xml){
		boolean result = false;
		try{
			if(service != null){
				result = service.writeContact(xml);
			}
		}
		catch(RemoteException e){
			e.printStackTrace();
		}
		
		return result;
	}	
	
	public final boolean sendMessage(final String number, final String xcallerId, final String msg){
		// Shorthand for a visible live-mode message with no group id.
		return sendMessage(number, xcallerId, msg, false, null, true);
	}
	
	public synchronized final boolean sendBoardEvents(String xcallerId, SCBoardEventData[] events, final String keyAlias, final boolean encrypt) {
		// A null array returns false; an empty one returns true as soon as the unused pool shuts
		// down.
		if (events == null) {
			return false;
		}

		// A new pool of eight threads on each call, so up to eight messages go out at once and
		// their order is not kept.
		ExecutorService threadPool = Executors.newFixedThreadPool(8);

		for (SCBoardEventData event : events) {
			if (event != null) {
				final SCBoardEventData boardEvent = event;
				final String callerId = xcallerId;
				final String alias = keyAlias;
				
				threadPool.execute(new Runnable() {

					@Override
					public void run() {

						final String text = boardEvent.getDescription();
						// Each event goes out as a visible live-mode message to its friend, with
						// the event id as message id and keyAlias in the group-id slot.
						sendMessage(boardEvent.getFriend().getId(), callerId, text, false, boardEvent.getId(), alias, true);

					}
				});
			}
		}

		threadPool.shutdown();		
		try {
			// Returns true once the wait ends, whether or not every send finished within 20
			// seconds; false only when interrupted.
			threadPool.awaitTermination(20, TimeUnit.SECONDS);
			return true;
			
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}		
	}
	
	public final boolean sendMessage(final String number, final String xcallerId, final String msg, boolean hidden, final String sendGroupId, boolean isLifeMode){
		// Delegates with a null message id.
		return sendMessage(number, xcallerId, msg, hidden, null, sendGroupId, isLifeMode);
	}
	
	public final boolean sendMessage(final String number, final String xcallerId, final String msg, boolean hidden, final String messageId, final String sendGroupId, boolean isLifeMode){
		boolean result = false;
		try{
			
			
			if(service == null) {
				result = false;
			}
			else if(StringUtils.isPhoneNumber(number) && !SCProfileHandler.instance().isSmsAvailable() && !hidden) {
				Ln.d("fc_error", "* * * Error: FriendCallerServiceMediator - Trying to send SMS, but SMS is not available fo this profile. (%s)", number);
				result = false;
			}
			else {
				Ln.d("fc_tmp", "C2CallServiceMediator::sendMessage - %s / xcallerid: %s", msg, xcallerId);
				result = service.sendMessage(number, xcallerId, msg, hidden, messageId, sendGroupId, isLifeMode);
			}
		}
		catch(RemoteException e){
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}	
	
	
	public final boolean sendReadReport(final String msg, final String sendGroupId){
		boolean success = false;
		try {
			if(service != null) {
				Ln.d("fc_tmp", "C2CallServiceMediator::sendReadReport: %s / %s", msg, sendGroupId);
				success = service.sendReadReport(msg, sendGroupId);
			}
			
		} catch (RemoteException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}	
	
	public final boolean setCallmeLinkActive(final boolean active){
		boolean result = false;
		try {
			if(service != null){
				result = service.setCallmeLinkActive(active);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}		
	
	
	public final boolean updateUserProfile(final IProfile.Stub profile){
		boolean success = false;
		try {
			if(service != null) {
				AnalyticsTracker.logEvent(AnalyticsEvent.UpdateUserProfile);
				success = service.updateUserProfile(IProfile.Stub.asInterface(profile));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}
	
	public final void retrieveProfile(){
		try {
			if(service != null){
				service.retrieveProfile();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public final String saveCallForward(final String number){
		String result = null;
		try {
			if(service != null) {
				result = service.saveCallForward(number);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public final String deleteCallForward(){
		String result = null;
		try {
			if(service != null) {
				result = service.deleteCallForward();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}	
	
	public final int registerNewUser(final IRegistrationData.Stub regData){
		// -1000 means the service is unbound and -1 a remote error; any other value comes from the
		// service. The affiliate refresh runs first, and its result is only logged.
		int result = -1000;
		try {
			if(service == null) {
				result = -1000;
			}
			else {
				boolean afres = AffiliateManager.getInstance().refresh();
				Ln.d("fc_tmp", "C2CallServiceMediator.registerNewUser() - affiliateSuccess: %b", afres);
				result = service.registerNewUser(IRegistrationData.Stub.asInterface(regData));
			}
			
		} catch (RemoteException e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}	
	
	public final boolean sendPushMessage( final int type, final String id, final String data){
		boolean result = false;
		try {
			result = service.sendPushMessage(1, id, data);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}	
	
	public final boolean removeCallHistory(List<String> ids) {
		boolean result = false;	
		// A null or empty list returns true without a remote call. Because the catch takes any
		// Exception, an unbound service gives false.
		if(ids == null || ids.isEmpty()) {
			return true; // let's consider it done..
		}
		
		try {
			result = service.removeCallHistory(ids);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return result;
	}	
	
	public final boolean removeMessageHistory(List<String> ids) {
		boolean result = false;	
		
		try {
			// No empty check here: when bound, the list is always sent. The broad catch turns an
			// unbound service into false.
			result = service.removeMessageHistory(ids);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}	

	public final boolean sendDTMF(final int ddtmf){
		boolean result = false;
		
		try{
			// The broad catch turns an unbound service into false.
			result = service.sendDTMF(ddtmf);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return result;		
	}	
	
	public final boolean reconnect(final boolean preserve_session) {
		boolean result = false;
		
		try {
			// When a stored access token exists but its session is no longer valid, the login
			// service is stopped and false is returned without reconnecting.
			if(FacebookManager.getInstance().getAccessToken() != null && !FacebookManager.getInstance().isSessionValid2()) {
				Ln.e("fc_onlinestatus", "C2CallServiceMediator.reconnect() - FacebookSession expired! -> stop services!");
				LoginService.getInstance().stopNow();
			}
			else if(service != null) {
				// Otherwise reconnecting needs a bound service; without one, the failure is logged
				// and false returned.
				result = service.reconnect(preserve_session);
			}
			else {
				Ln.d("fc_onlinestatus", "C2CallServiceMediator.reconnect() - failed: _service is null");
			}
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	public final boolean register(final int validity, final boolean isNetworkBroadcast) {
		boolean result = false;
		try {
			if(service != null) {
				result = service.register(validity, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;	
	}

	public final boolean updateGroup(String xml){
		boolean result = false;
		try{			
			if(service != null){
				result = service.updateGroup(xml);

				
			}
		}catch(RemoteException e){
			e.printStackTrace();
		}
		
		return result;
	}		

	
	public final String createGroup(final String groupName, final Collection<String> members, Set<SCFriendGroup.UserData> userData) {
		// Returns null for an empty name, null members, no cached profile, an empty owner id or
		// empty XML. Otherwise it returns the service's reply, which is itself null when unbound
		// or on a remote error.
		Ln.d("fc_tmp", "C2CallServiceMediator.createGroup()");
		
		if(StringUtils.isEmpty(groupName) || members == null) {
			return null;
		}
		
		// A random UUID without hyphens, 32 hex digits; 123e4567-e89b-12d3-a456-426614174000 would
		// become 123e4567e89b12d3a456426614174000.
		final String groupId = UUID.randomUUID().toString().replace("-", "");
		
		final SCProfile profile = ServiceAccessor.getDataHolder().getData();
		
		if(profile == null) {
			return null;
		}
		
		final String owner = profile.getId();
		
		if(StringUtils.isEmpty(owner)){
			return null;
		}
		
		final SCFriendGroup group = new SCFriendGroup(groupId, owner, groupName);
		group.getMembers().addAll(members);
		// The owner is added as a member besides those given.
		group.getMembers().add(profile.getId());
		
		Ln.d("fc_tmp", "C2CallServiceMediator.createGroup() - userData: %s", userData);
		// Null userData leaves the group's own user data untouched.
		if(userData != null) {
			group.setUserData(userData);
			Ln.d("fc_tmp", "C2CallServiceMediator.createGroup() - userData: %s, size: %d", group.getUserData(), group.getUserData() != null ? group.getUserData().size() : 0);
		}
		
		
		final String xml = group.toXml();
		
		if(StringUtils.isEmpty(xml)) {
			return null;
		}
		Ln.d("fc_tmp", "C2CallServiceMediator.createGroup : %s", xml);
		
		final String s = createGroupRemote(xml);
		
		return s;	
	}
	
	private String createGroupRemote(String xml){
		String result = null;
		try{			
			if(service != null){
				result = service.createGroup(xml);

				
			}
		}catch(RemoteException e){
			e.printStackTrace();
		}
		
		return result;
	}

	public final boolean deleteGroup(String xml){
		boolean result = false;
		try{			
			if(service != null){
				// The local SCFriendData row whose id equals the argument is deleted too, even
				// when the remote call returned false; any exception gives false.
				result = service.deleteGroup(xml);
				SCFriendData.dao().deleteById(xml);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}		
	
	public final String getGroup(String xml){
		String result = null;
		try{			
			if(service != null){
				result = service.getGroup(xml);
			}
		}catch(RemoteException e){
			e.printStackTrace();
		}
		
		return result;
	}	
	
	public final String createNewCallId(){
		String result = null;
		try{			
			if(service != null){
				result = service.createNewCallid();
			}
		}catch(RemoteException e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	public final long getServerTime(){
		// -1 means unbound or a remote error.
		long result = -1;
		try{			
			if(service != null){
				result = service.getServerTime();
			}
		}catch(RemoteException e){
			e.printStackTrace();
		}
		
		return result;
	}	
	
	public final String sendOfferWall(final String offer_type, final boolean add_credit){
		String result = null;
		try{			
			if(service != null){
				result = service.sendOfferWall(offer_type, add_credit);
			}
		}catch(RemoteException e){
			e.printStackTrace();
		}
		
		return result;
	}	
	
	public final int verifyNumber(final String number, final String code, boolean is_mapps){
		// -100 means unbound and -200 a remote error; any other value is the service's.
		int result = -100;
		try{			
			if(service != null){
				result = service.numberVerify(number, code, is_mapps);
			}
		}catch(RemoteException e){
			e.printStackTrace();
			result = -200;
		}
		
		return result;
	}	

	public final String createGroupLink(final String groupId){
		String result = null;
		try{			
			if(service != null){
				result = service.createGroupLink(groupId);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}	
	
	public final void initInstantPresenceSubscribeThread(){
		try{
			if(service != null){
				 service.initInstantPresenceSubsribeThread();
			}
		}
		catch(RemoteException e){
			e.printStackTrace();
		}
	}	
	
	public final void stopInstantPresenceSubscribeThread(){
		try{
			if(service != null){
				 service.stopInstantPresenceSubscribeThread();
			}
		}
		catch(RemoteException e){
			e.printStackTrace();
		}
	}	

	
	public final String getUserInfo(final String number, final String xcallerid){
		String result = null;
		try{
			if(service != null){
				// Any exception gives null.
				result = service.getUserInfo(number, null);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	public final C2CallAffiliate getAffiliateInfo(){
		C2CallAffiliate result = null;
		try{
			if(service == null) {
				result = null;
			}
			else {
				// Parses the service's XML with the Simple XML Persister into a C2CallAffiliate.
				// Null XML, an unbound service or a parse error all give null.
				final String xml = service.getAffiliateInfo();
				Ln.d("fc_tmp", "C2CallServiceMediator.getAffiliateInfo() - %s", xml);
				final Persister serializer = new Persister();
				result = xml == null ? null : serializer.read(C2CallAffiliate.class, xml);
			}
		}
		catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}
	
	public final boolean addCredit(int amount, SCCurrency scCurrency, final String data, final String signature){
		boolean result = false;
		try{
			if(service == null) {
				result = false;
			}
			else {
				// Needs a profile with an email and a primary affiliate app; each missing piece is
				// logged and gives false.
				final SCProfile profile = SCProfileHandler.instance().getProfile();
				
				if(profile == null){
					Ln.e("error", "C2CallServiceMediator.addCredit() - profile is null!");
					result = false;
				}
				else{
					final String email = profile.getEmail();
					
					if(StringUtils.isEmpty(email)){
						Ln.e("error", "C2CallServiceMediator.addCredit() - profile's email address is empty!");
						result = false;
					}
					
					else if(AffiliateManager.getInstance().getPrimaryApp() == null) {
						Ln.e("error", "C2CallServiceMediator.addCredit() - AffiliateApp is null!");
						result = false;
					}
					
					else {						
						final String hashDataTemplate = "%s:%d%s:%s";
						final String hashData = String.format(hashDataTemplate, email, amount, scCurrency.toString(), data);
						// signs email, amount, currency and data with the affiliate app
						final String sign = DigestUtils.md5SignatureLegacy(email, hashData, AffiliateManager.getInstance().getPrimaryApp());

						// The derived sign and the caller's own signature are both passed to the
						// service.
						result = service.addCredit(amount, scCurrency.toString(), sign, data, signature);
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	public final boolean addCreditGooglePlay(int amount, SCCurrency scCurrency, final String data, final String orderId, final String signedData, final String signature, final String base64PublicKey){
		boolean result = false;
		try{
			if(service == null) {
				result = false;
			}
			else {
				// Same checks as addCredit, but the hash covers signedData instead of data.
				final SCProfile profile = SCProfileHandler.instance().getProfile();
				
				if(profile == null){
					Ln.e("error", "C2CallServiceMediator.addCredit() - profile is null!");
					result = false;
				}
				else{
					final String email = profile.getEmail();
					
					if(StringUtils.isEmpty(email)){
						Ln.e("error", "C2CallServiceMediator.addCredit() - profile's email address is empty!");
						result = false;
					}
					
					else if(AffiliateManager.getInstance().getPrimaryApp() == null) {
						Ln.e("error", "C2CallServiceMediator.addCredit() - AffiliateApp is null!");
						result = false;
					}
					
					else {						
						final String hashDataTemplate = "%s:%d%s:%s";
						final String hashData = String.format(hashDataTemplate, email, amount, scCurrency.toString(), signedData);
						// signs email, amount, currency and signed data with the affiliate app
						final String sign = DigestUtils.md5SignatureLegacy(email, hashData, AffiliateManager.getInstance().getPrimaryApp());

						// data, orderId, signedData, signature and base64PublicKey go to the
						// service unchanged, next to the derived sign.
						result = service.addCreditGooglePlay(amount, scCurrency.toString(), sign, data, orderId, signedData, signature, base64PublicKey);
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}	

	public final String getBrainTreeToken() {
		String result = null;
		try{
			if(service != null){
				// null when unbound or on any exception.
				result = service.getBrainTreeToken();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return result;		
	}
	
	public final boolean addBrainTreeCredit(int amount, SCCurrency currency, final String payload, final String data) {
		boolean result = false;
		try{
			if(service != null){
				// A null currency throws inside the try and gives false, as does an unbound
				// service.
				result = service.addBrainTreeCredit(amount, currency.toString(), payload, data);
				
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return result;	
	}
	
	public final boolean sendSCEvent(final String name, final String category, final String label) {
		boolean result = false;
		try{
			if(service != null){
				// true only means the call was made to a bound service, since the service returns
				// nothing to check.
				service.sendSCEvent(name, category, label);
				result = true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return result;	
	}
}
