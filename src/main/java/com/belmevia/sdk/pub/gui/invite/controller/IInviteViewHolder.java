/*
 * Gives the invite controller the four text fields and the submit button that it fills, reads,
 * validates and binds listeners to.
 */
package com.belmevia.sdk.pub.gui.invite.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

public interface IInviteViewHolder extends IViewHolder {
	TextView getItemEditFirstname();
	TextView getItemEditLastname();
	TextView getItemEditEmail();
	TextView getItemEditMessage();
	View getItemButtonSubmit();
}
