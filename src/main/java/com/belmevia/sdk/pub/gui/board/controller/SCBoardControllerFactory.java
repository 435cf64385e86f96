/*
 * Creates board controllers for a given root view and view description, handing each one the
 * shared result dispatcher and request listener.
 */
package com.belmevia.sdk.pub.gui.board.controller;

import android.view.View;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardControllerFactory extends SCBaseControllerFactory<IBoardController> implements IBoardControllerFactory {
	
	
	public SCBoardControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener) {
		super (resultDispatcher, requestListener);
	}
	
	@Override
	public IBoardController onCreateController(View root, SCViewDescription viewDesc) {
		// Each controller gets the SDK's board list item view description and a new list item
		// factory that uses the same result dispatcher.
		return new SCBoardController(root, viewDesc, C2CallSdk.instance().getVD().boardListItem(), new SCBoardListItemControllerFactory(getResultDispatcher()),  getRequestListener());
	}


}
