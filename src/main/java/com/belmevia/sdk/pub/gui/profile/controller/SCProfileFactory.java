/*
 * Assembles the profile screen from a controller factory and the SDK's profile view description.
 * The no-argument constructor builds the controller factory with a null result dispatcher, and
 * onInitController adds no further setup.
 */
package com.belmevia.sdk.pub.gui.profile.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCProfileFactory extends SCBaseFactory<IProfileController> {


	public SCProfileFactory() {
		this(new SCProfileControllerFactory(null));
	}

	public SCProfileFactory(SCProfileControllerFactory controllerFactory) {
		super(controllerFactory);
	}

	@Override
	protected void onInitController(IProfileController controller) {
		
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().profile();
	}

}
