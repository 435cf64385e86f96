/*
 * Process-wide singleton that wires the SDK together at startup and tears it down on exit. init
 * stores the supplied context, credentials and factories, sets the content provider authority, and
 * runs globalInit to prepare preferences, the service mediator, call, video, codec and camera
 * state. It then validates the setup with ensureInit and starts LoginService on a new thread. The
 * static accessors such as context(), vd() and notifier() read fields of that one instance, so
 * init must run first; those that go through ensureInit throw IllegalStateException otherwise.
 * Shutdown runs close, then internalClose, then stopService, with a timer that kills the process
 * if stopService does not cancel it first.
 */
package com.belmevia.sdk.pub.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSocket;
import com.belmevia.lib.android.cpufeatures.NativeCpuFeatures;
import com.belmevia.lib.android.nativertp.jni.RtpJNI;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.GlobalSecurityToken;
import com.belmevia.sdk.lib.call.CallPane;
import com.belmevia.sdk.lib.capture.GlobalCam;
import com.belmevia.sdk.lib.codec.CodecType;
import com.belmevia.sdk.lib.connectivity.ConnectivityHandler;
import com.belmevia.sdk.lib.connectivity.OnlineStatusDispatcher;
import com.belmevia.sdk.lib.connectivity.RelationEventsPoller;
import com.belmevia.sdk.lib.incoming.IncomingCallListener;
import com.belmevia.sdk.lib.lifecycle.ConnectionFlag;
import com.belmevia.sdk.lib.lifecycle.DexManager;
import com.belmevia.sdk.lib.lifecycle.LoginService;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.sip.AndroidSipHandler;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.lib.util.HttpUtils;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.lib.util.VideoQuality;
import com.belmevia.sdk.lib.util.WakeLockManager;
import com.belmevia.sdk.lib.util.task.BaseJob;
import com.belmevia.sdk.lib.util.task.ProgressTask;
import com.belmevia.sdk.pub.activities.SCBaseActivity;
import com.belmevia.sdk.pub.activities.SCVideoCallActivity;
import com.belmevia.sdk.pub.affiliate.AffiliateCredentials;
import com.belmevia.sdk.pub.broadcast.ProximityHandler;
import com.belmevia.sdk.pub.broadcast.SessionGuard;
import com.belmevia.sdk.pub.broadcast.WifiConnectionGuard;
import com.belmevia.sdk.pub.call.incoming.IIncomingCallHandler;
import com.belmevia.sdk.pub.db.provider.C2CallContentProvider;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.gui.addfriend.controller.SCAddFriendViewHolder;
import com.belmevia.sdk.pub.gui.audiorecord.controller.SCAudioRecordViewHolder;
import com.belmevia.sdk.pub.gui.board.controller.SCBoardViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemBaseViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemCallViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemRichViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemTextViewHolder;
import com.belmevia.sdk.pub.gui.callbar.controller.SCCallbarViewHolder;
import com.belmevia.sdk.pub.gui.callmelink.controller.SCCallMeLinkViewHolder;
import com.belmevia.sdk.pub.gui.changepassword.controller.SCChangePassViewHolder;
import com.belmevia.sdk.pub.gui.contactdetail.controller.SCContactDetailViewHolder;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.SCContactListItemViewHolder;
import com.belmevia.sdk.pub.gui.contacts.controller.SCContactsViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.IViewDescriptionFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionFactory;
import com.belmevia.sdk.pub.gui.dialog.IDialogFactory;
import com.belmevia.sdk.pub.gui.dialog.SCDialogFactory;
import com.belmevia.sdk.pub.gui.dialpad.controller.SCDialpadViewHolder;
import com.belmevia.sdk.pub.gui.forgotpassword.controller.SCForgotPassViewHolder;
import com.belmevia.sdk.pub.gui.forward.controller.SCForwardViewHolder;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemViewHolder;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.BaseContactListItemViewHolder;
import com.belmevia.sdk.pub.gui.friends.controller.SCFriendsViewHolder;
import com.belmevia.sdk.pub.gui.groupdetail.controller.SCGroupDetailViewHolder;
import com.belmevia.sdk.pub.gui.groupmembers.controller.SCGroupMemberListItemViewHolder;
import com.belmevia.sdk.pub.gui.incomingcall.controller.SCCallInViewHolder;
import com.belmevia.sdk.pub.gui.invite.controller.SCInviteViewHolder;
import com.belmevia.sdk.pub.gui.login.controller.SCLoginViewHolder;
import com.belmevia.sdk.pub.gui.newmessage.controller.SCNewMessageViewHolder;
import com.belmevia.sdk.pub.gui.offerwall.controller.SCOfferwallViewHolder;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.SCOfferwallItemViewHolder;
import com.belmevia.sdk.pub.gui.picknumber.controller.SCPickNumberViewHolder;
import com.belmevia.sdk.pub.gui.picknumber.controller.core.SCBasePickNumberViewHolder;
import com.belmevia.sdk.pub.gui.picknumberlistitem.controller.SCPickNumberListItemViewHolder;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileViewHolder;
import com.belmevia.sdk.pub.gui.register.controller.SCRegisterViewHolder;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.SCSelectContactItemViewHolder;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.SCSelectContactsViewHolder;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.SCSelectFriendListItemViewHolder;
import com.belmevia.sdk.pub.gui.selectfriends.controller.SCSelectFriendsViewHolder;
import com.belmevia.sdk.pub.gui.sharelocation.controller.SCShareLocationViewHolder;
import com.belmevia.sdk.pub.gui.verifynumber.controller.SCVerifyNumberViewHolder;
import com.belmevia.sdk.pub.gui.videocall.controller.SCVideoCallViewHolder;
import com.belmevia.sdk.pub.notifictaions.INotificationFactory;
import com.belmevia.sdk.pub.notifictaions.INotifier;
import com.belmevia.sdk.pub.notifictaions.SCNotifier;
import com.belmevia.sdk.pub.services.c2callservice.C2CallService;
import com.belmevia.sdk.pub.services.notifier.Notifier;
import com.belmevia.sdk.pub.util.Validate;
import com.belmevia.sdk.pub.video.IVideoCallLayoutFactory;
import com.belmevia.sdk.pub.video.NativeRtpVideoHandler;
import com.belmevia.sdk.pub.video.SCVideoCallLayoutFactory;
import com.belmevia.sdk.pub.video.VideoManager;
import com.belmevia.sdk.thirdparty.aarki.AarkiOfferwall;
import com.belmevia.sdk.thirdparty.aws.FacebookManager;
import com.belmevia.sdk.thirdparty.gcm.GcmRegistrar;
import com.belmevia.sdk.thirdparty.gcm.GcmTokenStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IServiceListener because init registers this instance as a connection listener on
 * C2CallServiceMediator, so the mediator drives onConnected and onDisconnected.
 */
