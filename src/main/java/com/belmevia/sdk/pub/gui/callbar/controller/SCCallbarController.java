/*
 * Drives the in-call bar. It resolves the caller's display name and friend record for a user id,
 * and binds the speaker and mic toggles and the DTMF, group info and hangup buttons to overridable
 * handler methods. Call data from the session arrives through a listener registered in onCreate,
 * is posted to a handler and passed to setData, which re-runs the decorator; a change to a
 * terminating status finishes the controller. Credit and group-call updates come through their own
 * listeners, and onDestroy removes all three. onResume and onStop toggle the shared CallFlag read
 * by isVisible, cancel or post the ongoing-call notification, and onResume may launch the native
 * video activity.
 */
package com.belmevia.sdk.pub.gui.callbar.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.call.CallData;
import com.belmevia.sdk.lib.call.CallEndWatcher;
import com.belmevia.sdk.lib.call.CallFlag;
import com.belmevia.sdk.lib.dialog.input.DialogButton;
import com.belmevia.sdk.lib.dialog.input.DismissListener;
import com.belmevia.sdk.lib.dialog.input.LoginDialog;
import com.belmevia.sdk.lib.lifecycle.LoginService;
import com.belmevia.sdk.lib.phone.PhoneNumberConverter;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.sip.event.CallEvent;
import com.belmevia.sdk.lib.connectivity.CountrySelectionHelper;
import com.belmevia.sdk.lib.connectivity.ObjectUtils;
import com.belmevia.sdk.lib.util.ActivityLauncher;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.lib.util.SpeakerUtils;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.Toasts;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.data.IItemsChangedListener;
import com.belmevia.sdk.pub.data.IItemsProvider;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.MissedCallManager;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.gui.callbar.decorator.ICallbarDecorator;
import com.belmevia.sdk.pub.gui.callbar.decorator.SCCallbarDecorator;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.dialog.SCDtmfDialog;
import com.belmevia.sdk.pub.services.notifier.Notifier;
import com.belmevia.sdk.pub.video.NativeRtpManager;
import com.belmevia.sdk.pub.video.NativeRtpVideoHandler;

import java.util.Map;

/**
 * Controller of the call bar. The call bar gets the CallData object of the call session info
 * and shows the state of the current call.
 */
