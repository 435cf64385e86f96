/*
 * Contact selection screen for inviting contacts. create stores a selection key and an optional
 * layout. onCreateController builds an SCContactInviteController whose filter comes from
 * SCFriendFilterFactory. On commit it only checks the controller's type.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.contactinvite.controller.IContactInviteController;
import com.belmevia.sdk.pub.gui.contactinvite.controller.SCContactInviteController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCSelectionCommitEvent;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.filter.SCFriendFilterFactory;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.ISelectContactsController;
import com.belmevia.sdk.pub.util.IFilterProvider;

/**
 * Contact selection fragment used to invite contacts
 */
public class SCContactInviteFragment extends SCSelectContactsFragment {

	/**
	 * The layout id is stored only when it is non-zero. The return type is the base selection
	 * fragment.
	 */
	public static SCSelectContactsFragment create(final String selectionKey, final int layoutId){
		
		Bundle args = new Bundle();
		args.putString("sc_extra_sel_key_friends", selectionKey);
		if(layoutId != 0)
			args.putInt("sc_extra_layout", layoutId);
		
		final SCContactInviteFragment fragment = new SCContactInviteFragment();
		fragment.setArguments(args);
			
		return fragment;
	}
	
	@Override
	protected ISelectContactsController onCreateController(final View root, final SCViewDescription vd, final String selectionKey) {
		// The provider builds a new filter each time onCreateFilter is called, always with the
		// same factory arguments.
		final IFilterProvider<SCFriendData, String> filterProvider = new IFilterProvider<SCFriendData, String>() {

			@Override
			public IBaseFilter<SCFriendData, String> onCreateFilter() {
				return SCFriendFilterFactory.create(null, 64);
			}
		};

		return new SCContactInviteController(root, vd, filterProvider, selectionKey);
	}
	
	@Override
	protected void onSelectionCommitted(SCSelectionCommitEvent event) {
		Ln.d("fc_tmp", "AddGroupFragment.onSelectionCommitted()");
		// Throws when the controller is not an IContactInviteController; otherwise the commit does
		// nothing further here.
		if(!(getController() instanceof IContactInviteController))
			throw new IllegalStateException("The controller must be of type " + ISelectContactsController.class.getName() + " but is " + ((ISelectContactsController)getController()).getClass().getName());
	}


}
