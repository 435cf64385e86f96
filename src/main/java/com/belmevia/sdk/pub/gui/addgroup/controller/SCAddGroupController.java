/*
 * Turns a committed friend selection into a new group. When the selection step commits,
 * onPostCommitSelection either backs out or passes the selected entries as an array to
 * onCreateGroup. onCreateGroup passes them to GroupManager.createGroup with success and error
 * callbacks. Both callbacks post their UI work to the controller's handler. Success refreshes
 * friends, shows a toast and fires a finish event; error only shows a toast and leaves the screen
 * open.
 */
package com.belmevia.sdk.pub.gui.addgroup.controller;

import android.view.View;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.connectivity.GroupManager;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.selectfriends.controller.SCSelectFriendsController;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.StringPair;

import java.util.Arrays;

public class SCAddGroupController extends SCSelectFriendsController implements IAddGroupController {

	public SCAddGroupController(View view, SCViewDescription vd, IFilterProvider<SCFriendData, String> filterProvider, String title) {
		super(view, vd, filterProvider, title);
	}

	public SCAddGroupController(View view, SCViewDescription vd, IFilterProvider<SCFriendData, String> filterProvider, StringPair title) {
		super(view, vd, filterProvider, title);
	}

	@Override
	protected void onPostCommitSelection() {
		// A null selection closes the screen through back navigation and creates no group.
		if(getSelection() == null){
			getContext().onBackPressed();
		}
		else{
			// Passing a zero-length array lets toArray allocate a String[] of the right size.
			onCreateGroup(getSelection().toArray(new String[0]));
		}
	}

	@Override
	public void onCreateGroup(final String[] members) {
		
		// A null array finishes the screen without calling GroupManager.
		if(members == null){
			Ln.d("fc_tmp", "SCAddGroupController.onCreateGroup() - no member selected -> do nothing");
			fireEvent(new SCFinishEvent());
		}
		else{
			Ln.d("fc_tmp", "SCAddGroupController.onCreateGroup() - members: %d", members.length);
			
			// Refreshes the friend list at once, then again on the handler thread along with the
			// toast and the finish event, so the view work runs where the handler's looper runs.
			final Runnable onSuccess = new Runnable() {
				@Override
				public void run() {
					
					C2CallServiceMediator.getInstance().refreshFriends();
					
					getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							
							Ln.d("fc_tmp", "SCAddGroupController.onCreateGroup() - members: %d", members.length);	
							C2CallServiceMediator.getInstance().refreshFriends();
							Toast.makeText(getContext(), R.string.sc_msg_create_group_success, Toast.LENGTH_SHORT).show();
							fireEvent(new SCFinishEvent());
						}
					});
				}
			};
			
			// On failure only a toast is posted and no finish event fires, so the selection screen
			// stays open.
			final Runnable onError = new Runnable() {
				@Override
				public void run() {
					
					getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getContext(), R.string.sc_msg_unknown_error, Toast.LENGTH_SHORT).show();
						}
					});
					
					
				}
			};
			
			// Arrays.asList wraps the array as a fixed-size list backed by it rather than copying
			// it.
			GroupManager.createGroup(getContext(), Arrays.asList(members), onSuccess, onError);
		}		
	}

	
	
}
