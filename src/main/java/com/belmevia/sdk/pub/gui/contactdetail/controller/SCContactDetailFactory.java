/*
 * Builds the contact-detail screen through the base factory: it supplies a controller factory,
 * takes the view description from the SDK singleton, and passes the stored friend data to each
 * controller it sets up. When the data is null, the controller is left without data.
 */
package com.belmevia.sdk.pub.gui.contactdetail.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCContactDetailFactory extends SCBaseFactory<IContactDetailController>{

	private final SCFriendData _data;
	
	public SCContactDetailFactory(SCFriendData data) {
		// Uses a default SCContactDetailControllerFactory built with null.
		this(new SCContactDetailControllerFactory(null), data);
	}
	
	public SCContactDetailFactory(IContactDetailControllerFactory contolllerFactory, SCFriendData data) {
		super(contolllerFactory);
		_data = data;
	}

	@Override
	protected void onInitController(IContactDetailController controller) {
		if(_data != null){
			controller.setData(_data);
		}
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().contactDetail();
	}

}
