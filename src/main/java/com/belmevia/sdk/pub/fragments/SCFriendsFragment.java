/*
 * Shows the friend list and is also a command channel that the host activity can use to drive it.
 * The host receives this fragment through onRegisterFriendsCommunictation and can push a filter
 * mask or search text, which go to the SCFriendsController built from the friends view
 * description. Controller events flow the other way: contact, group and board events become
 * Callbacks calls, and list-mode changes rebuild the options menu. The menu holds a selection menu
 * in Delete mode and the normal friend-list menu otherwise. Its items either delete the selected
 * friends or open an add-friend dialog.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.communication.IFragmentCommunication;
import com.belmevia.sdk.pub.fragments.communication.IFriendsFragmentCommunictation;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCListModusChangedEvent;
import com.belmevia.sdk.pub.gui.core.events.SCOpenBoardEvent;
import com.belmevia.sdk.pub.gui.core.events.SCOpenContactDetailEvent;
import com.belmevia.sdk.pub.gui.core.events.SCOpenGroupDetailEvent;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;
import com.belmevia.sdk.pub.gui.friends.controller.SCFriendsController;

public class SCFriendsFragment extends SCBaseFragment<IFriendsController, SCFriendsFragment.Callbacks> implements IFriendsFragmentCommunictation {
	
	/**
	 * The host activity implements these methods; the fragment calls them to open detail or board
	 * screens and to register itself as the command channel.
	 */
	public interface Callbacks extends IFragmentCallbacks{
		public void onShowContactDetail(String cid, int contactType);
		public void onShowBoard(String userid);
		public void onShowGroupDetail(SCFriendGroup group);
		public void onRegisterFriendsCommunictation(IFriendsFragmentCommunictation communication);
	}
	
	// //////////////////////
	// Constructor
	// //////////////////////

	public SCFriendsFragment(){
		super(Callbacks.class);
	}
	
    public static SCFriendsFragment create(int layoutResId) {
    	Bundle args = new Bundle();
    	args.putInt("sc_extra_layout", layoutResId);
    	SCFriendsFragment f = new SCFriendsFragment();
    	f.setArguments(args);
        
        return f;
    }
	
	// //////////////////////
	// Interface Implementation: IFriendsFragmentCommunictation ...
	// //////////////////////	
	
	@Override
	public void setFilter(int mask) {
		// Both command methods throw IllegalStateException while getController returns null, for
		// example before the controller has been created, so the host must not call them that
		// early.
		if(getController() == null)
			throw new IllegalStateException("Mediator must not be null!");

		getController().setFilterMask(mask);
	}

	@Override
	public void searchQuery(String query) {
		if(getController() == null)
			throw new IllegalStateException("Mediator must not be null!");
		
		getController().onSearchQuery(query);
	}
	
	// //////////////////////
	// BaseFragment Overrides...
	// //////////////////////	

	@Override
	protected int getDefaultLayout() {
    	return R.layout.sc_friends;
    }	
	
	@Override
	protected IFragmentCommunication onCreateCommunication() {
		// The fragment itself is the communication object, and the same instance is registered
		// with the host in onBindCommunication.
		return this;
	}
	
	@Override
	protected void onBindCommunication(Callbacks callbacks) {
		// After this call the host can invoke setFilter and searchQuery on this fragment.
		callbacks.onRegisterFriendsCommunictation(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	protected IFriendsController onCreateController(View view, SCViewDescription vd) {
		return new SCFriendsController(view, vd, 
				C2CallSdk.instance().getVD().friendListItem(),
				new SCFriendListItemControllerFactory(null, null), null);		
	}
	
	/**
	 * This empty override does nothing after the controller is created and does not call the base
	 * implementation.
	 */
	@Override
	protected void onControllerPostCreate(IFriendsController controller) {
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().friends();
	}

	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		// A null event is logged as an error and otherwise ignored.
		if(event == null){
			Ln.e("fc_tmp", "* * * Warning: FriendListFragment.onMediatorEvent() - event is null!");
		}else{
			Ln.d("fc_tmp", "FriendsFragment.onMediatorEvent() - %s", event.getEventType());
			// Each case casts the event to the class that matches its type before reading its
			// fields. Types without a case are ignored and are not passed to the base class.
			switch(event.getEventType()){
			case OpenContactDetail:			
				SCOpenContactDetailEvent ev = (SCOpenContactDetailEvent) event;				
				getCallbacks().onShowContactDetail(ev.getId(), ev.getContactType());
				break;
			case OpenGroupDetail:
				getCallbacks().onShowGroupDetail(((SCOpenGroupDetailEvent)event).getGroup());
				break;
			case OpenBoard:
				getCallbacks().onShowBoard(((SCOpenBoardEvent)event).getUserid());
				break;				
			case ListModusChanged:
				onEditModusChanged((SCListModusChangedEvent)event);
				break;
			}
		}	
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Ln.d("fc_tmp", "FriendsFragment.onCreateOptionsMenu()");
		super.onCreateOptionsMenu(menu, inflater);
		
		// The menu depends on the list mode. Before a controller exists, the normal friend-list
		// menu is inflated, and a later ListModusChanged event rebuilds the menu so this choice
		// follows the mode.
		if(getController() != null && getController().getListModus() == SCListModus.Delete){
			Ln.d("fc_tmp", "FriendsFragment.onCreateOptionsMenu() - inflating menu R.menu.menu_select_contact");
			inflater.inflate(R.menu.sc_menu_select_contact, menu);
		}else{
		    inflater.inflate(R.menu.sc_menu_friendlist, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// With no controller, no item is handled; returning false lets other handlers process the
		// item.
		if(getController() == null )
			return false;
		
		if (item.getItemId() == R.id.menu_save) {
			getController().deleteSelectedFriends();
		}
		else if(item.getItemId() == getId("menu_add_friend")) {
			// The dialog factory may return null, and in that case nothing is shown.
			SCChoiceDialog dlg = C2CallSdk.dialogFactory().createAddFriendDialog(getController());
			if(dlg != null)
				dlg.show();
			return true;
		}
		// When a controller exists, every item, including ones not matched above, is reported as
		// handled.
		return true;

	}

	// //////////////////////
	// additional Methods ...
	// //////////////////////		
	protected void onEditModusChanged(SCListModusChangedEvent ev) {
		Ln.d("fc_tmp", "FriendsFragment.onEditModusChanged() - %s", ev.getModus());
		// The menu is rebuilt so that onCreateOptionsMenu picks the menu for the new list mode.
		getActivity().invalidateOptionsMenu();
	}
}
