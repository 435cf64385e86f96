/*
 * Runs the base friend decoration first and then adds the selection look, reading the state from
 * the controller's isSelected so the checkbox and the background are set on every pass.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.decorator;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.friendlistitem.decorator.core.SCBaseFriendListItemDecorator;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemController;

/**
 * Shows a friend row with its checkbox state and a background that marks selection.
 */
public class SCSelectFriendListItemDecorator extends SCBaseFriendListItemDecorator<ISelectFriendListItemController> {

	/**
	 * When true, selected rows get the disabled background (rows marked for removal).
	 */
	private final boolean _inverseMode;

	public SCSelectFriendListItemDecorator(boolean inverseMode) {
		_inverseMode = inverseMode;
	}

	public SCSelectFriendListItemDecorator() {
		this(false);
	}

	@Override
	public void decorate(ISelectFriendListItemController controller) {
		// A missing context, data or holder is logged as an error and stops the method before the
		// base decoration runs, leaving the row as it was.
		if (controller == null
				|| controller.getContext(false) == null || controller.getData() == null
				|| controller.getViewHolder() == null) {
			Ln.e("fc_error", "* * * Error: SCSelectFriendListItemDecorator.decorate() - invalid data: %s", controller);
			return;
		}
		super.decorate(controller);

		final boolean selected = controller.isSelected();
		setChecked(controller.getViewHolder().getItemCheckBox(), selected);
		// Forced visible on every pass, whatever the layout or the base decorator set.
		setVisibility(controller.getViewHolder().getItemCheckBox(), true);
		setBackgroundResource(controller.getViewHolder().getMainView(), getSelectedBackground(selected));
	}

	protected int getSelectedBackground(boolean selected) {
		// XOR table: normal mode gives the normal background when the row is selected and the
		// disabled one otherwise; inverse mode swaps them, e.g. inverse and selected gives
		// disabled.
		return (_inverseMode ^ selected) ? R.drawable.sc_std_listitem_normal_src : R.drawable.sc_std_listitem_disabled_src;
	}
}
