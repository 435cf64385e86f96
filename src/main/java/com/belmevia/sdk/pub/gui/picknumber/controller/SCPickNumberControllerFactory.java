/*
 * Creates a new SCPickNumberController for each root view and view description it is given. Each
 * controller is handed the request listener held by the base controller factory, so all
 * controllers from one factory report to the same listener.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCPickNumberControllerFactory 
	extends SCBaseControllerFactory<IPickNumberController>
{

	private SCPickNumberControllerFactory(
			SCActivityResultDispatcher resultDispatcher) {
		super(resultDispatcher);
	}
	
	public SCPickNumberControllerFactory(
			SCActivityResultDispatcher resultDispatcher,
			IControllerRequestListener rl) {
		super(resultDispatcher, rl);
	}	

	/**
	 * The listener is read from the base class on every call.
	 */
	@Override
	public IPickNumberController onCreateController(View root, SCViewDescription vd) {
		return new SCPickNumberController(root, vd, getRequestListener());
	}
}
