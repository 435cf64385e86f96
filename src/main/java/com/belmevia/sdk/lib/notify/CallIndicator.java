package com.belmevia.sdk.lib.notify;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.SettingsStore;

/**
 * Process-wide singleton. indicate and stop are synchronized so that starting and stopping cannot
 * interleave.
 */
public final class CallIndicator {
	// ------------------------------------------------------------------------
	// P R I V A T E   M E M B E R S
	// ------------------------------------------------------------------------
	private static final CallIndicator instance 	= new CallIndicator();
	private final long[] vibratePattern 			= new long[] { 300, 200, 300};
	Vibrator vibrator;
	private Ringtone ringtone;
	// ------------------------------------------------------------------------
	// P U B L I C   M E T H O D S
	// ------------------------------------------------------------------------
	public static CallIndicator getInstance(){
		return instance;
	}

	// ------------------------------------------------------------------------
	// P R I V A T E   M E T H O D S
	// ------------------------------------------------------------------------
	private CallIndicator() {
		super();
	}

	// ------------------------------------------------------------------------
	// P U B L I C   M E T H O D S
	// ------------------------------------------------------------------------
	
	public final synchronized void indicate(final Context ctx) {
		try {
			// The vibrator is kept in a field so that stop can cancel the repeating pattern later.
			vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
			int mode = ((AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();

			AudioManager am = (AudioManager) ctx
					.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = am.getRingerMode();
			int vibrateSetting = am
					.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);

			boolean vibrationEnabled = false;

			// Vibration is used in vibrate mode, or in normal mode when the ringer vibrate setting
			// is on.
			if (ringerMode == AudioManager.RINGER_MODE_VIBRATE
					|| (ringerMode == AudioManager.RINGER_MODE_NORMAL && vibrateSetting == AudioManager.VIBRATE_SETTING_ON)) {
				vibrationEnabled = true;
			}

			if (vibrationEnabled) {
				// Repeat index 0 loops the pattern until cancel is called in stop.
				vibrator.vibrate(vibratePattern, 0);
			}
			
	        // The ringtone plays only in normal ringer mode, so silent and vibrate modes stay
	        // quiet.
	        if(mode == AudioManager.RINGER_MODE_NORMAL) {
		        String ringtoneUri = getRingtoneUri(ctx);
		        Ln.d("fc_tmp", "CallIndication.indicateCall() - ringtoneUri: %s", ringtoneUri);
		        // The ringtone is kept in a field so that stop can end it.
		        ringtone = RingtoneManager.getRingtone(ctx, Uri.parse(ringtoneUri));
		        if(ringtone != null) {
		        	ringtone.play();
		        }
	        } 
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------------
	// S T A T I C   M E T H O D S
	// ------------------------------------------------------------------------
	
	private static String getRingtoneUri(final Context ctx) {
		String uri = "content://settings/system/ringtone";
		try {
			// Falls back to the system ringtone URI when the preference is unset or cannot be
			// read.
			uri = SettingsStore.getStringPref(ctx, R.string.key_ringtoneCall, uri);
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return uri;
	}

	public final synchronized void stop() {
		if(ringtone != null){
			ringtone.stop();
			ringtone = null;
		}
		
		if(vibrator != null) {
			vibrator.cancel();
		}
	}
}
