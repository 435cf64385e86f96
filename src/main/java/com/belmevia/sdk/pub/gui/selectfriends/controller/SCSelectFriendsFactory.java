/*
 * Pairs a select-friends controller factory with the SDK's select-contacts view description so the
 * base factory can build the screen. Both convenience constructors build a controller factory with
 * a null result dispatcher, and the shorter one also passes a null request listener.
 */
package com.belmevia.sdk.pub.gui.selectfriends.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.StringPair;

public class SCSelectFriendsFactory  extends SCBaseFactory<ISelectFriendsController>{

	public SCSelectFriendsFactory(IControllerRequestListener requestListener, IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey)
	{
		this(new SCSelectFriendsControllerFactory(null, requestListener, filterProvider, selectionKey));
	}

	
	public SCSelectFriendsFactory(IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey)
	{
		this(null, filterProvider, selectionKey);
	}
	
	public SCSelectFriendsFactory(IControllerFactory<ISelectFriendsController> factory) {
		super(factory);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().selectContacts();
	}

	@Override
	protected void onInitController(ISelectFriendsController controller) {
		
	}


}
