/*
 * Writes a call bar controller's state into its view holder. decorate runs five steps in a fixed
 * order: callee name, picture, call data, group info button and switches. Apart from the picture's
 * last requested URL, each step reads its values anew from the controller or from global session
 * and audio state. It is meant to be called repeatedly, so each step only sets values and repeats
 * no work.
 */
package com.belmevia.sdk.pub.gui.callbar.decorator;

import android.graphics.Bitmap;
import android.text.format.DateUtils;

import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.call.CallData;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.util.SpeakerUtils;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.callbar.controller.ICallbarController;
import com.belmevia.sdk.pub.gui.callbar.controller.ICallbarViewHolder;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

/**
 * Fills the call bar: callee name and picture, call status, duration and the speaker and mic
 * switch states.
 */
public class SCCallbarDecorator extends SCBaseDecorator<ICallbarController> implements ICallbarDecorator {

	/**
	 * The bar is decorated on every call data tick; a picture is requested only once per URL.
	 */
	private String _requestedPictureUrl;

	@Override
	public void decorate(ICallbarController controller) {
		// The controller decorates once from its constructor, before a context and view holder
		// exist; that call has nothing to fill.
		if (controller == null || controller.getContext(false) == null || controller.getViewHolder() == null) {
			Ln.d("fc_tmp", "SCCallbarDecorator.decorate() - controller not created yet: %s", controller);
			return;
		}
		// The order of these steps is independent; each writes its own widgets.
		onDecorateCallee(controller);
		onDecoratePicture(controller);
		onDecorateCallData(controller);
		onDecorateGroupInfo(controller);
		onDecorateSwitches(controller);
	}

	protected void onDecorateCallee(ICallbarController controller) {
		// The name falls back from the caller name, to the friend's display name, to the user id.
		String name = controller.getCallerName();
		if (StringUtils.isEmpty(name) && controller.getFriend() != null) {
			name = controller.getFriend().getManager().getDisplayName();
		}
		if (StringUtils.isEmpty(name)) {
			name = controller.getUserId();
		}
		setText(controller.getViewHolder().getItemTextCallee(), name);
	}

	protected void onDecoratePicture(ICallbarController controller) {
		final ICallbarViewHolder vh = controller.getViewHolder();
		// Layouts without a picture view skip all bitmap work.
		if (vh.getItemPicture() == null) {
			return;
		}
		final SCFriendData friend = controller.getFriend();
		final String url = friend != null ? friend.getManager().getImage(false) : null;
		// With no image URL, a placeholder is shown: the group picture for a group friend, the
		// user picture otherwise.
		if (StringUtils.isEmpty(url)) {
			final boolean group = friend != null && friend.getManager().isGroup();
			setImageResource(vh.getItemPicture(), group ? R.drawable.sc_std_picture_group_src : R.drawable.sc_std_picture_user_src);
			return;
		}
		final Bitmap bmp = SCBitmapManager.instance().getCachedRemoteBitmap(url);
		// A cached bitmap goes straight to the controller's listener on every pass, so no request
		// is made.
		if (bmp != null) {
			controller.getRemotePictureListener().onRemoteBitmapLoaded(bmp, url);
		}
		else if (!url.equals(_requestedPictureUrl)) {
			_requestedPictureUrl = url;
			setImageResource(vh.getItemPicture(), R.drawable.sc_std_picture_user_src);
			SCBitmapManager.instance().getRemoteBitmap(url, controller.getRemotePictureListener(), friend);
		}
	}

	/**
	 * Status and duration come from the session's call data; before the first call data arrives
	 * both labels keep their layout text.
	 */
	protected void onDecorateCallData(ICallbarController controller) {
		final CallData data = controller.getData();
		if (data == null) {
			return;
		}
		// Only status changes carry a status (the duration ticks don't): a bar opened after the last change shows the
		// session's current one.
		final SCCallStatus status = data.getStatus() != null ? data.getStatus() : ServiceAccessor.getSessionInfo().getStatus();
		if (status != null) {
			setText(controller.getViewHolder().getItemTextStatus(), status.toString());
		}
		// The duration is kept in milliseconds; shown as MM:SS or H:MM:SS.
		setText(controller.getViewHolder().getItemTextDuration(), DateUtils.formatElapsedTime(data.getDuration() / 1000));
	}

	protected void onDecorateGroupInfo(ICallbarController controller) {
		final boolean group = controller.getFriend() != null && controller.getFriend().getManager().isGroup();
		// The group info button is visible only for a friend that is a group.
		setVisibility(controller.getViewHolder().getItemButtonGroupInfo(), group);
	}

	/**
	 * Setting a switch to the state it already shows fires no listener, so only a changed state
	 * reaches the controller's handlers.
	 */
	protected void onDecorateSwitches(ICallbarController controller) {
		setChecked(controller.getViewHolder().getItemSwitchSpeaker(), SpeakerUtils.isSpeakerphoneOn2(controller.getContext()));
		// The mic switch is checked while capture is globally silenced.
		setChecked(controller.getViewHolder().getItemSwitchMic(), Capture.isGlobalSilence());
	}
}
