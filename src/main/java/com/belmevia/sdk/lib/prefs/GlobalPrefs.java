/*
 * Wraps one private SharedPreferences file behind a singleton and also stores registration
 * credentials in a separate file for each phone number. init must run before getInstance, which
 * otherwise returns null, and later calls to init are ignored. Every put and remove goes through
 * one shared Editor and commits at once unless batch is set, so each write is persisted
 * synchronously. The static credential methods need no instance and derive the file name from the
 * normalized number.
 */
package com.belmevia.sdk.lib.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.lib.phone.PhoneNumberConverter;
import com.belmevia.sdk.pub.common.SCCredentials;

public final class GlobalPrefs {
	private static GlobalPrefs instance = null;

	private SharedPreferences prefs = null;
	private Editor editor = null;
	private boolean batch = false;

	private GlobalPrefs(SharedPreferences preferences) {
		if (preferences == null)
			throw new IllegalArgumentException();
		
		this.prefs = preferences;
		this.editor = this.prefs.edit();
	}

	
	public static void init(Context context) {
		if (instance == null) {
			SharedPreferences prefs = context.getSharedPreferences("C2Call", Activity.MODE_PRIVATE);
			instance = new GlobalPrefs(prefs);
		}
	}

	public static GlobalPrefs getInstance() {
		return instance;
	}

	/**
	 * Returns null unless the converter yields a number that starts with a plus; for example,
	 * +4912345 gives sc_number_reg_4912345.
	 */
	private static String buildNumberRegPrefsName(final String number){
		String normalizedNumber = PhoneNumberConverter.getDefault().format(number, true);
		if(StringExtra.isNullOrEmpty(normalizedNumber) ||
			!normalizedNumber.startsWith("+"))
			return null;
		
		String prefsName = "sc_number_reg_" + normalizedNumber.substring(1);
		return prefsName;
		
	}
	
	public static boolean setNumberRegCredentials(final Context context, String number, String email, String password) {
		// The password is masked in the log, while the number and email are logged as given.
		Ln.d("fc_tmp", "GlobalPrefs.setNumberRegCredentials() - number: %s, email: %s, password: %s",
				number, email, "***");
		String prefsName = buildNumberRegPrefsName(number);
		// True means a file name could be built; when the name is null, nothing is stored.
		if(prefsName != null){
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
			prefs.edit()
				.putString("sc_email_of_number_reg", email)
				.putString("sc_password_of_number_reg", password)
				.commit();
			return true;
		}
		
		return false;
	}
	
	public static SCCredentials getNumberRegCredentials(final Context context, final String number){
		// Returns a credentials object in every case; its fields are read from storage only when a
		// file name can be built, and then come back null if nothing was stored.
		SCCredentials credentials = new SCCredentials();
		String prefsName = buildNumberRegPrefsName(number);
		if(prefsName != null){
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);			
			credentials.username = prefs.getString("sc_email_of_number_reg", null);
			credentials.password = prefs.getString("sc_password_of_number_reg", null);
		}
		
		return credentials;
	}
	public final boolean getBoolean(final String name, boolean defVal) {
		return this.prefs.getBoolean(name, defVal);
	}

	public final int getInt(final String name, int defVal) {
		return this.prefs.getInt(name, defVal);
	}

	public final long getLong(final String name, long defVal) {
		return this.prefs.getLong(name, defVal);
	}

	public final String getString(final String name, String defVal) {
		return this.prefs.getString(name, defVal);
	}

	
	public final Editor putBoolean(final String name, boolean value) {
		// The returned Editor is the shared one, so edits made through it are written by the next
		// committing call.
		Editor result = this.editor.putBoolean(name, value);
		commit2();
		return result;
	}

	public final Editor putFloat(final String name, float value) {
		Editor result = this.editor.putFloat(name, value);
		commit2();
		return result;

	}

	public final Editor putInt(final String name, int value) {
		Editor result = this.editor.putInt(name, value);
		commit2();
		return result;
	}

	public final Editor putLong(final String name, long value) {
		Editor result = this.editor.putLong(name, value);
		commit2();
		return result;

	}

	public final Editor putString2(final String name, String value) {
		Editor result = this.editor.putString(name, value);
		commit2();
		return result;
	}

	public final Editor putString(final String name, String value) {
		return putString2(name, value);
	}

	public final Editor remove(final String name){
		Editor result = this.editor.remove(name);		
		commit2();
		return result;
	}

	
	/**
	 * In batch mode changes stay pending in the editor and false is returned; otherwise commit
	 * writes synchronously and reports success.
	 */
	private boolean commit2(){
		return !this.batch ? this.editor.commit() : false;
	}
}
