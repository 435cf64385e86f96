/*
 * Creates offer-wall controllers that all share one item configuration. The constructors store the
 * item layout, item view description and item controller factory, and hand the result dispatcher
 * and optional request listener to the base factory. onCreateController passes the stored item
 * configuration to every SCOfferwallController it builds, so each controller is ready for onCreate
 * without a separate initItemController call.
 */
package com.belmevia.sdk.pub.gui.offerwall.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.IOfferwallItemControllerFactory;

public class SCOfferwallControllerFactory extends SCBaseControllerFactory<IOfferwallController>
{
	
	/////////////////////////////////////////////////////////////////////////
	// Members
	/////////////////////////////////////////////////////////////////////////
	
	private final int _itemLayout;
	private final SCViewDescription _itemViewDescription;
	private final IOfferwallItemControllerFactory _itemMediatorFactory;

	/////////////////////////////////////////////////////////////////////////
	// Constructor
	/////////////////////////////////////////////////////////////////////////

	public SCOfferwallControllerFactory(int itemLayout, SCViewDescription itemViewDescription,  
			IOfferwallItemControllerFactory itemControllerFactory,
			SCActivityResultDispatcher resultDispatcher) {
		// This constructor passes no request listener to the full constructor.
		this(itemLayout, itemViewDescription, itemControllerFactory, resultDispatcher, null);
	}

	public SCOfferwallControllerFactory(int itemLayout, SCViewDescription itemViewDescription,  
			IOfferwallItemControllerFactory itemControllerFactory,
			SCActivityResultDispatcher resultDispatcher,
			IControllerRequestListener requestListener) {
		super(resultDispatcher, requestListener);
		_itemLayout = itemLayout;
		_itemViewDescription = itemViewDescription;
		_itemMediatorFactory = itemControllerFactory;
	}

	/////////////////////////////////////////////////////////////////////////
	// Public Methods
	/////////////////////////////////////////////////////////////////////////
	
	@Override
	public IOfferwallController onCreateController(View view, SCViewDescription vd){
		// Uses the constructor that calls initItemController, so the returned controller already
		// has its item configuration.
		return new SCOfferwallController(view, vd, _itemLayout, _itemViewDescription, _itemMediatorFactory);		
	}
}
