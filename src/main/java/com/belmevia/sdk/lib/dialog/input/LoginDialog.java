/*
 * Shows a non-cancelable login form with email and password fields, checks each field on every
 * text change, and enables the submit button only when both checks pass. The two validate methods
 * share the two stored results, so each one rebuilds the button state from the newest pair. Submit
 * and close both tell each weakly held listener that is still alive which button was pressed,
 * along with both texts and the remember flag, and then dismiss the dialog. saveCredentials writes
 * the email to the global preferences, then either stores the password and two flags or removes
 * them, depending on the checkbox. The views are looked up in onCreate, so the dialog must be
 * created before these methods run.
 */
package com.belmevia.sdk.lib.dialog.input;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.lib.validation.EmailValidator;
import com.belmevia.sdk.lib.validation.MinLengthValidator;
import com.belmevia.sdk.lib.validation.ValidationResult;
import com.belmevia.sdk.lib.validation.Validator;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * A login dialog to enter the email and password.
 */
public final class LoginDialog extends Dialog {
	/**
	 * Drawable resource ids for the marker placed at the right end of a field after its check.
	 */
	protected static final int ICON_VALID = R.drawable.sc_std_validation_icon_valid;
	protected static final int ICON_INVALID = R.drawable.sc_std_validation_icon_invalid;

	private EditText emailField;
	private EditText passwordField;
	private CheckBox rememberCheckBox;
	private Button submitButton;
	private Button closeButton;
	private Validator emailValidator;
	private Validator passwordValidator;
	/**
	 * These start as not valid, so the button stays disabled until both validators have run. Each
	 * validate method replaces one result and reads the other.
	 */
	private ValidationResult emailValidation = new ValidationResult(false);
	private ValidationResult passwordValidation = new ValidationResult(false);
	private Drawable validIcon;
	private Drawable invalidIcon;

	/**
	 * Listeners are held weakly, so one with no other strong reference can be collected and is
	 * then skipped during notification.
	 */
	private final Set<WeakReference<DismissListener>> listeners = new HashSet<WeakReference<DismissListener>>();

	private final int inputType = android.text.InputType.TYPE_CLASS_TEXT;

	private LoginDialog(final Context context, int type) {
		super(context);
	}

	public LoginDialog(final Context context) {
		this(context, 1);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTitle(getContext().getString(R.string.sc_login_title));
        setContentView(R.layout.sc_std_login_dialog);
        setCancelable(false);
        setTitle(R.string.sc_app_name);

        emailField = (EditText) findViewById(R.id.sc_login_edit_email);
        passwordField = (EditText) findViewById(R.id.sc_login_edit_password);
        rememberCheckBox = (CheckBox) findViewById(R.id.sc_login_switch_remember_pass);
        submitButton = (Button) findViewById(R.id.sc_login_btn_submit);
        closeButton = (Button) findViewById(R.id.sc_login_btn_close);
        emailValidator = new EmailValidator(getContext().getResources().getString(R.string.sc_hint_enter_email));
        // Built with the hint text and 6, the length handed to MinLengthValidator.
        passwordValidator = new MinLengthValidator(getContext().getResources().getString(R.string.sc_hint_password_mismatch), 6);

        // The icons are loaded and sized before the watchers are attached and validation runs.
        // setCompoundDrawables draws with the bounds already set on them.
        validIcon = getContext().getResources().getDrawable(ICON_VALID);
        invalidIcon = getContext().getResources().getDrawable(ICON_INVALID);
        sizeIconToText(validIcon);
        sizeIconToText(invalidIcon);

        submitButton.setOnClickListener(new PositiveClickListener());
        // The close button may be missing from the layout. Then, since the dialog is not
        // cancelable, only submit dismisses it.
        if (closeButton != null)
            closeButton.setOnClickListener(new CloseClickListener());
        emailField.addTextChangedListener(new EmailWatcher());
        passwordField.addTextChangedListener(new PasswordWatcher());

        // Checks the starting text once so the icons and button state match it. validateEmail runs
        // first and still sees the initial false password result.
        validateEmail();
        validatePassword();
	}

    private void sizeIconToText(Drawable drawable) {
        // Scales the icon to the field's line height and keeps its aspect ratio. For example, a
        // line height of 40 and a 30x20 (width x height) icon give a width of round(40/20*30)=60,
        // so the bounds are 0,0,60,40.
        drawable.setBounds(0, 0, Math.round((float) emailField.getLineHeight() / (float) drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth()), emailField.getLineHeight());
    }

    public final boolean addListener(final DismissListener listener) {
        // Returns false and adds nothing when this same instance is already registered.
        WeakReference<DismissListener> inListener = findListener(listener);

        if (inListener != null)
            return false;

        return listeners.add(new WeakReference<DismissListener>(listener));
    }

