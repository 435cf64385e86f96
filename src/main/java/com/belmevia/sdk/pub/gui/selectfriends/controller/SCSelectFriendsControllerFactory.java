/*
 * Builds select-friends controllers whose filter provider and selection key are fixed when the
 * factory is made, and hands each controller the request listener held by the base factory. The
 * three constructors all end in the one that passes dispatcher and listener to the base factory.
 * The string-key constructor wraps its key in a pair with a null second value, and the shortest
 * one passes a null listener.
 */
package com.belmevia.sdk.pub.gui.selectfriends.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.StringPair;

public class SCSelectFriendsControllerFactory 
	extends SCBaseControllerFactory<ISelectFriendsController>
	implements ISelectFriendsControllerFactory {

	private final IFilterProvider<SCFriendData, String> _filterProvider;
	/**
	 * Every constructor ends by assigning this field, so the initial "friends" pair is always
	 * replaced by the key the caller gives.
	 */
	private StringPair _selectionKey = new StringPair("friends", null); 
	
	
	
	public SCSelectFriendsControllerFactory(SCActivityResultDispatcher dispatcher,
			IControllerRequestListener requestListener, IFilterProvider<SCFriendData, String> filterProvider, String selectionKey) {
		this(dispatcher, requestListener, filterProvider, new StringPair(selectionKey, null));
	}
	
	public SCSelectFriendsControllerFactory(SCActivityResultDispatcher dispatcher,
			IControllerRequestListener requestListener, IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey) {
		super(dispatcher, requestListener);
		_selectionKey = selectionKey;
		_filterProvider = filterProvider;
	}
	
	public SCSelectFriendsControllerFactory(SCActivityResultDispatcher dispatcher,
			 IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey) {
		this(dispatcher, null, filterProvider, selectionKey);
	}

	

	@Override
	public ISelectFriendsController onCreateController(View base,
			SCViewDescription vd) {
		ISelectFriendsController con =  new SCSelectFriendsController(base, vd, _filterProvider, _selectionKey);
		// Copies the base factory's listener onto each new controller. It is null when the factory
		// came from the constructor without a listener.
		con.setRequestListener(getRequestListener());
		return con;
	}

}
