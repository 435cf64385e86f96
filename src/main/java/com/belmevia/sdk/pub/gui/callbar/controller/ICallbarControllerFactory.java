/*
 * Factory contract that builds call bar controllers through the generic controller factory.
 */
package com.belmevia.sdk.pub.gui.callbar.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

public interface ICallbarControllerFactory extends IControllerFactory<ICallbarController>{
}
