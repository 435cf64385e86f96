/*
 * Assembles offer-wall factories. Every constructor ends in the one that takes an
 * IControllerFactory and hands it to SCBaseFactory. The other constructors build an
 * SCOfferwallControllerFactory from an item layout, an item view description and an item
 * controller factory. Where no layout is given, the default list-item layout and the SDK's
 * offerwallListItem description are used. The overrides add no controller setup and return null as
 * the view description.
 */
package com.belmevia.sdk.pub.gui.offerwall.controller;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.IOfferwallItemControllerFactory;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.SCOfferwallItemControllerFactory;

public class SCOfferwallFactory extends SCBaseFactory<IOfferwallController> {

	/////////////////////////////////////////////////////////////////////////
	// Constructors
	/////////////////////////////////////////////////////////////////////////
	
	public SCOfferwallFactory(int itemLayout, SCViewDescription itemViewDescription,
			SCActivityResultDispatcher resultDispatcher,
			IControllerRequestListener clickListener){
		// Builds its own item controller factory, passing the same result dispatcher and click
		// listener to it and to the controller factory.
		this(new SCOfferwallControllerFactory(itemLayout, itemViewDescription, 
				new SCOfferwallItemControllerFactory(resultDispatcher, clickListener), 
				resultDispatcher, clickListener));
	}
	
	public SCOfferwallFactory(int itemLayout, SCViewDescription itemViewDescription, 
			IOfferwallItemControllerFactory itemControllerFactory,
			SCActivityResultDispatcher resultDispatcher, 
			IControllerRequestListener clickListener){
		this(new SCOfferwallControllerFactory(itemLayout, itemViewDescription, itemControllerFactory, resultDispatcher, clickListener));
	}
	
	public SCOfferwallFactory(){
		// The cast chooses the dispatcher overload; a bare null would be ambiguous against the
		// IControllerFactory constructor.
		this((SCActivityResultDispatcher)null);
	}
	
	public SCOfferwallFactory(SCActivityResultDispatcher resultDispatcher){
		// The default item controller factory gets only the result dispatcher, with no click
		// listener.
		this(new SCOfferwallControllerFactory(R.layout.sc_offerwall_listitem, C2CallSdk.vd().offerwallListItem(), 
				new SCOfferwallItemControllerFactory(resultDispatcher), resultDispatcher));
	}
	
	public SCOfferwallFactory(IControllerFactory<IOfferwallController> factory){
		super(factory);
	}
	
	/////////////////////////////////////////////////////////////////////////
	// Implementation
	/////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void onInitController(IOfferwallController controller) {
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return null;
	}

}
