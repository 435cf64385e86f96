/*
 * Drives a forgot-password form: each text change revalidates the email field, sets or clears its
 * error and enables the submit button only for valid input. The button click and the editor action
 * both lead to submit(), which starts a SimpleAsyncTask calling sendPasswordEmail and calls
 * finish() on success. onCreate must run first, since it builds the validator that validation and
 * submit use. A SCInputValidityChangedEvent fires only when the cached validity flips.
 */
package com.belmevia.sdk.pub.gui.forgotpassword.controller;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.validation.EmailValidator;
import com.belmevia.sdk.lib.validation.ValidationResult;
import com.belmevia.sdk.lib.validation.Validator;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCInputValidityChangedEvent;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

public class SCForgotPassController  extends SCBaseController<IForgotPassViewHolder> implements IForgotPassController{
    private Validator _emailValidator;
    /**
     * Null until onValidateInput first runs with a view holder present; isInputValid and the flip
     * check both count null as invalid.
     */
    private ValidationResult _validationResult = null;
    /**
     * setData writes this, and every afterTextChanged overwrites it with the field's new text.
     */
    private String _data;



    public SCForgotPassController(View root, SCViewDescription vd) {
        super(root, vd);
    }

    @Override
    public void onCreate(Activity a, SCActivityResultDispatcher dispatcher){
        super.onCreate(a, dispatcher);
        // Validation runs right after the validator is built, so the field error and the submit
        // button match the field's initial text.
        String hint = a.getResources().getString(R.string.sc_hint_enter_email);
        _emailValidator = new EmailValidator(hint);
        onValidateInput();
    }

    @Override
    public void setData(String data) {
        _data = data;
        setText(getViewHolder().getItemEditEmail(), data);
    }

    @Override
    public String getData() {
        return _data;
    }


    @Override
    public boolean onEditEmailAction(TextView v, int actionId, KeyEvent event) {
        submit();
        return true;
    }

    @Override
    public void onEditEmailChanged(TextView v, Editable s) {
        // Validation reads the text back from the view holder's field, not from s; _data takes the
        // new text afterwards.
        onValidateInput();
        _data = s.toString();
    }

    @Override
    public void onButtonSubmitClick(View v) {
        submit();
    }


    @Override
    protected IForgotPassViewHolder onCreateViewHolder(View root, SCViewDescription vd) {
        return new SCForgotPassViewHolder(root, vd);
    }

    @Override
    protected void onBindViewHolder(IForgotPassViewHolder vh) {
        if(vh == null)
            throw new IllegalStateException("ViewHolder must not be null!");

        onBindEditEmail(vh);
        onBindButtonSubmit(vh);
    }

    private void onBindButtonSubmit(IForgotPassViewHolder vh) {
        bindClickListener(vh.getItemButtonSubmit(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonSubmitClick(v);
            }
        });
    }

    private void onBindEditEmail(final IForgotPassViewHolder vh){
        // Only afterTextChanged does work; since a TextWatcher gets no view, it passes the view
        // holder's email field.
        bindTextWacther(vh.getItemEditEmail(), new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onEditEmailChanged(vh.getItemEditEmail(), s);
            }
        });

        bindEditActionListener(vh.getItemEditEmail(), new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return onEditEmailAction(v, actionId, event);
            }
        });
    }

    protected void onValidateInput(){
        if(getViewHolder() != null){
            // The old validity is taken before the result is replaced. Example: a first call with
            // valid text gives wasValid false and valid true, so the event fires; further valid
            // keystrokes fire nothing.
            boolean wasValid = _validationResult != null && _validationResult.isValid();
            String email = getText(getViewHolder().getItemEditEmail());
            _validationResult = _emailValidator.validate(email);
            if(_validationResult.isValid()){
                setError(getViewHolder().getItemEditEmail(), null);
                setEnabled(getViewHolder().getItemButtonSubmit(), true);
            }
            else{
                setError(getViewHolder().getItemEditEmail(), _validationResult.getMessage());
                setEnabled(getViewHolder().getItemButtonSubmit(), false);
            }

            if(wasValid != _validationResult.isValid()){
                onInputValidityChanged();
            }
        }
    }

    @Override
    public boolean isInputValid() {
        // Returns the cached result without revalidating.
        boolean fRet =  (_validationResult != null && _validationResult.isValid());
        return fRet;
    }

    @Override
    public void submit(){
        Ln.d("fc_tmp", "SCForgotPassController.submit()");
        onSubmit();
    }

    protected void onSubmit(){

        // The guard reads the validator's own getResult(), not _validationResult; invalid input
        // ends here with no task started.
        if(!_emailValidator.getResult().isValid()){
            Ln.e("fc_tmp", "* * * Warning: DefaultForgotPassMediator.submit() - email is not valid: %s", getEmail());
            return;
        }

        final String titleSuccess = getContext().getString(R.string.sc_msg_forgot_password_success);
        final String titleFailed = getContext().getString(R.string.sc_msg_forgot_password_fail);


        new SimpleAsyncTask<Boolean>(getContext(), 0l, titleSuccess, titleFailed) {

            @Override
            protected Boolean doInBackground(Void... params) {
                // The email is read from the field again rather than from _data; a null or empty
                // value yields false without calling sendPasswordEmail.
                String email = SCForgotPassController.this.getEmail();
                Ln.d("fc_tmp", "SCForgotPassController.submit() - background task - email: %s", email);
                if(StringExtra.isNullOrEmpty(email))
                    return false;
                else
                    return C2CallServiceMediator.getInstance().sendPasswordEmail(email);
            }

            @Override
            protected void onSuccess(Boolean result) {
                Ln.d("fc_tmp", "SCForgotPassController.submit() - success");
                // Only the success callback is overridden; it calls finish() on the outer
                // controller.
                SCForgotPassController.this.finish();
            }

        }.execute();

    }

    private String getEmail(){
        return getText(getViewHolder().getItemEditEmail());
    }

    protected void onInputValidityChanged(){
        // _validationResult is non-null here because onValidateInput assigns it before calling
        // this.
        fireEvent(new SCInputValidityChangedEvent(_validationResult.isValid()));
    }
}
