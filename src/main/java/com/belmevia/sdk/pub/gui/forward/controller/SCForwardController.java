/*
 * Drives the call-forward settings screen: edits to the number field and to the switch re-run
 * validation, which flags the field and enables or disables save. A save click sends the chosen
 * state to the call service on a background task. The SCCallForward in _data is the shared state;
 * the decorator is applied in onCreate and again on each setData. The validator exists only once
 * onCreate has run, so validation does nothing before then. On success the saved value is
 * published to the service data holder and a finish event goes to the request listener.
 */
package com.belmevia.sdk.pub.gui.forward.controller;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.XmlResponse;
import com.belmevia.sdk.lib.lifecycle.ConnectionGuard;
import com.belmevia.sdk.lib.phone.PhoneNumberConverter;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.validation.PhoneNumberValidator;
import com.belmevia.sdk.lib.validation.ValidationResult;
import com.belmevia.sdk.pub.common.SCCallForward;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.forward.decorator.IForwardDecorator;
import com.belmevia.sdk.pub.gui.forward.decorator.SCForwardDecorator;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.FlurryFacade;

/**
 * Controller for the call forwarding settings view.
 */
public class SCForwardController extends SCBaseController<IForwardViewHolder> implements IForwardController{

	/**
	 * Applied in onCreate and again in setData; setting it to null through setDecorator skips
	 * decoration.
	 */
	private IForwardDecorator _decorator = new SCForwardDecorator();
	private PhoneNumberValidator _phoneNumberValidator;
	/**
	 * Starts as an empty SCCallForward so getData is non-null before setData; setData can still
	 * store null, which the save task then replaces with a fresh instance.
	 */
	private SCCallForward _data = new SCCallForward();

	public SCForwardController(View view,
			SCViewDescription vd) {
		super(view, vd);
	}

	/*
	 * (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.SCBaseController#onCreate(android.app.Activity, com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher)
	 */
	@Override
	public void onCreate(final Activity hostActivity, final SCActivityResultDispatcher activityResultDispatcher){
		super.onCreate(hostActivity, activityResultDispatcher);
		// Built here rather than at construction because the validator needs the host activity's
		// string resources; the hint text also serves as its error message.
		final String errorMessage = hostActivity.getString(R.string.sc_hint_enter_phone_number);
		final String defaultCC = hostActivity.getString(R.string.sc_default_country_code);
		this._phoneNumberValidator = new PhoneNumberValidator(errorMessage, defaultCC);
		// Decoration uses whatever _data holds now; a later setData decorates again with the new
		// value.
		if(this._decorator != null)
			this._decorator.decorate(this);
	}

	/**
	 * Takes effect on the next onCreate or setData; a decoration already applied is not undone.
	 */
	public void setDecorator(IForwardDecorator decorator){
		this._decorator = decorator;
	}

	@Override
	public SCCallForward getData(){
		return this._data;
	}

	@Override
	public void setData(final SCCallForward data) {		 
		// Null is accepted here; the save task later replaces a null _data with a new instance.
		this._data = data;
		Ln.d("fc_tmp", "SCForwardController.setData() - %s", data);
		if(this._decorator != null)
			this._decorator.decorate(this);
	}

	// callbacks
	@Override
	public void onEditPhoneNumberChanged(final TextView view, final Editable s) {
		// Validation runs before the switch is updated; typing any character checks the switch and
		// clearing the field unchecks it, e.g. deleting the last digit leaves length 0 and turns
		// forwarding off.
		onValidateInput();
		setChecked(getViewHolder().getItemSwtichOnOff(), s.length() > 0);
	}

	@Override
	public void onSwitchOnOffChanged(final CompoundButton buttonView, final boolean isChecked) {		
		onValidateInput();
	}

