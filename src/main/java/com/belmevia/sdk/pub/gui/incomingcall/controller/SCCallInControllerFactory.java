package com.belmevia.sdk.pub.gui.incomingcall.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates SCIncomingCallController instances for the incoming-call screen.
 */
public class SCCallInControllerFactory extends SCBaseControllerFactory<IIncomingCallController> implements IIncomingCallControllerFactory{

	public SCCallInControllerFactory(SCActivityResultDispatcher activityResultDispatcher) {
		super(activityResultDispatcher);
	}


	@Override
	public IIncomingCallController onCreateController(View itemMain,	SCViewDescription viewDescription) {
		// Each call builds a new controller bound to the given root view.
		return new SCIncomingCallController(itemMain, viewDescription);
	}

}
