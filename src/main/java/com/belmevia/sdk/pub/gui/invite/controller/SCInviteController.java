/*
 * Drives the invite form: it binds text watchers and a click listener to the view holder's
 * widgets, rechecks the email after every edit, and sends the invitation in the background on
 * submit. Each field change funnels into onValidateInput, which sets the email error and the
 * submit button state and records the result in _isValid. A listener event is raised only when
 * that result flips. onCreate must run before any edit callback, because it creates the email
 * validator that onValidateInput relies on. Once submitted, the invitation is built from the form
 * through onCreateInvitation, and the controller closes after the call succeeds.
 */
package com.belmevia.sdk.pub.gui.invite.controller;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.validation.EmailValidator;
import com.belmevia.sdk.lib.validation.Validator;
import com.belmevia.sdk.lib.validation.ValidationResult;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCInputValidityChangedEvent;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsTracker;

public class SCInviteController extends SCBaseController<IInviteViewHolder> implements IInviteController {
	
	// ///////////////////////////////////////////////////////////////////////
	// Members
	// ///////////////////////////////////////////////////////////////////////
	
	private Validator _emailValidator;
	/**
	 * Holds the last email validity computed by onValidateInput. It starts false, so the first
	 * check raises a change event only if the email is valid.
	 */
	private boolean _isValid;

	// ///////////////////////////////////////////////////////////////////////
	// Constructor
	// ///////////////////////////////////////////////////////////////////////

	public SCInviteController(View root, SCViewDescription vd) {
		super(root, vd);
	}

	// ///////////////////////////////////////////////////////////////////////
	// Implements IInviteController
	// ///////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Activity activity, SCActivityResultDispatcher dispatcher) {
		super.onCreate(activity, dispatcher);
		
