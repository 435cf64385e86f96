/*
 * Drives the change-password form. It binds text watchers and a click listener to the view holder,
 * revalidates all three fields on every edit, and enables or disables the save button to match.
 * Validation compares a SHA-1 digest of the typed old password with the password the service
 * mediator holds, checks the new password's length, and compares the new password with the retyped
 * one. _isValid keeps the last result, so listeners get an SCInputValidityChangedEvent only when
 * validity flips. Saving runs the password change on a SimpleAsyncTask and fires SCFinishEvent on
 * success.
 */
package com.belmevia.sdk.pub.gui.changepassword.controller;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.validation.EqualityValidator;
import com.belmevia.sdk.lib.validation.MinLengthValidator;
import com.belmevia.sdk.lib.validation.Validator;
import com.belmevia.sdk.lib.validation.ValidationResult;
import com.belmevia.sdk.lib.connectivity.DigestUtils;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.core.events.SCInputValidityChangedEvent;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.FlurryFacade;

public class SCChangePassController extends SCBaseController<IChangePassViewHolder> implements IChangePassController {

	/**
	 * Last computed validity; it starts false, so the first validation fires an event only if the
	 * form is already valid.
	 */
	private boolean _isValid = false;

	/**
	 * Built in onCreate; onValidateInput dereferences all three, so validation must not run before
	 * onCreate.
	 */
	private Validator _oldPasswordValidator;
	private Validator _newPassordValidator;
	private Validator _retypePasswordValidator;

	public SCChangePassController(View view, SCViewDescription viewDescription) {
		super(view, viewDescription);
	}

	@Override
	public void onCreate(Activity activity, SCActivityResultDispatcher dispatcher) {
		super.onCreate(activity, dispatcher);
		final String msg = activity.getString(R.string.sc_hint_password_mismatch);
		_oldPasswordValidator = new EqualityValidator(msg);
		// The minimum length 6 appears both in the hint text and in the validator; change them
		// together or the message will disagree with the rule.
		final String minMsg = activity.getResources().getString(R.string.sc_hint_min_length, 6);
		_newPassordValidator = new MinLengthValidator(minMsg, 6, true);
		_retypePasswordValidator = new EqualityValidator(activity.getString(R.string.sc_hint_password_mismatch));
		// Runs after the validators exist, so the field errors and the save button reflect the
		// initial field contents at once; calling it before the assignments above would throw a
		// NullPointerException.
		onValidateInput();
	}

	@Override
	public boolean isInputValid() {
		// Returns the cached result of the last onValidateInput run, not a fresh check.
		return _isValid;
	}