public final class C2CallSdk  implements IServiceListener {
	//	---------------------------------------------------
	//	Constants
	//	---------------------------------------------------	
	private static final boolean __isDebug = false;

	//	---------------------------------------------------
	//	Members
	//	---------------------------------------------------	
	
	//	Singleton
	private static C2CallSdk __instance = new C2CallSdk();
	//	Application context
	private Context _appContext;
	//	C2Call affiliate credentials
	private AffiliateCredentials _affiliateCredentials;
	//	Enable/disable logging and sip debug messages
	private boolean _isDebug;
	//	Used to calculate and display sizes for the views
	private IViewDescriptionFactory _vd;
	//	Dealing with media notifications (play ringback tone on background etc..)
	private INotifier _notifier;
	//	Proximity implementation
	private ProximityHandler _proximityHandler;	
	//	Factory for images used for video call notifications
	private IVideoCallLayoutFactory _videoCallLayoutFactory = new SCVideoCallLayoutFactory();
	//	Resolve contacts by id or number
	private IContactResolver _contactResolver = new SCContactResolver();
	//	Dialog creation
	private IDialogFactory _dialogFactory;
	
	//	Content provider prefix, used to get values from the ContentProvider
	private String _contentProvdiderPrefix;
	
	//	Controls application start and calling C2CallSdk.instance().init(..) if necessary.
	private IStartControl _startControl;
	
	//	Push helper
	private IPushHandler _pushHandler;
	
	//	Layout params used for video call
	private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	
	//	Caches and maps phone numbers with resolved contact ids
	private IPhoneNumberCache _phoneNumberCache = new SCPhoneNumberCache();
	
	//	Used to poll until the app closed
    private final ConnectionFlag __exitProvider = new ConnectionFlag();
    /**
     * Assigned by close to a one-shot 10-second kill timer and cancelled by stopService; it stays
     * null before the first close or when creating the timer failed.
     */
    private Timer __fallbackExitTimer = null;
    
 
	//	---------------------------------------------------
	//	Ctor / Init 
	//	---------------------------------------------------	
	private C2CallSdk() {

	}

	/**
	 * The instance is created eagerly and the private constructor does nothing, so until init runs
	 * only the fields with initializers (layout factory, contact resolver, phone number cache,
	 * layout params, exit flag) hold values.
	 */
	public static C2CallSdk instance() {
		return __instance;
	}
	
	/**
	 * Initializes C2CallSdk globally. This method can be called from Application.onCreate()
	 * @param appContext
	 * @param contentProviderPrefix
	 * @param affiliateCredentials
	 */
	public final void init(final Context appContext, final String contentProviderPrefix,  AffiliateCredentials affiliateCredentials) {
		// Convenience overload that supplies the SDK's default start control, view description
		// factory, notifier and dialog factory to the full init.
		init(appContext, contentProviderPrefix, affiliateCredentials, new SCStartControl(), new SCViewDescriptionFactory(), new SCNotifier(), new SCDialogFactory());
	}
	
