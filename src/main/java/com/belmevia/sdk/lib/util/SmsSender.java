/*
 * Sends a chat message that is charged per SMS part, after checking the price against the cached
 * credit and the profile's SMS availability. Plain text goes through the service mediator, and
 * rich content goes to the download or rich message manager chosen by its type code. After a
 * successful send, the cached credit is lowered locally and listeners are notified. A timer then
 * asks the mediator to refresh the credit. Low credit shows a toast and an unverified number posts
 * an event, and both return false.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.download.DownloadManager;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.core.SCNumberVerificationHandler;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.eventbus.events.SCNumberNotVerifiedEvent;
import com.belmevia.sdk.pub.richmessage.RichMessageManager;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.richmessage.SCFriendSendObject;
import com.belmevia.sdk.pub.richmessage.SCGooglePlaceSendObject;
import com.belmevia.sdk.pub.richmessage.SCLocationSendObject;
import com.belmevia.sdk.pub.richmessage.SCMediaSendObject;

import java.util.Timer;
import java.util.TimerTask;

public final class SmsSender {

	public static int countSmsParts(final String message) {
		if (StringUtils.isEmpty(message)) {
			return 0;
		}
		
		int chars = charsPerSms(message);
		// Ceiling division: 200 plain chars at 160 per part give 1 part with 40 left over, so 2
		// parts; 140 chars holding one char above 0xFF at 70 per part give exactly 2.
		int parts = message.length() / chars;
		if (message.length() % chars != 0) {
			parts++;
		}
		return parts;
	}
	/**
	 * Returns the number of characters per SMS part: 70 if the message contains
	 * a character above 0xFF (Unicode), else 160. Returns 0 for an empty message.
	 */
	public static int charsPerSms(final String message) {
		int retVal = 0;
		
		if (!StringUtils.isEmpty(message)) {
			char[] chars = message.toCharArray();
			boolean unicode = false;
			for (char c : chars) {
				if(c > 0xff){
					unicode = true;
					break;
				}
			}
			
			if (unicode) {
				retVal = 70;
			} else {
				retVal = 160;
			}
		}
		
		return retVal;
	}
	
	public static boolean sendSms(final Context ctx, final String userId, final String tid, final String msg, 
			final SCBaseRichMessageSendObject richMessage, int smsPrice){
		
		final int smsExact = countSmsParts(msg);

		// A negative price is refused before the credit is read, while a zero price always passes
		// the credit check.
		if (smsPrice < 0) {
			return false;
		}

		SCCredit credit = ServiceAccessor.getRepository().getData();
		if (credit == null) {
			return false;
		}

		// Example: a price of 5 and 3 parts need 15 units; if that exceeds the cached amount, the
		// toast is shown and nothing is sent.
		int smsNeeded = smsPrice * smsExact;
		Ln.d("fc_tmp", "Checking credits: %d / %d", smsNeeded,
				credit.getMoneyAmount().getAmount());
		if (smsNeeded > credit.getMoneyAmount().getAmount()) {
			final Context fCtx = ctx;
			// Posted to the main looper so the toast appears on the UI thread whichever thread
			// calls sendSms.
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					Toasts.showToast(fCtx,
							R.string.sc_check_credit_too_low,
							Toast.LENGTH_LONG, Gravity.CENTER);
				}
			});
			return false;
		}

		boolean authenticated = SCProfileHandler.instance().isSmsAvailable();
		if (!authenticated) {
			// The event goes to the default EventBus and nothing is sent.
			de.greenrobot.event.EventBus
					.getDefault()
					.post(new SCNumberNotVerifiedEvent(SCNumberVerificationHandler.VerifyFlag.SMS));
			return false;
		}

		boolean sent = false;
		int smsCount = smsPrice * smsExact;
		if (richMessage == null) {
			sent = C2CallServiceMediator.getInstance().sendMessage(userId, tid,
					msg);
		} else {
			Ln.d("fc_tmp", "SmsExtra.sendMultiMessage()");

			// userId and tid become sendMultiMessageSms's url and userId parameters.
			sent = sendMultiMessageSms(userId, tid, msg, richMessage);
		}

		if (sent) {
			// Credit is read again after sending and lowered in place by the same price times
			// parts; notifyExternalChange then tells listeners about the changed cached value.
			credit = ServiceAccessor.getRepository().getData();
			if (credit == null) {
				return false;
			} else {
				int newCredits = credit.getMoneyAmount().getAmount() - smsCount;
				credit.getMoneyAmount().setAmount(newCredits);
				ServiceAccessor.getRepository().notifyExternalChange();

				// Each successful send creates its own Timer, which runs refreshUserCredit once,
				// 2000 ms later.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						C2CallServiceMediator.getInstance()
								.refreshUserCredit();
					}
				}, 2000);
			}

		}

		return sent;
	}

	private static boolean sendMultiMessageSms(final String url, final String userId, final String msg,
			final SCBaseRichMessageSendObject richMessage) {
		
		boolean retval = false;

		if (richMessage == null)
			return false;

		// Type codes map to send objects: 0 location, 1 place, 2 friends, 3 media. Each case casts
		// to the matching class, so a code that disagrees with the object's class throws
		// ClassCastException. Unknown codes are only logged and still report true.
		switch (richMessage.type) {
		case 0: { // location
			DownloadManager.getInstance().shareLocation(url, userId,
					((SCLocationSendObject) richMessage).location,
					((SCLocationSendObject) richMessage).address, msg);
			retval = true;
			break;
		}
		case 1: { // Google place
			DownloadManager.getInstance().sharePlace(url, userId,
					((SCGooglePlaceSendObject) richMessage).place, msg);
			retval = true;
			break;
		}
		case 2: { // friends
			// The encoded friend list is copied into an array sized to the list before being sent
			// as vCards.
			RichMessageManager
					.instance()
					.sendVCard(
							url,
							userId,
							((SCFriendSendObject) richMessage).encodedFriends
									.toArray(new String[((SCFriendSendObject) richMessage).encodedFriends
											.size()]), msg, true);
			retval = true;
			break;
		}
		case 3: // media file
			DownloadManager.getInstance().downloadFile(url, userId,
					((SCMediaSendObject) richMessage).path,
					((SCMediaSendObject) richMessage).bucket, msg);
			retval = true;
			break;
		default:
			Ln.d("fc_tmp",
					"* * * Warning: SmsExtra.sendMultiMessage() - unhandled type: %d",
					richMessage.type);
			retval = true;
			break;
		}
		return retval;
	}

}
