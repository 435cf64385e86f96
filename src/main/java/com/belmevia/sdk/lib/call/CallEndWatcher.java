/*
 * Singleton listener that closes the SDK three seconds after a data change reports a termination
 * status. Only a CallData whose Status field is marked changed and whose status is a termination
 * status triggers the close.
 */
package com.belmevia.sdk.lib.call;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.data.IDataChangedListener;

import java.util.Timer;
import java.util.TimerTask;

public final class CallEndWatcher implements IDataChangedListener {

	private static CallEndWatcher instance = new CallEndWatcher();
	
	@Override
	public final void onDataChanged(Object data) {
		handleStatus((CallData)data);
	}

	public final static CallEndWatcher getInstance() {
		return instance;
	}
	
	private CallEndWatcher() {}
	
	private synchronized void handleStatus(CallData data) {
		// The null check runs first, so a null payload is ignored.
		if(data != null && data.isChanged(CallData.CallField.Status) && data.getStatus().isTerminationStatus()) {
			TimerTask task = new TimerTask() {
				
				@Override
				public final void run() {
					C2CallSdk.instance().close(null);					
				}
			};
			Timer timer = new Timer();
			// Each qualifying change creates its own Timer, so two termination reports schedule
			// two close calls.
			timer.schedule(task, 3000);
		}
	}

	
}
