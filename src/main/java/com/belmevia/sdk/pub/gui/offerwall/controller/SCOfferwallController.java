/*
 * Drives an offer-wall list. It creates an ArrayAdapter of offers in onCreate, attaches it to the
 * holder's ListView, and subscribes to MetaOfferProvider changes until onDestroy. Each onResume
 * calls refresh, which reloads on a background thread when OfferWallThrottle allows it, showing
 * the status text meanwhile. Provider change events are posted to the handler and run
 * onPreRefresh, onRefresh and onPostRefresh in that order, under a lock on the controller.
 * onRefresh replaces the adapter contents with the new offers.
 */
package com.belmevia.sdk.pub.gui.offerwall.controller;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.f.offers.core.MetaOfferProvider;
import com.belmevia.sdk.lib.f.offers.core.OfferWallThrottle;
import com.belmevia.sdk.lib.f.offers.core.Offer;
import com.belmevia.sdk.pub.data.IItemsChangedListener;
import com.belmevia.sdk.pub.data.IItemsProvider;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.offerwallitem.adapter.SCOfferwallAdapter;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.IOfferwallItemControllerFactory;

import java.util.Map;

public class SCOfferwallController extends SCBaseController<IOfferwallViewHolder> 
implements IItemsChangedListener<String, Offer>, IOfferwallController {

	/////////////////////////////////////////////////////////////////////////
	// Members
	/////////////////////////////////////////////////////////////////////////
	
	private ArrayAdapter<Offer> 				_listAdapter;
	/**
	 * The item layout, item view description and item controller factory are read only in
	 * onCreate, to build the adapter.
	 */
	private int 								_itemLayout;
	private SCViewDescription 					_itemViewDescriprtion;
	private IOfferwallItemControllerFactory		_itemMediatorFactory;

	/////////////////////////////////////////////////////////////////////////
	// Constructor
	/////////////////////////////////////////////////////////////////////////
	
	public SCOfferwallController(View root, SCViewDescription vd) {
		// This constructor leaves the item configuration at 0 and null, so initItemController must
		// run before onCreate.
		super(root, vd);
	}
	
	public SCOfferwallController(View root, SCViewDescription vd, int itemLayout, SCViewDescription itemViewDescription, 
			IOfferwallItemControllerFactory itemControllerFactory){
		super(root, vd);
		initItemController(itemLayout, itemViewDescription, itemControllerFactory);
	}

	/////////////////////////////////////////////////////////////////////////
	// Public Methods
	/////////////////////////////////////////////////////////////////////////
	
	@Override
	public void initItemController(int itemLayout, SCViewDescription itemViewDescription, IOfferwallItemControllerFactory itemControllerFactory) {
		_itemLayout = itemLayout;
		_itemViewDescriprtion = itemViewDescription;
		_itemMediatorFactory = itemControllerFactory;
	}
	
	private ListView getListView(){
		return getViewHolder() != null ? getViewHolder().getItemList() : null;
	}
	
	@Override
	public void onCreate(Activity activity, SCActivityResultDispatcher resultDispatcher) {
		ListAdapter adapter = onCreateListAdapter(activity, getItemLayout(), getItemViewDescription(), getItemControllerFactory());
		// Any adapter that is not an ArrayAdapter stops creation here, since onRefresh relies on
		// clear and addAll.
		if (!(adapter instanceof ArrayAdapter))
			throw new IllegalStateException("SCOfferwallController.onCreateListadapter() must return an Adapter of type ArrayAdapter<IOffer>");

		_listAdapter = (ArrayAdapter<Offer>)adapter;
		
		// The adapter is stored before super.onCreate. bindListView reads _listAdapter and would
		// attach null if binding ran before this assignment.
		super.onCreate(activity, resultDispatcher);
				
		// Registered after the adapter exists, so change events never reach a controller without
		// an adapter. The listener is removed in onDestroy.
		MetaOfferProvider.getInstance().addItemsChangedListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}
	
	@Override
	public void onDestroy() {
		MetaOfferProvider.getInstance().removeItemsChangedListener(this);
		super.onDestroy();
	}
	
	@Override
	public int getItemLayout(){
		return _itemLayout;
	}
	
	@Override
	public SCViewDescription getItemViewDescription(){
		return _itemViewDescriprtion;
	}
	
	@Override
	public IOfferwallItemControllerFactory getItemControllerFactory(){
		return _itemMediatorFactory;
	}
	
	@Override
	protected IOfferwallViewHolder onCreateViewHolder(View root, SCViewDescription vd) {
		// Creates the holder from the controller's own view and view description.
		return new SCOfferwallViewHolder(getView(), getViewDescription());
	}
	
	@Override
	public ListAdapter onCreateListAdapter(Activity activity, int itemLayout, 
			SCViewDescription itemViewDescription, IOfferwallItemControllerFactory itemControllerFactory){
		return new SCOfferwallAdapter(activity, itemLayout, itemViewDescription, itemControllerFactory);
	}
	
	@Override
	protected void onBindViewHolder(IOfferwallViewHolder viewHolder){
		bindListView(viewHolder);
	}

	private void bindListView(IOfferwallViewHolder viewHolder) {
		ListView list = getListView();
		if (list != null){
			list.setAdapter(_listAdapter);
		}
	}

	@Override
	public void refresh() {
		Ln.d("fc_offerwall", "SCOfferwallController.asyncReloadOfferwall()");
		// When the throttle is disabled, the status text is hidden and no reload thread is
		// started.
		if (!OfferWallThrottle.getInstance().isEnabled()){
			Ln.d("fc_offerwall", "SCOfferwallController.asyncReloadOfferwall() - offerwall is up-to-date -> do not reload!");
			this.onShowStatusText(false);
			return;
		}
		
		
		{
			Thread thread = new Thread() {

				@Override
				public void run() {
					try {
						onShowStatusText(true);
						// The status text is hidden only when reload returns true. A false result
						// or an exception leaves it visible, and the exception is only printed.
						if (MetaOfferProvider.getInstance().reload(true))
							onShowStatusText(false);
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			};
			
			thread.start();
		}
		

	}

	/////////////////////////////////////////////////////////////////////////
	// Refresh Handling
	/////////////////////////////////////////////////////////////////////////
	
	protected void onShowStatusText(final boolean show) {
		Ln.d("fc_tmp", "SCOfferwallController.show(%b) - %s", show, getViewHolder().getItemTextStatus());
		// The update is posted to the handler, so this method can be called from the background
		// reload thread.
		getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				setVisibility(getViewHolder().getItemTextStatus(), show);
			}
		});
	}
	
	@Override
	public void onRefresh(Map<String, Offer> items) {
		// An adapter is present only after onCreate, so a refresh before that fails loudly.
		if (_listAdapter == null)
			throw new IllegalStateException("ListAdapter must not be null!");
		
		// A null map leaves the current list untouched; an empty map clears it.
		if (items != null){
			
			Ln.d("fc_tmp", "SCOfferwallController.onRefresh() - items: %d", items.size());
			_listAdapter.clear();
			// The list order follows the map's value iteration order.
			_listAdapter.addAll(items.values());
		}
	}

	@Override
	public void onPreRefresh(Map<String, Offer> items) {}

	@Override
	public void onPostRefresh(Map<String, Offer> items) {}
	

	/////////////////////////////////////////////////////////////////////////
	// IItemsChangedListener
	/////////////////////////////////////////////////////////////////////////

	@Override
	public void onItemsChanged(IItemsProvider<String, Offer> provider,
			final Map<String, Offer> items) {
		Ln.d("fc_tmp", "SCOfferwallController.onItemsChanged()");
		// Posting moves the provider's callback onto the handler. Locking the controller keeps the
		// three refresh steps of one event from interleaving with another thread that locks it.
		getHandler().post(new Runnable() {			
			@Override
			public void run() {
				synchronized (SCOfferwallController.this) {
					onPreRefresh(items);
					onRefresh(items);
					onPostRefresh(items);
				}
			}
		});
	}
	

}
