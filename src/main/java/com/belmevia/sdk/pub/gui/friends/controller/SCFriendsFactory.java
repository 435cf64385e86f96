/*
 * Top-level friends factory: it wraps a controller factory and takes its view description from the
 * SDK's friends() entry. The short constructor builds the default SCFriendsControllerFactory from
 * the dispatcher and listener, while the other accepts any controller factory.
 */
package com.belmevia.sdk.pub.gui.friends.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCFriendsFactory extends SCBaseFactory<IFriendsController> {
	
	public SCFriendsFactory(
			SCActivityResultDispatcher resultDispatcher,
			IControllerRequestListener requestListener){
		this(new SCFriendsControllerFactory(resultDispatcher, requestListener));
	}
	
	public SCFriendsFactory(IControllerFactory<IFriendsController> factory){
		super(factory);
	}
	
	@Override
	protected void onInitController(IFriendsController controller) {
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().friends();
	}

}
