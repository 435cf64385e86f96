/*
 * Gives the change-password controller its three password EditTexts and its save view; the
 * controller null-checks these before it binds or enables them.
 */
package com.belmevia.sdk.pub.gui.changepassword.controller;

import android.view.View;
import android.widget.EditText;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

public interface IChangePassViewHolder extends IViewHolder {
	public abstract EditText getItemEditOldPassword();

	public abstract EditText getItemEditNewPassword();

	public abstract EditText getItemEditRetypePassword();

	public abstract View getItemButtonSave();
}
