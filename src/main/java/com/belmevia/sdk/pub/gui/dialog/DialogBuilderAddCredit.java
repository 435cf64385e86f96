/*
 * Builds a three-entry dialog for adding credit, together with the action behind each entry. The
 * offer entry opens the offer wall screen. The voucher entry opens a text input dialog, and a
 * positive dismissal passes the typed code to handleRedeemVoucher. That method redeems the code on
 * a background task, then asks the service mediator to reload the user's credit from the task's
 * success callback.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.dialog.input.CustomDialog;
import com.belmevia.sdk.lib.dialog.input.DialogButton;
import com.belmevia.sdk.lib.dialog.input.DismissListener;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

public class DialogBuilderAddCredit {
	public static SCChoiceDialog build(final IController<?> controller){
		// Entries appear in the order they are added: offer wall, credit card, voucher.
		final SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(controller.getContext());
		builder.addItem(
				R.string.sc_dlg_addcredit_offerwall_title,
				R.string.sc_dlg_addcredit_offerwall_summary,
				0, 
				new OfferRunnable(controller)).addItem(
						R.string.sc_dlg_addcredit_creditcard_title,
						R.string.sc_dlg_addcredit_creditcard_summary,
						0, 
						new CreditRunnable(controller)).addItem(
								R.string.sc_dlg_addcredit_voucher_title,
								R.string.sc_dlg_addcredit_voucher_summary,
								0, 
								new VoucherRunnable(controller)
								);
		
		return builder.build();
	}
	
	public static class OfferRunnable extends BaseItemRunnable<IController<?>> {
		public OfferRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run(){
			// getContext() hands over the controller's activity, so the offer wall is started from
			// the screen that owns the dialog.
			C2CallSdk.startControl().openOfferwall(getContext(), null, R.layout.sc_offerwall, StartType.Auto);

		}
	}
	public static class CreditRunnable extends BaseItemRunnable<IController<?>> {
		public CreditRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run(){
			Ln.w("fc_error", "* * * Warning: DialogBuilderAddCredit.creditRunnable - implement me!");
		}
	}
	public static class VoucherRunnable extends BaseItemRunnable<IController<?>> {
		public VoucherRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run(){
			// The dialog is kept in a final local so that the dismiss listener can read its text
			// after the dialog closes.
			final CustomDialog d = new CustomDialog(getContext());
			d.setTitle(getContext().getString(R.string.sc_dlg_voucher_title));
			
			d.setDismissListener(new DismissListener() {
				
				@Override
				public void onDismiss(DialogButton button,Object ...args) {
					// Any exception from reading the text or starting the redemption is printed
					// and swallowed, so it never leaves the dismiss callback.
					try{
						// Only the positive button redeems; any other button closes the dialog
						// without action.
						if(button == DialogButton.Positive){
							String code = d.getText();
							handleRedeemVoucher(getController(), code);
						}
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});
			
			d.show();
		}
	}

	/**
	 * Package-private helper that is called from the voucher dialog's listener, on the thread that
	 * delivers the dismiss.
	 */
	static void handleRedeemVoucher(final IController<?> controller, final String code) {
		// A null or empty code returns before any string lookup or task creation, so confirming a
		// blank field does nothing.
		if(StringExtra.isNullOrEmpty(code))
			return;
		
		Context context = controller.getContext();
		// The success and failure texts are resolved here, on the calling thread, and handed to
		// the task together with 0L.
		new SimpleAsyncTask<Boolean>(context, 0L, context.getString(R.string.sc_msg_voucher_success), context.getString(R.string.sc_msg_voucher_failed)) {
			@Override
			protected Boolean doInBackground(Void... params) {		
				// Runs off the UI thread; the Boolean returned by redeemVoucher becomes the task
				// result.
				return C2CallServiceMediator.getInstance().redeemVoucher(code);
			}
			
			@Override
			protected void onSuccess(Boolean result){
				// The credit reload is tied to the success callback, not to every completion of
				// the task.
				C2CallServiceMediator.getInstance().refreshUserCredit();			
			}
		}.execute();
	}
}
