/*
 * Wires a call bar controller factory to the call bar view description taken from the SDK
 * instance. The base factory receives the controller factory, and this class supplies the view
 * description.
 */
package com.belmevia.sdk.pub.gui.callbar.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCCallbarFactory extends SCBaseFactory<ICallbarController>{
    public SCCallbarFactory(String userid)
    {
        // The convenience path passes null as the activity result dispatcher to the controller
        // factory.
        this(new SCCallbarControllerFactory(null, userid));
    }
    public SCCallbarFactory(IControllerFactory<ICallbarController> controllerFactory)
    {
        super(controllerFactory);
    }

    @Override
    protected void onInitController(ICallbarController controller)
    {
    }

    @Override
    protected SCViewDescription onCreateViewDescription()
    {
        return C2CallSdk.instance().getVD().callbar();
    }

}
