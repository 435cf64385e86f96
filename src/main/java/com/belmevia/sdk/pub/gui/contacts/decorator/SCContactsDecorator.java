/*
 * Feeds the base filter list decorator the controller's filter state and description;
 * onDecorateContainerFilterDisplay must come from BaseFilterListDecorator, since this concrete
 * class does not declare it.
 */
package com.belmevia.sdk.pub.gui.contacts.decorator;

import com.belmevia.sdk.pub.gui.contacts.controller.IContactsController;
import com.belmevia.sdk.pub.gui.core.decorator.BaseFilterListDecorator;

public class SCContactsDecorator extends BaseFilterListDecorator<IContactsController> implements IContactsDecorator {
	@Override
	protected boolean isFilterActive(IContactsController controller) {
		return controller.isFilterActive();
	}

	@Override
	protected String getFilterDescription(IContactsController controller) {
		return controller.createFilterDescription();
	}

}
