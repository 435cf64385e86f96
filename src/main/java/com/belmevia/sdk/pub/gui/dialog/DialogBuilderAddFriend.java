/*
 * Builds the dialog for reaching friends. It offers an invite entry first, then an optional entry
 * for sharing the call-me link, then a create-group entry. Choosing the share entry opens a
 * multi-line message editor filled with default text. After a positive dismissal,
 * startShareCallmeLinkThread reads the profile again on a background task, wraps the link and
 * message in a feed bundle, and posts it.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.dialog.input.CustomDialog;
import com.belmevia.sdk.lib.dialog.input.DialogButton;
import com.belmevia.sdk.lib.dialog.input.DismissListener;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.aws.FacebookManager;
import com.belmevia.sdk.thirdparty.facebook.FeedBundleBuilder;

public class DialogBuilderAddFriend {
	public static SCChoiceDialog build(IController<?> controller){
		final SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(controller.getContext());
		builder.addItem(
				R.string.sc_dlg_spread_invite_title,
				R.string.sc_dlg_spread_invite_summary,
				R.drawable.sc_social_add_person, 
				new InviteRunnable(controller)
				);
		
		// The share entry needs both a valid session and a non-null profile whose call-me link is
		// active; if either check fails, the dialog holds two entries.
		if(FacebookManager.getInstance().isSessionValid2()){
			SCProfile profile = C2CallServiceMediator.getInstance().getDataProviders().getProfileProvider().getData();
			if(profile != null && profile.isCallMeLinkActive())
				builder.addItem(
						R.string.sc_dlg_spread_fb_share_callme_title,
						R.string.sc_dlg_spread_fb_share_callme_summary,
						R.drawable.sc_std_dialog_icon_call_me_link, 
						new FBShareCallmeRunnable(controller)
						);
		}
		
		// The create-group entry is always added, after the optional share entry, so it is the
		// last item.
		builder.addItem(
				R.string.sc_dlg_spread_create_group_title,
		R.string.sc_dlg_spread_create_group_title_summary,
		R.drawable.sc_social_add_group, 
		new CreateGroupRunnable(controller)
		);
		
		
				return builder.build();
	}

	public static class InviteRunnable extends BaseItemRunnable<IController<?>>{
		public InviteRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			// The factory may return null, and then nothing is shown.
			SCChoiceDialog d = C2CallSdk.dialogFactory().createInviteDialog(getController());
			if(d != null)
				d.show();

		}
	};

	public static class FBShareCallmeRunnable extends BaseItemRunnable<IController<?>> {
		public FBShareCallmeRunnable(IController<?> controller) {
			super(controller);
		}

		@SuppressWarnings("static-access")
		@Override
		public void run(){
			final IController<?> controller = getController();
			// The context is taken at run time and is later captured by the background task, which
			// uses it to look up strings.
			final Context context = controller.getContext();

			final CustomDialog d = new CustomDialog(context);
			// The input field is set up for longer text: it is top-aligned, four lines high,
			// multi-line and scrollable.
			d.getInputField().setGravity(Gravity.TOP);
			d.getInputField().setInputType(InputType.TYPE_CLASS_TEXT  | InputType.TYPE_TEXT_FLAG_MULTI_LINE );
			d.getInputField().setLines(4);
			d.getInputField().setVerticalScrollBarEnabled(true);
			// The editor starts with a default share text, which the user may change before
			// confirming.
			d.getInputField().setText(context.getString(R.string.sc_share_fb_callme_text));
			d.setTitle(R.string.sc_dlg_fb_message);
			d.setDismissListener(new DismissListener() {

				@Override
				public void onDismiss(DialogButton button,Object ...args) {
					try{
						// Only the positive button posts; other buttons discard the message.
						if(button == DialogButton.Positive){
							String message = d.getText();
							startShareCallmeLinkThread(context, message);
						}
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});
			
			d.show();
		}
	}
	public static class CreateGroupRunnable extends BaseItemRunnable<IController<?>>{
		public CreateGroupRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			// Opens the add-group screen with the contact selection layout, started from the
			// controller's activity.
			C2CallSdk.startControl().openAddGroup(getController().getContext(), null, R.layout.sc_select_contacts, StartType.Auto);

		}
	};
	/**
	 * Package-private helper that is called from the share dialog's listener with the confirmed
	 * message.
	 */
	static void startShareCallmeLinkThread(final Context context, final String message) {
		new SimpleAsyncTask<Boolean>(context, 0L, context.getString(R.string.sc_msg_fb_share_callme_success), context.getString(R.string.sc_msg_unknown_error)) {
			@Override
			protected Boolean doInBackground(Void... params) {				
				boolean result = false;
				// The profile is read again on the worker because it may have changed since the
				// dialog was built; a null profile or an inactive link leaves result false.
				SCProfile profile = C2CallServiceMediator.getInstance().getDataProviders().getProfileProvider().getData();
				if(profile != null && profile.isCallMeLinkActive()){
					String strLink = profile.getCallMeLink().getLink();
					Ln.d("fc_tmp", "Callmelink: %s", strLink);
					
					// The bundle combines fixed name, caption and picture strings with the user's
					// message and the profile's link.
					Bundle bundle = FeedBundleBuilder.buildFeedBundle(context.getString(R.string.sc_share_fb_callme_name), 
							context.getString(R.string.sc_share_fb_calme_caption), 
							message, 
							"",
							strLink,
							context.getString(R.string.sc_share_fb_callme_picture_url));
					String id = "me";
					// Only a return value of 0 from postToFeed counts as success; any other value
					// keeps result false.
					if(FacebookManager.getInstance().postToFeed(id, bundle)==0){
						result = true;
					}
				}

				return result;
			}
		}.execute();
	}
}
