/*
 * Turns call events into updates of the attached CallState. Each field present in the event is
 * copied into a fresh CallData, which is handed to the view at the end. Events are ignored until
 * setCallView supplies a view. A Connected status starts a new credit poller and takes a partial
 * wake lock. A termination status stops the timer and the poller, releases that lock, allows
 * native RTP again and restores the negotiable codecs. It also refreshes call history, friends,
 * contacts and message history away from the calling thread.
 */
package com.belmevia.sdk.lib.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.call.CallData;
import com.belmevia.sdk.lib.call.CallState;
import com.belmevia.sdk.lib.credit.CreditPoller;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.codec.CodecType;
import com.belmevia.sdk.lib.sip.AndroidSipHandler;
import com.belmevia.sdk.lib.sip.event.CallEvent;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.lib.util.WakeLockManager;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.video.NativeRtpManager;

import java.util.Timer;
import java.util.TimerTask;

public class CallEventListener extends BaseEventListener {
	private CallState callView;
	/**
	 * A new poller replaces this one on each Connected status rather than restarting it, so this
	 * first instance may never be started.
	 */
	private CreditPoller creditPoller = new CreditPoller(60000);
	
	public CallEventListener(EventRouter host) {
		super(host);
	}

	public final void handleEvent(SCEvent event) {
		if (event.getEventType() != C2CallEventType.Call) {
			assert false;
			return;
		}

		// With no view attached the whole event is dropped, including any status change it
		// carries.
		if (callView == null) {
			return;
		}

		CallEvent e = (CallEvent) event;
		CallData callData = new CallData();

		if (e.hasField(CallEvent.CallField.Contact)) {
			callData.setInterlocutor(EventRouter.resolveDisplayName(e
					.getContact()));
			// A contact field resets the view status to None; a status field in the same event is
			// applied later and overrides it.
			callView.setStatus(SCCallStatus.None);

			// A failure to start the proximity handler is printed and does not stop the rest of
			// the event from being processed.
			try {
				C2CallSdk.instance().getProximityHandler().start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (e.hasField(CallEvent.CallField.Credits)) {
			Ln.d("fc_tmp", "---- Credit changed: %s", e.getCredits());
			callData.setCredits(e.getCredits());
		}

		if (e.hasField(CallEvent.CallField.Duration)) {
			callData.setDuration(e.getDuration());
		}
		if (e.hasField(CallEvent.CallField.Status)) {
			Ln.d("fc_tmp", "----- Status changed: %s", e.getStatus().toString());
			callData.setStatus(e.getStatus());
			if (callData.getStatus() == SCCallStatus.Connected) {
				// Call is connected -> start various threads
				Ln.d("fc_tmp", "--- Starting call threads...");
				
				if(callView.isRunning()) {
					callView.stopTimer();		
				}
				callView.notifyListeners();
				// A poller still running from an earlier connection is told to stop before its
				// replacement is created and started.
				if (creditPoller.isAlive()) {
					Ln.d("fc_tmp", "--- CreditPollingThread is alredy active.");
					stopCallThreads();
				}
				
				creditPoller = new CreditPoller(60000);
				creditPoller.start();
				Ln.d("fc_tmp", "--- Call threads started.");

				WakeLockManager.getInstance().acquirePartial();
				
			} else if(callData.getStatus().isTerminationStatus()) {

				callView.stopTimer();		
				stopCallThreads();
				// Refresh the call history with a delay
				Timer historyTimer = new Timer();
				TimerTask task = new TimerTask() {

					@Override
					public final void run() {
						C2CallServiceMediator.getInstance().refreshCallHistory();
					}
				};
				// The call history is refreshed 1500 ms after termination, on a new Timer thread.
				historyTimer.schedule(task, 1500);
				NativeRtpManager.setNativeAllowed(true);
				CodecType[] codecs = SettingsStore.getNegotiableCodecs();
				// If no negotiable codecs are stored, the SIP handler keeps the codecs it already
				// had.
				if (codecs != null)
					AndroidSipHandler.setSupportedCodecs(codecs);

				WakeLockManager.getInstance().releasePartial();

				// Refresh friends, contacts and message history in the background
				new Thread() {
					@Override
					public final void run() {
						try {
							C2CallServiceMediator.getInstance().refreshFriends();
							C2CallServiceMediator.getInstance().refreshContacts();
							C2CallServiceMediator.getInstance()
									.refreshMessageHistory();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();

				C2CallSdk.instance().getProximityHandler().stop();
			}

			// The view status is set for every status, after the Connected or termination side
			// effects above have run.
			callView.setStatus(callData.getStatus());
		}
		if (e.hasField(CallEvent.CallField.Time)) {
			callData.setTime(e.getTime());
		}

		// The hidden flag is set on every event, whether or not any other field is present.
		callData.setHidden(e.isGroupCallFull());

		callView.setData(callData);
		Ln.d("fc_eventlistener", "CallEventListener.handleEvent() - Is call running: %b", C2CallServiceMediator.getInstance().isVideoReady());
	}
	
	private void stopCallThreads() {
		Ln.d("fc_tmp", "--- Stopping call threads...");

		creditPoller.stopPolling(false);
		Ln.d("fc_tmp", "--- Call threads stopped.");
	}

	public final void setCallView(CallState callView) {
		this.callView = callView;
	}

	public final CallState getCallView() {
		return this.callView;
	}

}
