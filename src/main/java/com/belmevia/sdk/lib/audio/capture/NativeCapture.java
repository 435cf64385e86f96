/*
 * Runs native audio capture on its own thread. It starts the JNI audio engine under a new session
 * number, then loops reading frames, encoding them and sending them as RTP packets until
 * stopProcessing clears running. Echo-cancellation aggression and AEC quality reporting are
 * refreshed inside the loop. The finally block stops that native session and resets global
 * silence.
 */
package com.belmevia.sdk.lib.audio.capture;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Process;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.android.jni.AudioJNI;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.codec.Codec;
import com.belmevia.sdk.lib.codec.CodecType;
import com.belmevia.sdk.lib.incoming.IntValueNotifier;
import com.belmevia.sdk.lib.settings.SdkSettings;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.lib.util.SpeakerUtils;
import com.belmevia.sdk.lib.util.VideoQuality;
import com.belmevia.sdk.pub.core.C2CallSdk;

public final class NativeCapture extends Capture{

	private final Codec encoder;
	private boolean running = false;
	/**
	 * Volatile so a stop requested from another thread before run begins is seen when run copies
	 * it into running.
	 */
	private volatile boolean stopRequested = false;
	/**
	 * Static, shared by all instances, and incremented on each run. start and the stop in finally
	 * read the current value, so each run uses a fresh id.
	 */
	private static long lastSession = 0;
	/**
	 * Starts at 1, so the first quality reading other than 1 triggers a notification.
	 */
	private int lastQuality = 1;

	public NativeCapture(RTPSession session, CodecType codecType, Object... xtra) {
		encoder = codecType.createCodec(xtra);
		setRtpSession(session);		
	}

	@Override
	public final void run() {
		SipLogger.debug("Capture (native) using: " + encoder.getClass().getSimpleName());
		try {

			// If stopProcessing ran first, running is false and the loop is skipped, but the
			// native engine is still started and then stopped.
			running = !stopRequested;
			
			short[] dataIn = new short[encoder.getDecodedFrameSize()];
			short[] dataSilence = new short[encoder.getDecodedFrameSize()];
			byte[] dataOut = new byte[encoder.getEncodedFrameSize()];

			boolean recordAudio = SettingsStore.getBoolPref(C2CallSdk.instance().getContext(), 
					C2CallSdk.instance().getContext().getString(R.string.key_recordAudio), false);
			
			// Recording needs both the stored preference (default false) and the SDK-wide switch.
			recordAudio &= SdkSettings.audioRecordingEnabled;
			
			logMessage("[Set] enable audio recording: " + recordAudio);
			lastSession++;
			AudioJNI.instance().enableAudioRecording(recordAudio ? 1 : 0);
			AudioJNI.instance().start(lastSession, false, false);
			Ln.x("fc_native", "AEC TYPE: %d, Cores: %d", VideoQuality.getOptimizationMode(), VideoQuality.getProfileLevel());
			// just init global silence...
			setGlobalSilence(false);

			int c = 0;
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

			final AudioManager audioMgr = (AudioManager)C2CallSdk.instance().getContext().getSystemService(Context.AUDIO_SERVICE);
			
			final boolean isTablet = DeviceInfo.isScreenSizeAtLeast(C2CallSdk.instance().getContext(), Configuration.SCREENLAYOUT_SIZE_XLARGE);
			int index = 0;
			while(running) {

				AudioJNI.instance().readShorts(dataIn, dataIn.length);
				// Runs only on frames 0, 20, 40 and so on; high aggression applies on tablets or
				// with the speakerphone on.
				if(index % 20 == 0){
					boolean highAggressionAec = isTablet || audioMgr.isSpeakerphoneOn();
					AudioJNI.instance().setHighAggressionAec(highAggressionAec);
				}
				
				int q = AudioJNI.instance().getAecQuality();
				// Reports when the quality changes or on frames 0, 500, 1000 and so on. For
				// example, a steady q of 2 after a 1 is reported once, then again at each 500th
				// frame. The notifier is skipped while speaker or Bluetooth is active.
				if(q != lastQuality || index % 500 == 0){
					
					if(!SpeakerUtils.isSpeakerOrBluetoothActive(C2CallSdk.instance().getContext()))
						IntValueNotifier.getInstance().setValue(q, true);
					Ln.d("fc_audio", "AudioQuality: %d", q);
				}
				
				lastQuality = q;
				
				// Under global silence the zero-filled buffer is encoded, so packets keep flowing
				// but carry silence.
				short[] data = isGlobalSilence() ? dataSilence : dataIn;

				c = encoder.encode2(data, dataOut);
				// A negative encoder result is logged and that frame is not sent; the loop
				// continues.
				if(c < 0) {

					Ln.e("fc_audio", "* * * * Error: NativeCapture - encoded returned: %d", c);
				} else {
					getRtpSession().sendRTPPacket(dataOut, c);
				}
				
				index++;
			} 


		} finally {
			// Failures from the native stop are only printed, so running is still cleared
			// afterwards.
			try {
				AudioJNI.instance().stop(lastSession);

				setGlobalSilence(false);
			}catch(Exception e2){
				e2.printStackTrace();
			}
			running = false;
		}
		logMessage("done.");
	}


	@Override
	public final void stopProcessing() {
		logMessage("stopProcessing()");
		stopRequested = true;
		running = false;
	}

	private static void logMessage(String message) {
		Ln.d("fc_audio", message);
	}
}