        // The hint string doubles as the validator's error message, which is shown on the email
        // field when validation fails.
        final String summary = activity.getResources().getString(R.string.sc_hint_enter_email); 
		_emailValidator = new EmailValidator(summary);
			
		
		// Runs an initial check so the error and the submit button match any text already in the
		// email field. It does nothing if the view holder is not yet available.
		onValidateInput();
	}
	
	@Override
	public void setData(final SCInvitation data){
		// A null invitation leaves whatever text the fields already hold.
		if(data!=null){
			setText(getViewHolder().getItemEditFirstname(), data.getFirstName());
			setText(getViewHolder().getItemEditLastname(), data.getLastName());
			setText(getViewHolder().getItemEditEmail(), data.getEmail());
			setText(getViewHolder().getItemEditMessage(), data.getMessage());
		}
	}
	
    
    
	@Override
	public void onEditFirstnameChanged(TextView view, Editable s) {
		// Names are not validated; this edit only triggers a recheck of the email.
		onValidateInput();
	}
	
	@Override
	public void onEditLastnameChanged(TextView view, Editable s) {
		onValidateInput();
	}

	@Override
	public void onEditEmailChanged(TextView view, Editable s) {
		Ln.d("fc_tmp", "DefaultInviteMediator.onEditEmailChanged()");
		onValidateInput();
		
	}

	@Override
	public void onEditMessageChanged(TextView view, Editable s) {
		onValidateInput();
		
	}
	
	@Override
	public void onButtonSubmitClick(View view) {
		submit();
	}
	
    @Override
    public void submit(){
        // The invitation is sent only when handleMustBeOnline() returns false; otherwise nothing
        // is sent.
        if(!handleMustBeOnline()) {

            // The task runs the send off the UI thread and takes the success and failure messages
            // shown for its result.
            new SimpleAsyncTask<Boolean>(this.getContext(), 0, getContext().getString(R.string.sc_msg_contact_import_success), getContext().getString(R.string.sc_msg_contact_import_fail)){
                @Override
                protected Boolean doInBackground(Void... args) {
                    // The invitation is built from the form as it stands at submit time, including
                    // the fallback for a blank message.
                    SCInvitation invitation = onCreateInvitation();
                    return C2CallServiceMediator.getInstance().inviteFriend(invitation, true);
                }

                @Override
                protected void onSuccess(Boolean result) {
                    AnalyticsTracker.logEvent(AnalyticsEvent.InviteSingle);
                    // The controller closes only after a successful send, and the analytics event
                    // is logged before that.
                    SCInviteController.this.finish();
                }
            }.execute();
        }
    }

	@Override
	public boolean isInputValid() {
		// Returns the last onValidateInput result rather than running a fresh check.
		return _isValid;
	}
	
	// ///////////////////////////////////////////////////////////////////////
	// Protected methods
	// ///////////////////////////////////////////////////////////////////////

	
    protected SCInvitation onCreateInvitation(){
        IInviteViewHolder vh = getViewHolder();
        String text = getText(vh.getItemEditMessage());
        // A blank or whitespace-only message such as "   " trims to length 0 and is replaced by
        // the default invite text.
        if(text==null || text.trim().length()==0)
            text = getContext().getString(R.string.sc_invite_default_text);
        SCInvitation invitation = new SCInvitation(
                getText(vh.getItemEditFirstname()),
                getText(vh.getItemEditLastname()),
                getText(vh.getItemEditEmail()),
                text);
                
        return invitation;
    }

	//	Invoked from the base class when the controller should create the ViewHolder.
	@Override
	protected IInviteViewHolder onCreateViewHolder(View root, SCViewDescription vd) {
		return new SCInviteViewHolder(root, vd);
	}
	

	// Invoked from the base class to bind the created ViewHolder.
	@Override
	protected void onBindViewHolder(IInviteViewHolder vh) {
		// Binding needs a view holder, so a null one fails at once instead of failing inside each
		// bind step.
		if(vh==null) throw new IllegalStateException("ViewHolder must not be null!");
		
		onBindEditFirstname(vh);
		onBindEditLastname(vh);
		onBindEditEmail(vh);
		onBindEditMessage(vh);
		onBindButtonSubmit(vh);
	}
	
    private void onBindEditFirstname(final IInviteViewHolder vh){
        bindTextWacther(vh.getItemEditFirstname(), new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) {
                onEditFirstnameChanged(vh.getItemEditFirstname(), s);
            }
        });	   	
    }
    
    private void onBindEditLastname(final IInviteViewHolder vh){
        bindTextWacther(vh.getItemEditLastname(), new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) {
                onEditLastnameChanged(vh.getItemEditLastname(), s);
            }
        });	   	
    }
    
    private void onBindEditEmail(final IInviteViewHolder vh){
        bindTextWacther(vh.getItemEditEmail(), new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) {
                onEditEmailChanged(vh.getItemEditEmail(), s);
            }
        });	   	
    }
    
    private void onBindEditMessage(final IInviteViewHolder vh){
        // The initial message is the stored default-invite preference, or the bundled default text
        // when that preference is not set.
        final String defMsg = SettingsStore.getStringPref(getContext(), getContext().getResources().getString(R.string.key_defaultInviteMessage), getContext().getResources().getString(R.string.sc_invite_default_text));
        
        // This text is set before the method binds its watcher, so it does not pass through
        // onEditMessageChanged.
        setText(getViewHolder().getItemEditMessage(), defMsg);
        
        bindTextWacther(vh.getItemEditMessage(), new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) {
                onEditMessageChanged(vh.getItemEditMessage(), s);
            }
        });	   	
    }
    
    private void onBindButtonSubmit(final IInviteViewHolder vh){
        bindClickListener(getViewHolder().getItemButtonSubmit(), new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                onButtonSubmitClick(view);
                
            }
        });
    }
    
    
    // Validates the email input and notifies listeners when the validity changes.
    protected void onValidateInput(){
        // Returns early when the view holder does not exist yet; _isValid then stays unchanged.
        if(getViewHolder() == null)
            return;
        
        final String email = getText(getViewHolder().getItemEditEmail());
        
        // Only the email field decides validity, so the names and the message may be empty.
        ValidationResult vr = _emailValidator.validate(email);
        
        final boolean isValid = vr.isValid(); 
        if(isValid){
            onInputValid(vr);
        } else {
            onInputInvalid(vr);
        }
        
        // The comparison is made before _isValid is overwritten. For example, false followed by a
        // valid email counts as a change, while two invalid results in a row do not.
        final boolean validityChanged = _isValid != isValid; 
        _isValid = isValid;
        
        if(validityChanged)
            onInputValidityChanged();
        
    }
    
    protected void onInputValidityChanged(){
        // The event carries the new validity. Without a request listener, the change shows only in
        // the button state and the email error.
        if(getRequestListener()!=null)
            getRequestListener().onControllerEvent(new SCInputValidityChangedEvent(_isValid));
    }
    
    private void onInputInvalid(ValidationResult vr){
        setError(getViewHolder().getItemEditEmail(), vr.getMessage());
        // submit() does not check validity itself, so this button state is what gates submission
        // by click.
        setEnabled(getViewHolder().getItemButtonSubmit(), false);
    }
    private void onInputValid(ValidationResult vr){
        setError(getViewHolder().getItemEditEmail(), null);
        setEnabled(getViewHolder().getItemButtonSubmit(), true);
    }
}
