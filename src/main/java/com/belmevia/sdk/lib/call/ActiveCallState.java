/*
 * Tracks one running call: its status, its interlocutor and a duration timer. notifyListeners
 * starts the timer once, signals DelayLock so its pending watchdog ends, and acquires wake locks.
 * stopTimer cancels the timer, clears the call notification and releases the locks. While the
 * timer runs, a DurationTask publishes the elapsed time through setData every second. The
 * synchronized start and stop methods share the running flag and the timer.
 */
package com.belmevia.sdk.lib.call;

import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.WakeLockManager;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.services.notifier.Notifier;

import java.util.Timer;
import java.util.TimerTask;

public final class ActiveCallState extends CallState {
	private Timer timer;
	private long startTime;
	private boolean running = false;
	private SCCallStatus status = SCCallStatus.None;
	private String interlocutor = null;
	@SuppressWarnings("unused")
	private long connectTime;
	private static boolean started = false;

	public ActiveCallState() {
		super();
	}
	
	@Override
	public final synchronized long notifyListeners() {
		// Repeated calls while the timer runs return the first start time, so the duration keeps
		// counting from the original start and no second timer or lock acquisition occurs.
		if(running)
			return startTime;
		
		// Signalling here lets DelayLock's waiting thread finish without hanging up the call.
		DelayLock.getInstance().signal();
		
		startTime = System.currentTimeMillis();
		timer = new Timer();
		// The first tick comes after one second and then one comes every second; a tick 5 s after
		// start publishes 5000 ms.
		timer.scheduleAtFixedRate(new DurationTask(), 1000, 1000);
		WakeLockManager.getInstance().acquireProximity();
		WakeLockManager.getInstance().acquireWifiHighPref();
		WakeLockManager.getInstance().acquirePartial();
		running = true;
		return startTime;
	}
	
	@Override
	public final synchronized long stopTimer()
	{
		try {
			// A return of -1 means notifyListeners never created a timer, so nothing is cancelled
			// or released.
			if(timer == null)
				return -1;
			timer.cancel();
			running = false;
			Notifier.instance().cancelCallNotification(C2CallSdk.instance().getContext());
			WakeLockManager.getInstance().releaseProximity();
			WakeLockManager.getInstance().releaseWifiHighPref();
			WakeLockManager.getInstance().releasePartial();
			WakeLockManager.getInstance().releaseFull();
			// The interlocutor is cleared so it is not reported for a later call.
			interlocutor = null;
			return System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			return System.currentTimeMillis();
		}
	}


	@Override
	public final boolean isRunning() {
		return running;
	}

	@Override
	public final SCCallStatus getStatus() {
		return status;
	}

	@Override
	public final void setStatus(SCCallStatus status) {
		this.status = status;
	}

	@Override
	public final boolean isConnected() {
		final SCCallStatus status = this.status;
		// Both the mediator's connection and a Connected status are required.
		return C2CallServiceMediator.getInstance().isConnected() && status == SCCallStatus.Connected;
	}

	@Override
	public final boolean isActive() {
		final SCCallStatus status = this.status;
		// Ringing counts as active even before the call connects.
		return status == SCCallStatus.Ringing || isConnected();
	}

	@Override
	public final void setInterlocutor(String interlocutor) {
		this.interlocutor = interlocutor;
	}

	@Override
	public final String getInterlocutor() {
		return interlocutor;
	}

	@Override
	public final void setConnectTime(long connectTime) {
		this.connectTime = connectTime;
	}


	private final class DurationTask extends TimerTask {
		/**
		 * Every tick reuses this one CallData, so its Duration mark stays set after the first
		 * tick.
		 */
		private final CallData data = new CallData();
		private DurationTask() {
			
		}
		@Override
		public final void run() {
			final long now = System.currentTimeMillis();
			// With startTime 1000 and now 4000, the published duration is 3000 ms.
			long duration = now - startTime;
			data.setDuration(duration);
			setData(data);
		}
	}

}
