/*
 * Offers the phone number types that a contact does not have yet, and adds an empty, editable
 * number row of the chosen type. build works out which types to offer from the phone number mask
 * of the extra data, or offers every type when no extra data exists. AddNumberRunnable creates
 * that data if needed, stores an empty number for the type, appends a row in Edit mode, shows the
 * save button and turns editing on.
 */
package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailNumberRow;
import com.belmevia.sdk.pub.gui.contactdetail.controller.SCContactDetailNumberRow;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.util.Validate;

import java.util.EnumSet;

public class DialogBuilderAddNumber {

	/**
	 * The controller and the type are fixed when the dialog is built; run reads the controller's
	 * current state at the moment the entry is picked.
	 */
	public static class AddNumberRunnable implements Runnable{

		private final IContactDetailController _controller;
		private final SCPhoneNumberType _type;
		
		public AddNumberRunnable(IContactDetailController controller, final SCPhoneNumberType type){
			_controller = controller;
			_type = type;
		}
		
		@Override
		public void run() {
			Ln.d("fc_tmp", "AdNumberRunnable.run() - Type: %s", _type);
			// build only passes Work, Mobile, Home or Other, but this guard makes any other caller
			// that passes null or None a no-op.
			if(_type == null || _type == SCPhoneNumberType.None)
				return;
			
			_controller.onCreateExtraDataIfNecessary();
			// Stops on failure, since the following lines use getExtraData().
			if(_controller.getExtraData() == null){
				Ln.e("fc_error", "* * * Error: AdNumberRunnable.run() - unable to create contact!");
				return;
			}
			
			// If the view has no number table, no number is stored, yet the save button is still
			// shown and editing is still turned on.
			if(_controller.getViewHolder().getItemTableExtraNumbers() != null){
				// An empty value is stored for the type first, then a row bound to the same
				// manager and type is added, so edits in the row go to that entry.
				_controller.getExtraData().getManager().setPhoneNumber(_type, "");
				_controller.getViewHolder().getItemTableExtraNumbers().addView(
						new SCContactDetailNumberRow(_controller, _controller.getExtraData().getManager(), _type, "", IContactDetailNumberRow.Modus.Edit));
			}

			SCBaseController.setVisibility(_controller.getViewHolder().getItemButtonSave(), true);
			_controller.setEditing(true);
		}	
	}
	
	
	public static SCChoiceDialog build(IContactDetailController controller) {
		Validate.notNull(controller, "Controller must not be null!");
		// Also requires a non-null context, because the builder is created from it.
		Validate.notNull(controller.getContext(), "Controller must not be null!");
		
		// Example: a contact whose mask holds {Mobile, Home} gets the complement, which holds
		// Work, Other and None; the checks below then offer only Work and Other.
		EnumSet<SCPhoneNumberType> enums = controller.getExtraData() == null 
				? EnumSet.allOf(SCPhoneNumberType.class) 
				: EnumSet.complementOf(controller.getExtraData().getManager().getPhoneNumberMask());
		
		// Returns null when every type is already used, so callers must handle a null dialog.
		if(enums.isEmpty())
			return null;

		
		final SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(controller.getContext());
		// Entries always appear in the order Work, Mobile, Home, Other, whatever the enum's
		// declaration order is; None is never offered.
		if(enums.contains(SCPhoneNumberType.Work))
			builder.addItem(R.string.sc_std_label_phone_work, 0, 0, new AddNumberRunnable(controller, SCPhoneNumberType.Work));
		if(enums.contains(SCPhoneNumberType.Mobile))
			builder.addItem(R.string.sc_std_label_phone_mobile, 0, 0, new AddNumberRunnable(controller, SCPhoneNumberType.Mobile));
		if(enums.contains(SCPhoneNumberType.Home))
			builder.addItem(R.string.sc_std_label_phone_home, 0, 0, new AddNumberRunnable(controller, SCPhoneNumberType.Home));
		if(enums.contains(SCPhoneNumberType.Other))
			builder.addItem(R.string.sc_std_label_phone_other, 0, 0, new AddNumberRunnable(controller, SCPhoneNumberType.Other));
		
		return builder.build();
	}
}
