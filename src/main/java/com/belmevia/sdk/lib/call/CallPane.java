/*
 * Singleton that starts outgoing calls and plays the ringback tone. call picks a codec set and
 * then either shows a country-selection dialog whose dismissal places the call, or places the call
 * at once through internalCall. internalCall logs analytics, sets whether native RTP is allowed,
 * resets the last call data, resets CallFlag and starts a CallThread. That thread arms DelayLock,
 * sends the invite and opens the callbar. init creates the ringback player on a background thread,
 * so playRingback and stopRingback do nothing until it exists.
 */
package com.belmevia.sdk.lib.call;

import android.content.Context;
import android.content.DialogInterface;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.codec.CodecType;
import com.belmevia.sdk.lib.phone.PhoneNumberConverter;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.sip.AndroidSipHandler;
import com.belmevia.sdk.lib.connectivity.CountrySelectionHelper;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.WakeLockManager;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.FlurryFacade;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.Queue;

public class CallPane {
	
	private static CallPane instance = new CallPane();
	
	private final Queue<CallData> pendingCalls = new LinkedList<CallData>();
	
	/**
	 * The observer removes itself on the first CallFlag change, so each registration reacts to one
	 * change only.
	 */
	private final Observer dismissObserver = new Observer() {

		@Override
		public final void update(Observable observable, Object data) {
			CallFlag.getInstance().deleteObserver(dismissObserver);
		}

	};	
	

	/**
	 * Assigned by init's background thread, so it may still be null just after init returns.
	 */
	RingbackPlayer	callbar;
	private int 	callCount = 0;

	private CallPane() {
		super();
	}

