/*
 * Builds audio record controllers for the base controller factory. The dispatcher and listener go
 * only to the base factory; each controller is created from just the view and its description.
 */
package com.belmevia.sdk.pub.gui.audiorecord.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCAudioRecordControllerFactory extends
		SCBaseControllerFactory<IAudioRecordController> implements IAudioRecordControllerFactory {

	public SCAudioRecordControllerFactory(SCActivityResultDispatcher resultDispatcher,
			IControllerRequestListener listener) {
		super(resultDispatcher, listener);
	}

	@Override
	public IAudioRecordController onCreateController(View view, SCViewDescription vd) {
		return new SCAudioRecordController(view, vd);
	}

}