	public final void init(final Context appContext, 
			final String contentProviderPrefix, 
			final AffiliateCredentials affiliateCredentials, 
			final IStartControl startControl, 
			final IViewDescriptionFactory vd,
			final INotifier notifier,
			final IDialogFactory dialogFactory) {
		
		// Only the context, prefix, start control and vd are checked here. A null notifier or
		// dialog factory is accepted. Null affiliate credentials also pass this check, but they
		// make the ensureInit call below throw after globalInit has already run.
		if(appContext == null || StringExtra.isNullOrEmpty(contentProviderPrefix) || startControl == null || vd == null ) {
			throw new IllegalArgumentException("C2CallSdk not correctly initialized!");
		}
		
		_appContext = appContext;
		_affiliateCredentials = affiliateCredentials;
		_isDebug = __isDebug;
		// A new ProximityHandler is built on every init, replacing any earlier one.
		_proximityHandler = new ProximityHandler(appContext);
		_contentProvdiderPrefix = contentProviderPrefix;
		_startControl = startControl;
		_vd = vd;
		_notifier = notifier;
		_dialogFactory = dialogFactory;
		// Each init replaces a handler set earlier through setPushHandler with a fresh
		// SCPushHandler, so a custom push handler must be set after init.
		_pushHandler = new SCPushHandler();
		
		DexManager.getInstance().prepare(appContext);
		
		// Sets C2CallContentProvider's authority from the same prefix that
		// getContentProviderPrefix later returns.
		initContentProviders();
		
		globalInit();
		// Validation comes after globalInit, so missing credentials or an appId that differs from
		// the package name are reported only once all global setup has executed. The exception
		// then leaves init before the view holder step and before LoginService is started.
		ensureInit();
		
		initViewHolders();
		
		// Logging flags are applied only after globalInit, so the debug lines written during
		// globalInit follow whatever state Ln had before. Because __isDebug is the constant false,
		// both Ln and SipLogger end up disabled here.
		Ln.enableLogging(_isDebug);
		SipLogger.enableDebug(_isDebug);
		
		// LoginService starts on its own thread so that init returns without waiting for it. It is
		// started last, after every field and subsystem above has been set.
		Thread t = new Thread() {
			@Override
			public void run() {
				Ln.d("fc_tmp", "C2CallSdk.init() - starting service...");
				LoginService.getInstance().start();
				Ln.d("fc_tmp", "C2CallSdk.init() - starting service... - done");
			}
		};
		
		t.start();
		
	}

	/**
	 * Lists all ViewHolder classes and logs their count
	 */
	public final void initViewHolders() {
		Ln.d("fc_tmp", "C2CallSdk.initViewHolders()");
		// Each class literal goes into a local list that is dropped when the method returns. The
		// only result is the debug line, which reports a size of 43 for the entries added below.
		List<Class<? extends SCBaseViewHolder>> list = new ArrayList<Class<? extends SCBaseViewHolder>>();
		
		list.add(SCAddFriendViewHolder.class);
		list.add(SCAudioRecordViewHolder.class);
		list.add(SCBoardViewHolder.class);
		list.add(SCBoardListItemBaseViewHolder.class);
		list.add(SCBoardListItemCallViewHolder.class);
		list.add(SCBoardListItemRichViewHolder.class);
		list.add(SCBoardListItemTextViewHolder.class);
		list.add(SCCallbarViewHolder.class);
		list.add(SCCallMeLinkViewHolder.class);
		list.add(SCChangePassViewHolder.class);
		list.add(SCContactDetailViewHolder.class);
		list.add(SCContactListItemViewHolder.class);
		list.add(SCContactsViewHolder.class);
		list.add(SCBaseFilterListViewHolder.class);
		list.add(SCBaseListViewHolder.class);
		list.add(SCBasePictureViewHolder.class);
		list.add(SCBaseViewHolder.class);
		list.add(SCDialpadViewHolder.class);
		list.add(SCForgotPassViewHolder.class);
		list.add(SCForwardViewHolder.class);
		list.add(BaseContactListItemViewHolder.class);
		list.add(SCFriendListItemViewHolder.class);
		list.add(SCFriendsViewHolder.class);
		list.add(SCGroupDetailViewHolder.class);
		list.add(SCGroupMemberListItemViewHolder.class);
		list.add(SCCallInViewHolder.class);
		list.add(SCInviteViewHolder.class);
		list.add(SCLoginViewHolder.class);
		list.add(SCNewMessageViewHolder.class);
		list.add(SCOfferwallViewHolder.class);
		list.add(SCOfferwallItemViewHolder.class);
		list.add(SCBasePickNumberViewHolder.class);
		list.add(SCPickNumberViewHolder.class);
		list.add(SCPickNumberListItemViewHolder.class);
		list.add(SCProfileViewHolder.class);
		list.add(SCRegisterViewHolder.class);
		list.add(SCSelectContactItemViewHolder.class);
		list.add(SCSelectContactsViewHolder.class);
		list.add(SCSelectFriendListItemViewHolder.class);   
		list.add(SCSelectFriendsViewHolder.class);
		list.add(SCShareLocationViewHolder.class);
		list.add(SCVerifyNumberViewHolder.class);
		list.add(SCVideoCallViewHolder.class);		
		
		Ln.d("fc_tmp", "C2CallSdk.initViewHolders() - done. Registered ViewHolders: %d", list.size());
	}
	
	
	private void initContentProviders() {
		C2CallContentProvider.initAuthority(_contentProvdiderPrefix);
	}

	
	//	---------------------------------------------------
	//	Getter / Setter
	//	---------------------------------------------------
	/**
	 * Returns the application context
	 * @return
	 * @throws IllegalStateException {@see ensureInit()}	
	 */
	public final Context getContext() throws IllegalStateException {
		// getContext validates on every call, so a context stored by an init whose credentials
		// failed validation still throws here.
		ensureInit();
		return _appContext;		
	}

