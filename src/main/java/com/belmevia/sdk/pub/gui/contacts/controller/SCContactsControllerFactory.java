/*
 * Creates contacts controllers that all share the one filter provider given to this factory, using
 * the three-argument controller constructor so rows use the SDK's friend list item description.
 */
package com.belmevia.sdk.pub.gui.contacts.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.IFilterProvider;

public class SCContactsControllerFactory extends
		SCBaseControllerFactory<IContactsController> implements
		IContactsControllerFactory {

	private final IFilterProvider<SCFriendData, String> _filterProvider;
	
	public SCContactsControllerFactory(SCActivityResultDispatcher arDispatcher, IFilterProvider<SCFriendData, String> filterProvider) {
		super(arDispatcher);
		_filterProvider = filterProvider;
	}

	@Override
	public IContactsController onCreateController(
			View view, SCViewDescription vdContacts) {
		// The activity result dispatcher stays with the base factory; it is not passed to the
		// controller.
		return new SCContactsController(view, vdContacts, _filterProvider);
	}

}
