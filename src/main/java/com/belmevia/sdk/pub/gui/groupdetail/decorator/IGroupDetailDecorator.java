/*
 * Decorator contract for the group detail screen, with separate entry points that redraw only the
 * picture or the edit button.
 */
package com.belmevia.sdk.pub.gui.groupdetail.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.groupdetail.controller.IGroupDetailController;

public interface IGroupDetailDecorator extends IDecorator<IGroupDetailController> {
	void onDecoratePicture(IGroupDetailController controller);
	void decorateEditButton(IGroupDetailController controller);
}
