/*
 * Declares the contract for the registration screen controller: it holds the registration data and
 * decorator, reacts to country, register-button and text-field events, validates the input and
 * reports success, failure or a change in validity. Each text-change callback receives the edited
 * view and its new content.
 */
package com.belmevia.sdk.pub.gui.register.controller;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.register.decorator.IRegisterDecorator;

public interface IRegisterController extends IController<IRegisterViewHolder> {
	void		setDecorator(IRegisterDecorator decorator);
	void 		setData(SCRegistrationData data);
	SCRegistrationData getData();
	void		onChooseCountryClicked(View view);
	void		onButtonRegisterClicked(View button);
	void		register();
	void		onRegisterSuccess();
	void		onRegisterFailed(int responseCode);
	void		onInputInvalid();
	void		onInputValid();
	/**
	 * Returns whether the current input passes validation.
	 */
	boolean 	onValidateInput();
	void		onEditEmailChanged(TextView tv, Editable s);
	void		onEditFirstnameChanged(TextView tv, Editable s);
	void		onEditLastnameChanged(TextView tv, Editable s);
	void		onEditPasswordChanged(TextView tv, Editable s);
	void		onEditPasswordRetypeChanged(TextView tv, Editable s);
}
