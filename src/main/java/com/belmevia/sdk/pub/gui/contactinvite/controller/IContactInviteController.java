/*
 * Contact-selection controller contract plus a submit callback taking the chosen members as
 * strings.
 */
package com.belmevia.sdk.pub.gui.contactinvite.controller;

import com.belmevia.sdk.pub.gui.selectcontacts.controller.ISelectContactsController;

public interface IContactInviteController extends ISelectContactsController {
    public void onSubmit(String[] members);
}
