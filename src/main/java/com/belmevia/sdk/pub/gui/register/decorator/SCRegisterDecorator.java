/*
 * Copies the registration data held by the controller into the form's input views. decorate checks
 * that the controller and its data exist, then calls the email, first-name, last-name, password
 * and country hooks in that order. Each hook reads one value from getData() and writes it through
 * the inherited setText into the matching view-holder widget.
 */
package com.belmevia.sdk.pub.gui.register.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.register.controller.IRegisterController;

public class SCRegisterDecorator extends SCBaseDecorator<IRegisterController> implements IRegisterDecorator{

	@Override
	public void decorate(IRegisterController controller) {
		// Returning early on a missing controller or data lets every hook below dereference
		// getData() without its own null check.
		if(controller == null || controller.getData() == null)
			return;
		onDecorateEmail(controller);
		onDecorateFirstname(controller);
		onDecorateLastname(controller);
		onDecoratePassword(controller);
		onDecorateCountry(controller);
	}

	@Override
	public void onDecorateEmail(IRegisterController controller) {
		final String email = controller.getData().getEmail();
		setText(controller.getViewHolder().getItemEditEmail(), email);
	}

	@Override
	public void onDecorateFirstname(IRegisterController controller) {
		final String firstname = controller.getData().getFirstName();
		setText(controller.getViewHolder().getItemEditFirstname(), firstname);
	}
	
	@Override
	public void onDecorateLastname(IRegisterController controller) {
		final String lastname = controller.getData().getLastName();
		setText(controller.getViewHolder().getItemEditLastname(), lastname);

	}

	@Override
	public void onDecoratePassword(IRegisterController controller) {
		final String pw = controller.getData().getPassword();
		setText(controller.getViewHolder().getItemEditPassword(), pw);
	}
	
	@Override
	public void onDecoratePasswordRetype(IRegisterController controller) {
	}

	@Override
	public void onDecorateCountry(IRegisterController controller) {
		setText(controller.getViewHolder().getItemChooseCountry(), controller.getData().getCountry());
	}

}
