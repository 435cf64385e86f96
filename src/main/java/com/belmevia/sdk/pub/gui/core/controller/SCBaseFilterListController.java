/*
 * Extends the list controller with a search field, search, filter and clear buttons and a
 * collapsible filter container taken from an IFilterListViewHolder. onBindViewHolder first runs
 * the list binding, then wires each button's click to its handler, hooks the search field's text
 * changes and clear icon, and installs a scroll listener on the list. Text edits reach
 * onSearchTextChanged only when the text really differs from its value before the edit. The scroll
 * listener reports onListOverscroll when scrolling stops at the first item and onListLeavingTop
 * otherwise; both are empty hooks for subclasses.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.gui.custom.ClearableEditText;

public abstract class SCBaseFilterListController<T, V extends IFilterListViewHolder, 
		F extends IListItemControllerFactory<T, ? extends IListItemController<T, ? extends IListItemViewHolder>>,
		L extends ILoaderhandler<?>> 

		extends SCBaseListController<T, V, F, L> 
		implements IFilterListController<V>
{

	public SCBaseFilterListController(View v, SCViewDescription vd,
			SCViewDescription vdItem, F controllerFactory, IControllerRequestListener listener) {
		super(v, vd, vdItem, controllerFactory);
		// Unlike the parent constructors, both of these also register the caller's request
		// listener on the controller.
		setRequestListener(listener);
	}

	public SCBaseFilterListController(View v, SCViewDescription vd,
			SCViewDescriptionMap vdMap,	F controllerFactory, IControllerRequestListener listener) {
		super(v, vd, vdMap, controllerFactory);
		setRequestListener(listener);
	}


	public String getSearchText(){
		// Gives null while no view holder is bound.
		return getViewHolder() == null ? null : getText(getViewHolder().getItemEditSearch());
	}


	protected void onListOverscroll() {}
	protected void onListLeavingTop() {}

	/**
	 * Expects a bound view holder; true only when the search field is a ClearableEditText, which
	 * carries its own clear control.
	 */
	public boolean hasInlineDeleteButton() {
		EditText edit = getViewHolder().getItemEditSearch();
		
		return (edit != null && (edit instanceof ClearableEditText));
	}

	@Override
	public void onButtonClearFilterClick(View v) {
		clearFilter();
	}

	@Override
	public String createFilterDescription() {
		return null;
	}
	@Override
	public void showFilterInput(boolean visible){
		setVisibility(getViewHolder().getItemContainerFilter(), visible);
	}
	@Override
	public boolean toggleFilterInput() {
		boolean visible = false;
		View filterView = getViewHolder().getItemContainerFilter();
		Ln.d("fc_tmp", "BaseFilterListMediator.onBindViewHolder() - filterView: %s", filterView);
		if (filterView != null) {
			// Example: a VISIBLE container becomes GONE and false is returned; a GONE or INVISIBLE
			// one becomes VISIBLE and true is returned. With no filter container the result is
			// false.
			int vis = (filterView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			setVisibility(filterView, vis);
			visible = vis == View.VISIBLE;
		}
		return visible;
	}

	@Override
	protected void onBindViewHolder(IFilterListViewHolder holder){
		Ln.d("fc_tmp", "BaseFilterListMediator.onBindViewHolder()");
		// Unchecked cast: the holder must be of the controller's V type, or the parent's binding
		// fails with a ClassCastException.
		super.onBindViewHolder((V)holder);
		onBindButtonSearch(holder);
		onBindButtonFilter(holder);
		onBindButtonClear(holder);
		onBindTextSearch(holder);
		onBindListView(holder);
	}
	protected void onBindListView(IFilterListViewHolder holder){
		if (holder == null || holder.getItemList() == null)
			return;
		Ln.d("fc_tmp", "BaseFilterListMediator.onBindListView() - %s", holder.getItemList());
		holder.getItemList().setOnScrollListener(new AbsListView.OnScrollListener(){

			// First visible position from the latest onScroll, read by onScrollStateChanged to
			// tell whether the list rests at the top.
			private int _firstItem = 0;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any state other than idle at the top calls onListLeavingTop, including the start
				// of a touch scroll while still at the top. Example: touch at item 0 calls
				// onListLeavingTop, then coming to rest at item 0 calls onListOverscroll.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
					_firstItem == 0){
					onListOverscroll();
				}
				else{
					onListLeavingTop();
				}
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				_firstItem = firstVisibleItem;
			}
		});
	}
	private void onBindButtonSearch(
			final IFilterListViewHolder holder) {
		Ln.d("fc_tmp", "BaseFilterListMediator.onBindButtonSearch() - %s", holder.getItemButtonSearch());
		bindClickListener(holder.getItemButtonSearch(), new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onButtonSearchClick(v);
			}});
	}
	private void onBindButtonFilter(
			final IFilterListViewHolder holder) {
		Ln.d("fc_tmp", "BaseFilterListMediator.onBindButtonFilter() - %s", holder.getItemButtonFilter());
		bindClickListener(holder.getItemButtonFilter(), new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onButtonFilterClick(v);
			}});
	}
	private void onBindButtonClear(
			final IFilterListViewHolder holder) {
		Ln.d("fc_tmp", "BaseFilterListMediator.onBindButtonClear() - %s", holder.getItemButtonClearFilter());
		bindClickListener(holder.getItemButtonClearFilter(), new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onButtonClearFilterClick(v);
			}});
	}
	private void onBindTextSearch(IFilterListViewHolder holder) {
		Ln.d("fc_tmp", "BaseFilterListMediator.onBindTextSearch() - %s", holder.getItemEditSearch());
		final View item = holder.getItemEditSearch();
		if (item == null){
			return;
		}
		
		// The inline clear icon of a ClearableEditText goes to the same handler as the separate
		// clear button.
		if (item instanceof ClearableEditText){
			((ClearableEditText)item).setOnClearClickedListener(new ClearableEditText.OnClearClickedListener(){

				@Override
				public void onClearClicked() {
					onButtonClearFilterClick(item);
					
				}});
		}
		
		bindTextWacther(holder.getItemEditSearch(), new TextWatcher() {
			
			// Snapshot of the text taken in beforeTextChanged and compared in afterTextChanged.
			private String _textBefore = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
				_textBefore = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				final String textAfter = s.toString();
				Ln.d("fc_tmp", "BaseFilterListMediator.afterTextChanged() - before: %s, after: %s", _textBefore, textAfter);
				// Example: setting "ab" again on a field holding "ab" fires the watcher but no
				// search, because the snapshot equals the new text.
				if (_textBefore.equals(textAfter)){
					Ln.d("fc_tmp", "BaseFilterListMediator.afterTextChanged() - actually nothing changed -> ignore");
					return;
				}
				else{
					onSearchTextChanged(getViewHolder().getItemEditSearch(), s);
				}
			}
		});
	}

}
