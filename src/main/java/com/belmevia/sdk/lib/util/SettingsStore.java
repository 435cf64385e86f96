/*
 * Holds the codec lists and wraps SharedPreferences access scoped by the e-mail from the service
 * mediator. A static block builds the lists once, when the class loads, and adds G729b only when a
 * string resource enables it. getNegotiableCodecs then picks either the wide list or the fallback
 * list, based on the Opus preference and CPU features. Every preference read or write goes through
 * getPreferences, so the values are stored per e-mail.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belmevia.lib.android.cpufeatures.NativeCpuFeatures;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.codec.CodecType;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.pub.core.C2CallSdk;

public final class SettingsStore{

	private static CodecType[] speexCodecs = null;
	private static CodecType[] baseCodecs = null;
	private static CodecType[] wideCodecs = null;
	private static CodecType[] fallbackCodecs = null;

	public static CodecType[] getSpeexCodecs(){
		return speexCodecs;
	}

	public static CodecType[] getBaseCodecs(){return baseCodecs;}

	public static CodecType[] getNegotiableCodecs(){
		// The Opus preference defaults to true when it is unset.
		boolean safeOpus = getBoolPref(C2CallSdk.instance().getContext(), C2CallSdk.instance().getContext().getString(R.string.key_opus), true);
		// Wide band needs Opus enabled, an ARMv7 CPU and more than one core; for example, ARMv7
		// with one core returns the fallback list, which has no Opus.
		boolean wideBand=safeOpus && NativeCpuFeatures.instance().safeIsARMv7() && NativeCpuFeatures.instance().safeGetCpuCount()>1;
		return wideBand?wideCodecs:fallbackCodecs;
	}

	static{
		boolean g729_supported = false;
		try{
			// Only the exact string "true" enables G.729; if reading the resource throws, the
			// exception is caught and the flag stays false.
			g729_supported = "true".equals(C2CallSdk.context().getString(R.string.sc_g729_support));
		}
		catch(Exception e){e.printStackTrace();}

		// This list is the same whichever way the G.729 flag is set.
		baseCodecs = new CodecType[]{
				CodecType.Opus,
				CodecType.ULaw, CodecType.ALaw, // G.711: the codecs with a Java route when the native ones are absent
				CodecType.TelephoneEvent				
		};

		if(g729_supported){
			// The two branches differ only in whether G729b appears in the wide and fallback
			// lists.
			speexCodecs = new CodecType[] {CodecType.Speex};

			wideCodecs = new CodecType[] {
					CodecType.Opus,		
					CodecType.GSM610,
					CodecType.G729b,
					CodecType.ULaw,
					CodecType.ALaw,
					CodecType.TelephoneEvent
			};
			
			fallbackCodecs = new CodecType[]{
					CodecType.GSM610,
					CodecType.G729b,
					CodecType.ULaw,
					CodecType.ALaw,
					CodecType.TelephoneEvent				
			};
		}
		else{

			speexCodecs = new CodecType[] {CodecType.Speex};

			wideCodecs = new CodecType[] {
					CodecType.Opus,			
					CodecType.GSM610,
					CodecType.ULaw,
					CodecType.ALaw,
					CodecType.TelephoneEvent
			};
			
			fallbackCodecs = new CodecType[]{
					CodecType.GSM610,
					CodecType.ULaw,
					CodecType.ALaw,
					CodecType.TelephoneEvent				
			};

		}
	}

	public static SharedPreferences getPreferences(Context cx){
		// The file name embeds this value, so each e-mail gets its own settings file; a null
		// e-mail gives a name ending in "null".
		String userId = C2CallServiceMediator.getInstance().getEmail();

		String name = "friendcaller_settings_" + userId;
		Ln.d("fc_tmp", "PreferenceExtra.getSharedPreferences() - name: %s", name);

		return cx.getSharedPreferences(
				name,
				Context.MODE_PRIVATE
				);
	}

	public static String getStringPref(Context cx, int resKey, String defVal){
		return getPreferences(cx).getString(cx.getString(resKey), defVal);
	}

	public static String getStringPref(Context cx, String key, String defVal){
		return getPreferences(cx).getString(key, defVal);
	}
	/**
	 * Resolves the resource id to its key string, then delegates.
	 */
	public static boolean putStringPref(Context cx, int resKey, String value){
		return putStringPref(cx, cx.getString(resKey),value);
	}
	public static boolean putStringPref(Context cx, String key, String value){
		// A null key returns false without touching storage.
		if( key == null)
			return false;

		SharedPreferences settings = getPreferences(cx);
		SharedPreferences.Editor editSettings = settings.edit();

		editSettings.putString(key, value);

		// commit writes synchronously and returns whether the write succeeded.
		return editSettings.commit();
	}
	public static boolean putIntPref(Context cx, String key, int value){
		if( key == null)
			return false;

		SharedPreferences settings = getPreferences(cx);
		SharedPreferences.Editor editSettings = settings.edit();

		editSettings.putInt(key, value);

		return editSettings.commit();
	}

	public static boolean getBoolPref(Context cx, String key, boolean defValue){
		return getPreferences(cx).getBoolean(key, defValue);
	}

	public static int getIntPref(Context cx, String key, int defValue){
		return getPreferences(cx).getInt(key, defValue);
	}
	public static boolean removePref(Context cx, String key){
		SharedPreferences settings = getPreferences(cx);
		SharedPreferences.Editor editSettings = settings.edit();

		editSettings.remove(key);

		return editSettings.commit();
	}

}
