/*
 * Holds the user's registration and account state in fields and mirrors them to a
 * SharedPreferences store under fixed keys. readSettings loads every field, and writeSettings
 * stores every field. The step and flag setters change one value and persist only that key. toUser
 * and fromUser copy the account fields to and from a NAMUser. The two-argument fromUser also
 * persists the result. The registration step is not part of either copy, so it keeps whatever
 * value this instance already holds.
 */
package com.quanovan.android.neveralonemessenger;

import android.content.SharedPreferences;

import com.quanovan.android.neveralonemessenger.user.NAMUser;

public class NAMPreferences {

	/**
	 * Registration step, stored under "register". It is 0 before the number is accepted (also set
	 * by setNumberWrong and firstTimeSetter), 1 after setNumberOk and 2 after setCodeOk.
	 */
	protected int m_nRegistration;
	protected String m_sUserName;
	protected String m_sPassword;
	protected String m_sNAMVCode;
	protected String m_sNumber;
	protected String m_sBrand;
	protected String m_sModel;
	protected String m_sOS;
	protected String m_sUID;
	protected Boolean m_bIsRegistered;
	protected Boolean m_bIsSetup;

	/**
	 * Starts from empty strings, 0 and false, the same values readSettings falls back to when a
	 * key is absent.
	 */
	public NAMPreferences() {
		m_nRegistration = 0;
		m_sUserName = "";
		m_sPassword = "";
		m_sNAMVCode = "";
		m_sNumber = "";
		m_sBrand = "";
		m_sModel = "";
		m_sOS = "";
		m_sUID = "";
		m_bIsRegistered = false;
		m_bIsSetup = false;
		
	}

	public int getRegistrationSteps() {
		return m_nRegistration;
	}

	public String getVCode() {
		return m_sNAMVCode;
	}
	
	/**
	 * Single-field setters update memory first, then write only their own key with commit, which
	 * writes synchronously before returning.
	 */
	public void setVCode(
					     SharedPreferences i_prefs,
					     String i_sNAMVCode
					    ) {
		m_sNAMVCode = i_sNAMVCode;
		SharedPreferences.Editor editor = i_prefs.edit();
		editor.putString("vcode", m_sNAMVCode);
		editor.commit();			
	}
	
	public void setNumberOk(SharedPreferences i_prefs) {
		m_nRegistration = 1;
		SharedPreferences.Editor editor = i_prefs.edit();
		editor.putInt("register", m_nRegistration);
		editor.commit();
	}
	
	public void setRegisteredC2C(SharedPreferences i_prefs) {
		m_bIsRegistered = true;
		SharedPreferences.Editor editor = i_prefs.edit();		
		editor.putBoolean("bregister", m_bIsRegistered);
		editor.commit();
	}

	public void setSetupC2C(SharedPreferences i_prefs) {
		m_bIsSetup = true;
		SharedPreferences.Editor editor = i_prefs.edit();		
		editor.putBoolean("bsetup", m_bIsSetup);
		editor.commit();
	}
	
	public void setUserNameAndPass(
			SharedPreferences i_prefs,
			String i_sUserName,
			String i_sPassword) {
		
		m_sUserName = i_sUserName;
		m_sPassword = i_sPassword;		
		SharedPreferences.Editor editor = i_prefs.edit();
		editor.putString("user", m_sUserName);
		editor.putString("pass", m_sPassword);
		editor.commit();
	}
	
	public void setCodeOk(SharedPreferences i_prefs) {
		m_nRegistration = 2;
		SharedPreferences.Editor editor = i_prefs.edit();
		editor.putInt("register", m_nRegistration);
		editor.commit();
	}
	
	public void setNumberWrong(SharedPreferences i_prefs) {
		m_nRegistration = 0;
		SharedPreferences.Editor editor = i_prefs.edit();
		editor.putInt("register", m_nRegistration);
		editor.commit();		
	}
	