	/**
	 * Static shortcut used elsewhere, for example by closeDatabases. It throws the same
	 * IllegalStateException as ensureInit.
	 */
	public static Context context() throws IllegalStateException {
		return instance().getContext();
	}
	

	/**
	 * Access to the videoCallLayoutFactory to get notification images
	 * @return
	 */
	public static IVideoCallLayoutFactory videoCallLayoutFactory() {
		return instance().getVideoCallLayoutFactory();
	}
	
	
	/**
	 * Dialog factory, used to create all kinds of dialogs
	 * @return the instance dialog factory
	 */
	public static IDialogFactory dialogFactory() {
		return instance().getDialogFactory();
	}
	
	/**
	 * Instance to the global Notifier
	 * @return the instance Notifier
	 */
	public static INotifier notifier() {
		return instance().getNotifier();
	}
	
	/**
	 * instance to the global Notification factory
	 * @return the instance NotificationFactory
	 */
	public static INotificationFactory notificationFactory() {
		return instance().getNotificationFactory();
	}
	
	/**
	 * The instance to the StartControl which is used to decide when to call 
	 * C2CallSdk.instance().init()
	 * @return the instance IStartControl.
	 */
	public static IStartControl startControl() {
		// Reads __instance directly, which is the same object that instance() returns.
		return __instance.getStartControl();
	}
	
	
	/**
	 * Get the global Notifier. 
	 * @return Notifier or null
	 */
	public final INotifier getNotifier() {
		// Null before init, or after setNotifier(null).
		return _notifier;
	}

	public final IDialogFactory getDialogFactory() {
		return _dialogFactory;
	}
	
	public final IPushHandler getPushHandler() {
		return _pushHandler;
	}
	
	public final void setPushHandler(final IPushHandler value) {
		_pushHandler = value;
	}
	
	public final INotificationFactory getNotificationFactory() {		
		// Delegates to the current notifier and returns null instead of throwing when none is set,
		// so callers of notificationFactory() must handle null.
		return _notifier != null ? _notifier.getNotificationFactory() : null;
	}


	/**
	 * Set a new instance if the global Notifier.
	 * @param value New instance of Notifier
	 */
	public final void setNotifier(final INotifier value) {
		 // Unlike setStartControl and setVd, this accepts null; getNotificationFactory then
		 // returns null.
		 _notifier = value;
	}
	
	/**
	 * Sets the layout class which will be used for notification images
	 * @param value
	 */
	public final void setVideoCallLayoutFactory(IVideoCallLayoutFactory value) {
		// Replaces the default SCVideoCallLayoutFactory with no null check.
		_videoCallLayoutFactory = value;
	}
	
	/**
	 * Returns the value of videoCallLayoutFactory
	 * @return the instance of IVideoCallLayoutFactory
	 */
	public final IVideoCallLayoutFactory getVideoCallLayoutFactory() {		
		return _videoCallLayoutFactory;
	}
	
	public final IStartControl getStartControl() {
		return _startControl;
	}
	
	public final void setStartControl(final IStartControl value) {
		// Rejects null, matching the start control check in init.
		if(value == null) throw new IllegalArgumentException("startControl must not be null!");
		
		_startControl = value;
	}

	public final void setDialogFactory(final IDialogFactory value) {
		_dialogFactory = value;
	}
	
	public final ProximityHandler getProximityHandler() {
		return _proximityHandler;
	}

	public final String getContentProviderPrefix() {
		return _contentProvdiderPrefix;
	}
	
	/**
	 * 
	 * @return C2CallSdk affiliate credentials
	 */
	public final AffiliateCredentials getAffiliateCredentials() {
		// The credentials are only handed out after ensureInit has confirmed that their appId
		// matches the package name.
		ensureInit();
		return _affiliateCredentials;
	}

