package com.belmevia.sdk.pub.core;

import android.content.Context;

import com.belmevia.sdk.pub.common.SCPushMessage;

public interface IPushHandler {
	
	/**
	 * Handles an incoming text message (chat message) received as push.
	 * 
	 * @param context	the c2call context.
	 * @param pushMessage push message data.
	 */
	void onTextMessage(Context context, SCPushMessage pushMessage);

	/**
	 * Handles an incoming "CallMe" message received as push.
	 * 
	 * @param context	the c2call context.
	 * @param pushMessage push message data.
	 */
	void onCallmeMessage(Context context, SCPushMessage pushMessage);
	

	/**
	 * Handles an incoming system message received as push.
	 * 
	 * @param context	the c2call context.
	 * @param pushMessage push message data.
	 */
	void onSystemMessage(Context context, SCPushMessage pushMessage);

	
	/**
	 * Handles an incoming call request received as push.
	 * 
	 * @param context the c2call context.
	 * @param data push message data.
	 * @param customId a custom id for the notification.
	 */
	void onIncomingCall(Context context, SCPushMessage data, String customId);
	
}
