/*
 * Keeps the parent adapter's cursor mapping and first-letter grouping and changes only
 * onCreateDecorator, which passes true so the decorator swaps the selected and unselected
 * backgrounds.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.adapter;

import android.content.Context;
import android.database.Cursor;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemController;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriendlist.decorator.SCSelectFriendListItemDecorator;

/**
 * Select-friend adapter with inverted selection look: selected rows are greyed out, as used for
 * the friends marked for deletion.
 */
public class SCInvSelectFriendCursorAdapter extends SCSelectFriendCursorAdapter {

	public SCInvSelectFriendCursorAdapter(Context context, Cursor c, int layoutId,
			ISelectFriendListItemControllerFactory controllerFactory,
			SCViewDescription viewDesc, int flags) {
		// All arguments go unchanged to the parent, which adds the display-name column as the
		// grouping column.
		super(context, c, layoutId, controllerFactory, viewDesc, flags);
	}

	@Override
	protected IDecorator<ISelectFriendListItemController> onCreateDecorator(ISelectFriendListItemController controller) {
		// A fresh decorator with inverse mode on is made on every call.
		return new SCSelectFriendListItemDecorator(true);
	}
}
