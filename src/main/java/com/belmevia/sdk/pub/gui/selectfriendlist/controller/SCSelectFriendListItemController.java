/*
 * Keeps no selection state of its own: every query and toggle goes to the shared
 * SCSelectionManager under a key chosen per row from the StringPair. A tap or a checkbox change
 * flips the id there and redraws through onDecorate, and the decorator reads isSelected back, so
 * the view follows the manager.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.controller;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.BaseContactListItemController;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.ISelectContactItemViewHolder;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.belmevia.sdk.pub.util.StringPair;

/**
 * Friend row that toggles the friend's id in a selection: local contacts go to the selection named
 * by second when one is given (the friend deleter removes those as contacts), all others to first.
 */
public class SCSelectFriendListItemController extends BaseContactListItemController<ISelectContactItemViewHolder>
		implements ISelectFriendListItemController {

	/**
	 * Must not be null: getSelectionKey reads its fields without a check.
	 */
	private final StringPair _selectionManagerKey;

	public SCSelectFriendListItemController(View view, SCViewDescription vd, SCFriendData data, StringPair selectionManagerKey) {
		super(view, vd, data);
		_selectionManagerKey = selectionManagerKey;
	}

	@Override
	public void onCreate(Activity activity, SCActivityResultDispatcher dispatcher) {
		super.onCreate(activity, dispatcher);
		// Decorates right away so the checkbox and background match the current selection.
		onDecorate();
	}

	@Override
	public void onMainViewClick(View v) {
		Ln.d("fc_tmp", "SCSelectFriendListItemController.onMainViewClick()");
		toggleSelection();
	}

	private String getSelectionKey() {
		// Example: the pair (F, C) with a local row gives C; a non-local row, or a pair whose
		// second is null, gives F. The result is null only when the chosen field is null.
		if (_selectionManagerKey.second != null && getData().getManager().isLocal()) {
			return _selectionManagerKey.second;
		}
		return _selectionManagerKey.first;
	}

	/**
	 * Flips the row's id in its selection, then redraws so the checkbox and background follow.
	 */
	private void toggleSelection() {
		final String key = getSelectionKey();
		// A null key skips the toggle but still redraws, so the row shows as unselected.
		if (key != null) {
			SCSelectionManager.instance().toogleSelection(key, getData().getId());
		}
		onDecorate();
	}

	@Override
	public boolean isSelected() {
		final String key = getSelectionKey();
		return key != null && SCSelectionManager.instance().isSelected(key, getData().getId());
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean checked) {
		// Flips rather than sets the stored state, which is why the listener below forwards only
		// real changes.
		toggleSelection();
	}

	@Override
	protected ISelectContactItemViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCSelectFriendListItemViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(ISelectContactItemViewHolder holder) {
		super.onBindViewHolder(holder);
		bindCheckChangedListener(holder.getItemCheckBox(), new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {
				// Decorating sets the checkbox and fires this listener again; toggling only when
				// the new state differs from the stored one avoids a second flip.
				if (isChecked != isSelected()) {
					// Example: the stored state is false and the user ticks the box; true differs,
					// so the id is toggled to true. The redraw then sets the box to true again,
					// which now matches the stored state, so nothing more happens.
					SCSelectFriendListItemController.this.onCheckedChanged(v, isChecked);
				}
			}
		});
	}
}
