/*
 * Decorator type bound to call bar controllers, so a call bar can be given a replacement
 * decorator.
 */
package com.belmevia.sdk.pub.gui.callbar.decorator;

import com.belmevia.sdk.pub.gui.callbar.controller.ICallbarController;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

public interface ICallbarDecorator extends IDecorator<ICallbarController> {

}
