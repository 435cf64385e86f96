/*
 * Shows the message board for one user id and connects it to the host activity. The factory stores
 * the user id and the layout id. onCreate turns on the options menu and reads the id back, and the
 * post-create hook passes it to the SCBoardController. The fragment is its own communication
 * object and registers itself with the host through Callbacks.onRegisterBoardCommunictation. A
 * single SCActivityResultDispatcher belongs to each fragment instance; the same object is returned
 * to the base class and given to the list-item controller factory. The menu clears the history or
 * toggles the filter input.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.communication.IBoardFragmentCommunictation;
import com.belmevia.sdk.pub.fragments.communication.IFragmentCommunication;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.board.controller.IBoardController;
import com.belmevia.sdk.pub.gui.board.controller.SCBoardController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardFragment extends SCBaseFragment<IBoardController, SCBoardFragment.Callbacks> implements IBoardFragmentCommunictation{
	// =======================================================
	// Fields
	// =======================================================
	private String _userid;
	/**
	 * Final and created together with the fragment, so onCreateResultDispactcher,
	 * getResultDispatcher and the item controller factory all share one instance.
	 */
	private final SCActivityResultDispatcher _resultDispatcher = new SCActivityResultDispatcher();
	// =======================================================
	// Static
	// =======================================================
	public static SCBoardFragment create(String userid, int layout) {
		SCBoardFragment inst = new SCBoardFragment();
		Bundle args = new Bundle();
		args.putString("sc_extra_userid", userid);
		args.putInt("sc_extra_layout", layout);
		inst.setArguments(args);
		return inst;
	}
	
	// =======================================================
	// Constructors
	// =======================================================
	public SCBoardFragment(){
		super(Callbacks.class);
	}
	
	// =======================================================
	// Getters / Setters
	// =======================================================

	public String getUserid() {
		return _userid;
	}


	// =======================================================
	// Methods for/from SuperClass/Interfaces
	// =======================================================
	@Override
	protected int getDefaultLayout(){
		return R.layout.sc_board_part_list;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Bundle args = getArguments();
		// Without arguments _userid stays null, and null is later passed to setUserId.
		if(args != null){
			_userid = args.getString("sc_extra_userid");
		}
	}
	
	@Override 
	protected IFragmentCommunication onCreateCommunication(){
		// Returns the fragment itself because it implements IBoardFragmentCommunictation;
		// onBindCommunication hands this same object to the host.
		return this;
	}
	
	@Override
	protected void onBindCommunication(Callbacks callbacks){
		callbacks.onRegisterBoardCommunictation(this);
	}
	@Override
	protected IBoardController onCreateController(View view, SCViewDescription vd) {
		// List items get their own view description from the SDK, and their controllers receive
		// the shared result dispatcher; the last constructor argument is null.
		return new SCBoardController(view, vd,
				C2CallSdk.instance().getVD().boardListItem(),
				new SCBoardListItemControllerFactory(_resultDispatcher),
				null);
	}
	
	@Override
	protected SCActivityResultDispatcher onCreateResultDispactcher(){
		return _resultDispatcher;
	}
	
	@Override
	protected void onControllerPostCreate(IBoardController controller) {
		super.onControllerPostCreate(controller);
		// Runs after super, and _userid was read in onCreate, so the controller gets the id from
		// the arguments.
		controller.setUserId(_userid);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().board();
	}

	@Override
	public void setFilterByUserid(String userId) {
		// no filtering possible
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Unlike the change-password screen, super is not called before inflating the board menu.
		inflater.inflate(R.menu.sc_menu_board, menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Ln.d("fc_tmp", "SCBoardFragment.onOptionsItemSelected() - %d", item.getItemId());

		// Both handled items return true to consume the click; any other id falls through to the
		// superclass, which decides the result.
		if(item.getItemId() == R.id.menu_clear){
			this.getController().clearHistory();
			return true;
		}
		else if(item.getItemId() == R.id.menu_search){
			this.getController().toggleFilterInput();
			return true;
		}
		else	
			return super.onOptionsItemSelected(item);
	}
	// =======================================================
	// Methods
	// =======================================================
	public SCActivityResultDispatcher getResultDispatcher(){
		return _resultDispatcher;
	}
	// =======================================================
	// Inner and Anonymous Classes
	// =======================================================
	public static interface Callbacks extends IFragmentCallbacks{
		public void onRegisterBoardCommunictation(IBoardFragmentCommunictation communication);
	}

}
