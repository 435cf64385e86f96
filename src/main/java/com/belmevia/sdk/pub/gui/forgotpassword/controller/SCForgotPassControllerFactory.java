/*
 * Creates an SCForgotPassController for each view and SCViewDescription it is given; the
 * dispatcher goes only to the SCBaseControllerFactory constructor.
 */
package com.belmevia.sdk.pub.gui.forgotpassword.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCForgotPassControllerFactory extends SCBaseControllerFactory<IForgotPassController> implements IForgotPassControllerFactory {
    public SCForgotPassControllerFactory(SCActivityResultDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public IForgotPassController onCreateController(View view, SCViewDescription vd) {
        return new SCForgotPassController(view, vd);
    }
}
