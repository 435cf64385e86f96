/*
 * Produces the default add-friend controller for a view and view description, passing the result
 * dispatcher to its base factory.
 */
package com.belmevia.sdk.pub.gui.addfriend.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCAddFriendControllerFactory 
	extends SCBaseControllerFactory<IAddFriendController>
	implements IAddFriendControllerFactory{

	public SCAddFriendControllerFactory(SCActivityResultDispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	public IAddFriendController onCreateController(View view, SCViewDescription vd) {
		// Builds a new SCAddFriendController on each call; the dispatcher is not passed to it
		// here.
		return new SCAddFriendController(view, vd);
	}
}
