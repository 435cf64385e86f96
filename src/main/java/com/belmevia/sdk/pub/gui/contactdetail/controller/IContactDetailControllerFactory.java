/*
 * Marks the factory type that builds contact detail controllers through the generic controller
 * factory.
 */
package com.belmevia.sdk.pub.gui.contactdetail.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

public interface IContactDetailControllerFactory extends
		IControllerFactory<IContactDetailController> {

}
