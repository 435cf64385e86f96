/*
 * Supplies pick-number controllers and their layout description to the shared base factory. The
 * two-argument constructor wraps a new SCPickNumberControllerFactory around the result dispatcher
 * and request listener. The other constructor accepts any controller factory for the same
 * controller type. The view description always comes from the SDK singleton.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class PickNumberFactory 
	extends SCBaseFactory<IPickNumberController>
{

	
	/**
	 * Default wiring: the request listener given here is the one the created controllers report
	 * picks to.
	 */
	public PickNumberFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener) {
		this(new SCPickNumberControllerFactory(resultDispatcher, requestListener));
	}
	
	public PickNumberFactory(IControllerFactory<IPickNumberController> controllerFactory) {
		super(controllerFactory);
	}
	
	@Override
	protected SCViewDescription onCreateViewDescription() {
		// Resolved on each call from the SDK singleton rather than cached in this factory.
		return C2CallSdk.instance().getVD().pickNumber();
	}
	
	
	@Override
	protected void onInitController(IPickNumberController controller) {
		
	}
}
