/*
 * Reacts to boot broadcasts by logging the action and calling the restart hook, with an extra
 * close hook for a quick-boot power-off. The nested thread holds the steps for an automatic login
 * after boot.
 */
package com.belmevia.sdk.pub.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.lifecycle.LoginService;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class BootReceiver extends BroadcastReceiver {

    private static class BootThread extends Thread {
    	BootThread() {
    		
    	}

		@Override
		public void run() {
			LoginService.getInstance().reset();
			String login = GlobalPrefs.getInstance().getString("sc_login_email", null);
			String password = GlobalPrefs.getInstance().getString("sc_login_password", null);
			
			boolean autoLogin = GlobalPrefs.getInstance().getBoolean(C2CallSdk.instance().getContext().getString(R.string.PrefLoginOnStartp), false);
			// Logs in only when the login-on-startup preference is on and both the stored email
			// and password exist; if either is missing, no login is attempted.
			if(autoLogin && login != null && password != null) {
				int status = LoginService.getInstance().login(C2CallSdk.instance().getContext(), login, password);
				Ln.d("fc_tmp", "Initial login after boot: %d", status);
			}
			return;
		}
    }
    
    public static void triggerRestart(Context context) {
    }
    
    public static void fastClose(Context context) {
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action != null) {
			Ln.d("fc_tmp", "BootAction: %s", action);
			// A quick-boot power-off gets fastClose first, then still reaches the restart call
			// below.
			if(intent.getAction().equals("android.intent.action.QUICKBOOT_POWEROFF")) {
				fastClose(context);
			}
		}
		// Runs for every broadcast, including one whose action is null.
		triggerRestart(context);
	}
}
