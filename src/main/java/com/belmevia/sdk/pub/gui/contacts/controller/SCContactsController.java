/*
 * Drives the contacts screen: it builds the view holder, creates the loader handler that queries
 * the address book, and turns search text into query restarts. Each text change goes through
 * onSearchQuery, which stores the query on the loader handler, restarts it and then runs the
 * decorator so the filter display matches the new state. The filter provider given to the
 * constructor is kept only to hand to the loader handler when the base class asks for one.
 */
package com.belmevia.sdk.pub.gui.contacts.controller;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemControllerFactory;
import com.belmevia.sdk.pub.gui.contacts.decorator.IContactsDecorator;
import com.belmevia.sdk.pub.gui.contacts.decorator.SCContactsDecorator;
import com.belmevia.sdk.pub.gui.contacts.loader.SCContactsLoaderHandler;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;

public class SCContactsController extends
		SCBaseFilterListController<SCFriendData, IContactsViewHolder, IContactListItemControllerFactory, SCContactsLoaderHandler> implements IContactsController {

	/**
	 * Defaults to SCContactsDecorator; setDecorator may replace it or set it to null, which turns
	 * decoration off in onDecorate.
	 */
	private IContactsDecorator _decorator = new SCContactsDecorator();
	private final IFilterProvider<SCFriendData, String> _filterProvider;
	
	public SCContactsController(View view,
			SCViewDescription viewDescription,
			IFilterProvider<SCFriendData, String> filterProvider) {
		// Uses the given description for the screen itself and the SDK's friend list item
		// description for the rows.
		this(view, viewDescription, C2CallSdk.instance().getVD().friendListItem(), filterProvider);
	}
	
	public SCContactsController(View view,
							   SCViewDescription vdContacts,
							   SCViewDescription viewDescription,
							   IFilterProvider<SCFriendData, String> filterProvider) {
		// The fully qualified name picks the item controller factory from the contactlistitem
		// package, not the same-named class in this package, built without an activity result
		// dispatcher and passed no request listener.
		this(view, vdContacts, viewDescription,
				new com.belmevia.sdk.pub.gui.contactlistitem.controller.SCContactListItemControllerFactory(null),
				filterProvider, null);
	}
	
	public SCContactsController(View view,
							   SCViewDescription vdContacts,
							   SCViewDescription viewDescription,
							   IContactListItemControllerFactory controllerFactory,
							   IFilterProvider<SCFriendData, String> filterProvider,
							   IControllerRequestListener requestListener) {
		super(view, vdContacts, viewDescription, controllerFactory, requestListener);
		Ln.d("fc_tmp", "SCContactsController.<init>");
		_filterProvider = filterProvider;
	}


	@Override
	public SCContactsLoaderHandler onCreateLoaderHandler(IListViewProvider listProvider,
														 ILoaderHandlerContextProvider contextProvider,
														 IContactListItemControllerFactory itemMediatorFactory,
														 SCViewDescriptionMap descriptionMap) {
		Ln.d("fc_tmp", "SCContactsController.onCreateLoaderHandler() - listProvider: %s, listView: %s",
				listProvider, (listProvider != null) ? listProvider.getListView() : null);

		// The first entry of the description map becomes the row view description, and the stored
		// filter provider goes straight to the handler.
		SCContactsLoaderHandler result = new SCContactsLoaderHandler(
				contextProvider,
				listProvider,
				itemMediatorFactory,
				descriptionMap.get(0),
				_filterProvider);
		return result;
	}

	public void setDecorator(IContactsDecorator decorator) {
		_decorator = decorator;		
	}
	
	protected void onDecorate() {
		if(_decorator != null) {
			_decorator.decorate(this);
		}
	}
	
	@Override
	protected IContactsViewHolder onCreateViewHolder(View view,
			SCViewDescription vdContacts) {
		return new SCContactsViewHolder(view, vdContacts);
	}

	@Override
	protected void onBindViewHolder(IContactsViewHolder holder) {
		super.onBindViewHolder(holder);
	}



	@Override
	public void onSearchQuery(String search) {
		Ln.d("fc_tmp", "SCContactsController.onSearchQuery() - %s", search);
		// Before the base class has created the loader handler the query is dropped, but the
		// decorator still runs.
		if(getLoaderHandler() != null) {
			getLoaderHandler().setFilterQuery(search);
			getLoaderHandler().restart();
		}
		onDecorate();
	}

	@Override
	public void onButtonSearchClick(View view) {
		Ln.d("fc_tmp", "SCContactsController.onButtonSearchClick()");		
	}

	@Override
	public void onButtonFilterClick(View view) {
		Ln.d("fc_tmp", "SCContactsController.onButtonFilterClick()");
	}

	@Override
	public void showFilterDialog() {
	}

	@Override
	public void onSearchTextChanged(TextView view, Editable editable) {
		Ln.d("fc_tmp", "SCContactsController.onSearchTextChanged() - %s", editable);
		// The full current text is forwarded each time, so typing 'ann' one letter at a time
		// restarts the query for 'a', 'an' and then 'ann'.
		onSearchQuery(editable.toString());
	}

	@Override
	public void clearFilter() {
		this.setText(getViewHolder().getItemEditSearch(), "");
		onDecorate();
	}

	@Override
	public boolean isFilterActive() {
		// The filter counts as active whenever the search text is neither null nor empty.
		return !StringExtra.isNullOrEmpty(getSearchText());
	}	

}
