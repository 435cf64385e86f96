/*
 * Supplies the view description for each screen and list row the SDK can build, such as login,
 * contacts, dialpad and video call. The board list item returns a view description map rather than
 * a single description, so board rows can use more than one layout.
 */
package com.belmevia.sdk.pub.gui.core.controller;

public interface IViewDescriptionFactory {
	SCViewDescription addFriend();
	SCViewDescription profile();
	SCViewDescription audioRecord();
	SCViewDescription callMeLink();
	SCViewDescription changePass();
	SCViewDescription forgotPass();
	
	SCViewDescription callbar();
	SCViewDescription VideoCallFloatWindow();
	
	SCViewDescription contactDetail();
	SCViewDescription contacts();
	
	SCViewDescription groupDetail();
	
	SCViewDescription dialpad();
	SCViewDescription incomingCall();
	SCViewDescription videoCall();
	
	SCViewDescription board();
	SCViewDescriptionMap boardListItem();
	
	SCViewDescription friends();
	SCViewDescription selectFriends();
	SCViewDescription friendListItem();
	SCViewDescription selectContacts();
	SCViewDescription selectContactListItem();
	SCViewDescription groupMemberListItem();
	
	SCViewDescription forwardCalls();
	SCViewDescription invite();
	SCViewDescription login();
	SCViewDescription newMessage();
	SCViewDescription pickNumber();
	SCViewDescription register();
	
	SCViewDescription shareLocation();
	
	SCViewDescription verifyNumber();
	
	SCViewDescription offerwall();
	SCViewDescription offerwallListItem();
}
