/*
 * Builds a choice dialog of invite options for a controller. The address book and email items are
 * always added, and the SMS item is added only on devices with a SIM card, so the order is address
 * book, SMS, email. Each item is a runnable that keeps the controller and starts its screen or
 * intent from the controller's context when chosen.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.content.Intent;
import android.net.Uri;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Builds the invite menu: invite from the address book, by SMS (only with a SIM card) or by
 * email.
 */
public class DialogBuilderInvite {
	public static SCChoiceDialog build(IController<?> controller) {
		SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(controller.getContext());

		builder.addItem(
				R.string.sc_dlg_spread_invite_addressbook_title,
				R.string.sc_dlg_spread_invite_addressbook_summary,
				R.drawable.sc_std_dialog_icon_addressbook,
				new AddressBookRunnable(controller));

		// Devices without a SIM card get no SMS item.
		if(DeviceInfo.hasSimCard(controller.getContext())){
			builder.addItem(
					R.string.sc_dlg_invite_sms_title,
					R.string.sc_dlg_invite_sms_summary,
					R.drawable.sc_std_dialog_icon_sms,
					new SmsRunnable(controller));
		}

		builder.addItem(
				R.string.sc_dlg_spread_invite_email_title,
				R.string.sc_dlg_spread_invite_email_summary,
				R.drawable.sc_std_dialog_icon_email_invite,
				new EmailRunnable(controller));

		return builder.build();
	}

	/**
	 * Opens the contact selection for inviting address book contacts.
	 */
	public static class AddressBookRunnable extends BaseItemRunnable<IController<?>> {
		public AddressBookRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			// Opens the contact picker with the SDK's select-contacts layout.
			C2CallSdk.startControl().openContactInvite(getController().getContext(), null, R.layout.sc_select_contacts, StartType.Auto);
		}
	}

	/**
	 * Opens the SMS app with the default invite text; the user picks the recipient there.
	 */
	public static class SmsRunnable extends BaseItemRunnable<IController<?>> {
		public SmsRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			// "sms_body" is the extra that SMS apps read as the message text.
			intent.putExtra("sms_body", getController().getContext().getString(R.string.sc_sms_invite_default_text));
			getController().getContext().startActivity(intent);
		}
	}

	/**
	 * Opens the SDK's invite screen with the sc_invite layout.
	 */
	public static class EmailRunnable extends BaseItemRunnable<IController<?>> {
		public EmailRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			C2CallSdk.startControl().openInvite(getController().getContext(), null, R.layout.sc_invite, null, StartType.Auto);
		}
	}
}
