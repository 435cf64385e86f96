/*
 * Decorator contract for the call-me-link controller, adding nothing beyond the generic IDecorator
 * typing.
 */
package com.belmevia.sdk.pub.gui.callmelink.decorator;

import com.belmevia.sdk.pub.gui.callmelink.controller.ICallMeLinkController;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

public interface ICallMeLinkDecorator extends IDecorator<ICallMeLinkController> {

}
