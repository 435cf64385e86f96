/*
 * Builds an SCSelectContactItemController for each list row. Every controller gets the same
 * selection key pair given at construction, so all rows read and toggle one shared selection set.
 * The activity-result dispatcher goes to the base factory.
 */
package com.belmevia.sdk.pub.gui.selectcontactlist.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.StringPair;

public class SCSelectContactItemControllerFactory extends SCBaseListItemControllerFactory<SCFriendData, ISelectContactItemController> implements ISelectContactItemControllerFactory {
	private final StringPair _selectionKey;
	
	public SCSelectContactItemControllerFactory(SCActivityResultDispatcher dispatcher, StringPair selectionKey){
		super(dispatcher);
		_selectionKey = selectionKey;		
	}
	@Override
	public ISelectContactItemController onCreateController(View view,
			SCViewDescription viewDesc, SCFriendData data) {
		return new SCSelectContactItemController(view, viewDesc, data, _selectionKey);
	}

}
