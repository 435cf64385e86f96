/*
 * Builds and initialises the verify-number controller using the verify-number view description
 * from the SDK instance. On init it prefills the number, taken from a saved preference or else
 * from the device. It also restores a pending verification when the facade still holds saved data.
 */
package com.belmevia.sdk.pub.gui.verifynumber.controller;

import android.widget.EditText;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.facade.SCVerifyNumberFacade;
import com.belmevia.sdk.pub.facade.SCVerifyNumberFacade.VerificationData;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Factory for updating the verify number view.
 */
public class VerifyNumberFactory extends SCBaseFactory<IVerifyNumberController> {
    
    public VerifyNumberFactory(){
        // Uses the standard controller factory with a null activity result dispatcher.
        this(new SCVerifyNumberControlllerFactory(null));
    }
    public VerifyNumberFactory(IControllerFactory<IVerifyNumberController> factory){
        super(factory);
    }

    
    @Override
    protected SCViewDescription onCreateViewDescription() {
        return C2CallSdk.instance().getVD().verifyNumber();
    }
    
    @Override
    protected void onInitController(IVerifyNumberController controller) {
        final String savedNumber = SettingsStore.getStringPref(controller.getContext(), R.string.key_verifynumber_saved_number, null);
        // An empty or missing saved number falls back to DeviceInfo.getPhoneNumber.
        final String number = StringUtils.isEmpty(savedNumber) ? DeviceInfo.getPhoneNumber(controller.getContext()) : savedNumber; 
        controller.setNumber(number);
        final VerificationData verificationData = SCVerifyNumberFacade.instance().getVerificationData(controller.getContext());
        // Saved verification data means a code was already sent, so the prompt text is restored
        // and the PIN field is focused.
        final boolean showPinCode = verificationData != null; 
        if(showPinCode){
            controller.setNumberOfSMS(verificationData.number);
            final EditText itemEditPinCode = controller.getViewHolder().getItemEditPinCode();
            if(itemEditPinCode != null){
                itemEditPinCode.requestFocus();
            }
        }
        // Shows the PIN input when saved data exists and hides it otherwise.
        controller.onShowPinCodeInput(showPinCode);
        
    }
}
