/*
 * Reuses the friend-selection screen to build a group. The factory stores a session id and, if it
 * is non-zero, a layout id. The controller hook swaps in an SCAddGroupController that filters
 * SCFriendData by a String query. Its filter comes from a provider that asks SCFriendFilterFactory
 * for a new filter each time. On a committed selection the fragment only checks the controller's
 * type and throws if it is not an IAddGroupController; the event is not otherwise used.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.addgroup.controller.IAddGroupController;
import com.belmevia.sdk.pub.gui.addgroup.controller.SCAddGroupController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCSelectionCommitEvent;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.filter.SCFriendFilterFactory;
import com.belmevia.sdk.pub.gui.selectfriends.controller.ISelectFriendsController;
import com.belmevia.sdk.pub.util.IFilterProvider;

public class SCAddGroupFragment extends SCSelectFriendsFragment{
	//===========================================================
	// Static
	//===========================================================
	public static SCSelectFriendsFragment create(String sessionId, int layout){
		Bundle args = new Bundle();
		args.putString("sc_extra_sel_key_friends", sessionId);
		// With a layout of 0 the key stays absent from the bundle instead of holding 0.
		if(layout != 0)
			args.putInt("sc_extra_layout", layout);
		SCAddGroupFragment f = new SCAddGroupFragment();
		f.setArguments(args);
		return f;
	}
	
	//===========================================================
	// Methods for/from SuperClass/Interfaces
	//===========================================================
	@Override
	protected ISelectFriendsController onCreateController(View view, SCViewDescription vd, String sessionId){
		IFilterProvider filterFact = new IFilterProvider<SCFriendData, String>() {
			@Override
			public IBaseFilter<SCFriendData, String> onCreateFilter() {
				// Runs on each filter request, so every request gets a new filter object; the
				// arguments null and 64 are passed to the factory as they stand.
				return SCFriendFilterFactory.create(null, 64);
			}
		};
		return new SCAddGroupController(view, vd, filterFact, sessionId);
	}
	
	@Override
	protected void onSelectionCommitted(SCSelectionCommitEvent e){
		Ln.d("fc_tmp", "AddGroupFragment.onSelectionCommitted()");
		// onCreateController here returns an SCAddGroupController, but a subclass overriding that
		// hook could return a different ISelectFriendsController, and this check catches that
		// case.
		if( !(getController() instanceof IAddGroupController)){
			throw new IllegalStateException("The controller must be of type " + IAddGroupController.class.getName() + " but is " + getController().getClass().getName());
		}
	}
}
