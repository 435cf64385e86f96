/*
 * Creates SCChangePassController instances for a root view and view description; the activity
 * result dispatcher is only handed to the base factory.
 */
package com.belmevia.sdk.pub.gui.changepassword.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCChangePassControllerFactory extends SCBaseControllerFactory<IChangePassController> implements IControllerFactory<IChangePassController> {

	public SCChangePassControllerFactory(SCActivityResultDispatcher _activityResultDispatcher) {
		super(_activityResultDispatcher);
	}

	@Override
	public IChangePassController onCreateController(View root, SCViewDescription viewDescription) {
		// Each call builds a new controller; nothing is cached here.
		return new SCChangePassController(root, viewDescription);
	}

}
