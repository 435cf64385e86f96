/*
 * Shows a non-cancelable dialog with a single text field and a NotEmptyValidator, optionally
 * pre-filled with its text fully selected. On dismissal it reports to an InputResultListener
 * whether the positive button was used and what text was entered. A null listener just drops the
 * result.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;

import com.belmevia.sdk.lib.connectivity.InputResultListener;
import com.belmevia.sdk.lib.connectivity.ObjectUtils;
import com.belmevia.sdk.lib.validation.NotEmptyValidator;
import com.belmevia.sdk.lib.dialog.input.CustomDialog;
import com.belmevia.sdk.lib.dialog.input.DialogButton;
import com.belmevia.sdk.lib.dialog.input.DismissListener;

public final class InputDialogs {
	
	public static void showInputDialog(final Context context, String title, String initText, final InputResultListener listener) {
		final CustomDialog dlg = new CustomDialog(context);
		dlg.setValidator(new NotEmptyValidator(""));
		dlg.setTitle(title);
		if(initText!=null){
			dlg.getInputField().setText(initText);
			dlg.selectAll();
		}
		
		dlg.setCancelable(false);
		dlg.setDismissListener(new DismissListener() {
			
			@Override
			public void onDismiss(DialogButton button, Object... data) {
				String sText = null;
				// sText stays null unless ObjectUtils.isInstanceOf accepts the dismissal data as a
				// String.
				if(ObjectUtils.isInstanceOf(String.class, data))
					sText = (String)data[0];
				
				// Any button other than Positive, including a negative one, is reported as false.
				boolean bPositive = button == DialogButton.Positive;
				
				if(listener != null)
					listener.onInputResult(bPositive, sText);
			}
		});
		dlg.show();
	}
}
