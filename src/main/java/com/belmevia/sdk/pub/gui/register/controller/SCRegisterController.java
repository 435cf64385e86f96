/*
 * Drives the registration form. It attaches text watchers and click listeners to the view holder's
 * widgets, copies each edit into an SCRegistrationData, and revalidates the email, password and
 * retyped password on every change. Validation marks fields with error messages, enables or
 * disables the register button, and fires an input-validity event only when the overall result
 * flips. Registering validates once more, then sends the data to the service in a SimpleAsyncTask
 * and maps the response code to either a success toast plus a finish event or a failure toast.
 * onCreate must run before validation, because it builds the validators from localized strings.
 */
package com.belmevia.sdk.pub.gui.register.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.Toasts;
import com.belmevia.sdk.lib.validation.EmailValidator;
import com.belmevia.sdk.lib.validation.EqualityValidator;
import com.belmevia.sdk.lib.validation.MinLengthValidator;
import com.belmevia.sdk.lib.validation.ValidationResult;
import com.belmevia.sdk.lib.validation.Validator;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.core.events.SCInputValidityChangedEvent;
import com.belmevia.sdk.pub.gui.dialog.SCDialogCountrySelection;
import com.belmevia.sdk.pub.gui.register.decorator.IRegisterDecorator;
import com.belmevia.sdk.pub.gui.register.decorator.SCRegisterDecorator;
import com.belmevia.sdk.pub.util.SCCountry;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.FlurryFacade;

