/*
 * Wires a contacts controller factory to the SDK's select-contacts view description and offers a
 * default filter provider.
 */
package com.belmevia.sdk.pub.gui.contacts.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.filter.SCContactFilterFactory;
import com.belmevia.sdk.pub.util.IFilterProvider;

public class SCContactsFactory extends SCBaseFactory<IContactsController> {

	public SCContactsFactory(IFilterProvider<SCFriendData, String> filterProvider) {
		// Builds the controller factory without an activity result dispatcher.
		this(new SCContactsControllerFactory(null, filterProvider));
	}
	
	public SCContactsFactory(IControllerFactory<IContactsController> controllerFactory) {
		super(controllerFactory); 
	}
	
	@Override
	protected SCViewDescription onCreateViewDescription() {
		// The base factory uses this as the screen description; rows use the friend list item
		// description chosen by the controller.
		return C2CallSdk.instance().getVD().selectContacts();
	}
	
	@Override
	protected void onInitController(IContactsController controller) {
	}

	/**
	 * Each onCreateFilter call returns what SCContactFilterFactory builds from a null first
	 * argument and zero; callers select this provider by passing it to the constructor above.
	 */
	public static final IFilterProvider<SCFriendData, String> DEFAULT_FILTER_PROVIDER = new IFilterProvider<SCFriendData, String>() {
		@Override
		public IBaseFilter<SCFriendData, String> onCreateFilter() {
			return SCContactFilterFactory.create(null, 0);
		}
	};

}
