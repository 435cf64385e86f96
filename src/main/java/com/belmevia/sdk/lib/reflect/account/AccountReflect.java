/*
 * Reads the public name field of an android.accounts.Account object by reflection, resolving the
 * class and its name and type fields once when the class loads.
 */
package com.belmevia.sdk.lib.reflect.account;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.reflect.base.ReflectionBase;

import java.lang.reflect.Field;

public final class AccountReflect extends ReflectionBase {
	
	
	private static Class accountClass = null;
	
	private static Field nameField = null;
	private static Field typeField = null;
	
	
	static {
		try {
			accountClass = Class.forName("android.accounts.Account");
		} catch (Exception e) {
			Ln.e("fc_error", "* * * Class AccountManager not found");
		}
		
		if(accountClass != null) {
			nameField = findField(accountClass, "name");
			typeField = findField(accountClass, "type");
		}
		
	}
	
	public static String getAccountName(Object account) {
		String result = null;
		try {
			// Returns null if the field was not found, the account is null, or the account is not
			// an Account instance, since getFieldValue catches those errors.
			result = (String)getFieldValue(account, nameField);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
