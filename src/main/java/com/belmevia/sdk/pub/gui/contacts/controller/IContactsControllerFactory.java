/*
 * Factory contract for contacts controllers, adding nothing to the generic controller factory.
 */
package com.belmevia.sdk.pub.gui.contacts.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

public interface IContactsControllerFactory extends IControllerFactory<IContactsController> {

}
