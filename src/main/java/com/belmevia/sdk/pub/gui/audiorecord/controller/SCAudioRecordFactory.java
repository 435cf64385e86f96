/*
 * Top-level factory for the audio recording screen: it takes its view description from the SDK's
 * audioRecord entry and delegates building controllers to a controller factory.
 */
package com.belmevia.sdk.pub.gui.audiorecord.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCAudioRecordFactory extends SCBaseFactory<IAudioRecordController> {

	public SCAudioRecordFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener listener) {
		// Wraps the dispatcher and listener in a default SCAudioRecordControllerFactory.
		this(new SCAudioRecordControllerFactory(resultDispatcher, listener));
	}
	
	public SCAudioRecordFactory(IControllerFactory<IAudioRecordController> factory) {
		super(factory);
	}


	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().audioRecord();
	}

	@Override
	protected void onInitController(IAudioRecordController controller) {

	}
	

}
