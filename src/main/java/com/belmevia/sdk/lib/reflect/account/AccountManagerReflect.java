/*
 * Lists the device's accounts through android.accounts.AccountManager using reflection. The static
 * block resolves the class and its get(Context) and getAccounts() methods once, at class load.
 * getAccounts then chains them: it first obtains the manager instance, then reads its account
 * array. Any member that cannot be resolved stays null, so the call returns null instead of
 * throwing.
 */
package com.belmevia.sdk.lib.reflect.account;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.reflect.base.ReflectionBase;

import java.lang.reflect.Method;

public final class AccountManagerReflect extends ReflectionBase {
	
	
	private static Class accountManagerClass = null;
	
	private static Method getAccountsMethod = null;
	private static Method getInstanceMethod = null;

	static {
		try {
			// A failed lookup is only logged, and the null class then skips both method lookups
			// below.
			accountManagerClass = Class.forName("android.accounts.AccountManager");
		} catch (Exception e) {
			Ln.e("fc_error", "* * * Class AccountManager not found");
		}
		
		if(accountManagerClass != null) {
			getAccountsMethod = findMethod(accountManagerClass, "getAccounts");
			getInstanceMethod = findMethod(accountManagerClass, "get", Context.class);
		}
		
	}
	
	public static Object[] getAccounts(Context context) {
		Object[] result = null;
		try {
			Object _accountManager = null;
            if(AccountManagerReflect.getInstanceMethod != null && AccountManagerReflect.accountManagerClass != null)
                _accountManager = invokeMethod(getInstanceMethod, null, context);

            if(_accountManager != null){
                // Each element is an Account object that can be passed to
                // AccountReflect.getAccountName.
                result = (Object[])invokeMethod(getAccountsMethod, _accountManager);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
