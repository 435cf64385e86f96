/*
 * Declares the registration-form decorator contract: the generic decorate call for a register
 * controller, plus one hook per form field that fills that field from the controller.
 */
package com.belmevia.sdk.pub.gui.register.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.register.controller.IRegisterController;

public interface IRegisterDecorator extends IDecorator<IRegisterController> {
	void onDecorateEmail(IRegisterController controller);
	void onDecorateFirstname(IRegisterController controller);
	void onDecorateLastname(IRegisterController controller);
	void onDecoratePassword(IRegisterController controller);
	void onDecoratePasswordRetype(IRegisterController controller);
	void onDecorateCountry(IRegisterController controller);
}
