/*
 * Creates an SCForwardController for each view and view description it is given, while the
 * activity-result dispatcher passed to the constructor is handed on to the base factory.
 */
package com.belmevia.sdk.pub.gui.forward.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCForwardControllerFactory extends SCBaseControllerFactory<IForwardController> implements IForwardControlllerFactory {
	
	
	public SCForwardControllerFactory(final SCActivityResultDispatcher activityResultDispatcher){
		super(activityResultDispatcher);
	}

	@Override
	public IForwardController onCreateController(final View view,
			final SCViewDescription vd) {		
		return new SCForwardController(view, vd);
	}
	


}
