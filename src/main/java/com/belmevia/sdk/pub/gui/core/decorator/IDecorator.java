/*
 * Single-method contract for applying display state to a controller.
 */
package com.belmevia.sdk.pub.gui.core.decorator;

import com.belmevia.sdk.pub.gui.core.controller.IController;

public interface IDecorator<T extends IController<?>> {
	
	void decorate(T controller);

}
