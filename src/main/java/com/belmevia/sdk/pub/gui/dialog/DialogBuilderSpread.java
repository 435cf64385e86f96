/*
 * Builds the invite dialog; its items depend on device and session state. A Facebook item is added
 * only when the Facebook session check passes, and an SMS item only when a SIM card is detected.
 * Address book, email and add-friend items are always added, so the dialog has three to five
 * items. Facebook opens a landing page through an ACTION_VIEW intent. Email and add-friend open
 * SDK screens through the start control with StartType.Auto.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.content.Intent;
import android.net.Uri;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.thirdparty.aws.FacebookManager;

import java.util.Locale;

public class DialogBuilderSpread {
	public static SCChoiceDialog build(IController<?> controller) {
		SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(controller.getContext());

	
		
		if(FacebookManager.getInstance().isSessionValid2()){
			builder.addItem(
					R.string.sc_dlg_spread_invite_fb_title, 
					R.string.sc_dlg_spread_invite_fb_summary, 
					R.drawable.sc_std_dialog_icon_facebook,
					new FacebookRunnable(controller));
		}
		
		builder.addItem(
				R.string.sc_dlg_spread_invite_addressbook_title, 
				R.string.sc_dlg_spread_invite_addressbook_summary, 
				R.drawable.sc_social_person,
				new LocalRunnable(controller));

		if(DeviceInfo.hasSimCard(controller.getContext())){
			builder.addItem(
					R.string.sc_dlg_invite_sms_title, 
					R.string.sc_dlg_filter_friends_online_summary, 
					R.drawable.sc_social_chat,
					new SmsRunnable(controller));
		}
		
		builder.addItem(
				R.string.sc_dlg_spread_invite_email_title, 
				R.string.sc_dlg_spread_invite_email_summary, 
				R.drawable.sc_content_email,
				new SingleRunnable(controller))
				.addItem(
						R.string.sc_dlg_invite_add_friend_title, 
						R.string.sc_dlg_invite_add_friend_summary,
						R.drawable.sc_social_add_person,
						new AddFriendRunnable(controller));

				
		return builder.build();
	}

	
	public static class FacebookRunnable extends BaseItemRunnable<IController<?>>{
		public FacebookRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			String url = "http://www.invite-host.example/landingpage/fbmobile/index.html?lang=";
			// The page's lang parameter is the default locale's toString form, so a device set to
			// US English appends en_US.
			url += Locale.getDefault().toString();

			Ln.d("fc_tmp", "DialgoInviteChoiceHandler.handleFacebookInvite() - %s", url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url)); 
			// This is started with plain startActivity on the controller's context, not for a
			// result, so no result comes back to the controller.
			getController().getContext().startActivity(intent);
		}
	}

	public static class LocalRunnable extends BaseItemRunnable<IController<?>>{
		public LocalRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {

		}
	}
	
	public static  class SmsRunnable extends BaseItemRunnable<IController<?>>{
		public SmsRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			
		}
	}
	
	public static class SingleRunnable extends BaseItemRunnable<IController<?>>{
		public SingleRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
		     // Opens the invite screen with the sc_invite layout and null for the other two
		     // arguments. It uses StartType.Auto, unlike the StartType.Activity used by the friend
		     // picker in the rich-message dialog.
		     C2CallSdk
		     .startControl()
		     .openInvite(
		    		 getController().getContext(), 
		    		 null, 
		    		 R.layout.sc_invite, 
		    		 null, 
		    		 StartType.Auto);
		}
	}
	
	public static class AddFriendRunnable extends  BaseItemRunnable<IController<?>>{
		public AddFriendRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
		        // Same pattern as the email item, with the sc_addfriend layout and one fewer null
		        // argument.
		        C2CallSdk
		        .startControl()
		        .openAddFriend(
		        		getController().getContext(), 
		        		null, 
		        		R.layout.sc_addfriend,  
		        		StartType.Auto	);
		}
	}
}
