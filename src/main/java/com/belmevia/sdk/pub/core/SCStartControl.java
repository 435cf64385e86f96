/*
 * Shows SDK screens either as a new Activity started by an Intent or as a popup built by a
 * per-screen SCBaseFactory. Most open methods first pass the requested StartType through
 * resolveStartType, then switch on the result. Activity branches put the layout id under
 * "sc_extra_layout" plus screen-specific extras, and popup branches hand a factory to openPopup or
 * call a factory's createPopup directly. A few screens ignore the requested type, are always
 * started as an Activity, and go through startActivityForResult so a fragment or activity receives
 * the result. Float window calls all go to the shared SCVideoCallFloatWindowFactory instance.
 */
package com.belmevia.sdk.pub.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.lib.util.Toasts;
import com.belmevia.sdk.pub.activities.SCAddFriendFragmentActivity;
import com.belmevia.sdk.pub.activities.SCAddGroupFragmentActivity;
import com.belmevia.sdk.pub.activities.SCAudioRecordFragmentActivity;
import com.belmevia.sdk.pub.activities.SCBoardFragmentActivity;
import com.belmevia.sdk.pub.activities.SCCallbarFragmentActivity;
import com.belmevia.sdk.pub.activities.SCCallmeLinkFragmentActivity;
import com.belmevia.sdk.pub.activities.SCChangePassFragmentActivity;
import com.belmevia.sdk.pub.activities.SCContactDetailFragmentActivity;
import com.belmevia.sdk.pub.activities.SCContactInviteFragmentActivity;
import com.belmevia.sdk.pub.activities.SCContactsFragmentActivity;
import com.belmevia.sdk.pub.activities.SCDialpadFragmentActivity;
import com.belmevia.sdk.pub.activities.SCForgotPassFragmentActivity;
import com.belmevia.sdk.pub.activities.SCForwardFragmentActivity;
import com.belmevia.sdk.pub.activities.SCFriendsFragmentActivity;
import com.belmevia.sdk.pub.activities.SCGroupDetailFragmentActivity;
import com.belmevia.sdk.pub.activities.SCIncomingCallFragmentActivity;
import com.belmevia.sdk.pub.activities.SCInviteFragmentActivity;
import com.belmevia.sdk.pub.activities.SCOfferwallFragmentActivity;
import com.belmevia.sdk.pub.activities.SCProfileFragmentActivity;
import com.belmevia.sdk.pub.activities.SCRegisterFragmentActivity;
import com.belmevia.sdk.pub.activities.SCSelectContactsFragmentActivity;
import com.belmevia.sdk.pub.activities.SCSelectFriendsFragmentActivity;
import com.belmevia.sdk.pub.activities.SCVerifyNumberFragmentActivity;
import com.belmevia.sdk.pub.activities.SCVideoCallActivity;
import com.belmevia.sdk.pub.common.SCCallForward;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCIncomingCallData;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.addfriend.controller.SCAddFriendFactory;
import com.belmevia.sdk.pub.gui.addgroup.controller.SCAddGroupFactory;
import com.belmevia.sdk.pub.gui.board.controller.SCBoardFactory;
import com.belmevia.sdk.pub.gui.callbar.controller.SCCallbarFactory;
import com.belmevia.sdk.pub.gui.callmelink.controller.SCCallMeLinkFactory;
import com.belmevia.sdk.pub.gui.changepassword.controller.SCChangePassFactory;
import com.belmevia.sdk.pub.gui.contactinvite.controller.SCContactInviteFactory;
import com.belmevia.sdk.pub.gui.contacts.controller.SCContactsFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.dialpad.controller.DialpadFactory;
import com.belmevia.sdk.pub.gui.forgotpassword.controller.SCForgotPassFactory;
import com.belmevia.sdk.pub.gui.forward.controller.SCForwardFactory;
import com.belmevia.sdk.pub.gui.friends.controller.SCFriendsFactory;
import com.belmevia.sdk.pub.gui.groupdetail.controller.GroupDetailFactory;
import com.belmevia.sdk.pub.gui.incomingcall.controller.IncomingCallFactory;
import com.belmevia.sdk.pub.gui.invite.controller.SCInviteFactory;
import com.belmevia.sdk.pub.gui.offerwall.controller.SCOfferwallFactory;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileFactory;
import com.belmevia.sdk.pub.gui.register.controller.RegisterFactory;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.SCSelectContactsFactory;
import com.belmevia.sdk.pub.gui.selectfriends.controller.SCSelectFriendsFactory;
import com.belmevia.sdk.pub.gui.verifynumber.controller.VerifyNumberFactory;
import com.belmevia.sdk.pub.gui.videocall.controller.SCVideoCallFactory;
import com.belmevia.sdk.pub.gui.videocall.controller.SCVideoCallFloatWindowFactory;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.pub.util.StringPair;
import com.belmevia.sdk.pub.video.IVideoSlave;