	public final boolean init(final Context ctx) {
		boolean retVal = false;
		
		// A null context makes init return false. The assert fires only when assertions are
		// enabled.
		if(ctx == null) {
			assert(false);
		}
		else {
			try {
				Thread initThread = new Thread() {
					public void run() {
						callbar  = new RingbackPlayer(ctx);
						super.run();
					}
				};
				initThread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// True is returned as soon as the thread starts, before the player exists.
			retVal = true;
		}		
		
		return retVal;
	}
	
	public final static CallPane getInstance() {
		return instance;
	}
	
	public final synchronized void playRingback() {
		if(callbar != null)
			callbar.play();
	}
	
	public final synchronized void stopRingback() {
		if(callbar != null)
			callbar.pause();
	}
	
	/**
	 * Starts a new call to the given interlocutor.
	 * 
	 * @param controller
	 * @param interlocutor
	 * 
	 */
	public final synchronized void call(final IController<?>controller, String interlocutor, boolean confirmCall, boolean callerId, boolean addPrefix) {
		Ln.d("fc_tmp", "Call: %s / %b", interlocutor, confirmCall);
		
		if(SCFriendManager.isTestCall(interlocutor)) {
			Ln.d("fc_tmp", "Callpane.call() - call: TestCall");
			// Test calls use the Speex codecs regardless of callerId.
			final CodecType[] codecs = SettingsStore.getSpeexCodecs();
			if(codecs != null)
				AndroidSipHandler.setSupportedCodecs(codecs);
		}
		else  {
			Ln.d("fc_tmp", "Callpane.call() - call: %s", interlocutor);
			// callerId selects the negotiable codecs, and otherwise the base codecs are used.
			final CodecType[] codecs = callerId ? SettingsStore.getNegotiableCodecs() : SettingsStore.getBaseCodecs();
			if(codecs != null)
				AndroidSipHandler.setSupportedCodecs(codecs);
		}

		// confirmBeforeCall returns true when it has handed the call to the dialog. The call is
		// then placed from onDismiss instead of here.
		if(!confirmBeforeCall(controller, interlocutor, confirmCall))
		{
			isPstnNumber(interlocutor);
			internalCall(controller.getContext(), interlocutor, callerId, addPrefix);
		}
	}


	private synchronized void internalCall(final Context ctx, String interlocutor, boolean callerId, boolean addPrefix)
	{
		if(StringUtils.isEmpty(interlocutor) == false)
		{
			// A test call takes precedence. Otherwise an interlocutor starting with "+" logs
			// CallPSTN and any other logs CallVoip. An empty interlocutor logs nothing.
			final AnalyticsEvent callEnd = SCFriendManager.isTestCall(interlocutor) ? AnalyticsEvent.CallTestCall :  interlocutor.startsWith("+") ? AnalyticsEvent.CallPSTN : AnalyticsEvent.CallVoip;
			FlurryFacade.logEvent(AnalyticsEvent.CallOut);
			FlurryFacade.logEvent(callEnd);
		}
		
		if (SCFriendManager.isTestCall(interlocutor))
		{
			Ln.d("fc_tmp", "Callpane.internalCall() - This is a TestCall!");
			com.belmevia.sdk.pub.video.NativeRtpManager.setNativeAllowed(false);
		}
		else
			com.belmevia.sdk.pub.video.NativeRtpManager.setNativeAllowed(true);

		//reset last call data
		try {
			final CallData data = C2CallServiceMediator.getInstance().getDataProviders().getCallState().getData();
			if(data != null)
				data.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		// setActive notifies only on a change, so registering the observer after this reset means
		// it reacts to the next change, not to the reset.
		CallFlag.getInstance().setActive(false);
		CallFlag.getInstance().addObserver(dismissObserver);
		
		
		ServiceAccessor.getSessionInfo().setInterlocutor(interlocutor);

		CallThread call = new CallThread(ctx, interlocutor, callerId, addPrefix);
		call.start();
	}

	private synchronized boolean confirmBeforeCall(final IController<?> controller, final String sInterlocutor, boolean checkRegistration)
	{
		boolean bShown = false;
		// The dialog path is taken only when confirmCall is true and the interlocutor does not
		// start with "+". The confirmCall flag arrives here as checkRegistration.
		if(checkRegistration && sInterlocutor.startsWith("+") == false) //check only if not a phone number
		{
			DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
				
				@Override
				public final void onDismiss(DialogInterface dialog) {
					// After dismissal the interlocutor is formatted by PhoneNumberConverter and
					// called with callerId and addPrefix both false.
					final String number = PhoneNumberConverter.getDefault().format(sInterlocutor, true);
					
					if(!isPstnNumber(number))
						internalCall(controller.getContext(), number, false, false);
				}
			};
			bShown = true;
			CountrySelectionHelper.getInstance().showCountrySelectionIfNeeded(controller.getContext(), onDismissListener);
			return bShown;
		}
		
		return bShown;
	}

	/**
	 * Numbers are currently never treated as PSTN numbers.
	 * 
	 * @param number
	 * @return always false
	 */
	private static boolean isPstnNumber(String number) {
		if(!number.startsWith("+")) {
		}
		return false;
	}

	/**
	 * Shows the container for displaying call information.
	 * 
	 * @param ctx
	 * @param interlocutor 
	 */
	public final synchronized boolean showCallbar(Context ctx, String interlocutor) {
		boolean retVal = false;
		Ln.d("fc_tmp", "CallPane::show() - ctx: %s", ctx);
		if(ctx == null)
			Ln.w("fc_tmp", "* * * Warning: CallPane::show() - Context is null!");
		else {
			// Opens the callbar as an Activity using the sc_callbar layout.
			C2CallSdk.startControl().openCallbar(ctx, null, interlocutor, R.layout.sc_callbar, StartType.Activity);
			retVal = true;
		}
		
		
		return retVal;
		
	}
		              	
	/**
	 * Thread to start a ip call.
	 * 
	 *
	 */	
	private final class CallThread extends Thread {
		
		String interlocutor;
		boolean callerId;
		boolean addPrefix;
		/**
		 * A weak reference keeps the thread from holding the context alive. If the context is
		 * collected, showCallbar receives null and only logs a warning.
		 */
		WeakReference<Context> ctx;

		/**
		 * 
		 * @param sDialNumber call address
		 */
		public CallThread(Context ctx, String sDialNumber, boolean callerId, boolean addPrefix)
		{
			this.interlocutor = sDialNumber;
			this.callerId = callerId;
			this.addPrefix = addPrefix;
			this.ctx = new WeakReference<Context>(ctx);
		}

		public final void run() {


			// The watchdog is armed before the invite, so the call is hung up unless a signal
			// arrives within the DelayLock timeout.
			DelayLock.getInstance().restartWait();
			// The callbar opens only when the invite succeeds, but the wake locks are acquired
			// either way.
			if(C2CallServiceMediator.getInstance().invite(interlocutor, callerId, addPrefix))
				showCallbar(ctx.get(), interlocutor);
			WakeLockManager.getInstance().acquireWifiHighPref();
			WakeLockManager.getInstance().acquireProximity();
		}
	}
	
}
