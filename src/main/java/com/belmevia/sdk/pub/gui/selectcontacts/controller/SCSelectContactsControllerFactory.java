/*
 * Creates an SCSelectContactsController for each view and view description it is asked for. Every
 * controller gets the same filter provider and selection pair supplied at construction. The
 * activity result dispatcher goes only to the base factory.
 */
package com.belmevia.sdk.pub.gui.selectcontacts.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.StringPair;

public class SCSelectContactsControllerFactory 
	extends SCBaseControllerFactory<ISelectContactsController> 
	implements ISelectContactsControllerFactory {

	/**
	 * The constructor always overwrites this initial value, possibly with null, which the
	 * controller would fail on when it reads the pair's key.
	 */
	private StringPair _selectionKey = new StringPair("friends", null);	
	private final IFilterProvider<SCFriendData, String> _filterProvider;
	
	public SCSelectContactsControllerFactory(
			SCActivityResultDispatcher activityResultDispatcher,
			IFilterProvider<SCFriendData, String> filterProvider,
			StringPair selectionKey) {
		super(activityResultDispatcher);
		_selectionKey = selectionKey;
		_filterProvider = filterProvider;
	}

	@Override
	public ISelectContactsController onCreateController(View view,
			SCViewDescription viewDescription) {
		// Uses the controller constructor that takes a StringPair, so items get the default
		// friendListItem view description.
		return new SCSelectContactsController(
				view, viewDescription, 			
				_filterProvider,
				_selectionKey);
	}

}
