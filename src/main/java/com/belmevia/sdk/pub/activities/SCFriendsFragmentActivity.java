/*
 * Turns the list fragment's callbacks into navigation. Contact detail is started directly with its
 * three extras, while board and group detail go through the SDK's start control with fixed layouts
 * and an activity start. The communication the fragment registers is kept for the back press.
 */
package com.belmevia.sdk.pub.activities;

import android.content.Intent;
import android.os.Bundle;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.fragments.SCFriendsFragment;
import com.belmevia.sdk.pub.fragments.communication.IFriendsFragmentCommunictation;

/**
 * The SDK's main screen: hosts {@link SCFriendsFragment} with the layout passed as
 * "sc_extra_layout" and opens the contact detail, board and group detail screens the list asks
 * for.
 */
public class SCFriendsFragmentActivity extends SCBaseActivity implements SCFriendsFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(SCFriendsFragment.create(getLayout(0)));
	}

	@Override
	public void onShowContactDetail(String cid, int contactType) {
		final Intent intent = new Intent(this, SCContactDetailFragmentActivity.class);
		// The key and layout match what SCContactDetailFragmentActivity reads, so a detail screen
		// opened from here always gets sc_contact_detail.
		intent.putExtra(SCExtraData.ContactDetail.EXTRA_DATA_USERID, cid);
		intent.putExtra(SCExtraData.ContactDetail.EXTRA_DATA_USER_TYPE, contactType);
		intent.putExtra(SCExtraData.BaseFragmentData.EXTRA_DATA_LAYOUT, R.layout.sc_contact_detail);
		startActivity(intent);
	}

	@Override
	public void onShowBoard(String userid) {
		// The layout is fixed to sc_board whatever layout this screen was given, and the second
		// argument is passed as null.
		C2CallSdk.startControl().openBoard(this, null, R.layout.sc_board, userid, StartType.Activity);
	}

	@Override
	public void onShowGroupDetail(SCFriendGroup group) {
		C2CallSdk.startControl().openGroupDetail(this, null, R.layout.sc_group_detail, group, StartType.Activity);
	}

	@Override
	public void onRegisterFriendsCommunictation(IFriendsFragmentCommunictation communication) {
		setCommunication(communication);
	}
}
