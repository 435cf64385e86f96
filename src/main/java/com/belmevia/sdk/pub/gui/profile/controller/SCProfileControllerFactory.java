/*
 * Produces profile controllers for the base factory and hands it the activity result dispatcher it
 * was constructed with. onCreateController returns a new SCProfileController for each view and
 * description, typed as IProfileController so callers depend only on the interface.
 */
package com.belmevia.sdk.pub.gui.profile.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCProfileControllerFactory extends SCBaseControllerFactory<IProfileController> implements IControllerFactory<IProfileController> {

	public SCProfileControllerFactory(SCActivityResultDispatcher activityResultDispatcher) {
		super(activityResultDispatcher);
	}

	@Override
	public IProfileController onCreateController(View view, SCViewDescription vd) {
		return new SCProfileController(view, vd);
	}

}
