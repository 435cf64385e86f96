/*
 * Declares what a verify-number controller offers. It has callbacks for the number field, the PIN
 * field and the submit and cancel buttons. It also has setters that prefill the number, show the
 * number the SMS went to and toggle the PIN input.
 */
package com.belmevia.sdk.pub.gui.verifynumber.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IController;

public interface IVerifyNumberController extends IController<IVerifyNumberViewHolder> {
    public void onEditPinCodeTextChanged(CharSequence s, int start, int before, int count);
    public void onEditPinCodeFocusChanged(View v, boolean hasFocus);
    public void onEditNumberFocusChanged(View v, boolean hasFocus);
    public void onButtonSubmitClick(View v);
    public void onButtonCancelClick(View v);
    public void setNumber(final String number);
    public void onShowPinCodeInput(boolean show);
    public void setNumberOfSMS(String number);
}
