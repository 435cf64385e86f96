/*
 * Maps an ActionType to a user-facing action: it either starts the SCDIDActivity screen or opens a
 * web page through an ACTION_VIEW intent. perform is the single public entry point, reached
 * through the shared instance. The private helpers each build a URI, start the activity and report
 * true only if no exception was thrown. The offerwall and confirmation pages receive the
 * mediator's current session id as the fc_sessionkey query parameter.
 */
package com.belmevia.sdk.lib.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.belmevia.sdk.lib.common.ActionType;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.ActivityLauncher;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.pub.activities.SCDIDActivity;

import java.util.Locale;

public final class ActionLauncher {
	private static ActionLauncher instance = new ActionLauncher();

	public static ActionLauncher getInstance(){
		return instance;
	}

	/**
	 * Returns true only when the chosen branch completed. Null input, None, unmatched types and
	 * any exception caught here all leave the result false.
	 */
	public boolean perform(Context context, ActionType action){
		if(context == null || action == null)
			return false;
		boolean result = false;
		try{
			switch(action){
				case GetDid:
					ActivityLauncher.startActivity(context, SCDIDActivity.class);
					result = true;
					break;
				case WebOfferwall:
					result = openOfferwall(context);
					break;
				case InviteAddressBook:
					throw new UnsupportedOperationException("Not implemented yet");
				case InviteSms:
					throw new UnsupportedOperationException("Not implemented yet");
				case LocalOfferwall:
					throw new UnsupportedOperationException("Not implemented yet");
				case ConfirmEmail:
					result = openDidPage(context);
					break;
				case Update:
					result = openStorePage(context);
					break;
				case None:
			default:
				break;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	private static boolean openStorePage(Context context){
		boolean result = false;
		try{
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app");
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			result = true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return result;		
	}

	private static boolean openOfferwall(Context context){
		boolean result = false;
		try{
			// appendQueryParameter encodes each value, so a locale string such as en_US or a
			// manufacturer name with spaces is sent intact. The session id is read at call time,
			// not cached.
			Uri uri = Uri.parse("https://www.portal.example/offerwall/index.html").buildUpon()
					.appendQueryParameter("fc_sessionkey", C2CallServiceMediator.getInstance().getSessionId())
					.appendQueryParameter("locale", Locale.getDefault().toString())
					.appendQueryParameter("device", "Android")
					.appendQueryParameter("deviceid", DeviceInfo.getAndroidId(context))
					.appendQueryParameter("devicename", Build.MANUFACTURER)
					.build();

			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			result = true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	private static boolean openDidPage(Context context){
		boolean result = false;
		try{
			Uri uri = Uri.parse("https://www.portal.example/didmobile").buildUpon()
					.appendQueryParameter("fc_sessionkey", C2CallServiceMediator.getInstance().getSessionId())
					.appendQueryParameter("locale", Locale.getDefault().toString())
					.appendQueryParameter("resendconfirmation", "true")
					.build();

			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			result = true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

}
