/*
 * Supplies the base factory with a registration controller factory and the registration view
 * description. The data constructor wraps the given data in an SCRegisterControllerFactory with a
 * null result dispatcher, while the other constructor accepts any controller factory, so a custom
 * controller can be plugged in.
 */
package com.belmevia.sdk.pub.gui.register.controller;

import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class RegisterFactory extends SCBaseFactory<IRegisterController> {

	/////////////////////////////////////////////////////////////////////////
	// Constructors
	/////////////////////////////////////////////////////////////////////////

	public RegisterFactory(SCRegistrationData data) {
		super(new SCRegisterControllerFactory(null, data));
	}	

	public RegisterFactory(IControllerFactory<IRegisterController> factory) {
		super(factory);
	}
	/////////////////////////////////////////////////////////////////////////
	// Protected methods
	/////////////////////////////////////////////////////////////////////////

	@Override
	protected void onInitController(IRegisterController controller) {
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		// The view description comes from the registration entry of the SDK singleton.
		return C2CallSdk.instance().getVD().register();
	}
}
