package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;

/**
 * Source is APP. The value is the board item whose picture was tapped.
 */
public class SCBoardUserPictureClickedEvent extends SCSingleValueEvent<SCBoardEventData>{		
	/**
	 * Instantiates a new sC board user picture clicked event.
	 *
	 * @param event the event of the item whose user picture was clicked
	 */
	public SCBoardUserPictureClickedEvent(SCBoardEventData event) {
		super(event);
	}
	
	
}
