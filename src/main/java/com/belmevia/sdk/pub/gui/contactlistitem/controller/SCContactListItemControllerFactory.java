/*
 * Creates a contact list item controller for each row and hands the factory's request listener on
 * to it. The one-argument constructor passes null as that request listener.
 */
package com.belmevia.sdk.pub.gui.contactlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCContactListItemControllerFactory extends SCBaseListItemControllerFactory<SCFriendData, IContactListItemController>
        implements IContactListItemControllerFactory {

    public SCContactListItemControllerFactory(SCActivityResultDispatcher dispatcher) {
        this(dispatcher, null);
    }

    public SCContactListItemControllerFactory(SCActivityResultDispatcher dispatcher, IControllerRequestListener requestListener) {
        super(dispatcher, requestListener);
    }

    @Override
    public IContactListItemController onCreateController(View view, SCViewDescription vd, SCFriendData data) {
        // A new controller is built on every call. The factory's listener is attached before the
        // controller is returned, so the controller's event methods can reach it.
        IContactListItemController ctrl = new SCContactListItemController(view, vd, data);
        ctrl.setRequestListener(getRequestListener());
        return ctrl;
    }
}
