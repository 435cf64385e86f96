/*
 * Builds the chat screen in a fixed order: first the content view, so that the list and input
 * containers exist, then the board fragment, then the input controller. The board fragment is
 * added only when the list container is empty, because after a restart the fragment manager has
 * already put the earlier one back; the input is rebuilt on every create. The board's
 * communication, registered through the callback, is what the back press asks first.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.fragments.SCBoardFragment;
import com.belmevia.sdk.pub.fragments.communication.IBoardFragmentCommunictation;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;
import com.belmevia.sdk.pub.gui.newmessage.controller.SCNewMessageControllerFactory;

/**
 * The chat with one user (or group), the id in "sc_extra_userid": the layout passed as
 * "sc_extra_layout" (sc_board) holds the message list, the board fragment that
 * {@link #onCreateBoardFragment(String)} returns, and below it the message input
 * (sc_board_part_chatinput) run by a new-message controller for the same user.
 */
public class SCBoardFragmentActivity extends SCBaseActivity implements SCBoardFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default is sc_board; any replacement layout must still contain
		// view_board_list_container and view_board_input_container.
		setContentView(getLayout(R.layout.sc_board));

		final String userid = getIntent().getStringExtra(SCExtraData.Board.EXTRA_DATA_USERID);
		if (getFragmentManager().findFragmentById(R.id.view_board_list_container) == null) {
			getFragmentManager().beginTransaction().add(R.id.view_board_list_container, onCreateBoardFragment(userid)).commit();
		}
		onCreateInput(userid);
	}

	/**
	 * The board of userid; subclasses may return their own.
	 */
	protected Fragment onCreateBoardFragment(String userid) {
		return SCBoardFragment.create(userid, R.layout.sc_board_part_list);
	}

	/**
	 * The input controller gets no request listener: its finish() after a sent message then ends
	 * nothing, and the chat stays open. Attachment picks come back through this screen's results.
	 */
	private void onCreateInput(String userid) {
		final ViewGroup container = (ViewGroup) findViewById(R.id.view_board_input_container);
		// Inflated against the container to get its layout parameters, but attached by hand in the
		// next step.
		final View input = getLayoutInflater().inflate(R.layout.sc_board_part_chatinput, container, false);
		container.addView(input);

		final INewMessageController controller = new SCNewMessageControllerFactory(getResultDispatcher(), null)
				.onCreateController(input, C2CallSdk.instance().getVD().newMessage());
		controller.onCreate(this, getResultDispatcher());

		// When ContactExtra.createContact returns null, the code falls back to bare friend data
		// built from the id alone.
		SCFriendData contact = ContactExtra.createContact(this, userid, 0);
		if (contact == null) {
			contact = ContactExtra.createFriendData(userid);
		}
		controller.setData(contact);
	}

	@Override
	public void onRegisterBoardCommunictation(IBoardFragmentCommunictation communication) {
		setCommunication(communication);
	}
}
