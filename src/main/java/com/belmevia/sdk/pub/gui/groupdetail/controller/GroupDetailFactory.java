/*
 * Builds a group-detail controller for one group. The base factory creates the controller through
 * the given controller factory, this class supplies the group-detail view description from the SDK
 * singleton, and its init hook hands the controller the group.
 */
package com.belmevia.sdk.pub.gui.groupdetail.controller;

import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class GroupDetailFactory extends SCBaseFactory<IGroupDetailController> {

	private final SCFriendGroup _data;
	
	public GroupDetailFactory(SCFriendGroup data) {
		// The default controller factory gets a null result dispatcher.
		this(new SCGroupDetailControllerFactory(null), data);
	}
	
	public GroupDetailFactory(IGroupDetailControllerFactory base, SCFriendGroup data) {
		super(base);
		_data = data;
	}

	@Override
	protected void onInitController(IGroupDetailController controller) {
		if(_data != null) {
			controller.setData(_data);
		}
	}


	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().groupDetail();
	}



}
