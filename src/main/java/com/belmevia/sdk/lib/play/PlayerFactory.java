/*
 * Picks the player for a session from its payload type: NativePlayer when the native audio library
 * is loaded, the newAudio preference (default true) is set and SdkSettings.useNativeAudio is on,
 * otherwise SyncPlayer.
 */
package com.belmevia.sdk.lib.play;

import com.telnevex.rtpv2.RTPSession;
import com.telnevex.sip.audio.Play;
import com.belmevia.lib.android.jni.AudioJNI;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.codec.CodecType;
import com.belmevia.sdk.lib.settings.SdkSettings;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class PlayerFactory {

	public static Play create(RTPSession session) {
		Play play = null;
		boolean newAudio = SettingsStore.getBoolPref(C2CallSdk.instance().getContext(), C2CallSdk.instance().getContext().getString(R.string.key_newAudio), true);
		if(AudioJNI.isLoaded() && newAudio && SdkSettings.useNativeAudio) {
			final CodecType codecType = CodecType.fromPayloadType(session.getPayloadType());
			switch(codecType) {
			case Speex:
				// Speex also receives the session as a codec parameter, because SpeexCodec is
				// constructed with it to adapt quality.
				play = new NativePlayer(session, codecType, session);
				break;
			case ILBC:
			case GSM610:
			case ULaw:
			case ALaw:
			case G723_1:
				play = new NativePlayer(session, codecType);
				break;
			// Opus and None land here, so null is returned.
			default:
				assert(false);
				break;
			}
		} else {
			final CodecType codecType = CodecType.fromPayloadType(session.getPayloadType());
			switch(codecType) {
			case Speex:
				play = new SyncPlayer(session, codecType, session);
				break;
			case ILBC:
			case GSM610:
			case ULaw:
			case ALaw:
			case G723_1:
				play = new SyncPlayer(session, codecType);
				break;
			default:
				assert(false);
				break;
			}
		}
		return play;
	}
}
