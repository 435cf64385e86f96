/*
 * Handles phone-number verification. A numeric code is generated and sent to the number as a
 * message, and the code's MD5 hex digest is stored in persistent settings together with the
 * number, the code length and a wrong-attempt counter. A cached VerificationData mirrors those
 * stored values and is rebuilt from settings on first read, and the methods that touch it are
 * synchronized. validateCode hashes the entered pin and compares it with the stored digest. On a
 * match it clears all saved data and can write the number into the user profile; on a mismatch it
 * only increments the counter.
 */
package com.belmevia.sdk.pub.facade;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.connectivity.RandomUtils;
import com.belmevia.sdk.lib.util.HashUtils;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.pub.common.SCProfile;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class SCVerifyNumberFacade {
	
	/**
	 * Holds the number, the length of the plain code and the code's hex MD5 digest; the plain code
	 * itself is never kept.
	 */
	public static class VerificationData { 
		public String number;
		public int codeLength;
		public String md5Code;
		
		@Override
		public String toString() {
			return "VerificationData [number=" + number + ", codeLength="
					+ codeLength + ", md5Code=" + md5Code + "]";
		}
	}
	
	private static SCVerifyNumberFacade __instance = new SCVerifyNumberFacade();
	/**
	 * The pattern sets a minimum of five digits, padding with leading zeros; longer values are
	 * printed in full.
	 */
	private static DecimalFormat __codeFormat = new DecimalFormat("00000");
	private VerificationData _data = null;
	/**
	 * A single digest object is shared by all calls, and saveVerificationData resets it under the
	 * instance lock before each use.
	 */
	private MessageDigest _md5;
	
	public static SCVerifyNumberFacade instance() { 
		return __instance;
	}
	
	protected SCVerifyNumberFacade() {
		try {
			_md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Checks settings only, not the cache, and counts any non-null value, so empty strings count
	 * as available here even though getVerificationData rejects them.
	 */
	public boolean isVerificationDataAvailable(Context ctx) {
		String number = SettingsStore.getStringPref(ctx, R.string.key_verifynumber_saved_number, null);
		String code = SettingsStore.getStringPref(ctx, R.string.key_verifynumber_saved_code, null);
		return (number != null && code != null);
	}

	public String generateCode(int maxDiff) {
		// E.g. maxDiff 4 gives max 10000, and a value of 42 from RandomUtils.nextInt formats as
		// "00042"; with maxDiff 6 a value such as 123456 keeps all six digits.
		int max = (int) Math.pow(10.0, maxDiff);
		return __codeFormat.format(RandomUtils.nextInt(max));
	}

	public int getWrongCodeCount(Context ctx) { 
		return SettingsStore.getIntPref(ctx, ctx.getString(R.string.key_verifynumber_wrong_code_count), 0);
	}
	
	public int getCodeLength(Context ctx) { 
		return SettingsStore.getIntPref(
				ctx
				, ctx.getString(R.string.key_verifynumber_saved_code_length)
				, 0);
	}	
	
	/**
	 * Reads the stored count, adds one, writes it back and returns the new value, so the first
	 * wrong code yields 1.
	 */
	public int incWrongCodeCount(Context ctx) { 
		int cnt = getWrongCodeCount(ctx) + 1;
		setWrongCodeCount(ctx, cnt);
		return cnt;
	}
	
	public void setWrongCodeCount(Context ctx, int cnt) { 
		SettingsStore.putIntPref(ctx, ctx.getString(R.string.key_verifynumber_wrong_code_count), cnt);
	}
	
	public void resetWrongCodeCount(Context ctx) { 
		setWrongCodeCount(ctx, 0);
	}
	
	/**
	 * Removes all four settings and drops the cache, so getVerificationData returns null
	 * afterwards until the next save.
	 */
	public synchronized void clearSavedData(Context ctx) { 
		SettingsStore.removePref(ctx, ctx.getString(R.string.key_verifynumber_saved_number));
		SettingsStore.removePref(ctx, ctx.getString(R.string.key_verifynumber_saved_code));
		SettingsStore.removePref(ctx, ctx.getString(R.string.key_verifynumber_saved_code_length));
		SettingsStore.removePref(ctx, ctx.getString(R.string.key_verifynumber_wrong_code_count));
		_data = null;
	}
	
	/**
	 * Writes nothing and returns null when either number or code is empty; otherwise it returns
	 * the hex digest that was stored.
	 */
	public synchronized String saveVerificationData(Context ctx, String number, String code) { 
		Ln.d("fc_tmp", "SCVerifyNumberFacade.saveVerificationData() - number: %s", number);
		
		String md5Code = null;
		if(StringUtils.isEmpty(number) == false && StringUtils.isEmpty(code) == false) { 
			_md5.reset();
			_md5.update(code.getBytes());
			md5Code = StringUtils.toHex(_md5.digest());
			
			// A new code starts with a fresh wrong-attempt counter.
			resetWrongCodeCount(ctx);
			SettingsStore.putStringPref(ctx, R.string.key_verifynumber_saved_number, number);
			SettingsStore.putStringPref(ctx, R.string.key_verifynumber_saved_code, md5Code);
			SettingsStore.putIntPref(ctx, ctx.getString(R.string.key_verifynumber_saved_code_length)
					, code.length());
			
			// Updates the existing cached object in place, so a VerificationData returned earlier
			// reflects the new values.
			if(_data == null) _data = new VerificationData();
			_data.number = number;
			_data.md5Code = md5Code;
			_data.codeLength = code.length();
			
			Ln.d("fc_tmp", "SCVerifyNumberFacade.saveVerificationData() - saved number: %s", _data.number);
		}
		return md5Code;
	}
	
	public synchronized VerificationData getVerificationData(Context ctx) { 
		VerificationData ret = null;

		// The cache is used first; settings are read only when nothing is cached.
		if(_data != null) { 
			ret = _data;
		}
		else { 
			String number = SettingsStore.getStringPref(ctx, R.string.key_verifynumber_saved_number, null);
			String code = SettingsStore.getStringPref(ctx, R.string.key_verifynumber_saved_code, null);
			int codeLength = SettingsStore.getIntPref(ctx, ctx
					.getString(R.string.key_verifynumber_saved_code_length), 0);
			
			// Only a non-empty number and digest rebuild the cache, so partial settings yield null
			// and leave the cache empty.
			if(StringUtils.isEmpty(number) == false && StringUtils.isEmpty(code) == false) { 
				_data = new VerificationData();
				_data.number = number;
				_data.md5Code = code;
				_data.codeLength = codeLength;
				ret = _data;
			}
		}
		return ret;
	}

	/**
	 * Sends a verification code. 
	 * For e.g. sending a code would use the following workflow:
	 * <ol>
	 * <li>Generating a new code with {@link #generateCode(int)}
	 * <li>Sending a code with {@link #sendVerificationCode(Context, String, String)}
	 * </ol>
	 * 
	 * @param ctx Context
	 * @param number Number to verify
	 * @param inputCode Code to verify. This code will be hashed internally before saving and for hashing the entered
	 * 	   code for validation 
	 */
	public synchronized boolean sendVerificationCode(Context ctx, String number, String inputCode) { 
		Ln.d("fc_tmp", "SCVerifyNumberFacade.validateCode() - sendVerificationCode: %s, autoUpdate: %b", number, inputCode);
		boolean ret= false;
		try { 
			String message = ctx.getString(R.string.sc_verifynumber_pin_message, inputCode);
			ret = C2CallServiceMediator.getInstance().sendMessage(number, null, message, true, null, false);
			Ln.d("fc_tmp", "SCVerifyNumberFacade.validateCode() - sucess: %b", ret);
			if(ret) { 
				// Data is saved only after the message was sent, so a failed send leaves any
				// earlier code in place, and true needs both a successful send and a successful
				// save.
				ret &= saveVerificationData(ctx, number, inputCode) != null;				
			}
		}
		catch(Exception e) { 
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Verifies the given number for registration.
	 *  
	 * @return Returns the response code
	 */
	public synchronized int numberVerificationForRegister(String number, String code, boolean activatePhone) { 
		int responseCode = C2CallServiceMediator.getInstance().verifyNumber(number, code, activatePhone);
		return responseCode;
	}
	
	public synchronized boolean validateCode(Context ctx, String pin, boolean autoUpdate) { 
		Ln.d("fc_tmp", "SCVerifyNumberFacade.validateCode() - autoUpdate: %b", autoUpdate);
		
		boolean ret= false;
		VerificationData d = getVerificationData(ctx);
		// Returns false without touching the counter when nothing is saved or the pin is empty.
		if(d != null && StringUtils.isEmpty(pin) == false) { 
			String hash = HashUtils.md5(pin);
			String saved = d.md5Code;
			String number = d.number;
			
			Ln.d("fc_tmp", "SCVerifyNumberFacade.updateProfileNumber() - validate code...");
			
			if(StringUtils.anyEmpty(saved, new String[]{hash}) == false) { 
				ret= saved.equals(hash);
				Ln.d("fc_tmp", "SCVerifyNumberFacade.updateProfileNumber() - validate code ---> success: %b", ret);
				if(ret) {
					// Cleared before the profile update, so a failed update still discards the
					// code and makes the call return false.
					clearSavedData(ctx);
					if(autoUpdate) { 
						ret = updateProfileNumber(ctx, number);					
					}
				}
				else { 
					// Only a real mismatch counts; an empty saved digest or hash skips both
					// branches.
					incWrongCodeCount(ctx);
				}
			}
		}
		return ret;
	}
	
	public synchronized boolean updateProfileNumber(Context ctx, String value) { 

		Ln.d("fc_tmp", "SCVerifyNumberFacade.updateProfileNumber() - number: %s", value);
		// Changes the shared profile object in place and notifies its holder before sending the
		// update; the result is the update call's result.
		SCProfile profile = ServiceAccessor.getDataHolder().getData();
		profile.setOwnNumber(value);
		profile.setOwnNumberVerified(true);
		ServiceAccessor.getDataHolder().notifyExternalChange();
		return C2CallServiceMediator.getInstance().updateUserProfile(profile);
	}
}
