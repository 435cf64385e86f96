/*
 * Contract for the change-password screen controller: it reports whether the three password fields
 * currently validate, saves the new password, and receives edit-change and save-click callbacks
 * from the bound views.
 */
package com.belmevia.sdk.pub.gui.changepassword.controller;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IController;

public interface IChangePassController extends IController<IChangePassViewHolder> {

	public abstract boolean isInputValid();

	public abstract void save();
	

	public abstract void onEditOldPassChanged(TextView textView, Editable editable);

	public abstract void onEditNewPassChanged(TextView textView, Editable editable);

	public abstract void onEditRetypePassChanged(TextView textView, Editable editable);

	public abstract void onButtonSaveClick(View btn);

}
