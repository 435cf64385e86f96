/*
 * Routes friend-row actions either to the request listener as SCOpenBoardEvent,
 * SCOpenContactDetailEvent or SCOpenGroupDetailEvent objects, or to the row data's manager. Every
 * send first checks getRequestListener(), so a row without a listener ignores these requests.
 * Group details and the Facebook post do their work in SimpleAsyncTask background code, while a
 * favorite toggle writes the manager directly and redraws through onDecorate.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCOpenBoardEvent;
import com.belmevia.sdk.pub.gui.core.events.SCOpenContactDetailEvent;
import com.belmevia.sdk.pub.gui.core.events.SCOpenGroupDetailEvent;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.BaseContactListItemController;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.aws.FacebookManager;
import com.belmevia.sdk.thirdparty.facebook.FeedBundleBuilder;

/**
 * Controller for one friend row: a tap opens the board with the friend, a long press shows the
 * context dialog; detail requests go to the request listener as events.
 */
public class SCFriendListItemController extends BaseContactListItemController<IFriendListItemViewHolder>
		implements IFriendListItemController {

	public SCFriendListItemController(View view, SCViewDescription vd, SCFriendData data) {
		super(view, vd, data);
	}

	/**
	 * Friend rows are only shown by the normal friends adapter; delete mode uses select rows.
	 */
	@Override
	public SCListModus getModus() {
		return SCListModus.Normal;
	}

	@Override
	public void showBoard(String userid) {
		Ln.d("fc_tmp", "SCFriendListItemController.showBoard() - %s", userid);
		// Without a listener the request is dropped silently; the user id goes into the event
		// unchanged.
		if (getRequestListener() != null) {
			getRequestListener().onControllerEvent(new SCOpenBoardEvent(userid));
		}
	}

	@Override
	public void onMainViewLongClick(View v) {
		Ln.d("fc_tmp", "SCFriendListItemController.onMainViewLongClick()");
		onShowContextDialog();
	}

	/**
	 * Returns false when no request listener takes the detail event.
	 */
	@Override
	public boolean openDetail() {
		if (getRequestListener() == null) {
			return false;
		}
		// Groups take the asynchronous path and the method still returns true at once, although
		// the event is sent later and only if a listener is still set at that point.
		if (getData().getManager().isGroup()) {
			onFireGroupDetailEvent();
		}
		else {
			// Contact details need only the id and user type already held by the data, so this
			// event is sent synchronously.
			getRequestListener().onControllerEvent(
					new SCOpenContactDetailEvent(getData().getId(), getData().getUserType()));
		}
		return true;
	}

	/**
	 * The group is built in the background and delivered through the request listener.
	 */
	protected void onFireGroupDetailEvent() {
		new SimpleAsyncTask<SCFriendGroup>(getContext()) {

			@Override
			protected SCFriendGroup doInBackground(Void... params) {
				// getData() is read when the background work runs, not when the task is created.
				return ContactExtra.createFriendCallerGroup(getData().getId());
			}

			@Override
			protected void onSuccess(SCFriendGroup result) {
				// Checked again because the listener may have changed while the task ran.
				if (getRequestListener() != null) {
					getRequestListener().onControllerEvent(new SCOpenGroupDetailEvent(result));
				}
			}
		}.execute();
	}

	@Override
	public void toggleFavorites() {
		// The manager's flag is read and then written, so calling twice restores the starting
		// state, e.g. false, then true, then false.
		final boolean isFavorite = getData().getManager().isFavorite();
		getData().getManager().setFavorite(!isFavorite);
		Ln.d("fc_tmp", "SCFriendListItemController.toggleFavorites() - %s: %b", getData().getId(), !isFavorite);
		// Redraws the row so the favorite icon follows the new state.
		onDecorate();
	}

	/**
	 * Posts the user's call-me link to the friend's Facebook feed, or to the user's own feed when
	 * the friend has no Facebook id. Nothing is posted while the call-me link is inactive.
	 */
	@Override
	public void shareCallmeLink() {
		// The context and the Facebook id are read on the calling thread before the task starts;
		// the background code uses these captured values.
		final Context context = getContext();
		final String fbId = getData().getManager().getOpenId("fb");
		new SimpleAsyncTask<Boolean>(context, 0L,
				context.getString(R.string.sc_msg_fb_share_callme_success),
				context.getString(R.string.sc_msg_unknown_error)) {

			@Override
			protected Boolean doInBackground(Void... params) {
				final SCProfile profile = C2CallServiceMediator.getInstance().getDataProviders().getProfileProvider().getData();
				// A missing profile is treated like an inactive link: the result is false and
				// nothing is posted.
				if (profile == null || !profile.isCallMeLinkActive()) {
					return false;
				}
				final String link = profile.getCallMeLink().getLink();
				Ln.d("fc_tmp", "SCFriendListItemController.shareCallmeLink() - %s -> %s", link, fbId);
				// Name, caption, text and picture URL come from string resources of the captured
				// context; the fourth value is an empty string and the link goes fifth.
				final Bundle bundle = FeedBundleBuilder.buildFeedBundle(
						context.getString(R.string.sc_share_fb_callme_name),
						context.getString(R.string.sc_share_fb_calme_caption),
						context.getString(R.string.sc_share_fb_callme_text),
						"",
						link,
						context.getString(R.string.sc_share_fb_callme_picture_url));
				// The outcome of postToFeed is not checked: true is returned whenever the profile
				// check passed.
				FacebookManager.getInstance().postToFeed(fbId != null ? fbId : "me", bundle);
				return true;
			}
		}.execute();
	}

	@Override
	protected IFriendListItemViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCFriendListItemViewHolder(view, vd);
	}

	protected SCChoiceDialog onCreateContextDialog() {
		// Passes this controller to the SDK-wide dialog factory so the dialog items can call back
		// into it.
		return C2CallSdk.dialogFactory().createFriendListItemDialog(this);
	}

	/**
	 * Subclasses can return null from onCreateContextDialog to turn off the long-press dialog.
	 */
	protected void onShowContextDialog() {
		// A new dialog is built on every long press; nothing is kept between presses.
		SCChoiceDialog dlg = onCreateContextDialog();
		if (dlg != null) {
			dlg.show();
		}
	}
}
