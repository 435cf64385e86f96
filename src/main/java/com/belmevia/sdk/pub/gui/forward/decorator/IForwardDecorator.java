/*
 * Marker interface that fixes IDecorator's type parameter to IForwardController and adds no
 * methods.
 */
package com.belmevia.sdk.pub.gui.forward.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.forward.controller.IForwardController;

public interface IForwardDecorator extends IDecorator<IForwardController> {

}
