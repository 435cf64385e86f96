/*
 * Builds call bar controllers for a fixed user id. Each view and description it is given yields a
 * new SCCallbarController made with the three-argument constructor, so the caller name comes from
 * the contact resolver.
 */
package com.belmevia.sdk.pub.gui.callbar.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCCallbarControllerFactory extends SCBaseControllerFactory<ICallbarController> implements ICallbarControllerFactory{

    private final String _userid;
    
    public SCCallbarControllerFactory(SCActivityResultDispatcher activityResultDispatcher, String userid)
    {
        super(activityResultDispatcher);
        _userid = userid;
    }
    @Override
    public ICallbarController onCreateController(View v, SCViewDescription vd)
    {
        // No caller name is passed, so SCCallbarController falls back to the contact lookup and
        // then the unknown label.
        return new SCCallbarController(v, vd, _userid);
    }

}
