/*
 * Drives a friend-picking screen: it builds a loader handler that fills the list from stored
 * friends through an optional filter, wires the submit button, and publishes the chosen ids on
 * commit. The constructors chain down to one that keeps only the first string of the selection key
 * pair, along with the filter provider. The selection itself is read from the shared selection
 * manager under that key. Committing notifies this controller's own listeners first, then
 * subscribers on the default EventBus, and last fires a finish event.
 */
package com.belmevia.sdk.pub.gui.selectfriends.controller;

import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.eventbus.events.SCSelectionEvent;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.core.events.SCFriendSelectionCommitEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.SCSelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriends.loader.SCSelectFriendsLoaderHandler;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.belmevia.sdk.pub.util.StringPair;
import de.greenrobot.event.EventBus;

import java.util.Set;

public class SCSelectFriendsController extends SCBaseListController<SCFriendData, ISelectFriendsViewHolder, ISelectFriendListItemControllerFactory, SCSelectFriendsLoaderHandler<ISelectFriendListItemControllerFactory>>
implements ISelectFriendsController 
{
	private final IFilterProvider<SCFriendData, String> _filterProvider;
	/**
	 * First string of the key pair. It names the selection set in the selection manager and is
	 * handed to the loader handler.
	 */
	private final String _selectionKey;
	
	/**
	 * Wraps the plain key in a pair whose second value is null.
	 */
	public SCSelectFriendsController(View base, SCViewDescription vd, IFilterProvider<SCFriendData, String> f, final String selectionKey) {
		this(base, vd, f, new StringPair(selectionKey, null));
	}
	
	public SCSelectFriendsController(View base, SCViewDescription vd, IFilterProvider<SCFriendData, String> f, StringPair selectionKey) {
		// Falls back to the SDK's default friend list item view description for the rows.
		this(base, vd, C2CallSdk.instance().getVD().friendListItem(), f, selectionKey);
	}

	
	public SCSelectFriendsController(View base, SCViewDescription vd, SCViewDescription vdItems, IFilterProvider<SCFriendData, String> f, StringPair selectionKey) {
		// Builds the default item controller factory with no request listener and gives it the
		// full key pair, not just its first string.
		this(base, vd, vdItems,
				new SCSelectFriendListItemControllerFactory((IControllerRequestListener)null, selectionKey),
				f,
				selectionKey);
	}

	
	public SCSelectFriendsController(View base, SCViewDescription vd, SCViewDescription vdItems, ISelectFriendListItemControllerFactory factory, IFilterProvider<SCFriendData, String> f, StringPair selectionKey) {
				
		super(base, vd, vdItems, factory);
		Ln.d("fc_tmp", "SCSelectContactsController.<init>");
		// Only the first value of the pair is kept. selectionKey must not be null, since reading
		// .first from null throws.
		_selectionKey = selectionKey.first;
		_filterProvider = f;
	}

	
	@Override
	public SCSelectFriendsLoaderHandler<ISelectFriendListItemControllerFactory> 
		onCreateLoaderHandler(IListViewProvider listProvider, ILoaderHandlerContextProvider contextProvider
							, ISelectFriendListItemControllerFactory itemFactory, SCViewDescriptionMap vdItems) 
	{
		Ln.d("fc_tmp", "SCSelectContactsController.onCreateLoaderHandler() - listProvider: %s, listView: %s", listProvider, listProvider != null ? listProvider.getListView() : null);
				
		// Takes the entry at index 0 of the item view map; any further entries play no part here.
		final SCViewDescription vdItem = vdItems.get(0);
		return new SCSelectFriendsLoaderHandler<ISelectFriendListItemControllerFactory>(contextProvider, listProvider, itemFactory, vdItem, _filterProvider, _selectionKey);
		
	}

	@Override
	public void onButtonSubmitClicked(View v) {
		commitSelection();
	}

	@Override
	protected ISelectFriendsViewHolder onCreateViewHolder(View vItem, SCViewDescription vd) {
		return new SCSelectFriendsViewHolder(vItem, vd);
	}

	@Override
	protected void onBindViewHolder(ISelectFriendsViewHolder vh) {
		onBindButtonSubmit(vh);
	}
	
	private void onBindButtonSubmit(ISelectFriendsViewHolder vh){
		// The holder may have no submit button. In that case no listener is set, and the selection
		// is committed only through a direct call to commitSelection.
		final View v = vh.getItemButtonSubmit();
		if(v != null)
			v.setOnClickListener(new View.OnClickListener () {
				@Override
				public void onClick(View view) {
					onButtonSubmitClicked(view);
				}				
			});
	}
	
	@Override
	public void commitSelection() {
		// If the manager holds no set for the key, sel stays null and is sent as null. An empty
		// set becomes a zero-length array, so listeners can tell the two cases apart.
		Set<String> selection = SCSelectionManager.instance().getSelection(_selectionKey);
		String[] sel = null;
		if(selection != null)
			sel = selection.toArray(new String[selection.size()]);
		
		// Order matters. Controller listeners hear the commit before EventBus subscribers, and
		// both hear it before the finish event from onPostCommitSelection.
		this.fireEvent(new SCFriendSelectionCommitEvent(_selectionKey, sel));
		EventBus.getDefault().post(new SCSelectionEvent(_selectionKey, sel));
		onPostCommitSelection();
	}
	
	/**
	 * Reads the selection under the same key that commitSelection sends. commitSelection treats a
	 * null result as having no selection.
	 */
	public Set<String> getSelection(){
		return SCSelectionManager.instance().getSelection(_selectionKey);		
	}
	
	/**
	 * Hook that runs after each commit. By default it fires a finish event to this controller's
	 * listeners, so an override that skips super does not send it.
	 */
	protected void onPostCommitSelection(){
		Ln.d("fc_tmp", "SCSelectContactsController.onPostCommitSelection()");		
		this.fireEvent(new SCFinishEvent());
	}

}
