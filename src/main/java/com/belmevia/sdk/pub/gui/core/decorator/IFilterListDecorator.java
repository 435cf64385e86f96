package com.belmevia.sdk.pub.gui.core.decorator;

import com.belmevia.sdk.pub.gui.core.controller.IFilterListController;

/**
 * Decorator for list controllers with a filter display; the base implementation calls this from
 * decorate.
 */
public interface IFilterListDecorator<T extends IFilterListController<?>> extends IDecorator<T> {

	/**
	 * Decorates the container view that displays the currently applied filter.
	 * @param controller
	 */
	void onDecorateContainerFilterDisplay(T controller);
	
	
}
