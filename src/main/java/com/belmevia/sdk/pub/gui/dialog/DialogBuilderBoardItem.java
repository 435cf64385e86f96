/*
 * Builds a two-entry context dialog for a board message, with share above delete; each entry
 * carries its own runnable that holds the controller.
 */
package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.core.controller.IController;

public class DialogBuilderBoardItem {
	public static SCChoiceDialog build(final IController<?> controller) {
		// Both entries pass 0 where other dialogs here pass a drawable resource.
		final SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(controller.getContext());
		builder.addItem(
				R.string.sc_dlg_ctx_message_share_title,
				R.string.sc_dlg_ctx_message_share_summary,
				0, 
				new ShareRunnable(controller))
				.addItem(
						R.string.sc_dlg_ctx_message_delete_title,
						R.string.sc_dlg_ctx_message_delete_summary,
						0, 
						new DeleteRunnable(controller))
				;
				return builder.build();
	}

	public static class ShareRunnable extends BaseItemRunnable<IController<?>> {
		public ShareRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run(){
			
		}
	}
	public static class DeleteRunnable extends BaseItemRunnable<IController<?>> {
		public DeleteRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run(){
			
		}
	}
}
