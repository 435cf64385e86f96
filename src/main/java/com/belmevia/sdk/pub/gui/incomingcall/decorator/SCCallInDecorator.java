package com.belmevia.sdk.pub.gui.incomingcall.decorator;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.incomingcall.controller.IIncomingCallController;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

public class SCCallInDecorator extends SCBaseDecorator<IIncomingCallController>
		implements ICallInDecorator {

	public SCCallInDecorator() {
	}

	@Override
	public void decorate(final IIncomingCallController controller) {
		// Skips quietly until both view holder and data exist, since setData may come before
		// binding.
		if (controller == null
				|| controller.getViewHolder() == null
				|| controller.getData() == null)
			return;
		onDecorateTextCaller(controller);
		onDecoratePicture(controller);
	}

	private void onDecorateTextCaller(final IIncomingCallController controller) {
		String text = C2CallSdk.contactResolver().getDisplayNameByUserid(
				controller.getData().getInterlocutor(), true);
		setText(controller.getViewHolder().getItemTextCaller(), text);
	}

	private void onDecoratePicture(final IIncomingCallController controller) {
		final String callerId = controller.getData().getInterlocutorId();
		// No id means no friend to load, so the picture is left as it is.
		if (StringUtils.isEmpty(callerId))
			return;

		// Loading the friend record runs off the UI thread; the bitmap result goes to the
		// controller's remote picture listener.
		new Thread() {
			@Override
			public void run() {
				try {
					SCFriendData f = SCFriendManager.load(callerId);
					if (f != null) {
						String url = f.getImageSmall();
						Ln.d("fc_tmp",
								"SCCallInDecorator.onDecoratoPicture() - picture url: %s",
								url);
						SCBitmapManager.instance().getRemoteBitmap(url,
								controller.getRemotePictureListener(), f);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
}
