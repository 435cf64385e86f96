/*
 * Narrows the generic decorator contract to offerwall item controllers.
 */
package com.belmevia.sdk.pub.gui.offerwallitem.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.IOfferwallItemController;

public interface IOfferwallItemDecorator extends IDecorator<IOfferwallItemController> {

}
