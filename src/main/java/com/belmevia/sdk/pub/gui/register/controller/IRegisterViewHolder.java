/*
 * Gives the registration controller typed access to the country chooser, the email, name and two
 * password fields, and the register button.
 */
package com.belmevia.sdk.pub.gui.register.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

public interface IRegisterViewHolder extends IViewHolder {
	TextView 	getItemChooseCountry();
	EditText   	getItemEditEmail();
	EditText   	getItemEditFirstname();
	EditText   	getItemEditLastname();
	EditText 	getItemEditPassword();
	EditText	getItemEditPasswordRetype();
	View		getItemButtonRegister();
}
