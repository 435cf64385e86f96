/*
 * Decorates a filter list's header. Each decorate call shows the clear-filter button only while a
 * filter is active and writes the subclass's filter description into the current-filter text view.
 * On the first call where the context, holder and text view all exist, it also loads the active
 * and inactive filter icons once and sizes them to that text view's height; until then, each call
 * tries again.
 */
package com.belmevia.sdk.pub.gui.core.decorator;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.FlagDrawables;
import com.belmevia.sdk.pub.gui.core.controller.IFilterListController;
import com.belmevia.sdk.pub.gui.core.controller.IFilterListViewHolder;

public abstract class BaseFilterListDecorator<T extends IFilterListController<? extends IFilterListViewHolder>> extends SCBaseDecorator<T> implements IFilterListDecorator<T> {
	

	/**
	 * Null until initDrawables succeeds, so it also serves as the loaded-once flag.
	 */
	private Drawable _drawableActiveFilter;
	private Drawable _drawableInactiveFilter;
	
	private void initDrawables(T controller) {
		if(_drawableActiveFilter == null) {
			if(controller.getContext() != null 
				&& controller.getViewHolder() != null 
				&& controller.getViewHolder().getItemTextCurrentFilter() != null)
			{
				TextView tv = controller.getViewHolder().getItemTextCurrentFilter();
				_drawableActiveFilter = controller.getContext().getResources().getDrawable(R.drawable.sc_std_icon_active_filter);
				_drawableInactiveFilter = controller.getContext().getResources().getDrawable(R.drawable.sc_std_icon_inactive_filter);
	
				// Uses the height at load time; for example, for a 48-pixel tall text view, both
				// icons are passed 48.
				FlagDrawables.setDrawableHeight(_drawableActiveFilter, tv.getHeight());
				FlagDrawables.setDrawableHeight(_drawableInactiveFilter, tv.getHeight());
			}
		}
		
	}

	@Override
	public void decorate(T controller) {
		if(controller != null && controller.getViewHolder() != null) {
			if(_drawableActiveFilter == null)
				initDrawables(controller);
	
			onDecorateContainerFilterDisplay(controller);
		}
		
	}
	
	@Override
	public void onDecorateContainerFilterDisplay(T controller) {
		if(controller != null && controller.getViewHolder() != null) {
			boolean filterState = isFilterActive(controller);
			setVisibility(controller.getViewHolder().getItemButtonClearFilter(), filterState);
			onDecorateFilterDescription(controller);
		}
	}
	
	private void onDecorateFilterDescription(T controller) {
		String description = getFilterDescription(controller);
		setText(controller.getViewHolder().getItemTextCurrentFilter(), description);
	}

	/**
	 * Checks whether a filter is applied; the clear-filter button is shown only then.
	 * @param controller
	 * @return true if a filter is applied
	 */
	protected abstract boolean isFilterActive(T controller);
	/**
	 * Text shown in the current-filter view; setText ignores a null holder view.
	 */
	protected abstract String getFilterDescription(T controller);
	
	

	
}
