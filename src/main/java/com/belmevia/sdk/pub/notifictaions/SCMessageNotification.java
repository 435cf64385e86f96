/*
 * Message notification that carries the text, the message id and an action type along with the
 * sender's user id. The raw and display accessors both return the same stored text.
 */
package com.belmevia.sdk.pub.notifictaions;

import com.belmevia.sdk.lib.common.ActionType;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public class SCMessageNotification extends BaseFriendNotification {

	private final String _message;
	private String _mid;
	/**
	 * Defaults to None, but the full constructor overwrites it with whatever is passed, null
	 * included, so the shorter constructors leave it null.
	 */
	private ActionType _actionType = ActionType.None;
	
	public SCMessageNotification(String message, String uid, String mid, ActionType actionType, SCEventSource source) {
		super(NotificationType.Message, uid, source);
		_message = message;
		_actionType = actionType;
		_mid = mid;
		
	}

	/**
	 * Chains to the uid constructor, leaving message, uid, mid and action type all null.
	 */
	public SCMessageNotification(SCEventSource source) {
		this(null, source);
	}

	public SCMessageNotification(String uid, SCEventSource source) {
		this(null, uid, null, null, source);
	}
	
	public String getRowMessage(){
		return _message;
	}
	
	public String getDisplayMessage(){
		return _message;
	}

	public String getMid() {
		return _mid;
	}

	public void setMid(String mid) {
		_mid = mid;
	}

	public ActionType getActionType() {
		return _actionType;
	}

	public void setActionType(ActionType actionType) {
		_actionType = actionType;
	}
	

}
