/*
 * Controller factory for the call-me link screen: it creates SCCallMeLinkController instances and
 * gives the result dispatcher to the base factory.
 */
package com.belmevia.sdk.pub.gui.callmelink.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates the default call-me link controller for a view and view description.
 */
public class SCCallMeLinkControllerFactory extends SCBaseControllerFactory<ICallMeLinkController> {

	public SCCallMeLinkControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		// The dispatcher may be null, as in SCCallMeLinkFactory's one-argument constructor.
		super(resultDispatcher);
	}

	@Override
	public ICallMeLinkController onCreateController(View view, SCViewDescription vd) {
		return new SCCallMeLinkController(view, vd);
	}
}
