/*
 * Factory type for ISelectContactsController, adding nothing to IControllerFactory.
 */
package com.belmevia.sdk.pub.gui.selectcontacts.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

public interface ISelectContactsControllerFactory extends
		IControllerFactory<ISelectContactsController> {

}
