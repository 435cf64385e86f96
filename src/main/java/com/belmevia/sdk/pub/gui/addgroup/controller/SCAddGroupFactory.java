/*
 * Builds the add-group screen by reusing the select-friends factory, and offers a ready-made
 * filter provider for friend lists.
 */
package com.belmevia.sdk.pub.gui.addgroup.controller;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.filter.SCFriendFilterFactory;
import com.belmevia.sdk.pub.gui.selectfriends.controller.ISelectFriendsController;
import com.belmevia.sdk.pub.gui.selectfriends.controller.SCSelectFriendsFactory;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.StringPair;

public class SCAddGroupFactory extends SCSelectFriendsFactory  {
	
	/**
	 * Each onCreateFilter call builds a new friend filter with no filter string; the (String) cast
	 * selects the String overload of create for the null argument.
	 */
	public static final IFilterProvider<SCFriendData, String> DEFAULT_FILTER_PROVIDER =
	  new IFilterProvider<SCFriendData, String>(){
		
		@Override
		public IBaseFilter<SCFriendData, String> onCreateFilter(){
			return SCFriendFilterFactory.create((String)null, 64);
		}
	};


	public SCAddGroupFactory(IFilterProvider<SCFriendData, String> filterProvider, StringPair title) {
		super(filterProvider, title);
				
	}
	
	public SCAddGroupFactory(IControllerFactory<ISelectFriendsController> factory) {
		super(factory);
	}



}
