package com.belmevia.sdk.pub.gui.groupdetail.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCGroupDetailControllerFactory extends SCBaseControllerFactory<IGroupDetailController>
	implements IGroupDetailControllerFactory {

	public SCGroupDetailControllerFactory(SCActivityResultDispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	public IGroupDetailController onCreateController(View containerView,
			SCViewDescription vd) {
		// Each call yields a new SCGroupDetailController for the given container view and view
		// description.
		return new SCGroupDetailController(containerView, vd);
	}
	

}