	@Override
	public void onButtonSaveClick(final View view) {
		Ln.d("fc_tmp", "SCForwardController.onButtonSaveClick()");
		// When showOfflineToast returns true the save is abandoned before any task starts.
		if(ConnectionGuard.showOfflineToast(getContext()))
			return;

		// Runs the service call in doInBackground, giving SimpleAsyncTask the saved and
		// unknown-error message strings.
		new SimpleAsyncTask<Boolean>(
				getContext(), 
				0, 
				getContext().getString(R.string.sc_msg_std_settings_saved), 
				getContext().getString(R.string.sc_msg_unknown_error))
		{
			@Override
			protected Boolean doInBackground(final Void... params) {
				boolean ok = false;
				Ln.d("fc_tmp", "SCForwardController.onButtonSaveClick() - background task...");
				// Covers an earlier setData(null) so the setters below have a target.
				if(_data == null)
					_data = new SCCallForward();
				// The typed number is normalized before storing; while forwarding is on, a result shorter
				// than two characters counts as empty and fails the save without contacting the service.
				final String forward = PhoneNumberConverter.getDefault().format(StringExtra.toNiceString(getText(getViewHolder().getItemEditPhoneNumber())), true);
				if((forward == null || forward.length() < 2) && isChecked(getViewHolder().getItemSwtichOnOff()))
					return false;
				// Stored even when forwarding is off, so a switched-off save can record an empty
				// or one-character number.
				_data.setForwardTo(forward);

				_data.setEnableForward(isChecked(getViewHolder().getItemSwtichOnOff()));
				// This is the same _data instance filled in just above.
				final SCCallForward data = getData();

				String result = null;
				// Enabled forwarding saves the target number; otherwise the forward is deleted on
				// the service and no number is sent.
				if(data.isEnabled()){
					result = C2CallServiceMediator.getInstance().saveCallForward(data.getForwardTo());					
				}
				else{
					result = C2CallServiceMediator.getInstance().deleteCallForward();
				}
				// A null reply counts as failure.
				if(result == null)
					return false;
				XmlResponse response = new XmlResponse(result);
				// Status code 0 is the only success; any other code, e.g. 1, makes the task return
				// false.
				final boolean error = response.getStatusCode() != 0;
				ok = !error;
				Ln.d("fc_tmp", "SCForwardController.onButtonSaveClick() - background task... - done. Error: %b, response: %s", error, result);

				return ok;
			}

			@Override
			protected void onSuccess(final Boolean result) {
				Ln.d("fc_tmp", "SCForwardController.onButtonSaveClick() - onSuccess()");
				// Hides the soft keyboard from the number field's window.
				final View editPhoneNumber = getViewHolder().getItemEditPhoneNumber();
				if(editPhoneNumber != null){
					final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editPhoneNumber.getWindowToken(), 0);
				}
				// The saved value is stored in the shared data holder before notifyExternalChange,
				// so anything reacting to the notification reads the new value.
				ServiceAccessor.getDataHolder().getData().setCallForward(getData());
				Ln.d("fc_tmp", "SCForwardController.onButtonSaveClick() - notify external change - forward: %s", getData());
				ServiceAccessor.getDataHolder().notifyExternalChange();
				FlurryFacade.logEvent(AnalyticsEvent.SetCallForward);
				// Without a request listener no finish event is sent.
				if(getRequestListener() != null) 
					getRequestListener().onControllerEvent(new SCFinishEvent());
			};

		}.execute();  		
	}

	// Template methods
	// ============================================================

	@Override
	protected IForwardViewHolder onCreateViewHolder(View view,
			SCViewDescription vd) {		
		return new SCForwardViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(final IForwardViewHolder vh) {
		// Binds the three interactive views; the normalized-number text gets no listener.
		onBindEditPhoneNumber(vh);
		onBindSwitchOnOff(vh);
		onBindButtonSave(vh);
	}
	
	protected void onBindButtonSave(final IForwardViewHolder vh) {
		bindClickListener(vh.getItemButtonSave(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonSaveClick(v);				
			}
		});
	}

	protected void onBindEditPhoneNumber(final IForwardViewHolder vh) {
		// Only afterTextChanged is used, so validation sees the field's final text after each
		// edit.
		bindTextWacther(vh.getItemEditPhoneNumber(), new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				onEditPhoneNumberChanged(vh.getItemEditPhoneNumber(), s);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}});		
	}

	protected void onBindSwitchOnOff(final IForwardViewHolder vh){
		bindCheckChangedListener(vh.getItemSwtichOnOff(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
				onSwitchOnOffChanged(buttonView, isChecked);
			}
		});
	}

	protected void onValidateInput() {
		// Skips validation until the view holder, the validator and the number field all exist;
		// the validator is created only in onCreate.
		if(getViewHolder() == null 
				|| _phoneNumberValidator == null 
				|| getViewHolder().getItemEditPhoneNumber() == null)
			return;
		final String phoneNumber = getText(getViewHolder().getItemEditPhoneNumber());
		final ValidationResult vr = _phoneNumberValidator.validate(phoneNumber);
		// A failed check shows the validator's message on the field only while forwarding is on;
		// otherwise any earlier error is cleared.
		if(!vr.isValid() && isChecked(getViewHolder().getItemSwtichOnOff())){
			setError(getViewHolder().getItemEditPhoneNumber(), vr.getMessage());
		} else{
			setError(getViewHolder().getItemEditPhoneNumber(), null);
		}
		// The save button is only blocked by an invalid number while forwarding is switched on
		final boolean btnOkEnabled = isChecked(getViewHolder().getItemSwtichOnOff()) ? vr.isValid() : true;
		// Example: switch on with an invalid entry gives false and disables save; switch off gives
		// true whatever was typed.
		setEnabled(getViewHolder().getItemButtonSave(), btnOkEnabled);

	}
}
//SCForwardController -end
//==========================================
