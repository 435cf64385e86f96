/*
 * Drives one group member row in a list. The base picture row controller binds the view holder,
 * and this class adds the details button binding. User clicks lead to the contact detail screen, a
 * detail popup, or an invitation. The controller ends its own life when its view leaves the
 * window, unregistering itself and calling onDestroy. Invitations run through a ProgressTask whose
 * success and failure callbacks report the outcome with toasts.
 */
package com.belmevia.sdk.pub.gui.groupmembers.controller;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.lib.util.task.Job;
import com.belmevia.sdk.lib.util.task.ProgressTask;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.contactdetail.controller.SCContactDetailFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureListItemController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCGroupMemberListItemController extends SCBasePictureListItemController<SCFriendData, IGroupMemberListItemViewHolder> implements IGroupMemberListItemController {

	public SCGroupMemberListItemController(View view, SCViewDescription vd, SCFriendData data) {
		super(view, vd, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewAttachedToWindow(View view) {
		Ln.d("fc_tmp", "DefaultGroupMemberListItemMediator.onViewAttachedToWindow() - %s", view);

	}

	@Override
	public void onViewDetachedFromWindow(View view) {
		Ln.d("fc_tmp", "DefaultGroupMemberListItemMediator.onViewDetachedFromWindow() - %s", view);

		// Unregistering before destroying means this destroyed controller gets no further attach
		// or detach callbacks from the view.
		view.removeOnAttachStateChangeListener(this);
		this.onDestroy();
	}

	@Override
	public void onMainViewClick(View view) {
		Ln.d("fc_tmp", "DefaultGroupMemberListItemMediator.onMainViewClick()");

		// Opens the full contact detail for this row's member, passing the row view and member
		// data with the sc_contact_detail layout.
		C2CallSdk.startControl().openContactDetail(getContext(), view, R.layout.sc_contact_detail, getData(), StartType.Auto);

	}

	@Override
	public void onPictureViewClick(View view) {
		Ln.d("fc_tmp", "DefaultGroupMemberListItemMediator.onPictureviewClick()");
	}

	@Override
	public void onButtonDetailsClick(View v) {
		Ln.d("fc_tmp", "DefaultGroupMemberListItemMediator.onButtonDetailsClick() - contact type: %d", getData().getUserType());
		// user type 4: foreign user, who gets an invitation instead of details
		if (getData().getUserType() == 4) {
			this.onInviteForeignUser();
		} else {
			// All other users get a detail popup anchored on the row view, with width 400 and a
			// height that wraps its content.
			SCContactDetailFactory cdf = new SCContactDetailFactory(getData());
			cdf.createPopup(getContext(), R.layout.sc_contact_detail, getView(), 400, LayoutParams.WRAP_CONTENT);
		}

	}

	@Override
	protected IGroupMemberListItemViewHolder onCreateViewHolder(View view,
			SCViewDescription vd) {
		return new SCGroupMemberListItemViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(IGroupMemberListItemViewHolder holder) {
		Ln.d("fc_tmp", "DefaultGroupMemberListItemMediator.onBindViewHolder()");
		// The base binding runs first, then the details button is wired on top of it.
		super.onBindViewHolder(holder);

		this.onBindButtonDetails(holder);
	}

	private void onBindButtonDetails(IGroupMemberListItemViewHolder holder) {

		// Clicks on the details button go through onButtonDetailsClick, so a subclass overriding
		// that method changes the button's behaviour.
		this.bindClickListener(holder.getItemButtonDetails(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SCGroupMemberListItemController.this.onButtonDetailsClick(v);
			}

		});
	}

	/**
	 * Sends an invitation to the row's member inside a progress task, building it from the
	 * member's first name, last name and email plus an invite message.
	 */
	protected void onInviteForeignUser() {
		ProgressTask task = new ProgressTask(getContext(), new Job() {

			@Override
			public boolean run() {
				final SCFriendData data = getData();

				final String defaultText = getContext().getString(R.string.sc_invite_default_text);
				// The message is the stored default invite message setting, with the
				// sc_invite_default_text resource given as its default.
				final String msg = SettingsStore.getStringPref(getContext(), R.string.key_defaultInviteMessage, defaultText);
				final SCInvitation invitation = new SCInvitation(data.getFirstname(), data.getLastname(), data.getEmail(), msg);
				// The job hands the service's boolean invite result back to the task.
				return C2CallServiceMediator.getInstance().inviteFriend(invitation, true);
			}

			@Override
			public int getResultCode() {
				return 0;
			}
		});
		task.setOnSuccess(new Runnable() {

			@Override
			public void run() {
				// A failing toast is caught and printed so the callback does not throw.
				try {
					Toast.makeText(getContext(), R.string.sc_msg_fb_invite_successful, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		task.setOnFailure(new Runnable() {

			@Override
			public void run() {
				try {
					Toast.makeText(getContext(), R.string.sc_msg_unknown_error, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Nothing runs until this call, which comes after both callbacks are attached.
		task.run();
	}

}
