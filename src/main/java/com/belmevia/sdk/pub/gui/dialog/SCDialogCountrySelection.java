/*
 * Lets the user pick a country from a list supplied by CountryRegistry, with a search field that
 * narrows the list as text is typed. A tap stores the country, marks the choice as made by hand
 * and dismisses the dialog. If the default checkbox is ticked, the country's numeric code is also
 * saved in the settings store and handed to the default PhoneNumberConverter. In forceDefault mode
 * the dialog shows a title and the checkbox is ticked and hidden, so every tap sets the default.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.country.CountryRegistry;
import com.belmevia.sdk.lib.f.country.CountryListAdapter;
import com.belmevia.sdk.lib.phone.PhoneNumberConverter;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.util.SCCountry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;

public class SCDialogCountrySelection extends Dialog {
	
	private class OnItemClickedListener implements
			AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			if(_adapter == null){
				assert(false);
				return;
			}
			
			// Marks a real tap, as opposed to a preset made through setSelection, which clears
			// this flag.
			_isItemSelectedByHand = true;
			_selection = (SCCountry)_adapter.getItem(pos);	
			
			if(_cbSetDefault.isChecked()){
				if(_selection != null){
					String key = getContext().getString(R.string.key_defaultCountryCode);
					// The code is stored as a decimal string (code 49 becomes "49"), and the same
					// string is given to the running PhoneNumberConverter as well as being saved.
					String value = Integer.toString(_selection.getCode());
					SettingsStore.putStringPref(getContext(), key, value);					
					PhoneNumberConverter.getDefault().setCountryCode(value);
				}
			}
			dismiss();
		}

	}

	
	
	private class OnSearchChangedListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			onSearchChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	private boolean _isItemSelectedByHand = false;
	
	private ListView _list;
	private CheckBox _cbSetDefault;
	private EditText _editSearch;
	private CountryListAdapter _adapter;
	private SCCountry _selection;
	/**
	 * Holds the full country list; every search filters from this list, never from the narrowed
	 * adapter contents.
	 */
	List<SCCountry> _countries;
	private final boolean _forceDefault;
	
	public SCDialogCountrySelection(Context context) {
		this(context, false, false);
	}
	
	public SCDialogCountrySelection(Context context, boolean forceDefault, boolean showAll) {
		super(context);
		_forceDefault = forceDefault;
		// A title is set only in forceDefault mode. Otherwise the title bar is removed, which must
		// happen before setContentView.
		if(forceDefault){
			getWindow().setTitle(getContext().getString(R.string.sc_dlg_default_country_code_title));
		}else
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setContentView(R.layout.sc_dialog_country_selection);
		initChildren(showAll);
	}
	
	private void initChildren(boolean showAll) {
		_list = (ListView)findViewById(R.id.view_country_selection_list);			
		_cbSetDefault = (CheckBox)findViewById(R.id.view_country_selection_cb_default);
		_list.setFastScrollEnabled(true);
		_editSearch = (EditText)findViewById(R.id.view_country_selection_edit_search);
		// With the checkbox forced on and then hidden, the user cannot opt out of saving the
		// chosen country as the default.
		if(_forceDefault){
			_cbSetDefault.setChecked(true);
			_cbSetDefault.setVisibility(View.GONE);
		}
		SortedSet<SCCountry> countries = CountryRegistry.getInstance().getCountries(getContext(), !showAll);
		_countries = new ArrayList<SCCountry>(countries);
		_adapter = new CountryListAdapter(getContext(), showAll, android.R.layout.simple_list_item_1,  _countries);
		_list.setAdapter(_adapter);
		initActionListeners();
		scrollToSelection();
	}
	
	private void initActionListeners() {
		_list.setOnItemClickListener(new OnItemClickedListener());
		_editSearch.addTextChangedListener(new OnSearchChangedListener());
	}

	
	/**
	 * Returns false without scrolling when the adapter does not contain the selection. It runs
	 * from initChildren, before any selection has been set, and again from setSelection.
	 */
	private boolean scrollToSelection() {
		assert(_adapter != null);
		int pos = _adapter.indexOf(_selection);
		if (pos < 0)
			return false;

		_list.setSelection(pos);
		return true;
	}

	public SCCountry getSelection(){
		return _selection;
	}
	
	public void setSelection(SCCountry selection){
		_isItemSelectedByHand = false;
		_selection = selection;
		scrollToSelection();
	}

	public boolean isItemSelectedByHand(){
		return _isItemSelectedByHand;
	}
	
	/**
	 * Matches names that start with the text or contain it right after a '/'. Example: typing
	 * "her" builds "her" and "/her", so "bosnia/herzegovina" matches through the second check
	 * while "hungary" matches neither. Empty text matches every country with a non-empty name, and
	 * the matches keep the order of _countries.
	 */
	private synchronized void onSearchChanged() {
		if (_adapter == null)
			return;

		String search = _editSearch.getText().toString().toLowerCase(Locale.getDefault());
		// also match name parts that follow a '/'
		String searchLettersOnly = "/" + search;
		List<SCCountry> countries = new ArrayList<SCCountry>();
		for (SCCountry c : _countries) {
			if (!StringUtils.isEmpty(c.getName())) {
				String name = c.getName().toLowerCase(Locale.getDefault());
				if (name.startsWith(search) || name.contains(searchLettersOnly)) {
					countries.add(c);
				}
			}
		}
		// The matches are handed to the adapter read back from the list, replacing its items,
		// while _countries stays whole.
		CountryListAdapter adapter = ((CountryListAdapter)_list.getAdapter());
		adapter.setItems(countries);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_list.requestFocus();
	}

}
