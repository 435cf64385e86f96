/*
 * Shows the country selection dialog only when no default country code is stored in settings, and
 * lets the caller react through a dismiss listener.
 */
package com.belmevia.sdk.lib.connectivity;

import android.content.Context;
import android.content.DialogInterface;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.pub.gui.dialog.SCDialogCountrySelection;

public final class CountrySelectionHelper {
	
	private static CountrySelectionHelper instance = new CountrySelectionHelper();
	public static CountrySelectionHelper getInstance() { return instance; }

	private CountrySelectionHelper() { }
	
	/**
	 * @return The displayed country selection dialog, or null if a default country is already set.
	 */
	public static SCDialogCountrySelection showCountrySelectionIfNeeded(Context context, DialogInterface.OnDismissListener onDismiss) {
		SCDialogCountrySelection dlg = null;
		// The settings key comes from a string resource; a null result means no country has been
		// chosen, and any stored value skips the dialog.
		String defaultCountry = SettingsStore.getStringPref(context, 
				context.getResources().getString(R.string.key_defaultCountryCode), 
				null );
		if ( defaultCountry == null ) {
			dlg = new SCDialogCountrySelection(context, true, true);
			// A null listener leaves the dialog's own dismiss handling unchanged.
			if (onDismiss != null)
				dlg.setOnDismissListener( onDismiss );
			dlg.show();
		} 
		
		return dlg;
	}
}
