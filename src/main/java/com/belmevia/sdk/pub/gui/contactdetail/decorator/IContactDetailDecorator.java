package com.belmevia.sdk.pub.gui.contactdetail.decorator;

import android.widget.TableLayout;

import com.belmevia.sdk.pub.db.data.IBaseFriendData;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

/**
 * Defines the contract for a contact detail decorator. A decorator will decorate a
 * contact detail view so that it shows the view in the specific way. The current
 * {@link IContactDetailController} holds all necessary informations. 
 * 
 *
 */
public interface IContactDetailDecorator extends IDecorator<IContactDetailController>{

	/**
	 * Will decorate the current view
	 * 
	 * @param ctlr The current contact detail controller
	 * 
	 */
	void onDecorateLabels(IContactDetailController ctlr);
	/**
	 * Will decorate the current state of buttons
	 * 
	 * @param ctlr
	 */
	void onDecorateButtonStates(IContactDetailController ctlr);
	/**
	 * Will decorate the call an message buttons / actions
	 * 
	 * @param ctlr
	 */
	void onDecorateCallAndMsgButtons(IContactDetailController ctlr);
	/**
	 * Will decorate the invite button
	 * 
	 * @param ctlr
	 */
	void onDecorateInviteButton(IContactDetailController ctlr);
	/**
	 * Will decorate the phone call button(s)
	 * 
	 * @param ctlr
	 */
	void onDecoratePhoneCallButtons(IContactDetailController ctlr);
	/**
	 * Will decorate the profile call button(s)
	 * 
	 * @param ctlr
	 */
	void onDecorateProfileCallButtons(IContactDetailController ctlr);
	/**
	 * Will decorate the profile price infor section
	 * 
	 * @param ctlr
	 */
	void onDecoratePriceInfo(IContactDetailController ctlr);
	/**
	 * Will decorate the phone number price infos
	 * 
	 * @param ctlr
	 * @param priceInfos The price information for all phone numbers
	 * @param table The table holding all phone numbers
	 */
	void onDecoratePriceInfos(IContactDetailController ctlr, NumberStruct<String> priceInfos, TableLayout table);
	/**
	 * Will decorate the profile picture
	 * 
	 * @param ctlr
	 */
	void onDecoratePicture(IContactDetailController ctlr);
	/**
	 * Will decorate all phone numbers inside the table layout
	 * @param ctlr
	 * @param table The table layout
	 * @param data The data object holding all phone numbers
	 */
	void onDecorateTableNumbers(IContactDetailController ctlr, TableLayout table, IBaseFriendData data);
	/**
	 * Will decorate the visibility of the extra phone numbers
	 * @param ctlr
	 * @param showExtraNumbers
	 */
	void onDecorateNumberVisibilities(IContactDetailController ctlr, boolean showExtraNumbers);
	/**
	 * Will decorate the edit mode
	 * @param ctlr
	 */
	void onDecorateModus(IContactDetailController ctlr);
	/**
	 * Will decorate the visibility and activation of the add number button
	 * @param ctlr
	 */
	void onDecorateAddNumberButton(IContactDetailController ctlr);
	/**
	 * Will decorate the state of the 'favorite' button 
	 * @param ctlr
	 */
	void onDecorateFavorite(IContactDetailController ctlr);
	/**
	 * Will decorate the state and visibility of the save button
	 * @param ctlr
	 */
	void onDecorateSaveButton(IContactDetailController ctlr);
}
