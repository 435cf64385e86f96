/*
 * Builds the controller for a board event. onCreateController reads the item type from the event's
 * manager, and create maps Text, Call and Rich to a protected hook for each. Subclasses can
 * override a hook to supply a different controller for that type without changing the mapping.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardListItemControllerFactory extends SCBaseListItemControllerFactory<SCBoardEventData, IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder>> implements IBoardListItemControllerFactory{

	public SCBoardListItemControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener) {
		super(resultDispatcher, requestListener);
	}
	
	public SCBoardListItemControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		super(resultDispatcher);
	}

	@Override
	public IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder> create(BoardListItemType type,
				View view, SCViewDescription description, SCBoardEventData el) {
		// A null in any argument throws IllegalArgumentException with no message.
		if(type == null || view == null || description == null || el == null)
			throw new IllegalArgumentException();
		
		IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder> dlcm = null;
		
		switch(type){
		case Text:
			dlcm = onCreateTextItemMediator(view, description, el);
			break;
		case Call:
			dlcm = onCreateCallItemMediator(view, description, el);
			break;
		case Rich:
			dlcm = onCreateRichItemMediator(view, description, el);
			break;
		// Any other type leaves the result null, so callers must cope with a null controller.
		default:
			break;
		
		}
		
		return dlcm;
	}

	/**
	 * Hook for Call items; override it to return a custom call controller.
	 */
	protected IBoardListItemCallController onCreateCallItemMediator(View view, SCViewDescription description, SCBoardEventData el){
		return new SCBoardListItemCallController(view, description, el);
	}
	
	protected IBoardListItemRichController onCreateRichItemMediator(View view, SCViewDescription description, SCBoardEventData el){
		return new SCBoardListItemRichController(view, description, el);
	}
	
	protected IBoardListItemTextController onCreateTextItemMediator(View view, SCViewDescription description, SCBoardEventData el) {
		return new SCBoardListItemTextController(view, description, el);
	}

	/**
	 * data and its manager must be non-null: data.getManager() is read before create runs its
	 * argument checks.
	 */
	@Override
	public IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder> onCreateController(View view, SCViewDescription description,
			SCBoardEventData data) {
		

		return create(data.getManager().getBoardListItemType(), view, description, data);
	}

}
