package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;

/**
 * Posted with source APP, through the single-argument super constructor.
 */
public class SCBoardItemLongClickedEvent extends SCSingleValueEvent<SCBoardEventData>{		
	/**
	 * Instantiates a new sC board item long clicked event.
	 *
	 * @param event the event of the item long clicked on
	 */
	public SCBoardItemLongClickedEvent(SCBoardEventData event) {
		super(event);
	}
	
	
}
