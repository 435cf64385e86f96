/*
 * Declares what a login controller reads from its views: entered credentials, the individual input
 * and button views, and a remember-password flag it can set and query.
 */
package com.belmevia.sdk.pub.gui.login.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

public interface ILoginViewHolder extends IViewHolder {
	String getUsername();
	String getPassword();
	View getItemEditUsername();
	View getItemEditPassword();
	View getItemButtonLogin();
	View getItemButtonForgotPassword();
	View getItemCheckRememberPassword();
	void setRememberPassword(boolean value);
	boolean isRememberPasswordEnabled();
}
