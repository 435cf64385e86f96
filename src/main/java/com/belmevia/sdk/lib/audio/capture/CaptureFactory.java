/*
 * Chooses the capture implementation for an RTP session. NativeCapture is used when the JNI audio
 * library is loaded, the newAudio preference is set (it defaults to true) and SDK native audio is
 * enabled; otherwise AudioRecordCapture is used. The codec type comes from the session's payload
 * type, and Speex also gets the session as an extra codec argument.
 */
package com.belmevia.sdk.lib.audio.capture;

import com.telnevex.rtpv2.RTPSession;
import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.android.jni.AudioJNI;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.codec.CodecType;
import com.belmevia.sdk.lib.settings.SdkSettings;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class CaptureFactory {
	
	public static Capture create(RTPSession session){
		Capture capture = null;
		boolean newAudioSetting = SettingsStore.getBoolPref(
				C2CallSdk.instance().getContext(), 
				C2CallSdk.instance().getContext().getString(R.string.key_newAudio), 
				true);	
		
		if(AudioJNI.isLoaded() && newAudioSetting && SdkSettings.nativeAudioEnabled) {
			CodecType codecType = CodecType.fromPayloadType(session.getPayloadType());
			switch(codecType) {
			case ULaw:
			case ALaw:
			case GSM610:
			case ILBC:
			case G723_1:
				capture = new NativeCapture(session, codecType);
				break;
				
			case Speex:
				capture = new NativeCapture(session, codecType, session);
				break;
			default:
				// An unlisted codec type leaves capture null when assertions are off, so callers
				// can get null back.
				assert(false);
			}
		}
		else {
			CodecType codecType = CodecType.fromPayloadType(session.getPayloadType());
			switch(codecType) {
			case ULaw:
			case ALaw:
			case GSM610:
			case ILBC:
			case G723_1:
				capture = new AudioRecordCapture(session, codecType);
				break;
				
			case Speex:
				capture = new AudioRecordCapture(session, codecType, session);
				break;
			default:
				assert(false);
			}
		}
		return capture;
	}

}
