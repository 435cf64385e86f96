package com.belmevia.sdk.pub.gui.contacts.controller;

import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.controller.IFilterListController;

/**
 * The contacts screen displays a list of contacts from the addressbook.<br />
 * <br />
 * This controller class controls underlying view, giving user possibility to search,
 * filter or refresh contact list...
 * 
 */
public interface IContactsController extends IController<IContactsViewHolder>, IFilterListController<IContactsViewHolder> {

}
