/*
 * Contract of the add-friend controller: handlers for the submit click, the editor action and text
 * changes, over an IAddFriendViewHolder.
 */
package com.belmevia.sdk.pub.gui.addfriend.controller;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IController;

public interface IAddFriendController 
	extends IController<IAddFriendViewHolder>{
	public void onButtonSubmitClick(View v); 
	public boolean onEditFriendAction(TextView v, int id, KeyEvent keyEvent);
	public void onEditFriendChanged(View v, Editable e);
}
