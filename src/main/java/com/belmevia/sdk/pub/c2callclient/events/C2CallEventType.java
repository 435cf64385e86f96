/*
 * Lists the kinds of event an SCEvent can carry; each concrete event class passes exactly one of
 * these to the SCEvent constructor.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/**
 * The kind of an SCEvent; listeners switch on it before casting to the concrete event class.
 */
public enum C2CallEventType {
	Call,
	IncomingCall,
	Invite,
	HandleInvite,
	OpenInvites,
	LoginSuccess,
	FinishedInitialization,
	NotifyStatusChanged,
	UserProfile,
	Friends,
	/**
	 * Contacts is the type FriendExtraEvent uses.
	 */
	Contacts,
	NewRelations,
	RemoveFriend,
	RemoveContact,
	BoardEvent,
	InsertMessage,
	MessageIn,
	ReadReport,
	Presence,
	CreditsUpdate,
	Payment,
	Error,
	GroupCall,
	GroupCallStarted,
	GroupCallTerminated,
	SipEvent,
	PushEvent,
	FirstVideoFrameReceived,
	CamPreviewSizeChanged
}
