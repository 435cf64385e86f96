/*
 * Builds SCSelectFriendListItemController rows, each given the shared StringPair and the listener
 * passed in; the factory keeps nothing else.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.StringPair;

/**
 * Passes one selection key to every controller it makes, so all rows share one selection.
 */
public class SCSelectFriendListItemControllerFactory extends SCBaseListItemControllerFactory<SCFriendData, ISelectFriendListItemController>
		implements ISelectFriendListItemControllerFactory {

	private final StringPair _selectionKey;

	/**
	 * first keys the selection of friends, second (may be null) the selection of local contacts.
	 */
	public SCSelectFriendListItemControllerFactory(IControllerRequestListener requestListener, StringPair selectionKey) {
		// The base factory gets null for its dispatcher.
		super(null, requestListener);
		// Must not be null, since each controller reads its fields without a check; the same
		// instance goes to every row without being copied.
		_selectionKey = selectionKey;
	}

	@Override
	public ISelectFriendListItemController onCreateController(View view, SCViewDescription vd, SCFriendData data) {
		ISelectFriendListItemController ctrl = new SCSelectFriendListItemController(view, vd, data, _selectionKey);
		// The controller is created without a listener, so it is set here before the row is
		// returned.
		ctrl.setRequestListener(getRequestListener());
		return ctrl;
	}
}
