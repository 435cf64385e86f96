/*
 * Declares the profile screen's controller contract: data access, saving with an option to finish,
 * a hook after a successful save, and one handler for each profile button.
 */
package com.belmevia.sdk.pub.gui.profile.controller;

import android.view.View;

import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.gui.core.controller.IPictureController;

public interface IProfileController extends IPictureController<IProfileViewHolder> {
	public SCProfile getData();


	/**
	 * When finishOnSuccess is true, the screen closes after a successful save; when false, it
	 * stays open, as after a picture upload.
	 */
	public void save(boolean finishOnSuccess);

	public void onButtonSaveClick(View view);
	public void onSaveSuccessful();

	public void onButtonCallForwardClick(View view);
	public void onButtonCallMeLinkClick(View view);
	public void onButtonChangePasswordClick(View view);
	public void onButtonManageDIDClick(View view);
	public void onButtonCreditClick(View view);
	public void onButtonOwnNumberClick(View view);
	public void onButtonConfirmEmailClick(View view);

}