	public final void setAffiliateCredentials(AffiliateCredentials value) {
		// Not validated here. A null value, or one whose appId differs from the package, makes
		// every later ensureInit caller throw: getContext, context(), isDebug and
		// getAffiliateCredentials.
		_affiliateCredentials = value;
	}
	
	public static IViewDescriptionFactory vd() {
		return instance().getVD();
	}
	
	public static IContactResolver contactResolver() {
		return instance().getContactResolver();
	}
	
	public static IPhoneNumberCache phoneNumberCache() {
		return instance().getPhoneNumberCache();
	}
	
	/**
	 * Viewdescription, used to calculate and display sizes for the views
	 * @return
	 */
	public final IViewDescriptionFactory getVD() {
		return _vd;
	}

	public final void setVd(final IViewDescriptionFactory value) {
		// Same null rule as init applies to vd.
		if(value == null) throw new IllegalArgumentException("vd must not be null!");
		
		_vd = value;
	}

	public final void setContactResolver(IContactResolver value) {
		// Accepts null with no check, unlike setPhoneNumberCache.
		_contactResolver = value;
	}
	
	/**
	 * Contactresolver is used to resolve a contact id from a number and vice versa.
	 * @return Instance to the contactResolver
	 */
	public final IContactResolver getContactResolver() {
		return _contactResolver;
	}
	
	public final void setPhoneNumberCache(IPhoneNumberCache value) {
		Validate.notNull(value, "The PhoneNumberCache must not be null!");
		
		_phoneNumberCache = value;
	}
	
	/**
	 * The cache will cache numbers and resolved contact ids
	 * @return Instance to the PhoneNumberCache
	 */
	public final IPhoneNumberCache getPhoneNumberCache() {
		return _phoneNumberCache;
	}
	
    //	---------------------------------------------------
    //	Getter / Setter
    //	---------------------------------------------------		
	public final boolean isDebug() {
		// Goes through ensureInit, so this throws before a valid init even though the flag comes
		// from a constant.
		ensureInit();
		return _isDebug;
	}
	
	//	---------------------------------------------------
	//	Helpers
	//	---------------------------------------------------
	/**
	 * Check if C2CallSDk has been correctly iniialized. Throws an IllegalStateException
	 * if init has not been called correctly.
	 * @throws IllegalStateException
	 */
	private void ensureInit() throws IllegalStateException {
		// The checks run in order (context, then credentials, then package match), and the first
		// one that fails determines the message.
		if(_appContext == null) {
			throw new IllegalStateException("C2CallSdk is not correctly initialized, Context is null: You have to call C2Callsdk.instance().init(Context appContext...)"); 
		}
		if(_affiliateCredentials == null) {
			throw new IllegalStateException("C2CallSdk is not correctly initialized, Affiliate Credentials are null: You have to call C2Callsdk.instance().init(Context appContext...)"); 
		}
		
		// Exact string match: a package "com.example.app" with appId "com.example.app.dev" fails
		// here, and the message includes both values.
		if(!_appContext.getPackageName().equals(_affiliateCredentials.getAppId())) {
			String msg = String.format("C2CallSdk is not correctly initialized: AppId must match packagename: appid: %s, package: %s", 
					_affiliateCredentials.getAppId(), _appContext.getPackageName());
			
			throw new IllegalStateException(msg);
		}
	}

	/**
	 * Sets the IncomingCallHandler for IncomingCallActivity. Use to start your own activities for 
	 * incoming calls instead of C2Call activity
	 * 
	 * @param callHandler
	 */
	public final void setIncomingCallHandler(IIncomingCallHandler callHandler) {
		IncomingCallListener.getInstance().setIncomingCallHandler(callHandler);
	}	


	private boolean isManuallyClosed() {
		return GlobalPrefs.getInstance().getBoolean("sc_app_manually_closed", false);
	}

	private void setManuallyClosed(boolean bValue) {
		// Persists the sc_app_manually_closed flag in GlobalPrefs; stopService sets it to true on
		// every shutdown.
		GlobalPrefs.getInstance().putBoolean("sc_app_manually_closed", bValue);
	}

	private ConnectionFlag getExitProvider() {
		return this.__exitProvider;
	}