    /**
     * Returns the removed reference, or null when the listener was not registered.
     */
    public final WeakReference<DismissListener> removeListener(final DismissListener listener) {
        WeakReference<DismissListener> weakListener = findListener(listener);
        if (weakListener != null)
            listeners.remove(weakListener);
        return weakListener;
    }

    private WeakReference<DismissListener> findListener(final DismissListener listener) {
        WeakReference<DismissListener> weakListener = null;
        for(WeakReference<DismissListener> l : listeners) {
            // Compares by identity. A collected reference yields null here.
            if (l.get() == listener) {
                weakListener = l;
                break;
            }
        }
        return weakListener;
    }

	private void validateEmail() {
		emailValidation = emailValidator.validate(emailField.getText().toString());
        // Enabled only when both of the newest results are valid.
        submitButton.setEnabled(emailValidation.isValid() && passwordValidation.isValid());
        updateEmailIcon();
    }

    private void validatePassword() {
        passwordValidation = passwordValidator.validate(passwordField.getText().toString());
        submitButton.setEnabled(emailValidation.isValid() && passwordValidation.isValid());
        updateEmailIcon();
        if (passwordValidator != null) {
            // When a result is neither valid nor invalid, the current icon stays as it is.
            if (passwordValidation.isValid())
                passwordField.setCompoundDrawables(null, null, validIcon, null);
            else if (passwordValidation.isInvalid())
                passwordField.setCompoundDrawables(null, null, invalidIcon, null);
        }

    }

    private void updateEmailIcon() {
        if (emailValidator != null) {
            if (emailValidation.isValid())
                emailField.setCompoundDrawables(null, null, validIcon, null);
            else if (emailValidation.isInvalid())
                emailField.setCompoundDrawables(null, null, invalidIcon, null);
        }

    }

    private final class EmailWatcher implements TextWatcher {
		@Override
		public final void afterTextChanged(final Editable s) {
		}

		@Override
		public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

		@Override
		public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			// Runs on every edit, so the icon and button follow each keystroke.
			validateEmail();
		}
	}

    private final class PasswordWatcher implements TextWatcher {
        @Override
        public final void afterTextChanged(final Editable s) {
        }

        @Override
        public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

        @Override
        public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            validatePassword();
        }
    }


    /**
	 * Listen for the positive button.
	 */
	private final class PositiveClickListener implements View.OnClickListener {
		@Override
		public final void onClick(final View v) {
            // HashSet iteration has no fixed order, so listeners are called in an unspecified
            // order. The texts and checkbox state are read at click time for each listener.
            for(WeakReference<DismissListener> listener : listeners) {
                if (listener.get() != null)
                    listener.get().onDismiss(
                        DialogButton.Positive,
                        LoginDialog.this.emailField.getText().toString(),
                        LoginDialog.this.passwordField.getText().toString(),
                        LoginDialog.this.rememberCheckBox.isChecked());
            }
			// Listeners are notified before the dialog closes.
			LoginDialog.this.dismiss();
		}
	}

	/**
	 * Listen for the cancel button.
     */
	private final class CloseClickListener implements View.OnClickListener {
		@Override
		public final void onClick(final View v) {
            // Same notification as submit but with DialogButton.Close. The field values are passed
            // whether or not they passed validation.
            for(WeakReference<DismissListener> listener : listeners) {
                if (listener.get() != null)
                    listener.get().onDismiss(
                            DialogButton.Close,
                            LoginDialog.this.emailField.getText().toString(),
                            LoginDialog.this.passwordField.getText().toString(),
                            LoginDialog.this.rememberCheckBox.isChecked());
            }
			LoginDialog.this.dismiss();
		}		
	}

    /**
     * Uses the views found in onCreate, so call it only after the dialog has been created.
     */
    public final void saveCredentials() {
        try {
            GlobalPrefs.getInstance().putString("sc_login_email", emailField.getText().toString());
            // When unchecked, the email is kept, but the stored password, remember flag and
            // startup-login flag are removed.
            if (rememberCheckBox.isChecked()) {
                GlobalPrefs.getInstance().putString("sc_login_password", passwordField.getText().toString());
                GlobalPrefs.getInstance().putBoolean("sc_login_remember", true);
                GlobalPrefs.getInstance().putBoolean(getContext().getResources().getString(R.string.PrefLoginOnStartp), true);
            } else {
                clearCredentials();
            }
        } catch (Exception e) {
            // Any exception falls back to removing the password and flags. The email may already
            // have been written before the failure.
            clearCredentials();
            e.printStackTrace();
        }
    }

    /**
     * Removes the same three keys that the checked branch writes, leaving the email entry.
     */
    private void clearCredentials() {
        GlobalPrefs.getInstance().remove("sc_login_password");
        GlobalPrefs.getInstance().remove("sc_login_remember");
        GlobalPrefs.getInstance().remove(getContext().getResources().getString(R.string.PrefLoginOnStartp));
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }
}
