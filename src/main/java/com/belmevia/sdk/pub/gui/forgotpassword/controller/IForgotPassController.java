/*
 * Declares a forgot-password controller: a settable data string, an input validity check, the
 * email edit and submit button callbacks, and submit().
 */
package com.belmevia.sdk.pub.gui.forgotpassword.controller;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IController;

public interface IForgotPassController extends IController<IForgotPassViewHolder>{

    boolean isInputValid();

    void setData(String data);
    String getData();

    boolean onEditEmailAction(TextView v, int actionId, KeyEvent event);

    void onEditEmailChanged(TextView v, Editable s);

    void onButtonSubmitClick(View v);

    void submit();

}
