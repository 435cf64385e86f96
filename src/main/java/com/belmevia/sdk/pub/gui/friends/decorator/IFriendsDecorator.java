/*
 * Decorator contract for the friends controller, adding one hook that decorates the container
 * holding the filter display.
 */
package com.belmevia.sdk.pub.gui.friends.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;

public interface IFriendsDecorator extends IDecorator<IFriendsController> {
	void onDecorateContainerFilterDisplay(final IFriendsController controller);
}
