/*
 * Adapts the friends controller to the shared filter-list decorator by answering its two hooks,
 * the filter description and the active flag, straight from the controller.
 */
package com.belmevia.sdk.pub.gui.friends.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.BaseFilterListDecorator;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;

public class SCFriendsDecorator extends BaseFilterListDecorator<IFriendsController> implements IFriendsDecorator {
	@Override
	protected String getFilterDescription(IFriendsController controller) {
		return controller.createFilterDescription();
	}

	@Override
	protected boolean isFilterActive(IFriendsController controller) {
		return controller.isFilterActive();
	}
}
