/*
 * Creates an SCDialpadController for a given view and view description, and keeps the activity
 * result dispatcher in the base factory.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCDialpadControllerFactory extends SCBaseControllerFactory<IDialpadController> implements
		IDialpadControllerFactory {

	public SCDialpadControllerFactory(SCActivityResultDispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	public IDialpadController onCreateController(View v, SCViewDescription vd) {
		// Each call builds a new controller bound to the given view and view description.
		return new SCDialpadController(v, vd);
	}
}
