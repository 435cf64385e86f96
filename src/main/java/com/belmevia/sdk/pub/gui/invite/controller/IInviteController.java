/*
 * Contract for the invite form's controller: it receives an optional invitation to prefill, is
 * told of each field edit and submit click, and reports whether the current input is valid.
 */
package com.belmevia.sdk.pub.gui.invite.controller;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.gui.core.controller.IController;

public interface IInviteController extends IController<IInviteViewHolder>{
	void setData(SCInvitation data);
	void onEditFirstnameChanged(TextView view, Editable s);
	void onEditLastnameChanged(TextView view, Editable s);
	void onEditEmailChanged(TextView view, Editable s);
	void onEditMessageChanged(TextView view, Editable s);
	void onButtonSubmitClick(View view);
	void submit();
	boolean isInputValid();
}
