/*
 * Runs a full-screen dialog that builds an international phone number from three fields: country
 * code, area code and local number. Each edit joins the three fields, adds a leading "+" if
 * missing and formats the result with PhoneNumberConverter. When the formatted number changes and
 * is no longer than 35 characters, a ProgressTask asks CountryLocator for its location and, on
 * success, refreshes the whole UI. The location found decides which fields are enabled, how they
 * are rewritten and where focus goes. After dismissal, callers read getReturnType and getNumber.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.phone.CountryLocator;
import com.belmevia.sdk.lib.phone.PhoneNumberConverter;
import com.belmevia.sdk.lib.util.FlagDrawables;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.ui.update.TextSetter;
import com.belmevia.sdk.lib.util.task.Job;
import com.belmevia.sdk.lib.util.task.ProgressTask;
import com.belmevia.sdk.pub.common.SCPhoneNumberLocation;
import com.belmevia.sdk.pub.services.notifier.Notifier;
import com.belmevia.sdk.pub.util.SCArea;
import com.belmevia.sdk.pub.util.SCCountry;

public class SCDialogDialAssist extends Dialog {

	// +-------------------------------------
	// | Enums
	// +------------------------------
	public enum ReturnType {
		None,
		Positive,
		Negative
	}
	
	// +-------------------------------------
	// | Members
	// +------------------------------
	private EditText 		_editCountry;
	private EditText 		_editArea;
	private EditText 		_editLocal;
	private TextView		_labelNumberInfo;
	private TextView 		_labelInfoTitle;
	private TextView		_labelInfoText;
	private View			_sectionInfo;
	/**
	 * Only close writes this field: Enter in the local field sets Positive and Back sets Negative.
	 * Any other way of dismissing the dialog leaves it at None.
	 */
	private ReturnType		_returnType	= ReturnType.None;
	/**
	 * Stays null until the first text change, because onCreate's updateGui never calls
	 * updateNumber. Until then getNumber returns null.
	 */
	private String 			_e164Number;
	/**
	 * Holds the result of the last lookup. The job writes it and every update method reads it. It
	 * is null until a lookup has finished.
	 */
	private SCPhoneNumberLocation 
							_location;
	private SCDialogCountrySelection 
							_countryDialog;
	private SCDialogAreaSelection
							_areaDialog;
	/**
	 * Built in the constructor, so posted work runs on the thread that created the dialog. The
	 * selection-dialog dismiss listeners post their field updates through it.
	 */
	private final Handler	_handler = new Handler(); 
	
	// +-------------------------------------
	// | Constructors
	// +------------------------------
	public SCDialogDialAssist(Context context) {
		super(context);
		init();
	}

	public SCDialogDialAssist(Context context, int theme) {
		super(context, theme);
		init();
	}

	// +-------------------------------------
	// | Public methods
	// +------------------------------
	public SCDialogDialAssist.ReturnType getReturnType() {
		return _returnType;
	}
	
	public String getNumber() {
		return _e164Number;
	}
	// +-------------------------------------
	// | Private methods
	// +------------------------------
	private void init() {
		// Runs from the constructor, before any content view exists, so only window-level settings
		// belong here. ADJUST_RESIZE shrinks the layout to fit above the soft keyboard.
		setTitle(R.string.sc_dialassist_title);
		
		getWindow().setBackgroundDrawableResource(R.color.transparent20);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	private void initChildren() {

		_editCountry = (EditText)findViewById(R.id.view_dialog_dialassist_edit_country);
		_editArea = (EditText)findViewById(R.id.view_dialog_dialassist_edit_area);
		_editLocal = (EditText)findViewById(R.id.view_dialog_dialassist_edit_local);
		_labelNumberInfo = (TextView)findViewById(R.id.view_dialog_dialassist_number_info);
		_labelInfoTitle = (TextView)findViewById(R.id.view_dialog_dialassist_label_info);
		_labelInfoText = (TextView)findViewById(R.id.view_dialog_dialassist_label_infotext);
		_sectionInfo = findViewById(R.id.view_dialog_dialassist_section_info);
		
		// Listeners are attached only after every view reference is set, because the watchers and
		// focus handlers dereference all the fields.
		initActionListeners();
	}
	private void initActionListeners() {
		setOnKeyListener(new OnThisKeyListener());
		_editCountry.addTextChangedListener(new OnNumberTextChanged());
		_editArea.addTextChangedListener(new OnNumberTextChanged());
		_editLocal.addTextChangedListener(new OnNumberTextChanged());
		_labelNumberInfo.setOnClickListener(new OnNumberInfoClickListener());
		_editCountry.setOnFocusChangeListener(new OnThisFocusChangeListener());
		_editArea.setOnFocusChangeListener(new OnThisFocusChangeListener());
		_editLocal.setOnFocusChangeListener(new OnThisFocusChangeListener());
		_editCountry.setOnClickListener(new OnCountryClickListener());
		_editArea.setOnClickListener(new OnAreaClickListener());
		
	}
	private boolean updateNumber() {
		String sNum = _editCountry.getText().toString() + _editArea.getText().toString() + _editLocal.getText().toString();
		if(!sNum.startsWith("+")){
			sNum = "+" + sNum;  
		}
		String oldNumber = _e164Number;
		_e164Number = PhoneNumberConverter.getDefault().format(sNum, false);
		
		return oldNumber == null || !oldNumber.equals(_e164Number);
	}
	/**
	 * Programmatic setText calls in updateEditTexts fire the watchers and come back here. When the
	 * rewritten fields join to the same formatted number, updateNumber returns false and no new
	 * lookup starts.
	 */
	private void onNumberTextChanged() {
		if(updateNumber()) {
			if(!handleNumberTooLong()) {
				ProgressTask task = new ProgressTask(getContext(), new Job() {
					@Override
					public boolean run() {
						CountryLocator locator = CountryLocator.getInstance();
						_location = locator.locate(SCDialogDialAssist.this.getContext(), _e164Number);
						return true;
					}

					@Override
					public int getResultCode() {
						return 0;
					}
				});
				// updateGui is called only through the success callback, so the UI refreshes only
				// after locate has stored a new _location.
				task.setOnSuccess(new Runnable() {
					@Override
					public void run() {
						updateGui();
					}
				});
				
				task.setDelay(200L);
				task.run();
			}
		}
	}
	
	/**
	 * With no location, the label shows only the search drawable. With a location but an empty
	 * country field, the text is cleared and a null country is passed, so no flag is shown.
	 */
	private void updateNumberInfo() {
		if(_location == null) {
			FlagDrawables.setFlagToTextView(getContext(), _labelNumberInfo, null, R.drawable.sc_action_search);
		}
		else {
			String sNumberInfo = "";

			SCCountry country = null;
			
			if (_editCountry.getText().length() > 0) {
				sNumberInfo = _location.toString();
				country = _location.country;
			}
			
			_labelNumberInfo.setText(sNumberInfo);
			FlagDrawables.setFlagToTextView(getContext(), _labelNumberInfo, country, R.drawable.sc_action_search);
		}
	}
	
	/**
	 * updateEnabeledStates runs before updateFocus, so the focus chosen from the location
	 * overrides the country focus set when no country is known. Info text and title are computed
	 * before that final move; the focus listener refreshes them once focus changes.
	 */
	private void updateGui() {
		updateNumberInfo();
		updateEnabeledStates();
		updateEditTexts();
		updateCursorPositions();
		updateInfoText();
		updateTitle();
		
		updateFocus();
		
	}
	
	private void updateFocus() {
		if(_location != null) {
			if(_location.area != null) {
				_editLocal.requestFocus();
			}
			else if(_location.country != null && _editCountry.length() > 0) {
				_editArea.requestFocus();
			}
		}
		
	}
	
	/**
	 * Unlocks the fields in stages. With no country located, only the country field is enabled and
	 * it gets focus. With a country known and text in the country field, the area field opens, and
	 * the local field stays off while the area is empty. Once the area field has text, all three
	 * are enabled.
	 */
	private void updateEnabeledStates() {
		if(_location == null || _location.country == null) {
			_editCountry.setEnabled(true);
			_editArea.setEnabled(false);
			_editLocal.setEnabled(false);
			_editCountry.requestFocus();
		}
		if(_location != null && _location.country != null && _editCountry.getText().length() > 0) {
			_editCountry.setEnabled(true);
			_editArea.setEnabled(true);
			if(_location == null || _location.country == null || _editArea.getText().length() == 0) {
				_editLocal.setEnabled(false);
			}
		}
		if(_location != null && _location.country != null && _editArea.getText().length() != 0 ) {
			_editCountry.setEnabled(true);
			_editArea.setEnabled(true);
			_editLocal.setEnabled(true);
		}
	}
	/**
	 * Puts the caret at the end of each field so further typing appends after any text set by
	 * code.
	 */
	private void updateCursorPositions() {
		_editCountry.setSelection(_editCountry.getText().length());
		_editArea.setSelection(_editArea.getText().length());
		_editLocal.setSelection(_editLocal.getText().length());
	}
	
	/**
	 * Normalises the country field to "+" plus the located code, then splits the rest of the
	 * number. Example: number "+4930123456" with area code 30 gives area "30" and local "123456".
	 * Each setText here fires the text watchers again.
	 */
	private void updateEditTexts() {
		if(_location == null || StringUtils.isEmpty(_e164Number)) {
			return;
		}
		if(_location != null && _location.country != null && _editCountry.getText().length() != 0 ) {
			int countryCode = _location.country.getCode();
			_editCountry.setText("+" + Integer.toString(countryCode));
			
			String sArea = "";
			if(_location.area != null) {
				sArea = Integer.toString(_location.area.getCode());
			}
			else {
				// With no located area, everything after the country text goes into the area
				// field. The local part then comes out empty: "+4912345" with country "+49" gives
				// area "12345" and local "".
				sArea = getAreaPartOfNumber();
			}
			String sLocal = getLocalPartOfNumber(sArea);
			
			_editArea.setText(sArea);
			_editLocal.setText(sLocal);
		}
	}
	
	/**
	 * Appends step 1, 2 or 3 and the label of the focused field. If no field has focus, only the
	 * base title and a trailing space remain.
	 */
	private void updateTitle() {
		String title = getContext().getString(R.string.sc_dialassist_title) + " ";

		if(_editCountry.hasFocus()) {
			title += "1 - " + getContext().getString(R.string.sc_dialassist_label_country_code);
		}
		else if(_editArea.hasFocus()) {
			title += "2 - " + getContext().getString(R.string.sc_dialassist_label_area_code);
		}
		else if(_editLocal.hasFocus()) {
			title += "3 - " + getContext().getString(R.string.sc_dialassist_label_local_number);
		}

		setTitle(title);
	}
	
	/**
	 * The info section is visible only while one of the three fields has focus. Otherwise it is
	 * hidden and both labels are emptied.
	 */
	private void updateInfoText() {

		String infoTitle = "";
		String infoText = "";
		int visibility = View.GONE;
		
		if(_editCountry.hasFocus()) {
			infoTitle = getContext().getString(R.string.sc_dialassist_label_country_code);
			infoText = getContext().getString(R.string.sc_dialassist_info_country_code);
			visibility = View.VISIBLE;
		}
		else if(_editArea.hasFocus()) {
			infoTitle = getContext().getString(R.string.sc_dialassist_label_area_code);
			infoText = getContext().getString(R.string.sc_dialassist_info_area_code);
			visibility = View.VISIBLE;
		}
		else if(_editLocal.hasFocus()) {
			infoTitle = getContext().getString(R.string.sc_dialassist_label_local_number);
			infoText = getContext().getString(R.string.sc_dialassist_info_local_number);
			visibility = View.VISIBLE;
		}
		
		_labelInfoTitle.setText(infoTitle);
		_labelInfoText.setText(infoText);
		_sectionInfo.setVisibility(visibility);
	}
	
	/**
	 * Returns "" when the number is empty or the country field's text does not occur in it.
	 */
	private String getAreaPartOfNumber() {
		if(StringUtils.isEmpty(_e164Number)) {
			return "";
		}
		String sCountry = _editCountry.getText().toString();
		int indexCountry = _e164Number.indexOf(sCountry);
		if(indexCountry < 0) {
			return "";
		}
		int indexAreaStart = indexCountry + sCountry.length();
		String sArea = _e164Number.substring(indexAreaStart);
		return sArea;
	}

	/**
	 * Finds the country text followed by the area text in the number and returns what follows. It
	 * returns "" when that combined text is not found.
	 */
	private String getLocalPartOfNumber(String sArea) {
		if(StringUtils.isEmpty(_e164Number)) {
			return "";
		}
		String sCountry = _editCountry.getText().toString();
		String label = sCountry + sArea;
		int indexLabel = _e164Number.indexOf(label);
		if(indexLabel < 0) {
			return "";
		}
		int indexLocalStart = indexLabel + label.length();
		String sLocal = _e164Number.substring(indexLocalStart);
		return sLocal;
	}
	
	/**
	 * By this point _e164Number already holds the long value. Returning true only stops the lookup
	 * and shows a top toast with a vibration.
	 */
	private boolean handleNumberTooLong() {
		if(_e164Number.length() > 35) {
			Toast toast = Toast.makeText(getContext(), "Number is too long.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 0);
			Notifier.instance().vibrate(getContext());
			toast.show();	
			return true;
		}
		return false;
	}
	
	/**
	 * Moves focus back one field only when the focused field is empty, so deleting characters
	 * inside a field does not jump focus.
	 */
	private void handleDelPressed() {
		if(_editLocal.hasFocus() && _editLocal.getText().length() == 0) {
			_editArea.requestFocus();
		}
		else if(_editArea.hasFocus() && _editArea.getText().length() == 0) {
			_editCountry.requestFocus();
		}
	}
	
	/**
	 * Advances to the next field only if that field is enabled, and closes with Positive from the
	 * local field. It always returns true, so the Enter key-up is consumed.
	 */
	private boolean handleEnterPressed() {
		if(_editCountry.hasFocus() && _editArea.isEnabled()) {
			_editArea.requestFocus();
		}
		else if(_editArea.hasFocus() && _editLocal.isEnabled()) {
			_editLocal.requestFocus();
		}
		else if(_editLocal.hasFocus()) {
			close(ReturnType.Positive);
		}

		updateCursorPositions();

		return true;
	}
	// +-------------------------------------
	// | Superclass overrides
	// +------------------------------
	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initChildren looks up views, and initChildren must
		// run before updateGui dereferences them.
		setContentView(R.layout.sc_dialog_dialassist);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		openSoftKeyboard();
		initChildren();
		updateGui();
	}
	
	/**
	 * Hides the keyboard and preselects the located country if there is one. The choice is applied
	 * later, in OnCountryDialogDismissListener.
	 */
	private boolean showCountryDialog() {
		resetInputMethod();
		_countryDialog = new SCDialogCountrySelection(getContext(), false, true);
		if(_location != null && _location.country != null) {
			_countryDialog.setSelection(_location.country);
		}
		_countryDialog.setOnDismissListener(new OnCountryDialogDismissListener());
		_countryDialog.show();
		
		return true;
	}

	/**
	 * Needs a located country, but lists the areas of the area database's current country. If that
	 * country has no areas, or no country is located, the call only logs.
	 */
	private boolean showAreaDialog() {
		if(_location != null && _location.country != null) {
			CountryLocator locator = CountryLocator.getInstance();
			SCCountry country = locator.getAreaDatabase().getCurrentCountry();
			if(country.getAreas().size() > 0) {
				resetInputMethod();
				_areaDialog = new SCDialogAreaSelection(getContext(), country);
				_areaDialog.setOnDismissListener(new OnAreaDialogDismissListener());
				_areaDialog.show();
			}
			else {
				Ln.d("fc_tmp", "Show area selection dialog: no areas avaialable");
			}
		}
		else {
			Ln.d("error", "DialAssist - country is not set");
		}
		return true;
	}

	private void openSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    // toggleSoftInput flips the keyboard's state, so this call and resetInputMethod work as a
	    // pair rather than as a fixed show and hide.
	    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 
	            InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
    private void resetInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 0);
    }
	
    private void close(ReturnType type) {
    	// The return type is stored before dismiss, so anything reacting to the dismissal already
    	// sees the final value.
    	_returnType = type;
    	resetInputMethod();
    	dismiss();
    }
	/* (non-Javadoc)
	 * @see android.app.Dialog#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		resetInputMethod();
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with Negative and is consumed. All other keys return false and are not
		// passed to the superclass.
		boolean rv = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        close(ReturnType.Negative);
	        rv = true;
	    } 
	    return rv;
	}

	// +-------------------------------------
	// | Nested Classes
	// +------------------------------
	private class OnNumberTextChanged implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			onNumberTextChanged();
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
	
	private class OnNumberInfoClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showCountryDialog();
		}
	}
	
	/**
	 * Reacts only to key-up of DEL and ENTER. DEL still returns false, so the event is not
	 * consumed.
	 */
	private class OnThisKeyListener implements OnKeyListener {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
				handleDelPressed();
			}
			if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				return handleEnterPressed();
			}
			return false;
		}
	}
	
	/**
	 * Refreshes the info section and title whenever a field gains focus, because updateGui only
	 * does this after a lookup.
	 */
	private class OnThisFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus) {
				updateInfoText();
				updateTitle();
			}
		}
		
	}
	
	private class OnCountryClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showCountryDialog();
		}
	}
	
	private class OnAreaClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showAreaDialog();
		}
	}
	
	/**
	 * Reopens the keyboard and, if a country was picked, posts a TextSetter for the country field
	 * carrying "+" and its code through _handler.
	 */
	private class OnCountryDialogDismissListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			openSoftKeyboard();
			if(_countryDialog != null) {
				SCCountry country = _countryDialog.getSelection();
				if(country != null) {
					_handler.post(new TextSetter(_editCountry, "+" + Integer.toString(country.getCode())));
				}
			}
		}
	}

	/**
	 * Same as the country listener, but posts the plain area code, without a "+", for the area
	 * field.
	 */
	private class OnAreaDialogDismissListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			openSoftKeyboard();
			if(_areaDialog != null) {
				SCArea area = _areaDialog.getSelection();
				if(area != null) {
					_handler.post(new TextSetter(_editArea, Integer.toString(area.getCode())));
				}
			}
		}
	}
	

}
