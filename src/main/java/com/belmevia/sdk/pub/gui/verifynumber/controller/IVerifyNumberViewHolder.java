/*
 * Lists the views a verify-number controller works with. These are the phone number field with its
 * info text and area browse button, the PIN field with its container, info view and prompt text,
 * and the submit and cancel buttons.
 */
package com.belmevia.sdk.pub.gui.verifynumber.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

/**
 * Defines the views required for controlling the verify number view.
 */
public interface IVerifyNumberViewHolder extends IViewHolder {
    EditText getItemEditNumber();
    TextView getItemTextNumberInfo();
    View getItemButtonBrowseAreas();
    View getItemViewPinCodeInfo();
    EditText getItemEditPinCode();
    TextView getItemTextEnterPinCode();
    View getItemButtonSubmit();
    View getItemButtonCancel();
    View getItemContainerPinCode();

}
