/*
 * Defines the fixed set of analytics events the SDK can report, each paired with the label string
 * that is actually sent as the event name. FlurryFacade.logEvent and logEventWithParam read that
 * label through getLabel and pass it to the provider, so the label, not the constant's name, is
 * what appears in the recorded analytics. Labels often differ from the constant names in spacing
 * and wording, for example LoggedIn reports "Logged in" and WelcomeViewShowA reports
 * "ShowWelcomView_A".
 */
package com.belmevia.sdk.thirdparty.analytics;

/**
 * Changing a label string changes the name under which that event is recorded, while renaming a
 * constant alone leaves the reported name unchanged, so labels should be edited only when a new
 * reported name is intended. Code that needs the reported name must call getLabel rather than
 * name() or toString(), because those return the constant identifier instead.
 */
public enum AnalyticsEvent {
	/**
	 * None is the only constant built with a null label, so getLabel returns null for it. Logging
	 * None through FlurryFacade hands a null event name to the provider, and FlurryFacade catches
	 * and prints any exception that results.
	 */
	None(null)
	, Start("Start")
    , StartupLoginClicked("StartupLoginClicked")
    , StartupRegisterClicked("StartupRegisterClicked")
    , StartupFacebookClicked("StartupFacebookClicked")
	, LoggedIn("Logged in")
    , AppToForeground("AppToForeground")
    , Exit("Exit")
	, CallOut("CallOut")
	, CallIn("CallIn")
	, CallByDialpad("Call by dialpad")
	, CallTestCall("Call TestCall")
	, CallVoip("Call VoIP")
	, CallPSTN("Call PSTN")
	, ChangePassword("Change password")
	, ConfirmInvitation("Confirm invitation")
	, RejectInvitation("Reject invitation")
	, InviteButtonClicked("InviteButtonClicked")
    , InviteSingle("Invite single user")
	, InviteLocalContacts("Invited some local contacts")
	, InviteLocalContactSuccess("One local contact invited")
	, InviteLocalContactFailed("One local contact invite-error")
	, InviteWebContact("Invite web contact")
	, MessageIn("MessageIn")
	, MessageOut("MessageOut")
	, SmsOut("SmsOut")
	, PaymentOpened("Payment opened")
	, PaymentAddCreditClicked("Payment AddCredit clicked")
	, GetUserSession("GetUserSession")
	, GetUserSessionFB("GetUserSessionFB")
	, RegisterClicked("RegisterClicked")
    , RegisterSuccess("RegisterSuccess")
    , RegisterFailed("RegisterFailed")
	, RegisterFailedLoginSucess("RegisterFailedLoginSuccess")
	, RegisterFacebook("RegisterFacebook")
	, RemoveCallHistory("Remove call history")
	, RemoveChatHistory("Remove chat history")
	, RemoveMessageHistory("Remove message history")
	, RemoveContact("Remove contact")
	, RemoveFriend("Remove friend")
	, SetCallForward("Set CallForward")
	, ShowDialpad("Show Dialpad")
	, ShowLoginScreen("Show LoginScreen")
	, ShowPriceInfo("Show PriceInfo")
	, ShowRegisterSrceen("Show RegisterSrceen")
	, ShowUserDetails("Show user details")
	, UpdateUserProfile("Update user profile")
	, RichMessageDialogOpened("RichMessage Dialog opened")
	, VideoCallInitite("VideoCall Initiate")
	, VideoCallTake("VideoCall Take")
    , VideoCallZoomClicked("VideoCall ZoomClicked")
    , VideoCallRotateCamClicked("VideoCall RotateCamCicked")
    , VideoCallToggleCamClicked("VideoCall ToggleCamCicked")
    , VideoCallHangupClicked("VideoCall HangupClicked")
    , VideoCallShowControlsClicked("VideoCall ShowControlsClicked")
	, LowCreditHint("LowCreditHint")
	, LowCreditHintClicked("LowCreditHintClicked")
    , OfferWallClicked("OfferWallClicked")
    , OfferWallBannerClicked("OfferWallBannerClicked")
	, OfferWallHint("OfferWallHint")
	, OfferWallOpened("OfferWallOpened")
	, OfferWallEmpty("OfferWallEmpty")
	, WelcomeViewShowA("ShowWelcomView_A")
	, WelcomeViewShowB("ShowWelcomView_B")
    , WelcomeA_BackPressed("Welcome_A_BackPressed")
    , WelcomeB_BackPressed("Welcome_B_BackPressed")
    , WelcomeA_InviteEmailClicked("Welcome_A_InviteEmailClicked")
    , WelcomeA_InviteSmsClicked("Welcome_A_InviteSmsClicked")
    , WelcomeA_LaterClicked("Welcome_A_InviteLaterClicked")
    , WelcomeA_MoreClicked("Welcome_A_MoreClicked")
    , WelcomeA_AddressBookAccessDisabled("Welcome_A_AddressBookAccessDisabled")
    , WelcomeA_AddressBookAccessEnabled("Welcome_A_AddressBookAccessEnabled")
    , WelcomeB_AutoSetupClicked("Welcome_B_AutoSetupClicked")
    , WelcomeB_ManualSetupClicked("Welcome_B_ManuaSetupClicked")
    , WelcomeB_MoreClicked("Welcome_B_MoreClicked")
    , WelcomeB_SkipClicked("Welcome_B_SkipClicked")
    , WelcomeB_AddressBookAccessDisabled("Welcome_B_AddressBookAccessDisabled")
    , WelcomeB_AddressBookAccessEnabled("Welcome_B_AddressBookAccessEnabled")
    , AarkiCPI("Aarki CPI")
    , CreateGroup("CreateGroup")
    , PushReceived("PushReceived")
    , RichMediaAttachClicked("RichMediaAttachClicked")
    , RichMediaSendPhotoClicked("RichMediaSendPhotoClicked")
    , RichMediaPhotoFromGalleryClicked("RichMediaPhotoFromGalleryClicked")
    , RichMediaPhotoFromCamClicked("RichMediaPhotoFromCamClicked")
    , RichMediaSendVideoClicked("RichMediaSendVideoClicked")
    , RichMediaVideoFromGalleryClicked("RichMediaVideoFromGalleryClicked")
    , RichMediaVideoFromCamClicked("RichMediaVideoFromCamClicked")
    , RichMediaSendLocationClicked("RichMediaSubmitLocationClicked")
    , RichMediaSendContactClicked("RichMediaSendContactClicked")
    , RichMediaSendFriendClicked("RichMediaShareFriendClicked")
    , RichMediaSendVoiceMailClicked("RichMediaSubmitVoiceMailClicked")
    , RichMediaSendPhoto("RichMediaSendPhoto")
    , RichMediaSendVideo("RichMediaSendVideo")
    , RichMediaSendLocation("RichMEdiaSendLocation")
    , RichMediaSendVoiceMail("RichMediaSendVoiceMail")
    , RichMediaSendContact("RichMediaSendContact")
    , RichMediaSendFriend("RichMediaSendFriend")
	, OfflineByPacketFragmentation("OfflineByPacketFragmentation");
	
	/**
	 * Assigned only in the constructor and never written again in the shown code, so each constant
	 * keeps the label it was declared with.
	 */
	private String label;
	
	/**
	 * Enum constructors run once per constant when the enum class is initialised. The argument is
	 * stored unchanged, including the null passed for None.
	 */
	private AnalyticsEvent(String label) {
		this.label = label;
	}
	
	/**
	 * Returns the stored label as is, with no fallback to the constant name when the label is
	 * null.
	 */
	public String getLabel() {
		return label;
	}
	
}
