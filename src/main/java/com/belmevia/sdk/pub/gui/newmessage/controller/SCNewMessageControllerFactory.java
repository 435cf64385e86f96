/*
 * Builds SCNewMessageController instances for the generic controller machinery. Each one gets the
 * base factory's request listener and the optional contact fixed at construction.
 */
package com.belmevia.sdk.pub.gui.newmessage.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCNewMessageControllerFactory extends SCBaseControllerFactory<INewMessageController> implements INewMessageControllerFactory {

    /**
     * Recipient given to every controller this factory creates; null when the two-argument
     * constructor is used.
     */
    private final SCFriendData _data;
    
    public SCNewMessageControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener) {
        this(resultDispatcher, requestListener, null);
    }

    public SCNewMessageControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener, SCFriendData data) {
        super(resultDispatcher);
        _data = data;
    }

    @Override
    public INewMessageController onCreateController(View item, SCViewDescription viewDescripton) {
        // Each call builds a fresh controller, but all of them share the same _data instance.
        return new SCNewMessageController(item, viewDescripton, getRequestListener(), _data);
    }

}
