/*
 * Drives one contact row in a multi-select list, keeping its selection in the shared
 * SCSelectionManager. The selection set is named by a key and tracked per contact by email.
 * Clicking the row or toggling its checkbox flips the selection, then redecorates the row. The
 * checkbox listener forwards a change only when the new checked state differs from the stored
 * selection, so setting the checkbox during redecoration does not toggle again.
 */
package com.belmevia.sdk.pub.gui.selectcontactlist.controller;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.selection.SelectionMode;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.BaseContactListItemController;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.belmevia.sdk.pub.util.StringPair;

public class SCSelectContactItemController extends
		BaseContactListItemController<ISelectContactItemViewHolder> implements
		ISelectContactItemController
{
	/**
	 * Its first element names the selection set in SCSelectionManager that this row reads and
	 * toggles.
	 */
	private final StringPair _selectionManagerKey;
	
	public SCSelectContactItemController(View view, SCViewDescription viewDesc,
			SCFriendData data, StringPair selectionManagerKey) {
		super(view, viewDesc, data);
		_selectionManagerKey = selectionManagerKey;
	}

	@Override
	public void onCreate(Activity activity, SCActivityResultDispatcher arDispatcher) {
		super.onCreate(activity, arDispatcher);
		// Decorating right after creation makes the checkbox and background match the stored
		// selection from the start.
		this.onDecorate();
	}

	@Override
	public void onMainViewClick(View v) {
		Ln.d("fc_tmp", "SelectContactListItemMediator.onMainViewClick()");
		toggleSelection();
	}

	private void toggleSelection() {
		// With a null set name nothing is stored, and the toggle only redecorates.
		if(_selectionManagerKey.first != null){
			SCSelectionManager.instance().toogleSelection(_selectionManagerKey.first, getData().getEmail());	
		}
		if(_selectionManagerKey.second != null){
			
		}
		// Redecorating makes the checkbox and background show the state just toggled.
		this.onDecorate();
		
	}

	@Override
	public boolean isSelected() {
		// Selection is keyed by email, so two contacts sharing one email address show and toggle
		// the same state.
		boolean selected = SCSelectionManager.instance().isSelected(_selectionManagerKey.first, getData().getEmail());
		Ln.d("fc_tmp", "SelectContactListItemMediator.isSelected() - %s / %b", this.getData().getId(), selected);
		return selected;
	}

	@Override
	public SelectionMode getModus() {
		return null;
	}

	@Override
	public void setModus(SelectionMode modus) {
		
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	protected ISelectContactItemViewHolder onCreateViewHolder(View view,
			SCViewDescription viewDesc) {
		return new SCSelectContactItemViewHolder(view, viewDesc);
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		toggleSelection();			
	}

	@Override
	protected void onBindViewHolder(ISelectContactItemViewHolder holder) {
		super.onBindViewHolder(holder);
		onBindCheckbox(holder);
	}

	private void onBindCheckbox(ISelectContactItemViewHolder holder) {
		bindCheckChangedListener(holder.getItemCheckBox(),
				new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton v,
							boolean isChecked)
					{
						// If decoration fires this listener while setting the checkbox, the
						// checked state already equals isSelected() and no second toggle happens.
						if (isChecked != isSelected())
							SCSelectContactItemController.this.onCheckedChanged(
									v, isChecked);
					}
				});

	}
}
