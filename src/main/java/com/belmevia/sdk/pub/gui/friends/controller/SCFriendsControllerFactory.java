/*
 * Builds friends-list controllers. Each controller gets the view description passed in, the SDK's
 * friend list item description and a fresh item controller factory that shares this factory's
 * result dispatcher and request listener.
 */
package com.belmevia.sdk.pub.gui.friends.controller;

import android.view.View;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemControllerFactory;

public class SCFriendsControllerFactory extends
		SCBaseControllerFactory<IFriendsController> 
		implements IFriendsControllerFactory{
	
	public SCFriendsControllerFactory(SCActivityResultDispatcher arDispatcher, IControllerRequestListener requestListener){
		super(arDispatcher, requestListener);
	}
	
	/**
	 * Override point; called once per created controller, so controllers never share an item
	 * factory instance.
	 */
	protected IFriendListItemControllerFactory onCreateItemControllerFactory(){
		return new SCFriendListItemControllerFactory(getResultDispatcher(), getRequestListener());
	}

	@Override
	public IFriendsController onCreateController(View root,
			SCViewDescription vd) {
		return new SCFriendsController(
				root, 
				vd, 
				C2CallSdk.instance().getVD().friendListItem(), 
				onCreateItemControllerFactory(),
				getRequestListener());
	}
}