	/**
	 * C2CallSdk:
	 * Creates the files folder
	 * 
	 * @return true if the folder was created
	 */
	@Deprecated
	@SuppressWarnings("unused")
	public final boolean makeSureFileFolderExists() {
		boolean bFolderExists = false;

		try {
			String strfilesdir = _appContext.getFilesDir().getAbsolutePath() + "/";

			File fileFolder = new File(strfilesdir);
			// File.mkdir returns false when the directory already exists, so the result is true
			// only when this call created it. Any exception, including one from a null _appContext
			// before init, is printed and yields false.
			bFolderExists = fileFolder.mkdir();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bFolderExists;
	}

	public final void logoutAndClose(Context context) {
		try {
			
			// Removes the two stored token entries and sets the login-on-start preference, keyed
			// by the resource string R.string.PrefLoginOnStartp, to false before closing.
			GlobalPrefs.getInstance().remove("sc_facebook_token");
			GlobalPrefs.getInstance().remove("sc_facebook_token_expires");
			GlobalPrefs.getInstance().putBoolean(context.getResources().getString(R.string.PrefLoginOnStartp), false);

			FacebookManager.getInstance().setAccessToken2(null);
			
			// Logout path: runs with a progress task and unregisters push. Because unregisterAPS
			// is true, internalClose later passes reason 1 to register.
			close(context, true, true, false);
		} catch (Exception e) {
			// If clearing the stored values fails, the exception is printed and close is not
			// reached.
			e.printStackTrace();
		}
	}
	
	public final void close(Context context) {
		// Plain close: runs with a progress task, keeps the push registration, and leads
		// internalClose to pass reason 6 to register.
		close(context, true, false, true);
	}
	
	public final void close(final Context context, boolean useProgressTask, final boolean unregisterAPS, boolean restartSipAfterUnregister) {
		try {
			Ln.d("fc_tmp", "C2CallSDK::close()");

			// Unregistering push overrides the restart flag. For example, close(ctx, true, true,
			// true) continues with restartSipAfterUnregister set to false.
			if(unregisterAPS) {
				restartSipAfterUnregister = false;
			}
			
			final boolean toPushCallResult = restartSipAfterUnregister;
			
			// Armed before any teardown starts. If stopService does not cancel it within 10*1000
			// ms (10 seconds), the timer kills the process.
			__fallbackExitTimer = startExitTimer(10*1000);

			// Writes the system Wi-Fi sleep policy back to its default. If this write throws, the
			// outer catch raises the exit flag without running internalClose, and the timer armed
			// above still fires.
			android.provider.Settings.System.putInt( 
					_appContext.getContentResolver(), 
					android.provider.Settings.System.WIFI_SLEEP_POLICY, 
					android.provider.Settings.System.WIFI_SLEEP_POLICY_DEFAULT );

	
			if(!useProgressTask) {
				// Without a progress task, internalClose runs on the calling thread, and its
				// finally block already calls stopService.
				internalClose(context, unregisterAPS, toPushCallResult);
			}
			else {
				// The job catches every Throwable from internalClose and always returns true.
				ProgressTask task = new ProgressTask(context, new BaseJob() {
					@Override
					public boolean run() {
						try {
							internalClose(context, unregisterAPS, toPushCallResult);	
						} catch (Throwable t) {
							t.printStackTrace();
						}
						return true;
					}
				});

				// onSuccess and onFailure call stopService again after internalClose's own finally
				// has called it, so on this path stopService runs more than once.
				task.setOnSuccess(new Runnable() {
					@Override
					public void run() {
						stopService(context);
						Ln.d("fc_tmp", "EXIT");
					}
				});
				task.setOnFailure(new Runnable() {
					@Override
					public void run() {
						stopService(context);
					}
				});
				task.run();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// When close fails anywhere, the exit flag is still raised, so code that waits on
			// __exitProvider can continue.
			__exitProvider.setData(true);
		}

	}
	
	private void internalClose(final Context context, boolean unregisterAPS, boolean toPushCallResult) {
		try {
			Ln.d("fc_tmp", "C2CallSDK.internalClose()");
			// Writes -1, the same value globalInit stores at startup.
			GlobalPrefs.getInstance().putInt("sc_connected_network", -1);
	

			String pushToken = GcmTokenStore.getRegistrationId(context);
			// The stored push token is read in every case, but it is used only when unregistering.
			// The server-side unregisterAps call is made only when GcmRegistrar.unregister reports
			// success.
			if(unregisterAPS && pushToken != null) {
				boolean bResult = GcmRegistrar.unregister(context, pushToken);
				if(bResult) {
					C2CallServiceMediator.getInstance().unregisterAps(pushToken);
				}
				Ln.d("fc_tmp", "C2CallSDK.internalClose() - GCM unregister - success: %b", bResult);
			}
			
			// The reason code comes only from unregisterAPS: logoutAndClose gives 1, and
			// close(context) gives 6. The register result is only logged.
			int reason = unregisterAPS ? 1 : 6;
			boolean bResult = C2CallServiceMediator.getInstance().register(reason, false);
			Ln.d("fc_tmp", "C2CallSDK.internalClose() - Register 1 - success: %b", bResult);
		
			
			// Login, connectivity and the relation poller stop first, then the service mediator
			// stops, and the database closes last.
			cleanBeforeExit(context);    					
			C2CallServiceMediator.getInstance().stopService();    		
			C2CallSdk.closeDatabases();
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// The finally block makes stopService, and with it the timer cancel and the exit flag,
			// run even when a step above throws.
			stopService(context);
		}
		

	}

	private static void closeDatabases() {
		try {
			Ln.d("fc_tmp", "closeDatabases() - MissedCallTable");

			// Goes through C2CallSdk.context(), so before a valid init the ensureInit exception
			// lands in the empty catch and nothing is closed.
			DatabaseHelper.instance(C2CallSdk.context()).close();

			Ln.d("fc_tmp", "closeDatabases() - done.1");
		}catch(Exception e) {}

	}

	private void stopService(Context context) {
		try {

			if(C2CallServiceMediator.getInstance() != null) {
				try {
					// Stops the mediator's threads first, then the service singleton if one
					// exists. Failures here are printed and do not stop the steps that follow.
					C2CallServiceMediator.getInstance().stopRunningThreads();

					if(C2CallService.instance() != null) {
						C2CallService.instance().stop();
					}

				}catch(Exception e) {
					e.printStackTrace();
				}
			}

			// Raises the exit flag and records the manual close even when stopping the threads
			// failed.
			__exitProvider.setData(true);
			setManuallyClosed(true);

			ConnectivityHandler.getInstance();
			ConnectivityHandler.stop();
			OnlineStatusDispatcher.getInstance().shutdown();

		}  catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try block, so the kill timer is cancelled even when the shutdown calls above
		// threw. Cancelling it keeps the process alive.
		if(__fallbackExitTimer != null) {
			__fallbackExitTimer.cancel();
		}
    	// Closes all activities through the stored application context. This call is outside any
    	// try block, so its exceptions reach the caller of stopService.
    	SCBaseActivity.closeAllActivities(this._appContext);
	}

	private Timer startExitTimer(long delay) {
		Timer timer = null;

		try {
			timer = new Timer();
			// Schedules a single run after the given delay on the Timer's own thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Ln.d("fc_tmp", "Killing FriendCaller");
						
						if(Notifier.instance() != null)
							Notifier.instance().clearNotifications(_appContext);
						WifiConnectionGuard.instance().stop();
						SessionGuard.instance().stop();
						
					}  catch (Exception e) {
						e.printStackTrace();
					}
					
					// Runs after the cleanup try block, so the process is killed even when
					// clearing notifications or stopping the guards throws.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}, delay);

		} catch (Exception e) {
			e.printStackTrace();
			// Returns null when the timer could not be created; stopService checks for null before
			// cancelling.
			timer = null;
		}

		return timer;
	}

	private void cleanBeforeExit(Context context) {
		try{
			// Clears notifications only when a Notifier instance exists. Every later step shares
			// one catch, so one failure skips the rest.
			if(Notifier.instance() != null)
				Notifier.instance().clearNotifications(_appContext);
			LoginService.getInstance().stopNow();
			ConnectivityHandler.getInstance();
			ConnectivityHandler.stop();
			
			// Deactivates the relation poller only when an instance exists.
			if(RelationEventsPoller.getInstance()!=null)
				RelationEventsPoller.getInstance().setActive(false); 
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	//	---------------------------------------------------
	//	Broadcastreceivers
	//	---------------------------------------------------	
	private static void registerBroadcastReceivers(Context context) {
		Ln.d("fc_tmp", "registerBroadcastReceivers()");
	}

	private void testTrialpay() {
		final String tp_url = "http://geo.tp-cdn.com/api/offerfeed/v1/?vic=YOUR_TRIALPAY_VIC&sid=%s";	    	    	

		String sid = android.provider.Settings.Secure.getString(_appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);    		
		String url = String.format(tp_url, sid);
		String feed = HttpUtils.httpGet(url);

		Ln.d("fc_tmp", "testTrialpay() - request: %s", url);
		Ln.d("fc_tmp", "testTrialpay() - feed: %s", feed);		    			

	}	
	
	//	---------------------------------------------------
	//	Init
	//	---------------------------------------------------	
	private void globalInit() {		
		Ln.d("fc_tmp", "--- Android id: %s", android.provider.Settings.Secure.getString(_appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
		Ln.d("fc_tmp", "--- IMEI: %s", DeviceInfo.getDeviceId2(_appContext));
		Ln.d("fc_tmp", "--- API Level: %s", android.os.Build.VERSION.SDK_INT);
		Ln.d("fc_tmp", "--- ARMv7: %s", NativeCpuFeatures.instance().safeIsARMv7());
		Ln.d("fc_tmp", "--- Neon: %s", NativeCpuFeatures.instance().safeIsNEON());
		Ln.d("fc_tmp", "--- Debuggable: %b", (_appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		Ln.d("fc_tmp", "--- ScreenLayout: %d", DeviceInfo.getScreenLayoutSize(_appContext));
		Ln.d("fc_tmp", "--- RegistrationToken: %s", GlobalSecurityToken.getToken("test@test.com"));
		
		
		// initCpuCores passes the core count to VideoQuality before initVideo queries
		// VideoQuality.isHighProfile().
		initCpuCores();
		c2dmAsyncTaskWorkaround();
		
		// GlobalPrefs is initialized here, before handleFirstStart, initVideo and every other
		// preference access in this method.
		GlobalPrefs.init(_appContext);
		GlobalPrefs.getInstance().putInt("sc_connected_network", -1);

		handleFirstStart();

		RTPSocket.setUseDatagramChannel(true);		

		WakeLockManager.getInstance().init(_appContext);

		// Creates the service mediator and registers this object with it, which enables
		// onDisconnected below to kill the process.
		initFriendCallerServiceMediator();

		GlobalPrefs.init(_appContext);

		CallPane.getInstance().init(_appContext);
		IncomingCallListener.resetInstance();

		RtpJNI.isLoaded();

		GlobalPrefs.init(_appContext);


		initVideo();

		initUsableCodecs();

		initCam();	  
		
		initDefaultPreferences();

		registerBroadcastReceivers(_appContext);
	}
	

	private void initFriendCallerServiceMediator() {    	
		C2CallServiceMediator.getInstance(true);		
		C2CallServiceMediator.getInstance().init(_appContext);
		C2CallServiceMediator.getInstance().addConnectionListener(this);		
	}


	private void initCpuCores() {
		int cores = 0;
		boolean isNative = true;
		try {
			// Prefers the native core count. If it throws, the count falls back to
			// Runtime.availableProcessors() and isNative becomes false; for example, a 4-core
			// device calls setProfileLevel(4) either way.
			cores = NativeCpuFeatures.instance().safeGetCpuCount();
		} catch(Throwable e) {
			e.printStackTrace();
			cores = Runtime.getRuntime().availableProcessors();
			isNative = false;
		}
		VideoQuality.setProfileLevel(cores);

		Ln.d("fc_tmp", "--- Cores: %d; native: %b", cores, isNative);
	}

	private void initVideo() {
		// Video is enabled when the profile is high on ARMv7, or when the screen is at least
		// XLARGE. The preference persists, so once it has been written true it stays on in later
		// runs even if neither condition holds.
		boolean bHighQuality = VideoQuality.isHighProfile() && NativeCpuFeatures.instance().safeIsARMv7();
		if(bHighQuality || DeviceInfo.isScreenSizeAtLeast(_appContext, Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
			GlobalPrefs.getInstance().putBoolean("sc_enable_video", true);
		}
		
		// Force-off is the inverse of the stored flag. On a device that never wrote
		// sc_enable_video, the default false gives forceVideoOff(true).
		boolean bForceOff = GlobalPrefs.getInstance().getBoolean("sc_enable_video", false) ? false : true;
		VideoManager.forceVideoOff(bForceOff);
		Ln.d("fc_tmp", " * * * * Force Video off: %b", bForceOff);

		NativeRtpVideoHandler.setDefaultVideoCallActiviy(SCVideoCallActivity.class);
	}

	private void c2dmAsyncTaskWorkaround() {
		try {
			//	Forces the AsyncTask class to be loaded here
			Class.forName("android.os.AsyncTask");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void handleFirstStart() {
		try {
			// The flag defaults to true when absent. It is written as false before reportInstall,
			// so a report that throws is not retried on the next start.
			boolean bIsFirstStart = GlobalPrefs.getInstance().getBoolean("sc_is_first_start", true);
			if(bIsFirstStart) {
				GlobalPrefs.getInstance().putBoolean("sc_is_first_start", false);

				AarkiOfferwall.instance().reportInstall(_appContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initDefaultPreferences() {
	}

	private void initCam() {
		new Thread() {
			@Override
			public void run() {
				try {
					// GlobalCam.getInstance() runs on a separate thread so init does not wait for
					// it. Its exceptions are only printed.
					GlobalCam.getInstance();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void initUsableCodecs() {
		CodecType[] allowedCodecs = SettingsStore.getNegotiableCodecs();
		// When no negotiable codecs are stored, AndroidSipHandler keeps its existing codec list.
		if(allowedCodecs==null)
			return;
		AndroidSipHandler.setSupportedCodecs(allowedCodecs);
	}

	@Override
	public final void onConnected() {		
		Ln.d("fc_service", "C2CallSDK::onConnected()");

	}

	@Override
	public final void onDisconnected() {
		try {
			Ln.d("fc_service", "C2CallSDK::onDisconnected()");
			// A disconnect stops the service and both guards, then kills the process. If any stop
			// call throws, including when C2CallService.instance() returns null, the exception is
			// printed and the process is not killed.
			C2CallService.instance().stop();
			WifiConnectionGuard.instance().stop();
			SessionGuard.instance().stop();
			
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public final WindowManager.LayoutParams getLayoutParams() {
		// Returns the single shared LayoutParams object, not a copy, so changes made by one caller
		// are seen by all.
		return layoutParams;
	}
	
}
