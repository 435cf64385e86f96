/*
 * Add-friend factory that pairs a controller factory with the SDK's add-friend view description
 * and applies no extra controller setup.
 */
package com.belmevia.sdk.pub.gui.addfriend.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCAddFriendFactory 
	extends SCBaseFactory<IAddFriendController>{

	public SCAddFriendFactory(){
		// Default wiring uses the standard controller factory with no result dispatcher.
		this(new SCAddFriendControllerFactory(null));
	}
	
	public SCAddFriendFactory(IControllerFactory<IAddFriendController> controllerFactory){
		super(controllerFactory);
	}

	@Override
	protected void onInitController(IAddFriendController controller) {
		
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		// The view description is taken from the SDK singleton's description set.
		return C2CallSdk.instance().getVD().addFriend();
	}

}
