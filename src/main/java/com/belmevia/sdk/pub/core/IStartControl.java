/*
 * Declares the entry points for opening SDK screens from outside it. Most open methods share one
 * shape: the calling activity or context, a tint view, intent flags and a StartType, with a
 * screen-specific argument such as a friend, group or filter placed before the StartType. The
 * selection screens instead take a target fragment and a request code, and the video call float
 * view is also controlled through two void methods.
 */
package com.belmevia.sdk.pub.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.belmevia.sdk.pub.common.SCCallForward;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCIncomingCallData;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.video.IVideoSlave;

/**
 * Interface for all possible screens which shall be opened from outside the c2call sdk.
 */
public interface IStartControl {

	boolean openMain(Activity activity);

	/**
	 * The final modifiers on these interface parameters have no effect on implementations, since
	 * Java does not make them part of the signature.
	 */
	boolean openForgotPassword(final Activity activity, final View tintView,
			final int intentFlags, final StartType startType);

	boolean openRegister(final Activity activityFrom, final View tintView,
			final int intentFlags, final SCRegistrationData credentials,
			final StartType startType);

	boolean openVerifyNumber(final Activity activityFrom, final View tintView,
			final int intentFlags, final StartType startType);

	boolean openChangePassword(final Activity activityFrom, final View tintView,
			final int intentFlags, final StartType startType);

	boolean openForward(final Activity activityFrom, final View tintView,
			final int intentFlags, final SCCallForward forward,
			final StartType startType);

	boolean openProfile(final Activity activityFrom, final View tintView,
			final int intentFlags, final StartType startType);

	boolean openDialpad(final Activity activityFrom, final View tintView,
			final int intentFlags, final StartType startType);

	/**
	 * The filter provider is typed over SCFriendData with String, the same types the two selection
	 * screens accept.
	 */
	boolean openContacts(final Activity activityFrom, final View tintView,
			final int intentFlags, final IFilterProvider<SCFriendData, String> filterProvider,
			final StartType startType);

	boolean openFriends(final Activity activityFrom, final View tintView,
			final int intentFlags, final StartType startType);

	/**
	 * Takes a Context rather than an Activity, along with a title.
	 */
	boolean openCallbar(final Context context, final View tintView, final String title,
			final int intentFlags, final StartType startType);

	boolean openOfferwall(final Activity activityFrom, final View tintView,
			final int intentFlags, final StartType startType);

	boolean openAddFriend(final Activity activityFrom, final View tintView,
			final int intentFlags, final StartType startType);

	boolean openContactInvite(final Activity activityFrom, final View tintView,
			final int intentFlags, final StartType startType);

	boolean openCallMeLink(final Activity activityFrom, final View tintView,
			final int intentFlags, final SCCallMeLink callMeLink,
			final StartType startType);

	/**
	 * Besides the activity it accepts a Fragment target and a title.
	 */
	boolean openAudioRecord(final Activity activityFrom,
			Fragment targetFragment, final View tintView,
			final int intentFlags, final String title, final StartType startType);

	boolean openContactDetail(final Activity activityFrom, final View tintView,
			final int intentFlags, final SCFriendData friend,
			final StartType startType);

	boolean openInvite(final Activity activityFrom, final View tintView,
			final int intentFlags, final SCInvitation invitation,
			final StartType startType);

	/**
	 * Overloaded by openGroupDetail taking a group id string; the two differ only in how the group
	 * is given.
	 */
	boolean openGroupDetail(final Activity activityFrom, final View tintView,
			final int intentFlags, final SCFriendGroup group,
			final StartType startType);

	boolean openAddGroup(final Activity activityFrom, final View tintView,
			final int intentFlags, final StartType startType);

	boolean openBoard(final Activity activityFrom, final View tintView,
			final int intentFlags, final String tag,
			final StartType startType);

	/**
	 * Has no intentFlags; REQUEST_CODE takes their place next to the target Fragment and the
	 * filter.
	 */
	boolean openSelectContacts(final Activity activityFrom,
			Fragment target, final View tintView, final int REQUEST_CODE,
			final IFilterProvider<SCFriendData, String> filterProvider,
			final String title, final StartType startType);

	boolean openSelectFriends(final Activity activityFrom,
			Fragment target, final View tintView, final int REQUEST_CODE,
			final IFilterProvider<SCFriendData, String> filterProvider,
			final String title, final StartType startType);

	boolean openGroupDetail(final Activity activityFrom, final View tintView,
			final int intentFlags, final String groupId,
			final StartType startType);

	/**
	 * Its parameters are not declared final, which changes nothing for callers or implementers.
	 */
	boolean openIncomingCall(Activity activityFrom,
			final View tintView, int intentFlags,
			SCIncomingCallData data, StartType startType);
	/**
	 * Like openCallbar it takes a Context, here together with an IVideoSlave.
	 */
	boolean openVideoCall(final Context context, final View tintView,
			final int intentFlags, final IVideoSlave slave, final StartType startType);
	/**
	 * Float window used for switching between the video call and another 
	 * activity.
	 */
	boolean openVideoCallFloatWindow(final Context context);
	/**
	 * This and the next method take no arguments and return nothing, unlike the boolean open
	 * methods.
	 */
	void closeVideoCallFloatView();
	void toggleVideoCallFloatViewVisibility();


}
