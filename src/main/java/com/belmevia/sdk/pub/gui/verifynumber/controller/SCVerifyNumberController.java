/*
 * Drives phone number verification by SMS. Submit sends a generated code to the entered number on
 * a background task, saves verification data through the facade and then shows the PIN input.
 * Every PIN edit hashes the typed text and compares it with the saved hash. A match marks the
 * number verified in the profile, pushes the profile to the service and fires a finish event;
 * cancel, or five wrong full-length entries, hides the PIN input and clears the saved data.
 * setNumber must run before submit, because getNumber reads from the input handler it creates.
 */
package com.belmevia.sdk.pub.gui.verifynumber.controller;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.util.HashUtils;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.task.Job;
import com.belmevia.sdk.lib.util.task.ProgressTask;
import com.belmevia.sdk.lib.validation.EqualityValidator;
import com.belmevia.sdk.lib.validation.ValidationResult;
import com.belmevia.sdk.lib.validation.Validator;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.facade.SCVerifyNumberFacade;
import com.belmevia.sdk.pub.facade.SCVerifyNumberFacade.VerificationData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.common.SCPhoneNumberInputHandler;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

/**
 * Implementation of the controller for VerifyNumberView.
 */
public class SCVerifyNumberController extends SCBaseController<IVerifyNumberViewHolder>
            implements IVerifyNumberController{
    
    /**
     * Created in onCreate; until then validateCode does no checking.
     */
    private Validator _pinCodeValidator;
    private String _ownNumber;
    /**
     * Number the code was last sent to; written in doInBackground and read back in onSuccess.
     */
    private String _numberOfSMS;
    /**
     * Null until setNumber runs; each setNumber call replaces it.
     */
    private SCPhoneNumberInputHandler _phoneNumberInputHandler;

    public SCVerifyNumberController(View mainView, SCViewDescription vd) {
        super(mainView, vd);

        
    }
    @Override
    public void onCreate(Activity host, SCActivityResultDispatcher dispatcher) {
        super.onCreate(host, dispatcher);
        final Context context = host;
        
        // The wrong-PIN hint goes to the validator, which later compares the saved hash with the
        // typed one.
        final String hint = context.getString(R.string.sc_hint_wrong_pin);
        _pinCodeValidator = new EqualityValidator(hint);
    }
    
    @Override
    public void onEditPinCodeTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke in the PIN field, so a correct code is accepted as soon as it is
        // complete, with no extra submit.
        validateCode();        
    }
    @Override
    public void onEditPinCodeFocusChanged(View v, boolean hasFocus) {
        
    }
    @Override
    public void onEditNumberFocusChanged(View v, boolean hasFocus) {
        
    }
    /**
     * Protected hook; its value is passed to sendMessage as the second argument, null here.
     */
    protected String getXCallerId(){
        return null;
    }
    
    @Override
    public void onButtonSubmitClick(View v) {
        final Context context = getContext();
        final String msgSuccess = context.getString(R.string.sc_msg_verifynumber_sent_success);
        final String msgFail = context.getString(R.string.sc_msg_verifynumber_sent_fail);
        // The context and both messages are handed to the task; the sending work is in
        // doInBackground and the UI follow-up is in onSuccess.
        new SimpleAsyncTask<Boolean>(getContext(), 0, msgSuccess, msgFail){

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean success = false; 
                try {
                    final String prototype = SCVerifyNumberController.this.getContext().getString(R.string.sc_verifynumber_pin_message);
                    final String code  = SCVerifyNumberFacade.instance().generateCode(5);
                    // A literal replace, not a format: a template such as "Code: %s" with code
                    // 12345 becomes "Code: 12345", and every %s is replaced.
                    final String msg = prototype.replace("%s", code);
                    
                    // The number comes from the input handler in E.164 form and is kept for
                    // onSuccess.
                    _numberOfSMS = getNumber();
                    success = C2CallServiceMediator.getInstance().sendMessage(_numberOfSMS, getXCallerId(), 
                                    msg, true, null, false);
                    if(success){
                        // Data is saved only after a successful send; a null return from the save
                        // turns the whole result false.
                        final String data = SCVerifyNumberFacade.instance().saveVerificationData(SCVerifyNumberController.this.getContext(), _numberOfSMS, code);
                        success &= data != null;
                    }
                }
                catch (Exception e) {
                    // Any exception, including one from a missing input handler, yields false
                    // instead of escaping the task.
                    e.printStackTrace();
                    success = false;
                }
                
                return success;
            }

            @Override
            protected void onSuccess(Boolean result) {
                // Fills the prompt with the target number, reveals the PIN input and moves focus
                // to the PIN field.
                setNumberOfSMS(_numberOfSMS);
                onShowPinCodeInput(true);
                requestFocus(getViewHolder().getItemEditPinCode());
            }
            
        }.execute();               
    }
    @Override
    public void onButtonCancelClick(View v) {
        // Hides the PIN views and clears the saved verification data.
        resetCodeInput();
        
    }
    @Override
    public void setNumber(final String number) {
        // Without a number field nothing happens and no input handler is created, so getNumber
        // cannot be used.
        if(getViewHolder().getItemEditNumber() != null){
            final String value = StringUtils.nullToEmpty(number);
            getViewHolder().getItemEditNumber().setText(value);
            // Ties the number field to its info text and area browse button; update(true) runs
            // right after creation.
            _phoneNumberInputHandler = new SCPhoneNumberInputHandler(this,
                                    getViewHolder().getItemEditNumber(), 
                                    getViewHolder().getItemTextNumberInfo(), 
                                    getViewHolder().getItemButtonBrowseAreas(), 
                                    getHandler(),
                                    false);
            
            _phoneNumberInputHandler.update(true);
                       
        }
    } 
    
    @Override
    public void setNumberOfSMS(String numberOfSMS){
        // A null number leaves _ownNumber and the prompt unchanged.
        if(numberOfSMS != null){
            _ownNumber = numberOfSMS;
            final Context context = getContext();
            String prototype = context.getString(R.string.sc_verifynumber_info_code_text);
            final String msg = prototype.replace("%s", _ownNumber);
            if(getViewHolder().getItemTextEnterPinCode() != null){
                getViewHolder().getItemTextEnterPinCode().setText(msg);
            }
        }
    }
    
    @Override
    public void onShowPinCodeInput(boolean show){
        // The PIN text is cleared only when the field goes from hidden to shown, so a new code
        // starts empty while a field that is already visible keeps what was typed.
        if(!isVisibile(getViewHolder().getItemEditPinCode()) && show){
            setText(getViewHolder().getItemEditPinCode(), "");
        }
        // Info view, PIN container and cancel button always share the same visibility.
        setVisibility(getViewHolder().getItemViewPinCodeInfo(), show);
        setVisibility(getViewHolder().getItemContainerPinCode(), show);
        setVisibility(getViewHolder().getItemButtonCancel(), show);
    }
    
    @Override
    protected IVerifyNumberViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
        return new SCVerifyNumberViewHolder(view, vd);
    }
    
    @Override
    protected void onBindViewHolder(IVerifyNumberViewHolder vh){
        Ln.d("fc_tmp", "SCVerifyNumberController.onBindviewHolder()");
        
        // Each binder forwards the view event to the matching public callback, so overriding a
        // callback changes the behaviour without rebinding.
        onBindEditPinCode(vh);
        onBindEditNumber(vh);
        onBindButtonSubmit(vh);
        onBindButtonCancel(vh);
    }
    private void onBindEditPinCode(IVerifyNumberViewHolder vh){
        bindTextWacther(vh.getItemEditPinCode(), new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onEditPinCodeTextChanged(s, start, before, count);
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        bindFocusChangeListener(vh.getItemEditPinCode(), new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onEditPinCodeFocusChanged(v, hasFocus);
            }
        });
        
        
    }
    private void onBindEditNumber(IVerifyNumberViewHolder vh){
        Ln.d("fc_tmp", "SCVerifyNumberController.onBindviewHolder() - %s", vh.getItemEditNumber());
        bindFocusChangeListener(vh.getItemEditNumber(), new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onEditNumberFocusChanged(v, hasFocus);
            }
        });
    }
    private void onBindButtonSubmit(IVerifyNumberViewHolder vh){
        bindClickListener(vh.getItemButtonSubmit(), new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onButtonSubmitClick(v);
            }
        });
    }
    private void onBindButtonCancel(IVerifyNumberViewHolder vh){
        bindClickListener(vh.getItemButtonCancel(), new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onButtonCancelClick(v);
            }
        });
    }
 
    
    private String getNumber(){
        return _phoneNumberInputHandler.getE164Number();
    }
    public SCPhoneNumberInputHandler getPhoneNumberInputHandler(){
        return _phoneNumberInputHandler;
    }
    private String getMd5Code(){
        // A missing PIN field yields an empty string, which validateCode treats as invalid.
        if(getViewHolder().getItemEditPinCode() == null){
            assert false;
            return "";
        }
        final String raw = getViewHolder().getItemEditPinCode().getText().toString();
        // Only hashes are compared, against the md5Code held in the saved verification data.
        final String result = HashUtils.md5(raw);
        return result;
    }
    
    /**
     * Shared by cancel, successful verification and too many wrong entries.
     */
    protected void resetCodeInput(){
        onShowPinCodeInput(false);
        SCVerifyNumberFacade.instance().clearSavedData(getContext());
    }
    
    /**
     * The number comes from the saved verification data, not from the number field.
     */
    protected void onNumberVerified(final String number){
        resetCodeInput();
     
        // The local profile is marked verified and observers are notified before the server update
        // starts.
        final SCProfile profile = ServiceAccessor.getDataHolder().getData();
        profile.setOwnNumber(number);
        profile.setOwnNumberVerified(true);
        
        ServiceAccessor.getDataHolder().notifyExternalChange();
        
        final Toast toast = Toast.makeText(getContext(), 
                                        getContext().getString(R.string.sc_msg_erifynumber_verified), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        
        // The job uploads the profile and always reports result code 0; the unknown-error text is
        // passed as the failure message.
        final ProgressTask task = new ProgressTask(getContext(), new Job(){

            @Override
            public boolean run() {
                
                return C2CallServiceMediator.getInstance().updateUserProfile(profile);
            }

            @Override
            public int getResultCode() {
                                return 0;
            }
            
        }, null, getContext().getString(R.string.sc_msg_unknown_error));
        
        task.setOnSuccess(new Runnable() {
            
            @Override
            public void run() {
                // The finish event is sent only on task success, and only when a request listener
                // is set.
                if(getRequestListener() != null){
                    getRequestListener().onControllerEvent(new SCFinishEvent());
                }
                
            }
        });
        task.setDelay(2000);
        task.run();
    }
    
    private void validateCode(){
        
        final EditText pinCode = getViewHolder().getItemEditPinCode(); 
        // Needs both the validator from onCreate and the PIN field; otherwise nothing is checked.
        if(_pinCodeValidator != null && pinCode != null){
           
            VerificationData data = SCVerifyNumberFacade.instance().getVerificationData(getContext());
            // No saved data means no code is pending, so typing is ignored.
            if(data != null){
                final String md5Code = getMd5Code();
                final String expected = data.md5Code;
                final String number = data.number;
                Ln.d("fc_tmp", "Verify number code entered");
                StringUtils.anyEmpty(expected, md5Code);
                ValidationResult result = ValidationResult.INVALID;
                // An empty hash on either side counts as invalid without calling the validator.
                if(StringUtils.anyEmpty(expected, md5Code)){
                    result = ValidationResult.INVALID;
                }
                else{
                    result = _pinCodeValidator.validate(expected, md5Code);
                }
         
                if(result.isValid()){
                    onNumberVerified(number);
                    
                }
                else if(pinCode.getText().length() == data.codeLength){
                    final int wrongCount = SCVerifyNumberFacade.instance().incWrongCodeCount(getContext());
                    Ln.d("fc_tmp", "* * * Warning - Entered wrong code: %d", wrongCount);
                    // When the wrong count reaches 5 the session ends: the input is hidden, the
                    // saved data is cleared and a toast is shown.
                    if(wrongCount >= 5){
                        resetCodeInput();
                        
                        final Toast toast = Toast.makeText(getContext(), 
                                                        R.string.sc_msg_verifynumber_sent_fail_by_attempts, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        
                    }
                }
                    
            }
        }
        else{
            assert false;
        }
        
    }
    
}
