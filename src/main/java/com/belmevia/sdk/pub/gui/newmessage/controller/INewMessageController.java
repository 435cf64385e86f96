/*
 * Declares the callbacks and accessors a new-message controller offers. The view forwards button
 * clicks, message-text changes and touches on the message field to it. Callers can read and set
 * the recipient friend data and the rich-message send object, and can read the price and SMS flag.
 * Its view holder type is INewMessageViewHolder.
 */
package com.belmevia.sdk.pub.gui.newmessage.controller;

import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;

import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;

public interface INewMessageController extends IController<INewMessageViewHolder>{
	void 							onButtonSendClicked(View view);
	void 							onButtonAttachClicked(View view);
	void 							onTextMessageChanged(Editable s);
	void							onButtonChangeContactClicked(View view);
	
	void 							onEmptyDataSet();
	/**
	 * NewMessageFactory.onInitController calls this with the friend data given to that factory.
	 */
	void 							setData(SCFriendData data);
	SCFriendData 					getData();

	boolean 						onEditMessageTouch(View view, MotionEvent event);

	SCMoneyAmount 					getPriceInfo();
	boolean							isSms();
	SCBaseRichMessageSendObject 	getSendObject();
	void 							setSendObject(SCBaseRichMessageSendObject data); 
	
	void 							clearAttachment();
}
