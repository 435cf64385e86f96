/*
 * Factory for the contact-invite screen that reuses the contact-selection factory as it is and
 * adds only a shared default filter provider. Both constructors hand their arguments straight to
 * the parent.
 */
package com.belmevia.sdk.pub.gui.contactinvite.controller;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.filter.SCFriendFilterFactory;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.ISelectContactsController;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.SCSelectContactsFactory;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.StringPair;

public class SCContactInviteFactory extends SCSelectContactsFactory {

    /**
     * Shared provider whose onCreateFilter builds a new friend filter on every call, with null as
     * the first argument and 64 as the second. It can be passed to the first constructor.
     */
    public final static IFilterProvider<SCFriendData, String> DEFAULT_FILTER_PROVIDER = new IFilterProvider<SCFriendData, String>() {
        @Override
        public IBaseFilter<SCFriendData, String> onCreateFilter() {
            return SCFriendFilterFactory.create(null, 64);
        }

    };

    public SCContactInviteFactory(IFilterProvider<SCFriendData, String> filterProvider, StringPair orderBy) {
        super(filterProvider, orderBy);

    }

    /**
     * Wraps an existing selection-controller factory instead of building from a filter provider
     * and an ordering.
     */
    public SCContactInviteFactory(IControllerFactory<ISelectContactsController> factory) {
        super(factory);
    }
}
