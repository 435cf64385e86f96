/*
 * Builds the forgot-password screen from the controller factory it holds and the description
 * returned by C2CallSdk.vd().forgotPass(), passing its preset string to each controller it
 * initializes.
 */
package com.belmevia.sdk.pub.gui.forgotpassword.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCForgotPassFactory extends SCBaseFactory<IForgotPassController> {

    private final String _data;

    public SCForgotPassFactory(String data) {
        // The one-argument form uses an SCForgotPassControllerFactory built with a null
        // dispatcher.
        this(new SCForgotPassControllerFactory(null), data);
    }

    public SCForgotPassFactory(IControllerFactory<IForgotPassController> factory, String data) {
        super(factory);
        _data = data;
    }

    @Override
    protected void onInitController(IForgotPassController c) {
        // A null preset leaves the controller's data and email field untouched instead of clearing
        // them.
        if(_data != null){
            c.setData(_data);
        }
    }

    @Override
    protected SCViewDescription onCreateViewDescription() {
        return C2CallSdk.vd().forgotPass();
    }
}
