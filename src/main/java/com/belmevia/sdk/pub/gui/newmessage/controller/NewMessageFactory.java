/*
 * Builds new-message controllers on top of SCBaseFactory. An inner controller factory supplies the
 * controller, and onInitController passes this factory's stored friend data to it. The view
 * description comes from the SDK singleton's newMessage entry. The three-argument constructor uses
 * SCNewMessageControllerFactory as the inner factory.
 */
package com.belmevia.sdk.pub.gui.newmessage.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class NewMessageFactory extends SCBaseFactory<INewMessageController>{
	
	private final SCFriendData _data;
	
	public NewMessageFactory(
			SCFriendData data,
			SCActivityResultDispatcher activityResultDispatcher,
			IControllerRequestListener controllerRequestListener) {
		this(new SCNewMessageControllerFactory(activityResultDispatcher, controllerRequestListener), data);
	}

	public NewMessageFactory(
			IControllerFactory<INewMessageController> factory,
			SCFriendData data) {
		super(factory);
		_data = data;
	}

	@Override
	protected void onInitController(INewMessageController controller) {
		// Every controller this factory initialises gets the same _data reference, and a null
		// value is passed on without a check.
		controller.setData(_data);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().newMessage();
	}

}
