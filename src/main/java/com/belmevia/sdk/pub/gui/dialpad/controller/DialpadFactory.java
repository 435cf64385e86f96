/*
 * Builds dial pad controllers through the shared base factory and supplies the dial pad view
 * description taken from the SDK singleton. By default it uses an SCDialpadControllerFactory that
 * has no activity result dispatcher.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class DialpadFactory extends SCBaseFactory<IDialpadController>  {

	public DialpadFactory() {
		// Passes a null dispatcher to the default controller factory.
		this(new SCDialpadControllerFactory(null));
	}

	public DialpadFactory(IDialpadControllerFactory factory) {
		super(factory);
	}

	/**
	 * Adds no setup beyond what the base factory already does.
	 */
	@Override
	protected void onInitController(IDialpadController controller) {
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().dialpad();
	}
}
