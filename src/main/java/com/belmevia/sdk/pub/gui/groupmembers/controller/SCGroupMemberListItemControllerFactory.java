/*
 * Creates a group member row controller for each row view and supplies the SDK's default group
 * member row description, passing the activity result dispatcher to the base factory.
 */
package com.belmevia.sdk.pub.gui.groupmembers.controller;

import android.view.View;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCGroupMemberListItemControllerFactory extends SCBaseListItemControllerFactory<SCFriendData, IGroupMemberListItemController>
		implements IGroupMemberListItemControllerFactory {


	public SCGroupMemberListItemControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		super(resultDispatcher);
	}

	public SCViewDescription getDefaultViewDescription() {
		return C2CallSdk.instance().getVD().groupMemberListItem();
	}

	/**
	 * Each call builds a fresh controller bound to the given view, description and member data;
	 * this method caches nothing.
	 */
	@Override
	public IGroupMemberListItemController onCreateController(View view, SCViewDescription vd, SCFriendData data) {
		return new SCGroupMemberListItemController(view, vd, data);
	}
}
