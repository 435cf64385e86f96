/*
 * Lets the user pick one area of a given country from a list that is loaded in the background. The
 * search field scrolls to the first matching name rather than filtering the list. A
 * SimpleAsyncTask fetches the sorted areas, which are wrapped in an IndexedArrayAdapter and
 * attached to the list through a Handler post; until then, searching does nothing. Tapping a row
 * stores that area and dismisses the dialog; getSelection returns null if no row was ever tapped.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.adapter.IndexedArrayAdapter;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.util.SCArea;
import com.belmevia.sdk.pub.util.SCCountry;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SCDialogAreaSelection extends Dialog {
	
	private class SetListAdapter implements Runnable{
		private final ListAdapter _adapter;
		
		public SetListAdapter(ListAdapter adapter){
			_adapter = adapter;
		}
		
		@Override
		public void run() {
			SCDialogAreaSelection.this._list.setAdapter(_adapter);
		}
		
	}
	
	private class OnItemClickedListener implements
			AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			if(_adapter == null){
				assert(false);
				return;
			}
			
			_selection = (SCArea)_adapter.getItem(pos);
			dismiss();
		}

	}

	
	
	private class OnSearchChangedListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			handleSearchChanged();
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

	
	/**
	 * new Handler() binds to the Looper of the thread constructing the dialog, so the adapter is
	 * attached on that thread.
	 */
	private final Handler _handler = new Handler();
	private final SCCountry _country;
	private ListView _list;
	private EditText _editSearch;
	private IndexedArrayAdapter<SCArea> _adapter;
	private SCArea _selection;
	
	public SCDialogAreaSelection(Context context, SCCountry country) {
		super(context);
		_country = country;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sc_dialog_area_selection);
		getWindow().setBackgroundDrawableResource(R.color.transparent10);
		// ADJUST_RESIZE shrinks the window when the soft keyboard opens, keeping both the search
		// field and the list in view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initChildren();
	}
	
	
	/**
	 * getSortedAreas runs in doInBackground, off the main thread. The adapter is created in
	 * onSuccess and assigned to _adapter, and setAdapter is then posted through _handler.
	 */
	private void fillList(){
		new SimpleAsyncTask<SCArea[]>(getContext()) {
			
			@Override
			protected SCArea[] doInBackground(Void...param) {
				return _country.getSortedAreas();
			}
			
			@Override
			protected void onSuccess(SCArea[] result) {
				_adapter = new IndexedArrayAdapter<SCArea>(SCDialogAreaSelection.this.getContext(), android.R.layout.simple_list_item_1, Arrays.asList(result));
				_handler.post(new SetListAdapter(_adapter));
				
			}

		}.execute();
	}
	
	private void initChildren() {
		_list = (ListView)findViewById(R.id.view_area_selection_list);			
		_list.setFastScrollEnabled(true);
		_editSearch = (EditText)findViewById(R.id.view_area_selection_edit_search);
		fillList();
		initActionListeners();
	}
	
	private void initActionListeners() {
		_list.setOnItemClickListener(new OnItemClickedListener());
		_editSearch.addTextChangedListener(new OnSearchChangedListener());
	}

	
	public SCArea getSelection(){
		return _selection;
	}

	/**
	 * Both the names and the search text are lower-cased with the default locale before comparing.
	 * Example: with the areas Alpha, Bavaria and Berlin and the search text "BE", the first two
	 * fail startsWith("be"), so Berlin at index 2 is selected. An empty search matches the first
	 * area with a non-empty name, and when nothing matches the list stays where it is.
	 */
	private synchronized void handleSearchChanged() {
		if (_adapter == null)
			return;

		List<SCArea> areas = _adapter.getItems();
		if (areas == null) {
			return;
		}
		String search = _editSearch.getText().toString();

		// scroll to the first area whose name starts with the search text
		for (int i = 0; i < areas.size(); i++) {

			SCArea area = areas.get(i);
			String name = area.getName();
			if (area != null) {
				if (!StringUtils.isEmpty(name)) {
					if (area.getName().toLowerCase(Locale.getDefault())
							.startsWith(search.toLowerCase(Locale.getDefault()))) {
						_list.setSelection(i);
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Focus goes to the list, not the search field, once the dialog is created.
		_list.requestFocus();
	}

}
