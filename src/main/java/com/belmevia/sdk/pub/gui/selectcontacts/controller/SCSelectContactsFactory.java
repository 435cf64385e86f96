/*
 * Sets up the select-contacts screen for the base factory: it supplies the selectContacts view
 * description and leaves controller creation to the IControllerFactory it wraps. The convenience
 * constructor builds an SCSelectContactsControllerFactory with a null activity result dispatcher.
 */
package com.belmevia.sdk.pub.gui.selectcontacts.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.StringPair;

public class SCSelectContactsFactory 
	extends SCBaseFactory<ISelectContactsController> {

	public SCSelectContactsFactory(
			IFilterProvider<SCFriendData, String> filter,
			StringPair selectionKey
			) {
		this(new SCSelectContactsControllerFactory(null, filter, selectionKey));
	}
	
	public SCSelectContactsFactory( 
			IControllerFactory<ISelectContactsController> factory) {
		super(factory);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().selectContacts();
	}

	@Override
	protected void onInitController(ISelectContactsController controller) {
		
	}

}
