/*
 * Builds one SCContactDetailController per view and layout description, while the base factory
 * receives the activity result dispatcher.
 */
package com.belmevia.sdk.pub.gui.contactdetail.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCContactDetailControllerFactory extends
	SCBaseControllerFactory<IContactDetailController> implements
	IContactDetailControllerFactory {

	public SCContactDetailControllerFactory(
			SCActivityResultDispatcher resultDispatcher) {
		super(resultDispatcher);
	}

	@Override
	public IContactDetailController onCreateController(View v, SCViewDescription layout) {
		return new SCContactDetailController(v, layout);
	}

}
