/*
 * Connects the change-password controller factory with the SDK's change-password view description;
 * the no-argument constructor uses SCChangePassControllerFactory with a null dispatcher.
 */
package com.belmevia.sdk.pub.gui.changepassword.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCChangePassFactory extends SCBaseFactory<IChangePassController> {
	
	public SCChangePassFactory() {
		super(new SCChangePassControllerFactory(null));
	}
	
	public SCChangePassFactory(IControllerFactory<IChangePassController> controllerFactory) {
		super(controllerFactory);
	}


	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().changePass();
	}


	/**
	 * Left empty: controllers get no setup here beyond their own construction and onCreate.
	 */
	@Override
	protected void onInitController(IChangePassController controller) {
		
	}

}
