/*
 * Creates SCRegisterController instances, each built with the registration data given at
 * construction. The dispatcher goes to the base factory. onCreateController passes the view, its
 * description and the stored data to the controller constructor, which keeps that same object, so
 * all controllers made by one factory share and fill in one SCRegistrationData. With null data,
 * each controller falls back to its own empty instance.
 */
package com.belmevia.sdk.pub.gui.register.controller;

import android.view.View;

import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCRegisterControllerFactory extends SCBaseControllerFactory<IRegisterController> implements IControllerFactory<IRegisterController> {
	/////////////////////////////////////////////////////////////////////////
	// Members
	/////////////////////////////////////////////////////////////////////////
	
	final private SCRegistrationData _data;
	
	/////////////////////////////////////////////////////////////////////////
	// Constructors
	/////////////////////////////////////////////////////////////////////////
	
	public SCRegisterControllerFactory(SCActivityResultDispatcher dispatcher, SCRegistrationData data) {
		super(dispatcher);
		_data = data;
	}
	
	/////////////////////////////////////////////////////////////////////////
	// IControllerFactory implementation
	/////////////////////////////////////////////////////////////////////////	
	

	@Override
	public IRegisterController onCreateController(View view,
			SCViewDescription vd) {
		return new SCRegisterController(view, vd, _data);
	}

}
