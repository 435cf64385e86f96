/*
 * Releases held wake locks and optionally restores the keyguard, either when called directly or
 * when an alarm-driven broadcast arrives. setCancel schedules that broadcast and removeCancel
 * withdraws it.
 */
package com.belmevia.sdk.pub.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belmevia.sdk.lib.util.KeyguardUtils;
import com.belmevia.sdk.lib.util.WakeLockManager;

public class ClearAllReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ClearAllReceiver.clearAll();
	}

	/**
	 * Synchronized on the class, so a clear cannot interleave with scheduling or cancelling the
	 * alarm.
	 */
	public synchronized static void clearAll(boolean bRestoreKeyguard) {
		if(bRestoreKeyguard) {
			KeyguardUtils.restoreKeyguard();
		}
		WakeLockManager.getInstance().releaseAll();
	}

	public synchronized static void clearAll() {
		clearAll(true);
	}
	
	/**
	 * Each call builds an equal PendingIntent (request code 0, same target class), so removeCancel
	 * matches and cancels the one set by setCancel.
	 */
	private static PendingIntent getPendingIntent(Context context) {
		PendingIntent pending = 
			PendingIntent.getBroadcast(context, 
					0, 
					new Intent(context, ClearAllReceiver.class), 
					0
				);
		return pending;
	}
	
    /**
     * Replaces any pending alarm so only the latest deadline fires; e.g. millis 5000 fires about
     * five seconds from now in wall-clock time and wakes the device.
     */
    public synchronized static void setCancel(Context context, long millis) {
    	removeCancel(context);
	    AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + millis , getPendingIntent(context));
    }
    
    public synchronized static void removeCancel(Context context) {
    	AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    	alarmMgr.cancel(getPendingIntent(context));
    }
}
