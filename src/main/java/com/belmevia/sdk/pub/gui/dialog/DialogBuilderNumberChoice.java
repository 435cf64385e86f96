/*
 * Builds a two-item choice dialog for phone-number input: one item browses countries, the other
 * browses areas. Each pick goes to the controller's phone-number input handler. Each item's
 * runnable checks the controller's concrete type when it is clicked. Only verify-number and
 * dialpad controllers react, so any other controller gets a dialog whose items do nothing.
 */
package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.dialpad.controller.SCDialpadController;
import com.belmevia.sdk.pub.gui.verifynumber.controller.SCVerifyNumberController;
import com.belmevia.sdk.pub.util.SCCountry;

public class DialogBuilderNumberChoice {

	public static SCChoiceDialog build(IController<?> controller, SCCountry country) {
		final SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(controller.getContext());
		
		builder.addItem(
				R.string.sc_dlg_numberplan_country_title, 
				R.string.sc_dlg_numberplan_country_summary, 
				0, 
				new CountryRunnable(controller));
		
		String areaSummary = controller.getContext().getString(R.string.sc_dlg_numberplan_area_summary);
		
		// Every "%s" in the area summary is replaced with the country name. A null country gives
		// "?" and a country with a null name gives an empty string, so a summary such as "Areas in
		// %s" becomes "Areas in ?" when no country is passed.
		areaSummary = areaSummary.replaceAll(
				"%s", 
				country == null ? "?" : StringUtils.nullToEmpty(country.getName()));
		
		builder.addItem(controller.getContext().getString(R.string.sc_dlg_numberplan_area_title), areaSummary, 0, new AreaRunnable(controller, country));
		
		return builder.build();
	}
	
	public static class CountryRunnable extends BaseItemRunnable<IController<?>>{
		private final IController<?> _controller;
		public CountryRunnable(IController<?> controller) {
			super(controller);
			_controller = controller;
		}

		@Override
		public void run() {
			if (_controller instanceof SCVerifyNumberController) {
				((SCVerifyNumberController) _controller).getPhoneNumberInputHandler().handleBrowseCountry(false);
			}else if(_controller instanceof SCDialpadController){
				((SCDialpadController) _controller).getPhoneNumberInputHandler().handleBrowseCountry(false);
			}
		}
		
	};
	
	public static class AreaRunnable extends BaseItemRunnable<IController<?>>{
		private final IController<?> _controller;
		
		public AreaRunnable(IController<?> controller, SCCountry country) {
			super(controller);
			_controller = controller;
		}

		@Override
		public void run() {
			if (_controller instanceof SCVerifyNumberController) {
				((SCVerifyNumberController) _controller).getPhoneNumberInputHandler().onBrowseAreaClick();
			}else if(_controller instanceof SCDialpadController){
				((SCDialpadController) _controller).getPhoneNumberInputHandler().onBrowseAreaClick();
			}
		}
		
	}
}