import java.util.UUID;

/**
 * The default implementation for the {@link IStartControl} interface which contains handy methods for navigating from one Activity to the next.
 * 
 * <p>
 * The methods have the following parameters in common:
 * <ul>
 * <li>Activity - The caller Activity instance</li>
 * <li>initialViewId - The layout resource id of the initial View, passed to the started Activity as "sc_extra_layout" or used to create the popup.</li>
 * <li>startType - How the View should be shown; {@link StartType#Auto} opens a popup on large screens and an Activity otherwise.</li>
 * </ul>
 */
public class SCStartControl implements IStartControl
{
	/**
	 * Maps the requested type to the one the callers' switches act on: Auto becomes Popup or
	 * Activity depending on screen size, FragmentActivity becomes Activity, and Popup and
	 * FloatWindow are returned unchanged. Because FragmentActivity is folded into Activity here,
	 * callers only need an Activity case to handle both.
	 */
	protected StartType resolveStartType(Context context, StartType startType)
	{
		if(startType == StartType.Auto)
		{
			// A device that DeviceInfo reports as at least SCREENLAYOUT_SIZE_LARGE gets Popup; any
			// smaller screen size gets Activity.
			if(DeviceInfo.isScreenSizeAtLeast(context, Configuration.SCREENLAYOUT_SIZE_LARGE))
			{
				startType = StartType.Popup;
				
			}
			else
			{
				startType = StartType.Activity;
			}
		}
		else if(startType == StartType.FragmentActivity || startType == StartType.Activity)
		{
			startType = StartType.Activity;
		}
		
		// FloatWindow matches none of the switch cases in the callers, so they return false for it
		// without showing anything.
		return startType;
	}
	
