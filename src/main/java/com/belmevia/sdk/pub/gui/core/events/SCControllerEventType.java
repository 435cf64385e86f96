/*
 * Event kinds held by every SCBaseControllerEvent and written to a Parcel as a Serializable value.
 */
package com.belmevia.sdk.pub.gui.core.events;

public enum SCControllerEventType {
	Finish, 
	NumberPicked, 
	OpenContactDetail, 
	OpenGroupDetail, 	
	InputValidityChanged, 
	EditModusChanged, 
	OpenBoard,
	ListModusChanged,
	ShareLocation,
	SharePlace,
	ShareAudio,
	FriendSelectionCommit,
	ContactSelectionCommit
}
