/*
 * Plugs the video call screen into the base controller factory, which receives the inflated view
 * and its view description and asks this class for the matching controller.
 */
package com.belmevia.sdk.pub.gui.videocall.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCVideoCallControllerFactory extends
		SCBaseControllerFactory<IVideoCallController> implements
		IVideoCallControllerFactory {

	public SCVideoCallControllerFactory(SCActivityResultDispatcher d) {
		super(d);
	}
	
	@Override
	public IVideoCallController onCreateController(View view,
			SCViewDescription vd) {
		// Both the view and its description go into the controller, which builds its own view
		// lookups from them.
		return new SCVideoCallController(view, vd);
	}

}
