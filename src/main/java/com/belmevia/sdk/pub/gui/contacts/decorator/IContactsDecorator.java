/*
 * Contacts decorator contract, adding a hook that decorates the container showing the filter
 * state.
 */
package com.belmevia.sdk.pub.gui.contacts.decorator;

import com.belmevia.sdk.pub.gui.contacts.controller.IContactsController;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

public interface IContactsDecorator extends IDecorator<IContactsController> {

	public abstract void onDecorateContainerFilterDisplay(IContactsController controller);
}
