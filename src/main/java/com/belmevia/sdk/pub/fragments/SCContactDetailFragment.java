/*
 * Shows the details of one user or local contact and lets the user edit them through the action
 * bar. onCreate reads the user id and type from the arguments and loads an SCFriendData, either
 * from the device contacts or from SCFriendManager. onControllerPreCreate hands that data to the
 * controller and rebuilds the menu. The menu then shows Edit or Save depending on the controller's
 * editing state. Each EditModusChanged event from the controller rebuilds the menu again.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.db.util.contacts.ContactsContractUtil;
import com.belmevia.sdk.pub.fragments.core.NoCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;
import com.belmevia.sdk.pub.gui.contactdetail.controller.SCContactDetailController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.util.Validate;

public class SCContactDetailFragment extends SCBaseFragment<IContactDetailController, NoCallbacks<IContactDetailController>>{
	
	/**
	 * Both values are read from the arguments in onCreate and are not changed afterwards.
	 */
	private String _userid; 
	private int _userType; 
	/**
	 * Loaded in onCreate and passed to the controller in onControllerPreCreate; it stays null when
	 * loading throws.
	 */
	private SCFriendData _data;

	/**
	 * The bundle keys here must match the ones onCreate reads. The layout id is stored even when
	 * it is 0.
	 */
	public static SCContactDetailFragment create(String userid, int userType, int layoutid) {
		Bundle args = new Bundle();
		args.putString("sc_extra_userids", userid);
		args.putInt("sc_extra_user_type", userType);
		args.putInt("sc_extra_layout", layoutid);
		
		SCContactDetailFragment fragment = new SCContactDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_contact_detail;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only the user id key is checked. A missing user type reads back as 0 through getInt and
		// takes the SCFriendManager branch.
		if(getArguments() == null || !getArguments().containsKey("sc_extra_userids")){
			throw new IllegalStateException("Argument EXTRA_DATA_USERID and EXTRA_DATA_USER_TYPE must not be null");
		}
		
		setHasOptionsMenu(true);
		
		_userid   = getArguments().getString("sc_extra_userids");
		_userType = getArguments().getInt("sc_extra_user_type");
		
		Ln.d("fc_tmp", "ContactDetailFragment.onCreate()  - userid: %s, userType: %d", _userid, _userType);
		
		if(StringUtils.isEmpty(_userid))
			Validate.notBlank(_userid, "The argument SCExtraData.ContactDetail.EXTRA_DATA_USERID must not be empty");
		
		
		// Any exception in either branch is printed and swallowed. For example, type 5 with id
		// "abc" makes parseLong throw NumberFormatException, so _data stays null and the
		// controller later receives null.
		try{
			// user type 5: the userid is the id of a local contact
			if(_userType == 5){
				Long contactId = Long.parseLong(_userid);
				_data = ContactsContractUtil.loadContact(getActivity(), contactId);
			}
			else{
				_data = SCFriendManager.load(_userid);
				// The manager is refreshed before the phone numbers are read, so the logged count
				// reflects the refreshed data.
				_data.getManager().refresh();
				Ln.d("fc_tmp", "ContactDetailFragment.onCreate() - phone numbers: %s", _data.getPhoneNumbers().size());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	public String getUserid() {
		return _userid;
	}
	
	public int getUserType() {
		return _userType;
	}

	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sc_menu_contact_detail, menu);

		final MenuItem menuItemEdit = menu.findItem(R.id.menu_edit);
		final MenuItem menuItemSave = menu.findItem(R.id.menu_save);
		
		
		// Before a controller exists, Edit is assumed, and Save is always the opposite of Edit.
		final boolean showEdit = getController() != null ? !getController().isEditing() : true;
		final boolean showSave = !showEdit; 
		// Without a controller, this is false. Edit and Save are then both hidden: showEdit true
		// but no numbers, and showSave false.
		final boolean hasPhoneNumbers = 
				getController() != null &&
				getController().getExtraData() != null &&
				getController().getExtraData().getManager().hasPhoneNumbers();
		
		Ln.d("fc_tmp", "ContactDetailFragment.onCreateOptionsMenu() - edit: %b, save: %b", showEdit, showSave);
		if(menuItemEdit != null){
			menuItemEdit.setVisible(showEdit && hasPhoneNumbers);
		}
		if(menuItemSave != null){
			menuItemSave.setVisible(showSave);
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Ln.d("fc_tmp", "ContactDetailFragment.onOptionsItemSelected() - %d", item.getItemId());

		boolean result = false;
		
		if(item.getItemId() == R.id.menu_edit){
			onMenuEditClicked(item);
			result = true;
		}
		else if(item.getItemId() == R.id.menu_save){
			onMenuSaveClicked(item);
			result = true;
		}
		
		// Only items this fragment did not handle go on to the base class.
		return result || super.onOptionsItemSelected(item);
	}

	@Override
	protected IContactDetailController onCreateController(View root, SCViewDescription vd) {
		return new SCContactDetailController(root, vd);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().contactDetail();
	}

	@Override
	protected void onControllerPreCreate(IContactDetailController controller) {
		
		if(controller != null){
			controller.setData(_data);
			// Forces onCreateOptionsMenu to run again now that the controller has its data, so
			// Edit can appear.
			getActivity().invalidateOptionsMenu();
		}
	}


	protected void onMenuEditClicked(MenuItem item){
		Ln.d("fc_tmp", "ContactDetailFragment.onMenuEditClicked()");
		
		if(getController() != null){
			// The menu switches to Save only once the controller reports EditModusChanged through
			// onControllerEvent.
			getController().setEditing(true);
		}
	}
	
	protected void onMenuSaveClicked(MenuItem item){
		getController().save();
	}




	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		// Only EditModusChanged is handled; every other event is ignored and is not passed to the
		// base class.
		switch(event.getEventType()){			
			case EditModusChanged:
				onEditModusChanged();
				break;
			default:
				break;
		}
	}
	
	
	protected void onEditModusChanged(){
		/**
		 * Edit modus was changed
		 * Update the action bar menu
		 */
		getActivity().invalidateOptionsMenu();
	}

	
}
