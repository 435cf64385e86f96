/*
 * Shows one friend group and lets its moderator edit, save or delete it. create stores the group
 * in the arguments, and onCreate reads it back and fails if it is absent. Once the base fragment
 * has built an SCGroupDetailController, the group is passed to it and the menu is rebuilt. Edit,
 * save and delete items appear only for a moderator, switch with the controller's editing state,
 * and are refreshed on edit-mode events. Deletion asks for confirmation, removes the friend entry
 * and the group in the background, closes the activity, and refreshes the friend list after a
 * delay.
 */
package com.belmevia.sdk.pub.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.fragments.core.NoCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.groupdetail.controller.IGroupDetailController;
import com.belmevia.sdk.pub.gui.groupdetail.controller.SCGroupDetailController;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

import java.util.Timer;
import java.util.TimerTask;

public class SCGroupDetailFragment extends SCBaseFragment<IGroupDetailController, NoCallbacks<IGroupDetailController>>{

	// /////////////////////
	// Members ...
	// /////////////////////	
	private SCFriendGroup _data;
	
	// /////////////////////
	// Constructor ...
	// /////////////////////	
    public static SCGroupDetailFragment create(SCFriendGroup data, int layout) {
    	Bundle args = new Bundle();
    	args.putParcelable("sc_extra_data_group", data);
    	args.putInt("sc_extra_layout", layout);
    	SCGroupDetailFragment f = new SCGroupDetailFragment();
    	f.setArguments(args);
        
        return f;
    }
	
    @Override
    protected int getDefaultLayout() {
    	return R.layout.sc_group_detail;
    }
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
				
		// create must have stored the group under this key; otherwise the fragment fails during
		// creation with IllegalStateException.
		_data = getArguments().getParcelable("sc_extra_data_group");
		if(_data == null)
			throw new IllegalStateException("Group must not be null!");
		
		Ln.d("fc_tmp", "SCGroupDetailFragment.onCreateFragment() - group: %s", _data.toXml());
	}        
    
    @Override
    protected void onControllerPostCreate(IGroupDetailController controller) {
    	Ln.d("fc_tmp", "SCGroupDetailFragment.onControllerPostCreate()");
    	super.onControllerPostCreate(controller);
    	// The menu is rebuilt here because isModerator and isEditing can now be read from the
    	// controller, while any earlier build saw no controller and hid all edit items.
    	controller.setData(_data);
    	getActivity().invalidateOptionsMenu();
    }
    
	@Override
	protected IGroupDetailController onCreateController(View view, SCViewDescription vd) {
		return new SCGroupDetailController(view, vd);
	}
	
	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().groupDetail();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sc_menu_group_detail, menu);
		MenuItem item = menu.findItem(getId("menu_edit"));
		MenuItem deleteItem = menu.findItem(getId("menu_delete"));
		MenuItem itemSave = menu.findItem(getId("menu_save"));
		// With no controller, isModerator is false, so edit, save and delete all stay hidden.
		final boolean isModerator = getController() != null && getController().isModerator();
		boolean editable = false;
		boolean doSave = false;
		boolean doDelete = false;
		if(isModerator){
			/* edit options only for moderator visible.
			 * Edit and delete visible if we're not editing. If we edit. Save the data.
			 */
			editable = !getController().isEditing();
			// As an example, a moderator who is not editing sees edit and delete with save hidden,
			// while during editing only save is visible.
			doDelete = editable;
			doSave = !editable;
		}
		Ln.d("fc_tmp", "SCGroupDetailFragment.onCreateOptionsMenu() - controller: %s, moderator: %b, editable: %b, saveVisible: %b", 
				getController(), isModerator, editable, doSave);
		// findItem returns null when the inflated menu has no item with that id, so each item is
		// checked before its visibility is set.
		if(item != null){
			item.setVisible(editable);
		}
		
		if(itemSave != null){
			itemSave.setVisible(doSave);
		}
		
		if(deleteItem != null){
			deleteItem.setVisible(doDelete);
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		if (item.getItemId() == R.id.menu_edit) {
			onMenuEditClicked(item);
		}else if (item.getItemId() == R.id.menu_save) {
			onMenuSaveClicked(item);
		}else if(item.getItemId() == R.id.menu_delete){
			onMenuDeleteClicked(item);
		}else{
			// Items not matched above fall back to the base handler, and its result is returned.
			result = super.onOptionsItemSelected(item);
		}
			
		return result;
	}
	
	
	protected void onMenuEditClicked(MenuItem item){
		if(getController() != null){
			// The menu is not rebuilt here; it changes only when an EditModusChanged event reaches
			// onControllerEvent.
			getController().setEditing(true);
		}
	}
	
	protected void onMenuSaveClicked(MenuItem item){
		if(getController() != null){
			getController().save();
		}
	}	
	
	
	protected void onMenuDeleteClicked(MenuItem item) {
		Ln.d("fc_tmp", "SCGroupDetailFragment.onDeleteClicked()");
		// Nothing is deleted unless the user presses the positive button; only that button has a
		// listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.sc_dlg_confirm_title)
		.setMessage(R.string.sc_dlg_confirm_deletion_text)
		.setPositiveButton(R.string.sc_std_btn_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new SimpleAsyncTask<Boolean>(getActivity()) {
					@Override
					protected Boolean doInBackground(Void... params) {
						// The result is false with no controller, the value returned by
						// deleteGroup otherwise, and null if either facade call throws.
						Boolean result = true;
						try {
							if(getController() == null){
								result = false;
							}else{
								String userid = getController().getUserid();
								// The friend entry for the group's userid is removed before the
								// group itself, and the value deleteFriend returns is not used.
								SCCoreFacade.instance().deleteFriend(userid);
								result = SCCoreFacade.instance().deleteGroup(getController().getUserid());
							}
						} catch (Exception e) {
							e.printStackTrace();
							result = null;
						}
						
						return result;
					};
					
										
					@Override
					protected void onSuccess(Boolean result) {
						// java.util.Timer runs this task on its own background thread after 5000
						// ms. The friend-list refresh therefore happens even after the activity
						// below has finished.
						new Timer().schedule(new TimerTask() {
							
							@Override
							public void run() {
								Ln.d("fc_tmp", "SCGroupDetailFragment.saveInvite() - delayed update event fired.");
								SCCoreFacade.instance().updateFriendList();
								
							}
						}, 5000);


						// The activity is closed at once and does not wait for the delayed
						// refresh.
						SCGroupDetailFragment.this.getActivity().finish();
					}					
			
				}.execute();

			}
		});
		builder.show();		
	
	}
	
	
	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		
		// Only EditModusChanged is handled, and other events are not passed to the base class.
		switch(event.getEventType()){
		case EditModusChanged:
			onEditModusChanged(event);
			break;
		}
	}
	
	
	protected void onEditModusChanged(SCBaseControllerEvent event) {
		// The menu is rebuilt so that onCreateOptionsMenu reads the controller's new editing
		// state.
		getActivity().invalidateOptionsMenu();
	}
	
}
