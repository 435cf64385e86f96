/*
 * Declares one hook per part of the profile screen, each taking the IProfileController that
 * supplies views and data. SCProfileDecorator.decorate calls all thirteen in the order declared
 * here, so a subclass can override a single hook to change one widget.
 */
package com.belmevia.sdk.pub.gui.profile.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.profile.controller.IProfileController;

public interface IProfileDecorator extends IDecorator<IProfileController> {
	void onDecoratePicture(IProfileController controller);
	void onDecorateEditFirstName(IProfileController controller);
	void onDecorateEditLastName(IProfileController controller);
	void onDecorateTextEmail(IProfileController controller);
	void onDecorateEditPhoneWork(IProfileController controller);
	void onDecorateEditPhoneMobile(IProfileController controller);
	void onDecorateEditPhoneHome(IProfileController controller);
	void onDecorateEditPhoneOther(IProfileController controller);
	void onDecorateTextEmailUnconfirmed(IProfileController controller);
	void onDecorateButtonEmailUnconfirmed(IProfileController controller);
	void onDecorateCallerId(IProfileController controller);
	void onDecorateDID(IProfileController controller);
	void onDecorateCredit(IProfileController controller);
}
