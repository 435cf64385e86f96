package com.belmevia.sdk.pub.gui.incomingcall.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Default factory class for creating and setting up incoming call controllers.
 */
public class IncomingCallFactory extends SCBaseFactory<IIncomingCallController> {

	/**
	 * The default controller factory gets a null activity-result dispatcher.
	 */
	public IncomingCallFactory() {
		this(new SCCallInControllerFactory(null));
	}
	public IncomingCallFactory(IControllerFactory<IIncomingCallController> ctrFactory) {
		super(ctrFactory);
	}


	/**
	 * Nothing extra to set up; the controller binds itself in its own lifecycle.
	 */
	@Override
	protected void	onInitController(IIncomingCallController controller) {
		
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		// The layout description comes from the SDK-wide view descriptions, so swapping it there
		// changes this screen.
		return C2CallSdk.instance().getVD().incomingCall();
	}
}
