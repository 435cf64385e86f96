/*
 * Creates SCInviteController instances for the invite screen, passing the root view and view
 * description straight through. The dispatcher given at construction goes to the base factory.
 */
package com.belmevia.sdk.pub.gui.invite.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCInviteControllerFactory extends SCBaseControllerFactory<IInviteController> implements IInviteControllerFactory {

	public SCInviteControllerFactory(SCActivityResultDispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	public IInviteController onCreateController(View root, SCViewDescription vd) {
		return new SCInviteController(root, vd);
	}

    
}
