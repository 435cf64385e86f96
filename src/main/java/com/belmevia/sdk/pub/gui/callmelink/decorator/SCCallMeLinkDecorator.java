/*
 * Fills the call-me-link view from its controller's data: the link text, the activation switch and
 * the share button's enabled state. decorate checks the setup first and then runs the three steps.
 * Each step reads controller.getData() itself and treats null data as an empty, inactive link.
 */
package com.belmevia.sdk.pub.gui.callmelink.decorator;

import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.pub.gui.callmelink.controller.ICallMeLinkController;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;

public class SCCallMeLinkDecorator extends SCBaseDecorator<ICallMeLinkController> implements ICallMeLinkDecorator {
	
	
	@Override
	public void decorate(ICallMeLinkController controller) {
		// Fails fast when the controller or its view holder is missing, because every step below
		// dereferences the view holder.
		if (controller == null || controller.getViewHolder() == null) {
			throw new IllegalStateException("CallMeLink (controller) is not correctly initialized");
		}
		onDecorateTextCallMeLink(controller);
		onDecorateSwitchActivate(controller);
		onDecorateButtonShare(controller);
		
	}

	private void onDecorateTextCallMeLink(final ICallMeLinkController controller) {
		// Null data gives an empty string, which still goes through StringExtra.toNiceString
		// before it is displayed.
		final String callMeLink = (controller.getData() != null)
				? controller.getData().getLink()
				: "";
		setText(
				controller.getViewHolder().getItemTextCallMeLink(),
				StringExtra.toNiceString(callMeLink));
	}

	private void onDecorateSwitchActivate(final ICallMeLinkController controller) {
		final boolean isActive = controller.getData() != null && controller.getData().isActive(); 
		setChecked(controller.getViewHolder().getItemSwitchActivate(), isActive);
	}
	
	private void onDecorateButtonShare(final ICallMeLinkController controller) {
		final boolean isActive = controller.getData() != null && controller.getData().isActive();
		setEnabled(controller.getViewHolder().getItemButtonShare(), isActive);
	}
}