public class SCCallbarController extends SCBasePictureController<ICallbarViewHolder> 
	implements IDataChangedListener<CallData>, ICallbarController{
	
	/**
	 * Convenience constructor with no explicit caller, so the name is looked up from the user id
	 * as the four-argument constructor describes.
	 */
	public SCCallbarController(View view, SCViewDescription vd, String userid){
		this(view, vd, userid, null);
	}
	/**
	 * The display name is chosen in a fixed order: an explicit caller wins, otherwise the contact
	 * resolver is asked by user id, and an empty result falls back to the unknown label. For
	 * example, a null caller with the resolver returning "" ends as sc_std_label_unknown, so
	 * _caller is never empty afterwards. _friend stays null for ids with no stored friend.
	 */
	public SCCallbarController(View view, SCViewDescription vd, String userid, String caller){
		super(view, vd);
		
		this._userid = userid;
		this._friend = SCFriendManager.load(userid);
		
        if(caller != null){
            _caller = caller;
        }
        else{
            _caller = C2CallSdk.contactResolver().getDisplayNameByUserid(userid, true);
            Ln.d("fc_tmp", "SCCallbarController.<init> - caller from ContactResolver: %s (%s)", _caller, userid);
        }
		if(StringUtils.isEmpty(_caller)) {
		    _caller = C2CallSdk.context().getString(R.string.sc_std_label_unknown);
		}
		Ln.d("fc_tmp", "SCCallbarController.<init> - userid: %s / friend: %s, caller: %s", userid, _friend, _caller);
		if(_friend != null){
			Ln.d("fc_tmp", "SCCallbarController.<init> - Friends name: %s, email: %s", _friend.getManager().getDisplayName(), _friend.getEmail());
		}
		
		// Field initializers have already run here, so this always decorates with the default
		// SCCallbarDecorator; a decorator set later through setDecorator is first applied on the
		// next setData.
		if(_decorator != null){
			_decorator.decorate(this);
		}
	}
	
	/**
	 * Null is replaced by the default decorator, which keeps _decorator non-null after this call;
	 * the new decorator does not touch the views until setData runs.
	 */
	public void setDecorator(ICallbarDecorator value){
		this._decorator = value == null ? new SCCallbarDecorator(): value;
	}
    
	@Override
	public String getCallerName() {
	    return _caller;
	}
	
	@Override
	public CallData getData(){
		return _data;
	}
	
	@Override
	public void setData(CallData value){
		Ln.d("fc_tmp", "SCCallbarController.setData() - %s, decorator: %s", value, _decorator);
		this._data = value;

		if(_decorator != null){
			_decorator.decorate(this);
		}
	}
	

	@Override
	public String getUserId(){
		return _userid;
	}
	
	@Override
	public void setUserId(String value){
		// Changing the user id reloads the friend record but keeps the caller name resolved in the
		// constructor.
		this._userid = value;
		_friend = SCFriendManager.load(value);
	}
	
	@Override
	public SCFriendData getFriend(){
		return _friend;
	}
	
    @Override
    public void onDestroy() {
        // Dismisses an open keypad so its window does not outlive the controller.
        if(_dtmfDialog != null){
            _dtmfDialog.dismiss();
            _dtmfDialog = null;
        }
        // Removes the same final listener instances onCreate added; the credit listener exists
        // only if addCreditChangedListener found a credit provider, hence the null check.
        ServiceAccessor.getSessionInfo().removeDataChangedListener(_dataChangedListener);
        ServiceAccessor.getContactCache().removeItemsChangedListener(_groupCallListener);
        if(_creditChangedListener != null){
            ServiceAccessor.getRepository().removeDataChangedListener(_creditChangedListener);
        }
        /*
         * Reset the session's call status once the call has terminated
         */
        if(getData() != null){
            // The session status is reset to None only after a terminating status, so destroying
            // the bar during a running call leaves the session status as it is.
            if(getData().getStatus() != null && getData().getStatus().isTerminationStatus()){
                ServiceAccessor.getSessionInfo().setStatus(SCCallStatus.None);
            }
        }
        // The base teardown runs last, after the listeners are detached and the dialog is gone.
        super.onDestroy();
    }


    @Override
    public void onSwitchSpeakerChanged(CompoundButton v, boolean checked) {
        // The speaker route is switched first, then a short centered toast names the new state
        // using the checked flag.
        SpeakerUtils.setSpeakerphoneOn2(getContext(), checked);
        int resId = checked ? R.string.sc_msg_call_speaker_on : R.string.sc_msg_call_speaker_off;
        Toasts.showToast(getContext(), resId, Toast.LENGTH_SHORT, Gravity.CENTER);
    }
    
    @Override
    public void onSwitchMicChanged(CompoundButton v, boolean checked) {
        // The checked state is passed straight through as the global silence flag of the capture.
        Capture.setGlobalSilence(checked);
    }

    @Override
    public void onButtonDtmfClick(View v){
        Ln.d("fc_tmp", "SCCallbarController.onButtonDtmfClick()");
        // Only one keypad is kept open: a previous dialog is dismissed before the reference is
        // replaced by a new one.
        if(_dtmfDialog != null) {
            _dtmfDialog.dismiss();
        }
        _dtmfDialog = new SCDtmfDialog(getContext());
        _dtmfDialog.show();
    }
    
    @Override
    public void onButtonGroupInfoClick(View v) {
    }
    
    @Override
    public void onButtonHangupClick(View v){
        C2CallServiceMediator.getInstance().hangup();
        // Uses the same 2000 argument to finish as the termination path in
        // OnCallpaneDataChangedListener.
        finish(2000);
    }
	


	@Override
	public void onGroupCallChanged(SCGroupCall data) {
	    // Only stores the data, which may be null when the contact cache has no entry for the
	    // call; an override is needed to show it.
	    _groupCallData = data;
	}

    @Override
    protected ICallbarViewHolder onCreateViewHolder(View v,
            SCViewDescription viewDescription) {
        // Hook the base class calls to build the holder that the bind methods below read their
        // widgets from.
        return new SCCallbarViewHolder(v, viewDescription);
    }
    
    @Override
    protected void onBindViewHolder(ICallbarViewHolder vh) {
        // Each widget gets an anonymous listener that calls the public handler method on this
        // controller, so overriding a handler in a subclass changes the behavior without rebinding
        // any view.
        super.onBindViewHolder(vh);
     
        onBindSwitchSpeaker(vh);
        onBindSwitchMic(vh);
        onBindButtonDTMF(vh);
        onBindButtonGroupInfo(vh);
        onBindButtonHangup(vh);
    }
    private void onBindSwitchSpeaker(ICallbarViewHolder vh){
        
        bindCheckChangedListener(vh.getItemSwitchSpeaker(), new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SCCallbarController.this.onSwitchSpeakerChanged(buttonView, isChecked);
            }
        });
    }
    private void onBindSwitchMic(ICallbarViewHolder vh){
        bindCheckChangedListener(vh.getItemSwitchMic(), new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SCCallbarController.this.onSwitchMicChanged(buttonView, isChecked);
            }
        });
    }
    
    private void onBindButtonDTMF(ICallbarViewHolder vh){
        bindClickListener(vh.getItemButtonDTMF(), new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SCCallbarController.this.onButtonDtmfClick(v);
            }
        });
    }
    private void onBindButtonGroupInfo(ICallbarViewHolder vh){
        bindClickListener(vh.getItemButtonGroupInfo(), new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SCCallbarController.this.onButtonGroupInfoClick(v);
            }
        });
    }
    private void onBindButtonHangup(ICallbarViewHolder vh){
        bindClickListener(vh.getItemButtonHangup(), new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SCCallbarController.this.onButtonHangupClick(v);
            }
        });
    }

	@Override
	public void onDataChanged(final CallData callData) {
		// Null updates are ignored; others are posted so setData and the decorator run on the
		// handler's thread. onCreate registers _dataChangedListener, not this method.
		if(callData != null){
			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					setData(callData);
				}
			});
		}
	}
	
	@Override
	public void onCreate(Activity activity, SCActivityResultDispatcher activityResultDispatcher) {
		Ln.d("fc_tmp", "SCCallbarController::onCreate() - context: %s", activity);
		// The group call listener is added before the user id check, so even the early-finish path
		// registers it, and onDestroy removes it again.
		super.onCreate(activity, activityResultDispatcher);
		
		ServiceAccessor.getContactCache().addItemsChangedListener(_groupCallListener);
		
		// Without a user id the controller finishes at once and skips the caller text, credits and
		// the session listener.
		if(_userid == null) {
            Ln.w("fc_tmp", "* * * Waring: SCCallbarController::onCreate() - userid is null! -> finish()");
            finish();
		    return;
		}
		
		if(!StringUtils.isEmpty(_caller)){
            setText(getViewHolder().getItemTextCallee(), _caller);
		}
		
		// Missed-call entries are cleared by the caller's display name, not by user id.
		MissedCallManager.clear(_caller);
		
		this._loginDlg = new LoginDialog(activity);
		handleExternalCallIntent();
		addCreditChangedListener();
		// The hardware volume keys then adjust the voice call stream while this activity is in
		// front.
		activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL); //Control call volume
		 // The session listener is registered last, after the views and the credit listener are
		 // set up.
		 ServiceAccessor.getSessionInfo().addDataChangedListener(_dataChangedListener);
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// The status is read from the call pane data provider, not from the cached _data.
		final SCCallStatus status = C2CallServiceMediator.getInstance().getDataProviders().getCallPaneData().getCallStatus();
		Ln.d("fc_tmp", "Callpane::onStop() - %s", status);
		// A call that is still running when the bar leaves the screen gets an ongoing-call
		// notification; a terminated or missing status posts none.
		if(status != null && !status.isTerminationStatus() && Notifier.instance() != null){
			Notifier.instance().callNotification(getContext(), _userid, _caller);
		}
		
		// Clears the shared flag, so isVisible returns false while the bar is stopped.
		CallFlag.getInstance().setActive(false);
	}

	@Override
	public void onResume() {
		Ln.d("fc_tmp", "CallpaneActivity::onResume()");
		
		super.onResume();
		// Any exception in this block, for instance from a missing notifier instance, finishes the
		// controller and returns before the flag is set.
		try{
			Notifier.instance().cancelCallNotification(getContext());

			C2CallServiceMediator.getInstance();
			if(!C2CallServiceMediator.isServiceRunning(getContext())){
				Ln.d("fc_error", "* * * Error: CallpaneActivity.onResume() - FriendCallerService is not running!");
				finish();
			}
		}
		catch(Exception e){
			e.printStackTrace();
			finish();
			return;
		}
		
		// Marks the bar visible and fills the credits text once from the repository, without
		// waiting for the next credit event.
		CallFlag.getInstance().setActive(true);
		updateCredits();
		handleStartViedoActivity();
	}


	/**
	 * Starts the default video call activity if native video is available and the running
	 * video handler is active and no hangup was initiated.
	 */
	private void handleStartViedoActivity(){
		// The video activity is launched only when all conditions hold: native RTP is available, a
		// default activity class and a running handler both exist, the handler is active and no
		// hangup was initiated. Otherwise nothing happens.
		if(!NativeRtpManager.isNativeRtpAvailable()){
			Ln.d("fc_tmp", "* * * Warning: CallpaneActivity.handleStartVideoActivity: Native Video is not available for this call!");
			return;
		}
		final Class callActivityType = NativeRtpVideoHandler.getDefaultVideoCallActiviy();
		final NativeRtpVideoHandler nativeRtpVideoHandler = NativeRtpVideoHandler.getRunningInstance();
		Ln.d("fc_tmp", "CallpaneActivity.handleStartVideoActivity: %s - %s", callActivityType, nativeRtpVideoHandler);
		if(nativeRtpVideoHandler != null && callActivityType != null){
			if(nativeRtpVideoHandler.isActive()){
				if(!nativeRtpVideoHandler.isHangupInitiated()){
					Ln.d("fc_tmp", "---------++++++++ Start video activity");
					ActivityLauncher.startActivity(getContext(), callActivityType, false, nativeRtpVideoHandler);
				}
			}
		}
	}


	private synchronized boolean handleSetDefaultCountry(final Context context, final String userid){
		if(userid.startsWith("+"))
			return false;
		
		final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				String myUserid = PhoneNumberConverter.getDefault().format(userid, true);
				Ln.d("fc_tmp", "Calling number: %s", myUserid);
				C2CallServiceMediator.getInstance().invite(myUserid, false, false);
			}
		};				
		
		_handler.post(new Runnable() {
			
			@Override
			public void run() {
				CountrySelectionHelper.getInstance();
				CountrySelectionHelper.showCountrySelectionIfNeeded(context, dismissListener);	
			}
		});
		return true;
	}

	private void handleExternalCallIntent(){
	}

	/**
	 * This method handles a numeric mobile number that is called from an external ("outgoing")
	 * view intent, e.g. a call used through the call history in contacts, or the phone keypad.
	 * <br/>
	 * When called the current intent of the activity will be parsed and used in case of
	 * an appropriate scheme.
	 * The user might not be logged in; in this case a login dialog is shown.
	 * <br/>
	 * If a number was determined, a call is initiated.
	 * 
	 * @return true if the external call was started
	 */
	private boolean handleExternalCallIntentWorker(){
		try{
			final String data = getContext().getIntent().getDataString();
			
			if(StringUtils.isEmpty(data))
				return false;
			
			Uri number = Uri.parse(data);
			final String userid = number.getSchemeSpecificPart();
			if(StringUtils.isEmpty(userid))
				return false;

			boolean isConnected = connectAndLoginIfNecessary();
			if(!isConnected)
				return false;

			Ln.d("fc_tmp", "Calling number from intent: +d", userid);
			if(!StringUtils.isEmpty(userid)){
				final String countryCode = SettingsStore.getStringPref(getContext(), getContext().getString(R.string.key_defaultCountryCode), null);
				PhoneNumberConverter.getDefault().setCountryCode(countryCode);
				final String myUserId = PhoneNumberConverter.getDefault().format(userid, true);
				
				if(handleSetDefaultCountry(getContext(), myUserId))
					return true;
				
				
				Ln.d("fc_tmp", "Calling number: %s / %s", myUserId, countryCode);
				C2CallServiceMediator.getInstance().invite(myUserId, false, false);
				return true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	private synchronized boolean interactiveLogin(){
		DismissListener listener = new OnLoginDialogDissmissListener();
		_loginDlg.addListener(listener);
		try{
			_lastLoginDialogResult = DialogButton.Positive;
			while(_lastLoginDialogResult == DialogButton.Positive){
				_isLoginDialogShown = true;
				_handler.post(new Runnable() {

					@Override
					public void run() {
						try{
							_loginDlg.show();
						} catch(Exception ex){
							ex.printStackTrace();
						}
					}
				});
				waitForLoginDialogDissmiss();
				if(_lastLoginDialogResult == DialogButton.Positive){
					int result = LoginService.getInstance().login(getContext(), _email, _password);
					if(result != 0){
						_handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_login_invalid_data), Toast.LENGTH_LONG).show();
							}
						});
					}
					else{
						_loginDlg.dismiss();
					}
				}
			}
			return false;
		} catch(Exception e){
			e.printStackTrace();
			return false;
		}
		finally{
			_loginDlg.removeListener(listener);
		}
	}
	
	
	private void waitForLoginDialogDissmiss(){
		synchronized (_loginDialogLock) {
			try {
				while(_isLoginDialogShown)
					_loginDialogLock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This method is called if there was a problem determining parameters from an
	 * external intent in order to place a call (for outgoing calls).<br/>
	 * This could be a valid email address for login or an phone number for outbound call.<br/>
	 * In this case, we fake a call status event of status error.
	 */
	private void onExternalIntentError(){
		CallEvent callEvent = new CallEvent(SCCallStatus.Error, SCEventSource.APP);
		C2CallServiceMediator.getInstance().getDataProviders().onEvent(callEvent);
	}
	

	
	
	private boolean connectAndLoginIfNecessary(){
		boolean retval = C2CallServiceMediator.getInstance().isConnected() && C2CallServiceMediator.getInstance().isLoggedIn();
		if(!retval){
			retval = startServiceAndLogin();
		}
		return retval;
	}
	
	/**
	 * Starts the C2Call service and logs in.<br/>
	 * If the login fails, a C2Call login dialog is displayed so that the
	 * user can enter the email and password credential.
	 */
	private boolean startServiceAndLogin(){
		CallEndWatcher callEndWatcher = CallEndWatcher.getInstance();
		if(C2CallServiceMediator.getInstance() != null 
				&& C2CallServiceMediator.getInstance().getDataProviders() != null
				&& C2CallServiceMediator.getInstance().getDataProviders().getCallPaneData() != null){

			try {
				C2CallServiceMediator.getInstance().getDataProviders()
				        .getCallPaneData().addDataChangedListener(callEndWatcher);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(!LoginService.getInstance().start()){
			Ln.d("fc_tmp", "handleExternalCallIntent() - Starting service failed!");
			onExternalIntentError();
			return false;
		}


		Ln.d("fc_tmp", "handleExternalCallIntent() - log in");
		int result = LoginService.getInstance().autoLogin(getContext());
		if(result != 0){
			if(!interactiveLogin()){
				onExternalIntentError();
				return false;
			}
		}
		Ln.d("fc_tmp", "handleExternalCallIntent() - log in succeeded.");
		return true;
	}

	/**
	 * Session listener registered in onCreate. The view update is posted to _handler, but the
	 * status check below runs at once on the calling thread.
	 */
	private class OnCallpaneDataChangedListener implements IDataChangedListener<CallData>{
		@Override
		public synchronized void onDataChanged(final CallData callData) {
		    Ln.d("fc_tmp", "SCCallbarController.onDataChanged()");
			if(callData != null){

				/**
				 * We need to post this to the view handler
				 */
				_handler.post(new Runnable() {
					
					@Override
					public void run() {
						setData(callData);
					}
				});
				// Finishing happens only when the Status field changed in this update and the new
				// status is terminating. Repeated updates that carry the same final status without
				// marking it changed do not call finish again.
				if(callData.isChanged(CallData.CallField.Status)){

					final SCCallStatus callStatus = callData.getStatus();
					if(callStatus.isTerminationStatus()){
						finish(2000);
					}
				}
			}
		}
	}
	
	/**
	 * Both listeners are final so that onDestroy removes exactly the instances onCreate added.
	 */
	private final OnCallpaneDataChangedListener _dataChangedListener = new OnCallpaneDataChangedListener();
    private final OnGroupCallInfoChangedListener _groupCallListener = new OnGroupCallInfoChangedListener();
	private CallData _data;
	private String _userid;
	private SCFriendData _friend;
	private String _caller;
	private LoginDialog _loginDlg;
	private String _email;
	private String _password;
	private boolean _remeberPassword;
	private DialogButton _lastLoginDialogResult;
	private SCDtmfDialog _dtmfDialog;
	private SCGroupCall _groupCallData;
	/**
	 * The default decorator means _decorator is non-null from construction on, as setDecorator
	 * also preserves.
	 */
	private ICallbarDecorator _decorator = new SCCallbarDecorator();
	private final Object _loginDialogLock = new Object();
	private boolean _isLoginDialogShown = false;
	/**
	 * A Handler built without a looper argument posts to the looper of the thread that constructed
	 * the controller.
	 */
	private final Handler _handler = new Handler();
	/**
	 * Created lazily by addCreditChangedListener; null means it was never registered.
	 */
	private OnCreditChangedListener _creditChangedListener;
		
	/**
	 * Static check backed by the shared CallFlag: true between onResume and onStop of a call bar.
	 */
	public static boolean isVisible(){
	    return CallFlag.getInstance().isActive();
	}
	
    private class OnGroupCallInfoChangedListener implements IItemsChangedListener<String, SCGroupCall>{

        @Override
        public void onItemsChanged(IItemsProvider<String, SCGroupCall> source,
                Map<String, SCGroupCall> items) {
            // A cache update without items is ignored.
            if(items == null)
                return;
            
	        final String id = ServiceAccessor.getSessionInfo().getCallId();
            
            // Calls with no id, or with an id starting with '+', are not looked up as group calls.
            if(id == null || id.charAt(0) == '+')
                return;
            
            SCGroupCall groupCall = items.get(id);
            // A missing entry is logged but still passed on as null, so onGroupCallChanged has to
            // accept null.
            if(groupCall == null) {
                Ln.e("fc_tmp", "No group call found for id: %s", id);
            }
            
            onGroupCallChanged(groupCall);
        }
        
    };
    
	private class OnLoginDialogDissmissListener implements DismissListener {

		@Override
		public synchronized void onDismiss(DialogButton result, Object... data) {
			Ln.d("fc_tmp", "LoginDialog::onDismmiss()");
			_lastLoginDialogResult = result;

			boolean isFormatValid = (data.length == 3 && !ObjectUtils.hasNull(new Object[]{String.class, String.class, Boolean.class}) && 
					String.class.isInstance(data[0])  && String.class.isInstance(data[1]) && Boolean.class.isInstance(data[2]));
			if(isFormatValid) {
					_email = (String) data[0];
					_password = (String) data[1];
					_remeberPassword = (Boolean) data[2];
			}

			_isLoginDialogShown = false;

			synchronized (_loginDialogLock) {
				_loginDialogLock.notifyAll();
			}
		}

	}

    private class OnCreditChangedListener implements IDataChangedListener<SCCredit>{

        @Override
        public void onDataChanged(final SCCredit data) {
            if(data != null) {
                // Each credit update is posted to the handler; the text is set only if a view
                // holder exists at that point.
                getHandler().post(new Runnable() {
                    
                    @Override
                    public void run() {
                        ICallbarViewHolder vh = getViewHolder();
                        if(vh != null) {
                            setText(vh.getItemTextCredits(), data.toString());
                        }
                        
                    }
                });
            }
        }
	    
	}
    private void addCreditChangedListener(){
        // Registers only when the mediator exposes a credit provider, yet the listener is added to
        // the repository, which also supplies updateCredits. A single listener instance is created
        // and reused on later calls.
        if(C2CallServiceMediator.getInstance() != null
                && C2CallServiceMediator.getInstance().getDataProviders() != null
                && C2CallServiceMediator.getInstance().getDataProviders().getCredits() != null){
            if(_creditChangedListener == null)
                _creditChangedListener = new OnCreditChangedListener();
            
            ServiceAccessor.getRepository().addDataChangedListener(_creditChangedListener);
        }
    }
    
    private void updateCredits(){
        // Same guard as addCreditChangedListener; a null credit leaves the text unchanged.
        if(C2CallServiceMediator.getInstance() != null
                && C2CallServiceMediator.getInstance().getDataProviders() != null
                && C2CallServiceMediator.getInstance().getDataProviders().getCredits() != null){
            SCCredit credit = ServiceAccessor.getRepository().getData();
            if(credit != null) {
                setText(getViewHolder().getItemTextCredits(), credit.toString());
            }
        }
    }	
}
