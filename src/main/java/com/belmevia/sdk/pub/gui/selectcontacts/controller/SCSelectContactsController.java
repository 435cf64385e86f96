/*
 * Drives the select-contacts screen: it binds a submit button, creates the loader handler that
 * fills the list, and on submit publishes the chosen contacts. The four constructors funnel into
 * the last one. Along the way they fill in the friendListItem item view description and a
 * SCSelectContactItemControllerFactory built from the same StringPair when the caller gives none.
 * Only the pair's first element is kept, and it names the SCSelectionManager selection that
 * commitSelection reads. Committing fires SCContactSelectionCommitEvent with that selection's
 * contents and then, through onPostCommitSelection, an SCFinishEvent.
 */
package com.belmevia.sdk.pub.gui.selectcontacts.controller;

import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.events.SCContactSelectionCommitEvent;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.ISelectContactItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.SCSelectContactItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectcontactlist.loader.SCSelectContactsLoaderHandler;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.belmevia.sdk.pub.util.StringPair;

import java.util.Set;

public class SCSelectContactsController 
	extends SCBaseListController<SCFriendData, ISelectContactsViewHolder, ISelectContactItemControllerFactory, SCSelectContactsLoaderHandler> 
	implements ISelectContactsController {
	
	private final String _selectionKey;
	private final IFilterProvider<SCFriendData, String> _filterProvider;
		
	public SCSelectContactsController(
			View view,
			SCViewDescription viewDescription,
			IFilterProvider<SCFriendData, String> filterProvider,
			String selectionKey) {
		// A plain key is wrapped as a pair whose second element is null.
		this(view, viewDescription, filterProvider, new StringPair(selectionKey, null));
	}
	
	public SCSelectContactsController(
			View view,
			SCViewDescription viewDescription,
			IFilterProvider<SCFriendData, String> filterProvider,
			StringPair selectionPair) {
		
		// When no item view description is given, the SDK's friendListItem description is used.
		this(view, viewDescription, C2CallSdk.instance().getVD().friendListItem(), filterProvider, selectionPair);
	}
	
	public SCSelectContactsController(
			View view,
			SCViewDescription viewDescription,
			SCViewDescription itemViewDescription,
			IFilterProvider<SCFriendData, String> filterProvider,
			StringPair selectionKey) {
		// The default item controller factory gets the same pair, so item controllers and this
		// controller use one key.
		this(view, viewDescription, itemViewDescription,
			new SCSelectContactItemControllerFactory(null, selectionKey),
			filterProvider,
			selectionKey);
	}
	
	public SCSelectContactsController(
			View view,
			SCViewDescription viewDescription,
			SCViewDescription itemViewDescrition,
			ISelectContactItemControllerFactory itemMediatorFactory,
			IFilterProvider<SCFriendData, String> filterProvider,
			StringPair selectionKey) {
		super(view, viewDescription, itemViewDescrition, itemMediatorFactory);
		Ln.d("fc_tmp", "SCAddressbookInviteControllerextends.<init>");
					
		// Only the first element is kept. A null pair throws NullPointerException here.
		_selectionKey = selectionKey.first;
		_filterProvider = filterProvider;
	}
	
	@Override
	public SCSelectContactsLoaderHandler onCreateLoaderHandler(
			IListViewProvider listProvider,
			ILoaderHandlerContextProvider contextProvider,
			ISelectContactItemControllerFactory itemMediatorFactory, 
			SCViewDescriptionMap viewDescriptionmap) {
		Ln.d("fc_tmp", "SCAddressbookInviteControllerextends.onCreateLoaderHandler() - listProvider: %s, listView: %s", 
				listProvider, listProvider != null ? listProvider.getListView() : null);
		// Takes the first entry of the view description map as the handler's view description and
		// passes on the stored filter provider and key.
		return new SCSelectContactsLoaderHandler(contextProvider, listProvider,
				itemMediatorFactory, viewDescriptionmap.get(0), _filterProvider, _selectionKey);
	}
	
	@Override
	public void onButtonSubmitClicked(View view) {
		Ln.d("fc_tmp", "SCSelectContactsController.onButtonSubmitClicked()");
		commitSelection();
	}

	@Override
	protected ISelectContactsViewHolder onCreateViewHolder(View view,
			SCViewDescription viewDescription) {
		return new SCSelectContactsViewHolder(view, viewDescription);
	}
	
	@Override
	protected void onBindViewHolder(ISelectContactsViewHolder holder) {
		onBindButtonSubmit(holder);
		
	}

	/**
	 * Binds the holder's submit button so that a click runs onButtonSubmitClicked and so commits
	 * the selection.
	 */
	private void onBindButtonSubmit(ISelectContactsViewHolder holder) {
		Ln.d("fc_tmp", "SCSelectContactsController.onBindButtonSubmit() - %s", holder.getItemButtonSubmit());
		bindClickListener(holder.getItemButtonSubmit(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonSubmitClicked(v);
			}
		});		
	}


	@Override
	public void commitSelection() {
		// Reads the current set for this key. A missing set is sent as a null array rather than an
		// empty one; a set of two ids becomes a two-element array in the set's iteration order.
		Set<String> selected = SCSelectionManager.instance().getSelection(_selectionKey);
		String[] selectionList = selected != null ? 
				(String[])selected.toArray(new String[selected.size()]) : null;
				
		fireEvent(new SCContactSelectionCommitEvent(_selectionKey, selectionList));
		// The finish event always follows the commit event, so listeners get the selection before
		// the screen is asked to close.
		onPostCommitSelection();
	}

	/**
	 * Same lookup as commitSelection, but it fires no events.
	 */
	public Set<String> getSelection() {
		return SCSelectionManager.instance().getSelection(_selectionKey);
	}
		
	/**
	 * Protected, so a subclass can replace finishing the screen with other behaviour after a
	 * commit.
	 */
	protected void onPostCommitSelection() {
		Ln.d("fc_tmp", "SCAddressbookInviteControllerextends.onPostCommitSelection()");
		fireEvent(new SCFinishEvent());

	}


}
