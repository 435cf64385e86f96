/*
 * Builds the call-forward screen: the view description comes from the SDK's forwardCalls entry,
 * controllers come from the given controller factory, and each new controller receives the preset
 * SCCallForward when one was supplied.
 */
package com.belmevia.sdk.pub.gui.forward.controller;

import com.belmevia.sdk.pub.common.SCCallForward;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCForwardFactory extends SCBaseFactory<IForwardController> {
	private final SCCallForward _data;

	public SCForwardFactory(SCCallForward data){
		// Uses an SCForwardControllerFactory with no activity-result dispatcher.
		this(new SCForwardControllerFactory(null), data);
	}

	public SCForwardFactory(IForwardControlllerFactory controllerFactory, SCCallForward data) {
		super(controllerFactory);
		_data = data;
	}
	
	@Override
	protected void onInitController(IForwardController controller) {
		if(_data != null) {
			controller.setData(_data);
		}
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().forwardCalls();
	}



}
