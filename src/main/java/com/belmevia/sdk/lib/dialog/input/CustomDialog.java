/*
 * Shows a single-line text input with a positive and a negative button, and enables the positive
 * button only when an optional Validator accepts the text. The constructor inflates the layout,
 * sizes the two status icons to the field's line height and wires the listeners. After that, every
 * text change and onCreate re-run refreshValidation, which sets the button state and puts the
 * matching icon at the right end of the field. Either button passes the current text once to the
 * single DismissListener, if one is set, and then dismisses the dialog.
 */
package com.belmevia.sdk.lib.dialog.input;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.validation.ValidationResult;
import com.belmevia.sdk.lib.validation.Validator;

/**
 * A generic dialog with two buttons, positive and cancel, and an EditText to input non password values.
 *
 */
public final class CustomDialog extends Dialog {
	/**
	 * Both drawables are loaded once per dialog in the constructor and reused on every validation
	 * pass.
	 */
	protected static final int ICON_VALID = R.drawable.sc_std_validation_icon_valid;
	protected static final int ICON_INVALID = R.drawable.sc_std_validation_icon_invalid;

	private EditText inputField;
	private Button positiveButton;
	private Button negativeButton;
	private Validator validator;
	/**
	 * Holds the latest result of refreshValidation; the next onCreate or text change overwrites
	 * it.
	 */
	@SuppressWarnings("unused")
    private ValidationResult validation = new ValidationResult(false);
	private Drawable validIcon;
	private Drawable invalidIcon;
	private DismissListener dismissListener = null;
	/**
	 * Applied in the constructor, so an input type set later through getInputField replaces it.
	 */
	private final int inputType = android.text.InputType.TYPE_CLASS_TEXT;

	private CustomDialog(final Context context, int type) {
		super(context);

		setTitle("Title");
		setContentView(R.layout.sc_std_input_text_dialog);
		// The views must be looked up before sizeIconToText, because it reads the input field's
		// line height.
		inputField = (EditText) findViewById(R.id.std_input_text_dialog_edittext);
		positiveButton = (Button) findViewById(R.id.std_input_text_dialog_button_positive);
		negativeButton = (Button) findViewById(R.id.std_input_text_dialog_button_negative);
		inputField.setInputType(inputType);

		validIcon = getContext().getResources().getDrawable(ICON_VALID);
		invalidIcon = getContext().getResources().getDrawable(ICON_INVALID);
        // setCompoundDrawables draws a drawable with its own bounds, so both icons are sized here
        // before refreshValidation first shows one.
        sizeIconToText(validIcon);
        sizeIconToText(invalidIcon);

        positiveButton.setOnClickListener(new PositiveClickListener());
		negativeButton.setOnClickListener(new CloseClickListener());
		inputField.addTextChangedListener(new InputWatcher());
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputField, 0);
	}

	/**
	 * Creates a new custom dialog.
	 * @param context     The context.
     */
	public CustomDialog(final Context context) {
		this(context, 1);
	}

	/**
	 * Called when the dialog is started.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checking here applies a validator that was set after construction but before the dialog
		// was first shown, so the positive button starts in the right state even with empty text.
		refreshValidation();
	}

	/**
	 * Correctly size the validation icon to the text size.
	 * @param drawable     The drawable icon to size to the text size.
     */
	private void sizeIconToText(Drawable drawable) {
		// Scales the icon to one text line and keeps its aspect ratio: with a line height of 40
		// and a 32 by 48 icon (width by height), the bounds become 0,0,27,40, since 40 / 48 * 32 =
		// 26.67 rounds to 27.
		drawable.setBounds(0, 0, Math.round((float) inputField.getLineHeight() / (float) drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth()), inputField.getLineHeight());
	}

	/**
	 * Sets the validator to validate the input with.
	 * @param validator     The validator to validate the typed input against.
     */
	public final void setValidator(Validator validator) {
		// Takes effect at the next text change or onCreate; the current text is not re-checked
		// here.
		this.validator = validator;	
	}
	
	/**
	 * Gets the input text.
	 * @return The input text.
     */
	public final String getText() {
		return inputField.getText().toString();
	}

	/**
	 * Gets the EditText field used for input.
	 * @return The EditText field.
     */
	public final EditText getInputField() {
		return inputField;
	}

	/**
	 * Sets the dismiss listener for the buttons.
	 * @param dismissListener    The dismiss listener to call when a button is pressed.
     */
	public final void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	/**
	 * Refreshes the validation by validation the current input - if a validator is set.
     */
	private void refreshValidation() {
		// With no validator the input always counts as valid, so the positive button is enabled
		// and no icon is set.
		validation = validator != null ? validator.validate(getText()) : ValidationResult.VALID;
		positiveButton.setEnabled(validation.isValid());

		if (validator != null) {
			// A result that reports neither valid nor invalid leaves the icon that was shown
			// before.
			if (validation.isValid())
				inputField.setCompoundDrawables(null, null, validIcon, null);
			else if (validation.isInvalid())
				inputField.setCompoundDrawables(null, null, invalidIcon, null);
		}
	}

	/**
	 * Selects the whole text in the edit text.
     */
	public final void selectAll() {
		// Selects from 0 to the current length; on empty text this leaves just a cursor at 0.
		inputField.setSelection(0, inputField.getText().length());
	}

	/**
	 * Triggers the validation when the edit text is changed.
	 */
	private final class InputWatcher implements TextWatcher {
		@Override
		public final void afterTextChanged(final Editable s) {
		}

		@Override
		public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

		@Override
		public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			// Runs on each edit, so the button and the icon follow the text keystroke by
			// keystroke.
			refreshValidation();
		}
	}
	
	/**
	 * Listen for the positive button.
	 */
	private final class PositiveClickListener implements View.OnClickListener {
		@Override
		public final void onClick(final View v) {
			// Without a listener the button only dismisses; with one, the text is passed as the
			// single value.
			if (dismissListener != null)
				dismissListener.onDismiss(DialogButton.Positive, CustomDialog.this.inputField.getText().toString());
			CustomDialog.this.dismiss();
		}
	}

	/**
	 * Listen for the cancel button.
     */
	private final class CloseClickListener implements View.OnClickListener {
		@Override
		public final void onClick(final View v) {
			// The negative button reports DialogButton.Close, not Negative.
			if (dismissListener != null)
				dismissListener.onDismiss(DialogButton.Close, CustomDialog.this.inputField.getText().toString());
			CustomDialog.this.dismiss();		
		}		
	}
}
