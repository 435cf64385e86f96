/*
 * Binds the generic controller factory to IOfferwallController.
 */
package com.belmevia.sdk.pub.gui.offerwall.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

public interface IOfferwallControllerFactory extends IControllerFactory<IOfferwallController> {

}
