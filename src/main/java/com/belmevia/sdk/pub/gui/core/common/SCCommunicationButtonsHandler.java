/*
 * Shared handler for a user controller's call, video and message buttons. Each click checks the
 * user's online status and whether the id is a phone number. It then opens the offline dialog,
 * shows a toast, sends a push message, or starts the call or the board. Every call, message and
 * push first passes ConnectionGuard.showOfflineToast; when that returns true, the action is
 * dropped.
 */
package com.belmevia.sdk.pub.gui.core.common;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.lifecycle.ConnectionGuard;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.call.CallPane;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.Toasts;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IUserController;
import com.belmevia.sdk.pub.gui.dialog.SCMessageBox;

public class SCCommunicationButtonsHandler {
	
	/**
	 * Created eagerly when the class loads; the private constructor leaves instance() as the only
	 * way to get it.
	 */
	private static SCCommunicationButtonsHandler __instance = new SCCommunicationButtonsHandler();
	
	public static SCCommunicationButtonsHandler instance(){
		return __instance;
	}
	
	private SCCommunicationButtonsHandler(){
		
	}
	
	
	
	public void processCallClicked(Activity activity, IUserController<?> controller, SCFriendData userData){
		if(userData != null){
			// An unavailable user opens the offline dialog, unless the id is a phone number; phone
			// numbers go on to call.
			if(!userData.getManager().getStatus().isAvailable() && !StringUtils.isPhoneNumber(userData.getId())){
				C2CallSdk.dialogFactory().createOfflineComunicationDialog(controller);
			} else {
				call(controller, userData, false);				
			}
		}
	}
	
	
	public void processVideoClicked(Activity activity, IUserController<?> controller, SCFriendData userData){
		
		if(userData != null){
			// Phone numbers are checked before availability, so an offline phone number also gets
			// the video-not-available toast.
			if (StringUtils.isPhoneNumber(userData.getId())) {
				Toasts.showToast(controller.getContext(), R.string.sc_msg_friend_video_not_available, 0, Gravity.CENTER);
			} else if(!userData.getManager().getStatus().isAvailable()){
				C2CallSdk.dialogFactory().createOfflineComunicationDialog(controller);
			} else {
				call(controller, userData, true);
			}
		}
	}

	public void processSendMessageClicked(Activity activity, IUserController<?> controller, SCFriendData userData){
		
		if(userData != null && !ConnectionGuard.showOfflineToast(controller.getContext(), null))
			C2CallSdk.startControl().openBoard(activity, null, R.layout.sc_board, controller.getUserid(), StartType.Activity);
	}

	private void call(IUserController<?> controller, SCFriendData userData, boolean video){

		if(userData != null && !ConnectionGuard.showOfflineToast(controller.getContext(), null)){

			// Push status is tested first and sends a push message instead of calling. Otherwise
			// CallPane gets the video choice and the group flag from the user's manager.
			if(userData.getManager().getStatus() == SCOnlineStatus.Push){
				push(controller.getContext(), userData);
			} else if(!userData.getManager().getStatus().isAvailable() && !StringUtils.isPhoneNumber(userData.getId())){
				showFriendOfflineMessage(controller.getContext(), userData);
			} else {
				CallPane.getInstance().call(controller, userData.getId(), false, video, userData.getManager().isGroup());
			}
		}
	}


	public static void push(Context ctx, SCFriendData data){

		// Nothing is sent for artificial users or when the offline toast shows. The text is the
		// stored default push message, or the built-in default if none is stored.
		if(data != null && !ConnectionGuard.showOfflineToast(ctx) && !data.getManager().isArtificialUser()){
			String message = SettingsStore.getStringPref(ctx, 
					ctx.getResources().getString(R.string.key_defaultPushMessage), 
					ctx.getResources().getString(R.string.sc_push_default_text));
			if(C2CallServiceMediator.getInstance().sendPushMessage(1, data.getId(), message)){
				SCMessageBox.showInfo(ctx, ctx.getResources().getString(R.string.sc_msg_push_sent));
			} else {
				SCMessageBox.showError(ctx, ctx.getResources().getString(R.string.sc_msg_unknown_error));
			}
		}
	}
	
	
	
	private void showFriendOfflineMessage(Context ctx, SCFriendData data){
		final String msg = String.format(ctx.getString(R.string.sc_msg_friend_offline),
								   		 data.getDisplayName());
		Toasts.showToast(ctx,   msg, 
						 0,     
						 Gravity.CENTER);

	}
}
