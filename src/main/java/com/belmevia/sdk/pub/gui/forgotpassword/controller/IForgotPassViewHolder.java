/*
 * Declares the two views a forgot-password controller needs: an email text field and a submit
 * button.
 */
package com.belmevia.sdk.pub.gui.forgotpassword.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

public interface IForgotPassViewHolder extends IViewHolder{

    TextView getItemEditEmail();
    View getItemButtonSubmit();
}
