/*
 * Declares the callbacks a login screen's controller answers: login and forgot-password clicks,
 * editor actions on both fields, and opening the main screen after login.
 */
package com.belmevia.sdk.pub.gui.login.controller;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IController;

public interface ILoginController extends IController<ILoginViewHolder> {
	void onButtonForgotPasswordClick(View itemButtonForgotPassword);
	void onButtonLoginClick(View view);
	boolean onPasswordEditAction(TextView v, int actionId, KeyEvent event);
	boolean onUsernameEditAction(TextView v, int actionId, KeyEvent event);
	void onStartMainActivity();
}