public class SCRegisterController extends SCBaseController<IRegisterViewHolder> implements
		IRegisterController {
	
	/////////////////////////////////////////////////////////////////////////
	// Members
	/////////////////////////////////////////////////////////////////////////
	
	private SCRegistrationData _data 			= new SCRegistrationData();
	/**
	 * Applied from onCreate, setDecorator and setData; when null, onDecorate does nothing.
	 */
	private IRegisterDecorator 	_decorator 		= new SCRegisterDecorator();
	/**
	 * The three validators stay null until onCreate builds them, and onValidateInput dereferences
	 * them whenever a view holder exists.
	 */
	private Validator			_emailValidator;
	private Validator			_passwordValidator;
	private Validator			_retypePasswordValidator;
	/**
	 * Last overall validation result. Because it starts at false, the first passing validation
	 * counts as a change and fires an event, while a first failure stays silent.
	 */
	boolean						_isValid		= false;
	
	/////////////////////////////////////////////////////////////////////////
	// Constructors
	/////////////////////////////////////////////////////////////////////////
	
	public SCRegisterController(View view, SCViewDescription viewDescription) {
		// Delegates with null data, so the default empty SCRegistrationData is kept.
		this(view, viewDescription, null);
	}
	
	public SCRegisterController(View view, SCViewDescription viewDescription, SCRegistrationData data) {
		super(view, viewDescription);
		// A null argument keeps the field's default instance, so _data is not null after
		// construction.
		if(data!=null)
			_data 	= data;
	}
	
	/////////////////////////////////////////////////////////////////////////
	// Lifecycle Methods
	/////////////////////////////////////////////////////////////////////////

	protected void onDecorate(IRegisterDecorator decorator) {
		// Decorates with the field rather than the argument; every call in this class passes the
		// field, so the two match.
		if(_decorator!=null)
			_decorator.decorate(this);
	}

	@Override
	public void setDecorator(IRegisterDecorator decorator) {
		// Stored before decorating so that onDecorate sees the new decorator; passing null stops
		// all later decoration.
		_decorator = decorator;
		onDecorate(_decorator);
	}

	@Override
	public void onCreate(Activity activity,
			SCActivityResultDispatcher dispatcher) {
		super.onCreate(activity, dispatcher);
		
		final String strWrongEmail = activity.getString(R.string.sc_hint_wrong_email);
		_emailValidator = new EmailValidator(strWrongEmail);
		
		// The minimum password length 6 appears twice, once formatted into the hint text and once
		// as the validator's limit, so both must change together.
		final String strPasswordLength = activity.getResources().getString(R.string.sc_hint_min_length, 6);
		_passwordValidator = new MinLengthValidator(strPasswordLength, 6, true);
		
		final String strMismatch = activity.getString(R.string.sc_hint_password_mismatch);
		// Compares the password with its retyped copy; the mismatch text becomes the error on the
		// retype field.
		_retypePasswordValidator = new EqualityValidator(strMismatch);
		
		// Decorates last, after the base setup has run and the validators exist.
		onDecorate(_decorator);
	}

	@Override
	protected IRegisterViewHolder onCreateViewHolder(View view,
			SCViewDescription vd) {
		return new SCRegisterViewHolder(view, vd);
	}

	@Override
	public void setData(SCRegistrationData data) {
		// Null is replaced by a fresh empty object, so getData and the edit handlers never see
		// null. The decorator is then reapplied to reflect the new data.
		_data	= data==null ? new SCRegistrationData(): data;
		onDecorate(_decorator);
	}

	@Override
	public SCRegistrationData getData() {
		return _data;
	}
	
	/////////////////////////////////////////////////////////////////////////
	// IRegisterController interface
	/////////////////////////////////////////////////////////////////////////

	@Override
	public void onChooseCountryClicked(View view) {
		Ln.d("fc_tmp", "DefaultRegisterMediator.onChooseCountryClicked()");
		// A new country dialog is built on each click, and the choice is read only when the dialog
		// is dismissed.
		final SCDialogCountrySelection dlg = new SCDialogCountrySelection(getContext(), true, false);
		dlg.setTitle(R.string.sc_register_label_country);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Ln.d("fc_tmp", "DefaultRegisterMediator.onChooseCountryClicked() - onDismiss()");
				// A null selection is only logged, so the stored country and the chooser text stay
				// as they were.
				final SCCountry country = dlg.getSelection();
				if(country==null)
					Ln.d("fc_tmp","DefaultRegisterMediator.onChooseCountryClicked() - onDismiss() - country is null");
				else
					onCountrySelected(country);
			}
		});
		dlg.show();
	}
	
	protected void onCountrySelected(SCCountry country) {
		// Stores the country's name rather than the country object, and mirrors that name into the
		// chooser text.
		_data.setCountry(country.getName());
		setText(getViewHolder().getItemChooseCountry(), country.getName());
	}

	@Override
	public void onButtonRegisterClicked(View button) {
		Ln.d("fc_tmp", "DefaultRegisterMediator.onButtonRegisterClicked()");
		register();
	}

	@Override
	public void register() {
		Ln.d("fc_tmp", "DefaultRegisterMediator.register()");		
		// A local validation failure is reported as response code -1, which falls through to the
		// generic failure toast in onRegisterFailed.
		if(!onValidateInput()) {
			Ln.d("fc_tmp", "DefaultRegisterMediator.register() - validation failed!");
			onRegisterFailed(-1);
		} else {
			ensureDataNotNull();
			new SimpleAsyncTask<Integer>(getContext()){

				@Override
				protected Integer doInBackground(Void... params) {
					Ln.d("fc_tmp","DefaultRegisterMediator.register() - async register...");
					// The click event is logged inside the task, so it is recorded only after
					// local validation has passed.
					FlurryFacade.logEvent(AnalyticsEvent.RegisterClicked);
					// The service call receives the live _data object that the edit handlers have
					// been filling.
					final int response = C2CallServiceMediator.getInstance().registerNewUser(_data);
					Ln.d("fc_tmp","DefaultRegisterMediator.register() - async register... - done. Response: %d", response);
					return response;
				}

				@Override
				protected void onSuccess(Integer result) {
					// 0 and 14 both count as a successful registration
					if(result==0 || result==14){
						onRegisterSuccess();
					} else {
						// Any other code, for example 4, is passed on to onRegisterFailed for a
						// specific or a generic toast.
						onRegisterFailed(result);
					}
				}
			}.execute();
		}
	}

	@Override
	public void onRegisterSuccess() {
		Ln.d("fc_tmp", "DefaultRegisterMediator.onRegisterSuccess()");
		FlurryFacade.logEvent(AnalyticsEvent.RegisterSuccess);
		Toasts.showToast(getContext(), R.string.sc_msg_register_success, Toast.LENGTH_SHORT, Gravity.CENTER);		
		// Fires a finish event after the toast, through the base controller's event mechanism.
		fireEvent(new SCFinishEvent());
	}

	@Override
	public void onRegisterFailed(int responseCode) {
		Ln.d("fc_tmp", "DefaultRegisterMediator.onRegisterFailed() - %d", responseCode);
		FlurryFacade.logEvent(AnalyticsEvent.RegisterFailed);
		// Code 4 shows the same hint text the email validator uses. Every other code, including -1
		// from failed local validation, shows the generic failure message.
		switch(responseCode) {
		case 4:
			Toasts.showToast(getContext(), R.string.sc_hint_wrong_email, Toast.LENGTH_SHORT, Gravity.CENTER);
			break;
		default:
			Toasts.showToast(getContext(), R.string.sc_msg_register_fail, Toast.LENGTH_SHORT, Gravity.CENTER);
			break;
		}
	}
	
	@Override
	public void onInputInvalid() {
		// A disabled button receives no clicks, but register() still revalidates on its own when
		// it is called directly.
		setEnabled(getViewHolder().getItemButtonRegister(), false);		
	}

	@Override
	public void onInputValid() {
		setEnabled(getViewHolder().getItemButtonRegister(), true);
	}	

	@Override
	public boolean onValidateInput() {
		boolean res = true;
		// Without a view holder there is nothing to read, so the method returns true and leaves
		// the button, the errors and _isValid untouched.
		if(getViewHolder()!=null) {
			// Values are read from the widgets, not from _data; the retyped password exists only
			// in its field.
			final String email = getText(getViewHolder().getItemEditEmail());
			final String password = getText(getViewHolder().getItemEditPassword());
			final String passwordRetype = getText(getViewHolder().getItemEditPasswordRetype());
			
			final ValidationResult vrEmail = _emailValidator.validate(email);
			final ValidationResult vrPassword = _passwordValidator.validate(password);
			// All three validators run before any result is checked, so one pass sets or clears
			// the error on every field instead of stopping at the first failure.
			final ValidationResult vrPasswordRetype = _retypePasswordValidator.validate(password, passwordRetype);
			
			if(!vrEmail.isValid()){
				setError(getViewHolder().getItemEditEmail(), vrEmail.getMessage());
				res = false;
			} else {
				setError(getViewHolder().getItemEditEmail(), null);
			}
			
			if(!vrPassword.isValid()){
				setError(getViewHolder().getItemEditPassword(), vrPassword.getMessage());
				res = false;
			} else {
				setError(getViewHolder().getItemEditPassword(), null);
			}
			
			if(!vrPasswordRetype.isValid()){
				setError(getViewHolder().getItemEditPasswordRetype(), vrPasswordRetype.getMessage());
				res = false;
			} else {
				setError(getViewHolder().getItemEditPasswordRetype(), null);
			}
			
			// Runs on every pass, so the button state is refreshed even when validity has not
			// changed.
			if(res) {
				onInputValid();
			} else {
				onInputInvalid();
			}
			
			// XOR is true only when the old and new results differ. false^true and true^false both
			// give true, while true^true gives false, so repeated identical results fire nothing.
			final boolean changed = _isValid ^ res;
			// Updated before firing so the event carries the new value.
			_isValid = res;
			if(changed) {
				onInputValidityChanged();
			}
		}
		return res;
	}
	
	/**
	 * Protected hook that fires an SCInputValidityChangedEvent carrying the new _isValid; it is
	 * called only when the result flipped.
	 */
	protected void onInputValidityChanged() {
		fireEvent(new SCInputValidityChangedEvent(_isValid));
	}
	
	private void ensureDataNotNull() {
		// Guards the edit handlers below, raising IllegalStateException instead of a later
		// NullPointerException.
		if(_data==null)
			throw new IllegalStateException("RegistrationData must not be null!");
	}

	@Override
	public void onEditEmailChanged(TextView tv, Editable s) {
		ensureDataNotNull();
		// Each handler stores the new text first and then revalidates the whole form, so _data and
		// the button state stay in step with every change.
		_data.setEmail(s.toString());
		onValidateInput();
	}

	@Override
	public void onEditFirstnameChanged(TextView tv, Editable s) {
		ensureDataNotNull();
		_data.setFirstName(s.toString());
		// Names are stored but not validated; a name change still revalidates the other fields.
		onValidateInput();
	}

	@Override
	public void onEditLastnameChanged(TextView tv, Editable s) {
		ensureDataNotNull();
		_data.setLastName(s.toString());
		onValidateInput();
	}

	@Override
	public void onEditPasswordChanged(TextView tv, Editable s) {
		ensureDataNotNull();
		_data.setPassword(s.toString());		
		onValidateInput();
	}
	
	@Override
	public void onEditPasswordRetypeChanged(TextView tv, Editable s) {
		// The retyped value is not stored; validation is only rerun to compare it with the
		// password field.
		onValidateInput();
	}	

	/////////////////////////////////////////////////////////////////////////
	// Overrides
	/////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void onBindViewHolder(final IRegisterViewHolder vh) {
		// Attaches one handler per widget so that edits and clicks reach the methods above.
		onBindEditEmail(vh);
		onBindEditFirstname(vh);
		onBindEditLastname(vh);
		onBindEditPassword(vh);
		onBindEditPasswordRetype(vh);
		onBindButtonRegister(vh);
		onBindChooseCountry(vh);
	}

	/////////////////////////////////////////////////////////////////////////
	// Privates
	/////////////////////////////////////////////////////////////////////////

	private void onBindChooseCountry(final IRegisterViewHolder vh) {
		bindClickListener(vh.getItemChooseCountry(), new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onChooseCountryClicked(vh.getItemButtonRegister());
			}});
		
	}

	private void onBindButtonRegister(final IRegisterViewHolder vh) {
		bindClickListener(vh.getItemButtonRegister(), new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onButtonRegisterClicked(vh.getItemButtonRegister());		
			}});		
	}

	private void onBindEditEmail(final IRegisterViewHolder vh) {
		// As in each watcher below, only afterTextChanged forwards the edit, and the other two
		// callbacks are empty, so the handler sees the text after each change is applied.
		bindTextWacther(vh.getItemEditEmail(), new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onEditEmailChanged(vh.getItemEditEmail(), s);
			}
			
		});
		
	}
	
	private void onBindEditFirstname(final IRegisterViewHolder vh) {
		bindTextWacther(vh.getItemEditFirstname(), new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onEditFirstnameChanged(vh.getItemEditFirstname(), s);
			}});
	}

	private void onBindEditLastname(final IRegisterViewHolder vh) {
		bindTextWacther(vh.getItemEditLastname(), new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onEditLastnameChanged(vh.getItemEditLastname(), s);
			}});
	}	
	
	private void onBindEditPassword(final IRegisterViewHolder vh) {
		bindTextWacther(vh.getItemEditPassword(), new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onEditPasswordChanged(vh.getItemEditPassword(), s);
			}});
	}	
	
	private void onBindEditPasswordRetype(final IRegisterViewHolder vh) {
		bindTextWacther(vh.getItemEditPasswordRetype(), new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onEditPasswordRetypeChanged(vh.getItemEditPasswordRetype(), s);
			}});
	}	
}
