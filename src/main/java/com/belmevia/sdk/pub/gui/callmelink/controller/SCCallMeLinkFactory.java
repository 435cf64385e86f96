/*
 * Pairs a controller factory with the SDK's call-me link view description. Each controller it
 * builds is seeded with the same link through onInitController.
 */
package com.belmevia.sdk.pub.gui.callmelink.controller;

import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Builds a call-me link controller with its view description and seeds it with the link.
 */
public class SCCallMeLinkFactory extends SCBaseFactory<ICallMeLinkController> {
	/**
	 * Shared by every controller this factory builds; it may be null.
	 */
	private final SCCallMeLink _data;

	public SCCallMeLinkFactory(SCCallMeLink data) {
		// Uses the default controller factory without an activity result dispatcher.
		this(new SCCallMeLinkControllerFactory(null), data);
	}

	public SCCallMeLinkFactory(IControllerFactory<ICallMeLinkController> controllerFactory, SCCallMeLink data) {
		super(controllerFactory);
		_data = data;
	}

	@Override
	protected void onInitController(ICallMeLinkController controller) {
		// setData redecorates only once a view holder exists; otherwise the controller's onCreate
		// shows the data later.
		controller.setData(_data);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().callMeLink();
	}
}
