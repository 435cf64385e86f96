/*
 * A debug menu fragment with three buttons that open the chat board, the friends list or the
 * add-friends screen through NAMMain. onCreateView inflates the layout and registers this fragment
 * as the listener on each button. onClick picks the NAMMain method from the clicked view's id.
 */
package com.quanovan.android.neveralonemessenger.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quanovan.android.neveralonemessenger.NAMMain;
import com.quanovan.android.neveralonemessenger.R;

public class NAMTester extends Fragment implements View.OnClickListener {
	
	Button m_AddFriends = null;
	Button m_Friends = null;
	Button m_Chat = null;
	
	
	public void onClick(View view) {
		// Ids outside these three are ignored.
		if ( view.getId() ==  (R.id.test_chat_button) ) {
			((NAMMain)getActivity()).startBoard();
		} else if ( view.getId() == (R.id.test_friends_button) ) {
			((NAMMain)getActivity()).startFriends();
		} else if ( view.getId() == (R.id.test_friend_button) ) {
			((NAMMain)getActivity()).startAddFriends();			
		}
	}		
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.frag_test, container, false);
		m_AddFriends = (Button)rootView.findViewById(R.id.test_friend_button);		
		m_AddFriends.setOnClickListener(this);
		m_Friends = (Button)rootView.findViewById(R.id.test_friends_button);		
		m_Friends.setOnClickListener(this);
		m_Chat = (Button)rootView.findViewById(R.id.test_chat_button);		
		m_Chat.setOnClickListener(this);	
		return rootView;
	}

	
}