	/**
	 * Shared path for screens that need no extra data: the factory is used only for Popup and
	 * newActivityClass only for Activity. Returns true once either has been started, and false
	 * when the resolved type is FloatWindow.
	 */
	public boolean open(Context context, View viewAnchor, int initialViewId, SCBaseFactory factory, Class<? extends Activity> newActivityClass, StartType startType)
	{
		boolean res = false;
		startType = resolveStartType(context, startType);
		
		switch(startType)
		{
			case Popup:
			{
				// This check runs before openPopup, so a non-Activity context here fails with
				// IllegalStateException instead of openPopup's IllegalArgumentException.
				if(!(context instanceof Activity))
					throw new IllegalStateException("Cannot open popup on non-Activity context: " + context);
				res = openPopup(context, viewAnchor, initialViewId, factory);
			}break;
			
			case Activity:
			{
				Intent intent = new Intent(context, newActivityClass);
				intent.putExtra("sc_extra_layout", initialViewId);
				
				// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
				// Context that is not an Activity, such as a Service or the application context;
				// without it the start would throw.
				if((context instanceof Activity) == false)
				{
					intent.setAction(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				
				context.startActivity(intent);
				res = true;
			}break;
		}
		
		return res;
	}
	
	/**
	 * Builds the popup synchronously and always returns true; a non-Activity context is rejected
	 * because createPopup needs an Activity.
	 */
	public boolean openPopup(Context context, View viewAnchor, int initialViewId, SCBaseFactory factory)
	{
		if((context instanceof Activity) == false)
		{
			throw new IllegalArgumentException("context must be of type Activity to open the View as a Popup. context: " + context);
		}	
		else
		{
			// Fixed width of 400 and a height that wraps the content; openGroupDetail passes its
			// own size instead of using this method.
			factory.createPopup((Activity)context, initialViewId, viewAnchor,  400, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			return true;
		}
	}

	@Override
	public boolean openVideoCallFloatWindow(Context context) {
		// Same Activity requirement as openPopup; the float window is created by the shared
		// factory instance, so repeated calls all act on that one instance.
		if((context instanceof Activity) == false)
		{
			throw new IllegalArgumentException("context must be of type Activity to create the float window. context: " + context);
		}	
		else
		{
			SCVideoCallFloatWindowFactory.instance().createFloatWindow((Activity)context);
			
			return true;
		}
	}
	
	@Override
	public void toggleVideoCallFloatViewVisibility() {
		// Delegates to the same shared instance that openVideoCallFloatWindow used.
		SCVideoCallFloatWindowFactory.instance().toggleVideoCallFloatViewVisibility();
	}
	
	@Override
	public void closeVideoCallFloatView() {
		// Removes the view held by the shared instance; pairs with openVideoCallFloatWindow.
		SCVideoCallFloatWindowFactory.instance().removeVideoCallFloatView();
	}

	@Override
	public boolean openBoard(final Activity activity, View viewAnchor, int initialViewId, String id, StartType startType)
	{
		startType = resolveStartType(activity, startType);
		
		boolean res = false;
	
		switch(startType)
		{
			case Popup:
			{
				res = openPopup(activity, viewAnchor, initialViewId, new SCBoardFactory(null));
			}break;
			
			case Activity:
			{
				Intent intent = new Intent(activity, SCBoardFragmentActivity.class);
				intent.putExtra("sc_extra_layout", initialViewId);
				intent.putExtra("sc_extra_userid", id);

				activity.startActivity(intent);
				
				res = true;
				
			}break;
		}
		
		return res;
	}

	/**
	 * Ignores start type and always starts the friends screen as an Activity with the
	 * R.layout.sc_friends layout.
	 */
	@Override
	public boolean openMain(final Activity activity)
	{
		final Intent intent = new Intent(activity, SCFriendsFragmentActivity.class);
		intent.putExtra("sc_extra_layout", R.layout.sc_friends);

		activity.startActivity(intent);
		
		return true;
	}
	
	@Override
	public boolean openFriends(Activity activity, View viewAnchor, int initialViewId, StartType startType)
	{
		// Both factory arguments are passed as null.
		return open(activity, viewAnchor, initialViewId, new SCFriendsFactory(null, null), SCFriendsFragmentActivity.class, startType);
	}
	
	@Override
	public boolean openProfile(Activity activity, View viewAnchor, int initialViewId, StartType startType)
	{
		return open(activity, viewAnchor, initialViewId, new SCProfileFactory(), SCProfileFragmentActivity.class, startType);
	}
	
	@Override
	public boolean openVerifyNumber(Activity activity, View viewAnchor, int initialViewId, StartType startType)
	{
		return open(activity, viewAnchor, initialViewId, new VerifyNumberFactory(),	SCVerifyNumberFragmentActivity.class, startType);
	}
	
	@Override
	public boolean openChangePassword(Activity activity, View viewAnchor, int initialViewId, StartType startType)
	{
		return open(activity, viewAnchor, initialViewId, new SCChangePassFactory(),	SCChangePassFragmentActivity.class, startType);
	}
	
	@Override
	public boolean openForgotPassword(Activity activity, View viewAnchor, int initialViewId, StartType startType)
	{
		return open(activity, viewAnchor, initialViewId, new SCForgotPassFactory(null),	SCForgotPassFragmentActivity.class, startType);
	}
	
	/**
	 * The link reaches the Activity as a Parcelable extra and the popup through the
	 * SCCallMeLinkFactory constructor.
	 */
	@Override
	public boolean openCallMeLink(Activity activity, View viewAnchor, int initialViewId, SCCallMeLink link, StartType startType) {
		startType = resolveStartType(activity, startType);
		
		boolean res = false;

		switch(startType)
		{
			case Activity:
			case FragmentActivity:
			{
				Intent intent = new Intent(activity, SCCallmeLinkFragmentActivity.class);
				intent.putExtra("sc_extra_layout", initialViewId);
				// The cast selects the Parcelable overload of putExtra; the started Activity must
				// read it back under this exact key.
				intent.putExtra("sc_etxra_data_callme_link", (Parcelable) link);

				activity.startActivity(intent);
				
				res = true;
				
			}break;
			
			case Popup:
			{
				res = openPopup(activity, viewAnchor, initialViewId, new SCCallMeLinkFactory(link));
				
			}break;
		}
		
		return res;
	}
	
	@Override
	public boolean openDialpad(Activity activity, View viewAnchor, int initialViewId, StartType startType)
	{
		return open(activity, viewAnchor, initialViewId, new DialpadFactory(), SCDialpadFragmentActivity.class, startType);
	}
	
	@Override
	public boolean openAddFriend(final Activity activity, View viewAnchor, int initialViewId, StartType startType) 
	{
		return open(activity, viewAnchor, initialViewId, new SCAddFriendFactory(), SCAddFriendFragmentActivity.class, startType);
	}

	/**
	 * data is dereferenced in the Activity branch, so it must be non-null there; only its id and
	 * user type are passed, not the whole object.
	 */
	@Override
	public boolean openContactDetail(Activity activity, View anchor, int initialViewId, SCFriendData data, StartType startType)
	{
		boolean res = false;
		startType = resolveStartType(activity, startType);
		switch(startType)
		{
			case Activity:
			case FragmentActivity:
			{
				Intent intent = new Intent(activity, SCContactDetailFragmentActivity.class);
				intent.putExtra("sc_extra_userids", data.getId());
				intent.putExtra("sc_extra_user_type", data.getUserType());
				intent.putExtra("sc_extra_layout", initialViewId);
				
				activity.startActivity(intent);
				res = true;
			}break;
			
			case Popup:
			{
				// The popup comes from ContactExtra rather than openPopup, so there is no
				// Activity-type check on this path and no factory is created.
				ContactExtra.showContactPopup(activity, initialViewId, data, anchor);
				res = true;
			}break;
		}
		
		return res;
	}

	@Override
	public boolean openRegister(Activity activity, View viewAnchor, int initialViewId, SCRegistrationData data, StartType startType)
	{
		boolean res = false;
		startType = resolveStartType(activity,  startType);
		
		switch(startType)
		{
			case Popup:
			{
				res = openPopup(activity, viewAnchor, initialViewId, new RegisterFactory(data));
			}break;
			
			case Activity:
			case FragmentActivity:
			{
				Intent intent = new Intent(activity, SCRegisterFragmentActivity.class);
				intent.putExtra("sc_extra_layout", initialViewId);
				// Registration data is passed as a Parcelable extra in the Activity branch and
				// through the RegisterFactory constructor in the popup branch.
				intent.putExtra("sc_extra_data_registration", (Parcelable) data);
				activity.startActivity(intent);
				
				res = true;
			}break;
		}
		
		return res;
	}
	
	@Override
	public boolean openGroupDetail(Activity activity, View viewAnchor, int initialViewId, SCFriendGroup group, StartType startType) 
	{
		boolean res = false;
		startType = resolveStartType(activity, startType);

		// Popup size used instead of openPopup's 400 by wrap-content, which is why this method
		// calls createPopup itself.
		final int width = 400, height = 500;
		
		switch(startType)
		{
				
			case Activity:
			case FragmentActivity:
			{
				Intent intent = new Intent(activity, SCGroupDetailFragmentActivity.class);
				intent.putExtra("sc_extra_data_group", group);
				intent.putExtra("sc_extra_layout", initialViewId);
				activity.startActivity(intent);
				res = true;
				
			}break;
			
			case Popup:
			{ 
				new GroupDetailFactory(group).createPopup(activity, initialViewId, viewAnchor, width, height);
				
				res = true;
				
			}break;
		}
		
		return res;
	}
	
	/**
	 * Resolves the group from a user id on a background thread, then opens it through the group
	 * overload. Returns true as soon as the task is started, before the group exists, so failures
	 * are reported to the user only by the toast.
	 */
	@Override
	public boolean openGroupDetail(final Activity activity, final View anchor, final int layout, final String userid, final StartType startType)
	{
		SimpleAsyncTask<SCFriendGroup> task = new SimpleAsyncTask<SCFriendGroup>(activity)
		{

			@Override
			protected SCFriendGroup doInBackground(Void... args)
			{
				// Runs inside doInBackground, off the main thread, so the group lookup does not
				// block the UI.
				SCFriendGroup res = ContactExtra.createFriendCallerGroup(userid);
						
				return res;
			}

			@Override
			protected void onSuccess(SCFriendGroup result)
			{
				// result is an SCFriendGroup, so this calls the overload taking a group, not this
				// method again; it runs in the task's success callback.
				openGroupDetail(activity, anchor, layout, result, startType);
				
			}

			@Override
			protected void onShowFailure()
			{
				Toasts.showToast(activity, activity.getString(R.string.sc_msg_unknown_error), Toast.LENGTH_LONG, Gravity.CENTER);
			}	
		};
		// The task is marked cancelable before it is executed.
		task.setCancelable(true);
		task.execute();
		
		return true;
	}

	/**
	 * Always starts the selection Activity for a result with request code 3, keyed by selectKey;
	 * the filter provider is only used by the popup factory.
	 */
	@Override
	public boolean openSelectFriends(Activity activity, Fragment fragment, View viewAnchor, int initialViewId, IFilterProvider<SCFriendData, String> filterProvider,	String selectKey, StartType startType)
	{		
		boolean res = false;
		
		// Always opened as an Activity, the requested start type is ignored
		startType = StartType.Activity;
		
		switch(startType)
		{
			case FragmentActivity:
			case Activity:
			{
				Intent intent = new Intent(activity, SCSelectFriendsFragmentActivity.class);
				intent.putExtra("sc_extra_sel_key_friends", selectKey);
				intent.putExtra("sc_extra_layout", initialViewId);
				// Goes through startActivityForResult so a given fragment, not its activity, gets
				// onActivityResult.
				startActivityForResult(activity, fragment, intent, 3);
				res = true;
			}break;
			
			case Popup:
			{
				SCSelectFriendsFactory factory = new SCSelectFriendsFactory(null, filterProvider, new StringPair(selectKey, null));
				res = openPopup(activity, viewAnchor, initialViewId, factory);
			}break;
		}
		
		return res;
	}

	/**
	 * Unlike openSelectFriends this honours the resolved start type; the Activity branch uses the
	 * same request code 3, so a caller using both must tell the results apart another way.
	 */
	@Override
	public boolean openSelectContacts(Activity activity, Fragment fragment, View viewAnchor, int initialViewId, IFilterProvider<SCFriendData, String> filterProvider,	String selectKey, StartType startType)
	{		
		startType = resolveStartType(activity, startType);
		
		boolean res = false;
		switch(startType)
		{
			case Activity:
			{
				Intent intent = new Intent(activity, SCSelectContactsFragmentActivity.class);
				intent.putExtra("sc_extra_sel_key_friends", selectKey);
				intent.putExtra("sc_extra_layout", initialViewId);
				startActivityForResult(activity, fragment, intent, 3);
				res = true;
			}break;
			
			case Popup:
			{
				res = openPopup(activity, viewAnchor, initialViewId,	new SCSelectContactsFactory(filterProvider, new StringPair(selectKey, null)));
			}break;
		}
		
		return res;
	}

	/**
	 * Both branches use the fixed selection key "group_members", as an extra for the Activity and
	 * as the StringPair key for the popup factory.
	 */
	@Override
	public boolean openAddGroup(Activity activity, View viewAnchor, int initialViewId, StartType startType)
	{
		startType = resolveStartType(activity, startType);
		
		boolean result = false;
		
		switch(startType)
		{
			case Activity:
			{
				Intent intent = new Intent(activity, SCAddGroupFragmentActivity.class);
				intent.putExtra("sc_extra_sel_key_friends", "group_members");
				intent.putExtra("sc_extra_layout", initialViewId);
				activity.startActivity(intent);
				result = true;
			}break;
			
			case Popup:
			{
				final StringPair selKey = new StringPair("group_members", null);
				result = openPopup(activity, viewAnchor, initialViewId,	new SCAddGroupFactory(SCAddGroupFactory.DEFAULT_FILTER_PROVIDER, selKey));
			}break;
		}
		
		return result;
	}

	/**
	 * Takes a plain Context so it can be called from outside an Activity.
	 */
	@Override
	public boolean openCallbar(Context context, View viewAnchor, String dataId, int initialViewId, StartType startType)
	{
		startType = resolveStartType(context, startType);
		
		boolean res = false;
		switch(startType)
		{
			case Activity:
			{
				Intent intent = new Intent(context, SCCallbarFragmentActivity.class);
				intent.putExtra("sc_extra_data_id", dataId);
				intent.putExtra("sc_extra_layout", initialViewId);
				// Unlike open, the new-task flag is set unconditionally, whatever kind of context
				// is passed.
				intent.setAction(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				res = true;
			}break;
			
			case Popup:
			{
				// A non-Activity context reaching this branch makes openPopup throw
				// IllegalArgumentException.
				res = openPopup(context, viewAnchor, initialViewId, new SCCallbarFactory(dataId));
			}break;
		}
		
		return res;
	}

	@Override
	public boolean openIncomingCall(Activity activity, View viewAnchor, int initialViewId, SCIncomingCallData data, StartType startType)
	{
		startType = resolveStartType(activity, startType);
		
		boolean res = false;

		switch(startType)
		{
			case Activity:
			{
				Intent intent = new Intent(activity, SCIncomingCallFragmentActivity.class);

				intent.putExtra("sc_extra_incoming_call", data);
				intent.putExtra("sc_extra_layout", initialViewId);
				intent.setAction(Intent.ACTION_VIEW);
				// Always starts in a new task, as openCallbar does.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				activity.startActivity(intent);
				
				res = true;
				
			}break;
			
			case Popup:
			{
				res = openPopup(activity, viewAnchor, initialViewId, new IncomingCallFactory());
			}break;
		}
		
		return res;
	}

	@Override
	public boolean openVideoCall(Context context, View viewAnchor, int initialViewId, IVideoSlave videoSlave, StartType startType)
	{
		// Accepts any Context; through open, a non-Activity context gets the new-task flag for
		// Activity and throws for Popup.
		return open(context, viewAnchor, initialViewId, new SCVideoCallFactory(videoSlave), SCVideoCallActivity.class, startType);
	}

	/**
	 * Helper method to start the next Activity for a result, from the fragment if one is given, otherwise from the activity.
	 * @param activity: The calling activity, used if fragment is null
	 * @param fragment: The calling fragment, may be null
	 * @param requestCode: The request code
	 */
	public static void startActivityForResult(Activity activity, Fragment fragment, Intent intent, int requestCode)
	{
		// The fragment takes priority so its own onActivityResult receives the result; if both
		// fragment and activity are null nothing is started.
		if(fragment != null)
		{
			fragment.startActivityForResult(intent, requestCode);
		}
		else if(activity != null)
		{
			activity.startActivityForResult(intent, requestCode);
		}

	}


	@Override
	public boolean openOfferwall(Activity activity, View viewAnchor, int initialViewId, StartType startType) {
		return open(activity, viewAnchor, initialViewId, new SCOfferwallFactory(), SCOfferwallFragmentActivity.class, startType);
	}

	/**
	 * The invitation is passed as a Parcelable extra for the Activity and through the
	 * SCInviteFactory constructor for the popup.
	 */
	@Override
	public boolean openInvite(Activity activity, View viewAnchor, int initialViewId, SCInvitation invitation, StartType startType) {
		boolean res = false;
		
		Ln.d("fc_tmp", "SCStartControl.openContactInivite()");
		
		startType = resolveStartType(activity, startType);
		
		switch(startType)
		{
			case Activity:
			{
				Intent intent = new Intent(activity, SCInviteFragmentActivity.class);
				intent.putExtra("sc_extra_layout", initialViewId);
				intent.putExtra("sc_extra_data_invitation", (Parcelable) invitation);
				activity.startActivity(intent);
				res = true;
			}break;
			
			case Popup:
			{
				final SCInviteFactory invite = new SCInviteFactory(null, invitation);
				res = openPopup(activity, viewAnchor, initialViewId, invite);
			}break;
		}
		
		return res;
	}

	/**
	 * Both branches use the fixed key "contacts", as the "sc_extra_sel_key_contacts" extra or as
	 * the StringPair key; the popup reuses SCAddGroupFactory's default filter provider.
	 */
	@Override
	public boolean openContactInvite(Activity activity, View viewAnchor, int initialViewId, StartType startType) 
	{
		boolean res = false;
		
		Ln.d("fc_tmp", "SCStartControl.openContactInivite()");
		
		startType = resolveStartType(activity, startType);
		
		switch(startType)
		{
			case Activity:
			{
				Intent intent = new Intent(activity, SCContactInviteFragmentActivity.class);
				intent.putExtra("sc_extra_sel_key_contacts", "contacts");
				intent.putExtra("sc_extra_layout", initialViewId);
				activity.startActivity(intent);
				res = true;
			}break;
			
			case Popup:
			{
				res = openPopup(activity, viewAnchor, initialViewId, new SCContactInviteFactory(SCAddGroupFactory.DEFAULT_FILTER_PROVIDER, new StringPair("contacts", null)));
			}break;
		}
		
		return res;
	}


	@Override
	public boolean openContacts(Activity activity, View viewAnchor, int initialViewId, IFilterProvider<SCFriendData, String> filterProvider, StartType startType) {
		startType = resolveStartType(activity, startType);
		boolean res = false;
		
		switch(startType)
		{
			case Activity:
			{
				Intent intent = new Intent(activity, SCContactsFragmentActivity.class);
				intent.putExtra("sc_extra_layout", initialViewId);
				activity.startActivity(intent);
				res = true;
			}break;
			
			case Popup:
			{
				res = openPopup(activity, viewAnchor, initialViewId, new SCContactsFactory(filterProvider));
			}break;
		}
		
		return res;
	}

	@Override
	public boolean openForward(Activity activity, View viewAnchor, int initialViewId, SCCallForward data, StartType startType) {
		startType = resolveStartType(activity, startType);
		
		boolean res = false;
		
		switch(startType)
		{
			case Activity:
			{
				Intent intent = new Intent(activity, SCForwardFragmentActivity.class);
				intent.putExtra("sc_extra_layout", initialViewId);
				intent.putExtra("sc_extra_data_forward", data);
				activity.startActivity(intent);
				res = true;
			}break;
			
			case Popup:
			{
				res = openPopup(activity, viewAnchor, initialViewId, new SCForwardFactory(data));
			}break;
		}
		
		return res;
	}

	/**
	 * Always starts the recorder as an Activity for a result with request code 8. The outPath
	 * argument is overwritten with a newly generated path, so callers should read the path from
	 * the result rather than rely on the one they passed.
	 */
	@Override
	public boolean openAudioRecord(Activity activity, Fragment fragment,
			View viewAnchor, int initialViewId, String outPath, StartType startType) {
		startType = StartType.Activity;
		boolean res = false;
		
		switch(startType)
		{
			case Activity:
			{
				//Ignore out path - create own file
				String fileUUID = java.util.UUID.randomUUID().toString();
				// Removing the dashes turns the 36-character UUID string into 32 hex characters
				// used as the file name part.
				fileUUID = fileUUID.replace("-", "");
				// The generated path is built by MediaUtil from the download type, the file id and
				// the boolean flag, then passed under "sc_etxra_data_audio_record_output_path".
				outPath = MediaUtil.getMediaPath(SCDownloadType.Image, fileUUID, true);
				Intent intent = new Intent(activity, SCAudioRecordFragmentActivity.class);
				intent.putExtra("sc_extra_layout", initialViewId);
				
				intent.putExtra("sc_etxra_data_audio_record_output_path", outPath);
				startActivityForResult(activity, fragment, intent, 8);
				res = true;
			}break;
		}
		
		return res;
	}

}
