/*
 * Each onCreateController call builds one SCFriendListItemController and hands it the listener
 * this factory was constructed with; the dispatcher goes only to the base factory.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Builds the friend row controllers and gives each one this factory's request listener.
 */
public class SCFriendListItemControllerFactory extends SCBaseListItemControllerFactory<SCFriendData, IFriendListItemController>
		implements IFriendListItemControllerFactory {

	public SCFriendListItemControllerFactory(SCActivityResultDispatcher dispatcher, IControllerRequestListener requestListener) {
		super(dispatcher, requestListener);
	}

	@Override
	public IFriendListItemController onCreateController(View view, SCViewDescription vd, SCFriendData data) {
		// The controller's constructor takes no listener, so it is set right after construction; a
		// controller left without one drops its board and detail events.
		IFriendListItemController ctrl = new SCFriendListItemController(view, vd, data);
		// The rows report open-board and detail events to this listener.
		ctrl.setRequestListener(getRequestListener());
		return ctrl;
	}
}
