/*
 * Copies the controller's SCCallForward into the number fields and the switch in one pass, using
 * the base decorator's setText and setChecked helpers; a missing controller or holder is logged
 * and the views are left untouched.
 */
package com.belmevia.sdk.pub.gui.forward.decorator;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCCallForward;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.forward.controller.IForwardController;

/**
 * Fills the forwarding screen from the controller's SCCallForward: the target number and the on/off
 * switch.
 */
public class SCForwardDecorator extends SCBaseDecorator<IForwardController> implements IForwardDecorator {

	@Override
	public void decorate(IForwardController controller) {
		// setData may run before onCreate, when there is no view holder yet.
		if (controller == null || controller.getViewHolder() == null) {
			Ln.d("fc_tmp", "SCForwardDecorator.decorate() - no view holder yet: %s", controller);
			return;
		}
		final SCCallForward data = controller.getData();
		// Null data or a null number both give the empty string, so the fields are cleared rather
		// than keeping old text.
		final String forwardTo = data != null ? StringUtils.nullToEmpty(data.getForwardTo()) : "";
		// The number goes first: its text watcher switches forwarding on for any text, and the
		// switch below then restores the stored state.
		setText(controller.getViewHolder().getItemEditPhoneNumber(), forwardTo);
		// The normalized field gets the same raw text as the edit field; nothing is normalized
		// here.
		setText(controller.getViewHolder().getItemNormalizedPhoneNumber(), forwardTo);
		setChecked(controller.getViewHolder().getItemSwtichOnOff(), data != null && data.isEnableForward());
	}
}
