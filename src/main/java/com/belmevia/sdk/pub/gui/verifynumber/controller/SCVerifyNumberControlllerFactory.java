/*
 * Creates the verify-number controller for a given view and view description, passing the activity
 * result dispatcher on to the base factory. onCreateController always returns a new
 * SCVerifyNumberController.
 */
package com.belmevia.sdk.pub.gui.verifynumber.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCVerifyNumberControlllerFactory extends SCBaseControllerFactory<IVerifyNumberController>
        implements IVerifyNumberControllerFactory{
    
   
    // *********************************
    // * Public
    // *********************************
    
    public SCVerifyNumberControlllerFactory(SCActivityResultDispatcher dispatcher) {
        // The dispatcher may be null, as VerifyNumberFactory's default constructor passes it.
        super(dispatcher);
     
    }

    
    @Override
    public IVerifyNumberController onCreateController(View view, SCViewDescription vd) {
        return new SCVerifyNumberController(view, vd);
    }    
}
