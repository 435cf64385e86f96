/*
 * Creates one contact list item controller per friend row and hands each one the request listener
 * this factory was built with, so item requests reach the same listener as the factory's owner.
 */
package com.belmevia.sdk.pub.gui.contacts.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemController;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemControllerFactory;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.SCContactListItemController;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCContactListItemControllerFactory extends SCBaseListItemControllerFactory<SCFriendData, IContactListItemController> 
	implements IContactListItemControllerFactory{

	public SCContactListItemControllerFactory(SCActivityResultDispatcher arDispatcher) {
		// Without a listener argument the factory holds null, and every item controller it creates
		// receives null as its request listener.
		this(arDispatcher, null);		
	}
	
	public SCContactListItemControllerFactory(SCActivityResultDispatcher arDispatcher, IControllerRequestListener requestListener) {
		super(arDispatcher, requestListener);
	}
	
	@Override
	public IContactListItemController onCreateController(View view, SCViewDescription description, SCFriendData data) {
		IContactListItemController result = new SCContactListItemController(view, description, data);
		// The listener is wired after construction and may be null when the one-argument
		// constructor was used.
		result.setRequestListener(this.getRequestListener());
		return result;
	}
}