	@Override
	public void save() {
		Ln.d("fc_tmp", "DefaultChangePassMediator.save()");
		// The task is given the context together with the success and unknown-error message
		// strings.
		final SimpleAsyncTask<Boolean> task = new SimpleAsyncTask<Boolean>(getContext(), 0L, getContext().getString(
				R.string.sc_msg_change_password_success), getContext().getString(R.string.sc_msg_unknown_error)) {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Reads the new password field when the task runs, not when save was called; an
				// empty value returns false without contacting the service.
				String password = getText(getViewHolder().getItemEditNewPassword());
				if (StringExtra.isNullOrEmpty(password))
					return false;

				return C2CallServiceMediator.getInstance().changePassword(password);
			}

			@Override
			protected void onSuccess(Boolean result) {
				// Logs the analytics event, then tells the request listener, if one is set, that
				// the screen can finish.
				FlurryFacade.logEvent(AnalyticsEvent.ChangePassword);

				if (getRequestListener() != null) {
					getRequestListener().onControllerEvent(
							new SCFinishEvent()
							);
				}
			}

		};
		task.setCancelable(true);
		task.execute();

	}

	@Override
	public void onEditOldPassChanged(TextView textView, Editable editable) {
		Ln.d("fc_tmp", "DefaultChangePassMediator.onEditOldPassChanged()");
		// All three field callbacks ignore their arguments and rerun the full validation, because
		// the retype check depends on the new password as well.
		onValidateInput();
	}

	@Override
	public void onEditNewPassChanged(TextView textView, Editable editable) {
		Ln.d("fc_tmp", "DefaultChangePassMediator.onEditNewPassChanged()");
		onValidateInput();
	}

	@Override
	public void onEditRetypePassChanged(TextView textView, Editable editable) {
		Ln.d("fc_tmp", "DefaultChangePassMediator.onEditRetypePassChanged()");
		onValidateInput();
	}

	@Override
	public void onButtonSaveClick(View view) {
		Ln.d("fc_tmp", "DefaultChangePassMediator.onButtonSaveClick()");
		// Calls save without rechecking _isValid; the only guard is the button's enabled state,
		// which onValidateInput sets.
		save();
	}
	
	@Override
	protected IChangePassViewHolder onCreateViewHolder(View view, SCViewDescription viewDescription) {
		return new SCChangePassViewHolder(view, viewDescription);
	}

	@Override
	protected void onBindViewHolder(final IChangePassViewHolder vh) {
		// A null holder is rejected here, while each field binder below skips any individual
		// EditText that is missing.
		if (vh == null){
			throw new IllegalStateException("ViewHolder must not be null!");
		}
		onBindEditNewPassword(vh);
		onBindEditOldPassword(vh);
		onBindEditRetypePassword(vh);
		onBindSaveButton (vh);	
	}

	
	/*
	 * Binds the onClick listener to the button 
	 */
	private void onBindSaveButton(final IChangePassViewHolder vh ){
		bindClickListener(
				vh.getItemButtonSave(),
				new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						onButtonSaveClick(v);					
					}
				});
		
	}

	/*
	 * Binds the TextWatcher listener to the edit text of the new password. 
	 */
	private void onBindEditNewPassword(final IChangePassViewHolder vh ){
		// afterTextChanged fires on every change, including programmatic setText calls, and
		// triggers a full revalidation through onEditNewPassChanged.
		if (vh.getItemEditNewPassword() != null) {
			vh.getItemEditNewPassword().addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					onEditNewPassChanged(vh.getItemEditNewPassword(), s);
				}
			});
		}
	}
	
	/*
	 * Binds the TextWatcher listener to the edit text of the old password. 
	 */
	private void onBindEditOldPassword(final IChangePassViewHolder vh ){
		if (vh.getItemEditOldPassword() != null) {
			vh.getItemEditOldPassword().addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					onEditOldPassChanged(vh.getItemEditOldPassword(), s);
				}
			});
		}
	}
	
	/*
	 * Binds the TextWatcher listener to the edit text where the password has to be retyped. 
	 */
	private void onBindEditRetypePassword(final IChangePassViewHolder vh ){
		if (vh.getItemEditRetypePassword() != null) {
			vh.getItemEditRetypePassword().addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					onEditRetypePassChanged(vh.getItemEditRetypePassword(), s);
				}
			});
		}
	}

	protected void onInputValid() {
		Ln.d("fc_tmp", "DefaultChangePassMediator.onInputValid()");
		// Skipped when the holder has no save button.
		if (getViewHolder().getItemButtonSave() != null) {
			getViewHolder().getItemButtonSave().setEnabled(true);
		}

	}

	protected void onInputInvalid() {
		Ln.d("fc_tmp", "DefaultChangePassMediator.onInputInvalid() - buttonSave: %s", getViewHolder().getItemButtonSave());
		if (getViewHolder().getItemButtonSave() != null) {
			getViewHolder().getItemButtonSave().setEnabled(false);
		}
	}

	protected void onValidateInput() {

		// Returns without effect until a view holder exists.
		if (getViewHolder() != null) {
			final String oldPass = getText(getViewHolder().getItemEditOldPassword());
			final String newPass = getText(getViewHolder().getItemEditNewPassword());
			final String retypedPass = getText(getViewHolder().getItemEditRetypePassword());
			// The old password is compared as a SHA-1 digest, so the value returned by
			// getPassword() is checked against this digest and not against the typed text.
			final String oldPssDigest = DigestUtils.digest(oldPass, "SHA-1");

			final ValidationResult resultOldPass = _oldPasswordValidator.validate(oldPssDigest, C2CallServiceMediator.getInstance()
					.getPassword());
			final ValidationResult resultNewPass = _newPassordValidator.validate(newPass);
			final ValidationResult resultRetypedPass = _retypePasswordValidator.validate(newPass, retypedPass);

			// All three validators run every time, and each field's error is set or cleared with
			// null, so a corrected field loses its message even while another field stays invalid.
			boolean import_valid = true;
			if (!resultOldPass.isValid()) {
				import_valid = false;
				setError(getViewHolder().getItemEditOldPassword(), resultOldPass.getMessage());
			} else {
				setError(getViewHolder().getItemEditOldPassword(), null);
			}

			if (!resultNewPass.isValid()) {
				import_valid = false;
				setError(getViewHolder().getItemEditNewPassword(), resultNewPass.getMessage());
			} else {
				setError(getViewHolder().getItemEditNewPassword(), null);
			}
			if (!resultRetypedPass.isValid()) {
				import_valid = false;
				setError(getViewHolder().getItemEditRetypePassword(), resultRetypedPass.getMessage());
			} else {
				setError(getViewHolder().getItemEditRetypePassword(), null);
			}

			if (import_valid) {
				onInputValid();
			} else {
				onInputInvalid();
			}

			// Notify listeners if the input validity has changed
			final boolean changed = _isValid ^ import_valid;
			_isValid = import_valid;
			if (changed) {
				onInputValidityChanged();
			}

		}
	}

	/**
	 * Default impl. of this method sends a notification-event with the new
	 * validation-state.
	 */
	protected void onInputValidityChanged() {
		// Sends the value just stored in _isValid, so it must run after the assignment in
		// onValidateInput.
		fireEvent(new SCInputValidityChangedEvent(_isValid));
	}
}
