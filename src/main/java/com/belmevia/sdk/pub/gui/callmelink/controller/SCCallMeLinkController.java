/*
 * Connects the call-me link screen to its data and to the server. setData stores the link and
 * redecorates, and the decorator sets the switch to the stored state. Switch changes that differ
 * from that state call the server on a background task. On success the new state is written into
 * the held link and into the cached profile, and the screen is redecorated; on failure the screen
 * is redecorated as it was. The share button sends the link through the system chooser.
 */
package com.belmevia.sdk.pub.gui.callmelink.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.lifecycle.ConnectionGuard;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.gui.callmelink.decorator.ICallMeLinkDecorator;
import com.belmevia.sdk.pub.gui.callmelink.decorator.SCCallMeLinkDecorator;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

/**
 * Controller of the call-me link screen. The switch turns the link on or off on the server; the
 * share button hands the link to any app that sends text.
 */
public class SCCallMeLinkController extends SCBaseController<ICallMeLinkViewHolder> implements ICallMeLinkController {

	/**
	 * Replaceable through setDecorator; a null decorator turns decorating off.
	 */
	private ICallMeLinkDecorator _decorator = new SCCallMeLinkDecorator();
	private SCCallMeLink _data;

	public SCCallMeLinkController(View view, SCViewDescription vd) {
		super(view, vd);
	}

	@Override
	public void onCreate(Activity activity, SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(activity, resultDispatcher);
		// Decorates once the base class has created the view holder, so data set earlier is shown
		// now.
		onDecorate();
	}

	public void setDecorator(ICallMeLinkDecorator decorator) {
		_decorator = decorator;
	}

	@Override
	public SCCallMeLink getData() {
		return _data;
	}

	@Override
	public void setData(SCCallMeLink data) {
		Ln.d("fc_tmp", "SCCallMeLinkController.setData() - %s", data);
		_data = data;
		onDecorate();
	}

	/**
	 * The decorator needs the view holder, which exists only between onCreate and onDestroy.
	 */
	protected void onDecorate() {
		if (_decorator != null && getViewHolder() != null) {
			_decorator.decorate(this);
		}
	}

	@Override
	public void onSwitchActivateChanged(CompoundButton buttonView, final boolean isChecked) {
		// Decorating sets the switch to the current state; that change needs no server call.
		final boolean isActive = _data != null && _data.isActive();
		// Stops the loop: decorating sets the switch, which fires this listener again with the
		// state already stored.
		if (isActive == isChecked) {
			return;
		}
		if (ConnectionGuard.showOfflineToast(getContext())) {
			// When offline, redecorating turns the switch back to the stored state.
			onDecorate();
			return;
		}
		// The message is picked now from the requested state, which the task captures.
		final String successMsg = getContext().getString(isChecked ? R.string.sc_msg_callme_activated : R.string.sc_msg_callme_deactivated);
		new SimpleAsyncTask<Boolean>(getContext(), 0L, successMsg) {

			@Override
			protected Boolean doInBackground(Void... params) {
				return C2CallServiceMediator.getInstance().setCallmeLinkActive(isChecked);
			}

			@Override
			protected void onSuccess(Boolean result) {
				final SCProfile profile = ServiceAccessor.getDataHolder().getData();
				// Falls back to the cached profile's link when this controller was never given
				// data.
				SCCallMeLink link = _data;
				if (link == null && profile != null) {
					link = profile.getCallMeLink();
				}
				if (link != null) {
					link.setActive(isChecked);
					if (profile != null) {
						// Keeps the cached profile in step with the server.
						profile.setCallMeLink(link);
						ServiceAccessor.getDataHolder().notifyExternalChange();
					}
				}
				// Runs even when link is null, so the screen is redecorated in every case.
				setData(link);
			}

			@Override
			protected void onFailure() {
				// Puts the switch back to the state the server still has.
				onDecorate();
			}
		}.execute();
	}

	@Override
	public void onButtonShareClick(View view) {
		final String link = _data != null ? _data.getLink() : null;
		// With no link, or an empty one, sharing does nothing.
		if (StringUtils.isEmpty(link)) {
			return;
		}
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, link);
		// The chooser lets the user pick any app that handles ACTION_SEND with plain text.
		getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.sc_callme_link_title)));
	}

	@Override
	protected ICallMeLinkViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCCallMeLinkViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(ICallMeLinkViewHolder vh) {
		// The switch listener goes through onSwitchActivateChanged, so subclasses can override the
		// handling.
		bindCheckChangedListener(vh.getItemSwitchActivate(), new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onSwitchActivateChanged(buttonView, isChecked);
			}
		});
		bindClickListener(vh.getItemButtonShare(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onButtonShareClick(v);
			}
		});
	}
}
