/*
 * Creates one SCOfferwallItemController per row and keeps the result dispatcher, and optionally a
 * request listener, in the base factory. The adapter calls onCreateController on every getView,
 * then hands getResultDispatcher to the new controller's onCreate.
 */
package com.belmevia.sdk.pub.gui.offerwallitem.controller;

import android.view.View;

import com.belmevia.sdk.lib.f.offers.core.Offer;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCOfferwallItemControllerFactory extends SCBaseListItemControllerFactory<Offer, IOfferwallItemController> implements
		IOfferwallItemControllerFactory {

	public SCOfferwallItemControllerFactory(
			SCActivityResultDispatcher resultDispatcher,
			IControllerRequestListener requestListener) {
		super(resultDispatcher, requestListener);
	}

	/**
	 * Leaves out the request listener and passes only the result dispatcher to the base factory.
	 */
	public SCOfferwallItemControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		super(resultDispatcher);
	}

	@Override
	public IOfferwallItemController onCreateController(View convertView, SCViewDescription viewHolder, Offer data) {
		return new SCOfferwallItemController(convertView, viewHolder, data); 
	}

}