	/**
	 * Resets every field to its constructor value, then writeSettings overwrites all eleven keys,
	 * so the stored state matches a fresh instance.
	 */
	public void firstTimeSetter(SharedPreferences i_prefs) {
		m_nRegistration = 0;
		m_sNumber = "";
		m_sModel = "";
		m_sBrand = "";
		m_sUserName = "";
		m_sPassword = "";
		m_sNAMVCode = "";
		m_bIsRegistered = false;
		m_bIsSetup = false;
		m_sOS = "";
		m_sUID = "";
		// Updating prefs.	
		writeSettings(i_prefs);
	}
	
	/**
	 * All eleven keys go through one editor and a single commit, so they are stored together.
	 */
	public void writeSettings(SharedPreferences i_prefs) {
		
		SharedPreferences.Editor editor = i_prefs.edit();
		editor.putInt("register", m_nRegistration);
		editor.putString("user", m_sUserName);
		editor.putString("pass", m_sPassword);
		editor.putString("vcode", m_sNAMVCode);
		editor.putString("number", m_sNumber);
		editor.putString("brand", m_sBrand);
		editor.putString("model", m_sModel);
		editor.putString("os", m_sOS);
		editor.putString("uid", m_sUID);
		editor.putBoolean("bregister", m_bIsRegistered);
		editor.putBoolean("bsetup", m_bIsSetup);
		editor.commit();
	}	
	
	/**
	 * Copies every account field except the registration step into a new NAMUser.
	 */
	public NAMUser toUser() {
		NAMUser tmp = new NAMUser();
		
		tmp.m_sUserName = m_sUserName;
		tmp.m_sPassword = m_sPassword;
		tmp.m_sNAMVCode = m_sNAMVCode;
		tmp.m_sBrand = m_sBrand;
		tmp.m_sNumber = m_sNumber;
		tmp.m_sOS = m_sOS;
		tmp.m_sUID = m_sUID;
		tmp.m_sModel = m_sModel;
		tmp.m_bIsRegistered = m_bIsRegistered;
		tmp.m_bIsSetup = m_bIsSetup;
		return tmp;
	}
	
	public void fromUser(NAMUser i_User) {
		m_sUserName = i_User.m_sUserName;
		m_sPassword = i_User.m_sPassword;
		m_sNAMVCode = i_User.m_sNAMVCode;
		m_sBrand = i_User.m_sBrand;
		m_sNumber = i_User.m_sNumber;
		m_sOS = i_User.m_sOS;
		m_sUID = i_User.m_sUID;
		m_sModel = i_User.m_sModel;
		m_bIsRegistered = i_User.m_bIsRegistered;
		m_bIsSetup = i_User.m_bIsSetup;
	}
	
	/**
	 * Because fromUser leaves the step untouched, the "register" value written here is the one
	 * this instance already held. For example, it stays 1 right after setNumberOk.
	 */
	public void fromUser(NAMUser i_User, SharedPreferences i_prefs) {
		fromUser(i_User);
		// Saving shared prefs.
		writeSettings(i_prefs);
	}
	
	/**
	 * Each key that has never been written yields its default: 0 for the step, "" for strings,
	 * false for the flags.
	 */
	public void readSettings(SharedPreferences i_prefs) {
		
		m_nRegistration = i_prefs.getInt("register", 0);
		m_sUserName = i_prefs.getString("user", "");
		m_sPassword = i_prefs.getString("pass", "");
		m_sNAMVCode = i_prefs.getString("vcode", "");
		m_sNumber = i_prefs.getString("number", "");
		m_sBrand = i_prefs.getString("brand", "");
		m_sModel = i_prefs.getString("model", "");
		m_sOS = i_prefs.getString("os", "");
		m_sUID = i_prefs.getString("uid", "");
		m_bIsRegistered = i_prefs.getBoolean("bregister", false);
		m_bIsSetup = i_prefs.getBoolean("bsetup", false);
	}

}
