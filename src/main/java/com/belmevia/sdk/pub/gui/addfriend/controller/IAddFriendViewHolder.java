/*
 * View holder contract exposing the add-friend edit field and the submit button view.
 */
package com.belmevia.sdk.pub.gui.addfriend.controller;

import android.view.View;
import android.widget.EditText;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

public interface IAddFriendViewHolder extends IViewHolder {
	public EditText getItemEditFriend();
	public View getItemButtonSubmit();
}
