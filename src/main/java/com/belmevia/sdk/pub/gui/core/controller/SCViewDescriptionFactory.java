/*
 * Supplies, for each screen and list item of the GUI, a fixed table that pairs an integer view key
 * with a layout resource id looked up by name through getId. Each table lives in its own private
 * static nested holder class, and each accessor just returns that holder's static field. So the
 * JVM builds a table, and runs its name lookups, only on the first call to its accessor, and then
 * hands out the same shared object on every later call from any factory instance. The board list
 * item accessor instead returns a map of three tables keyed by item type. The class and its
 * accessors are public and not final, so a subclass can override single accessors and reuse getId
 * to build its own tables.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import com.belmevia.sdk.lib.util.ResourceIds;
import com.belmevia.sdk.pub.gui.addfriend.controller.SCAddFriendViewHolder;
import com.belmevia.sdk.pub.gui.audiorecord.controller.SCAudioRecordViewHolder;
import com.belmevia.sdk.pub.gui.board.controller.SCBoardViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.BoardListItemType;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemBaseViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemCallViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemRichViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemTextViewHolder;
import com.belmevia.sdk.pub.gui.callbar.controller.SCCallbarViewHolder;
import com.belmevia.sdk.pub.gui.callmelink.controller.SCCallMeLinkViewHolder;
import com.belmevia.sdk.pub.gui.changepassword.controller.SCChangePassViewHolder;
import com.belmevia.sdk.pub.gui.contactdetail.controller.SCContactDetailViewHolder;
import com.belmevia.sdk.pub.gui.dialpad.controller.SCDialpadViewHolder;
import com.belmevia.sdk.pub.gui.forgotpassword.controller.SCForgotPassViewHolder;
import com.belmevia.sdk.pub.gui.forward.controller.SCForwardViewHolder;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemViewHolder;
import com.belmevia.sdk.pub.gui.friends.controller.SCFriendsViewHolder;
import com.belmevia.sdk.pub.gui.groupdetail.controller.SCGroupDetailViewHolder;
import com.belmevia.sdk.pub.gui.incomingcall.controller.SCCallInViewHolder;
import com.belmevia.sdk.pub.gui.invite.controller.SCInviteViewHolder;
import com.belmevia.sdk.pub.gui.newmessage.controller.SCNewMessageViewHolder;
import com.belmevia.sdk.pub.gui.offerwall.controller.SCOfferwallViewHolder;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.SCOfferwallItemViewHolder;
import com.belmevia.sdk.pub.gui.picknumber.controller.SCPickNumberViewHolder;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileViewHolder;
import com.belmevia.sdk.pub.gui.register.controller.SCRegisterViewHolder;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.SCSelectContactsViewHolder;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.SCSelectFriendListItemViewHolder;
import com.belmevia.sdk.pub.gui.selectfriends.controller.SCSelectFriendsViewHolder;
import com.belmevia.sdk.pub.gui.sharelocation.controller.SCShareLocationViewHolder;
import com.belmevia.sdk.pub.gui.verifynumber.controller.SCVerifyNumberViewHolder;
import com.belmevia.sdk.pub.gui.videocall.controller.SCVideoCallViewHolder;

/**
 * Each entry of a view description is {view key, 0, resource id}.
 */
public class SCViewDescriptionFactory implements IViewDescriptionFactory {
	
	/**
	 * Resolves a resource name to its integer id by delegating to ResourceIds.getResourceId. It
	 * runs only inside the holders' static initializers, so each name is looked up once, at the
	 * first use of its holder, and the id is then kept in the table. Later changes to what that
	 * lookup would return are not seen. Being protected and static, it is open to subclasses that
	 * build their own tables the same way.
	 */
	protected static int getId(String name){
		return ResourceIds.getResourceId(name);
	}
	
	/**
	 * Contacts table: board-holder keys for the list, the filter container, the previous button,
	 * the search field, the filter description area and its text, and the filter and clear
	 * buttons. It matches Board row for row except that the list key resolves to sc_std_list
	 * instead of sc_board_list.
	 */
	private static class Contacts{
		/**
		 * Built when Contacts is first touched. If any getId call here throws, the JVM raises
		 * ExceptionInInitializerError for that access, and every later access to Contacts fails as
		 * well, since a class whose initialization failed is never initialized again.
		 */
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCBoardViewHolder.VD_LIST, 0, 				getId("sc_std_list")},
				new int[]{SCBoardViewHolder.VD_CONTAINER_FILTER, 0, 	getId("sc_filter_container")},
				new int[]{SCBoardViewHolder.VD_BUTTON_PREV, 0, 		getId("sc_board_btn_prev")},
				new int[]{SCBoardViewHolder.VD_EDIT_SEARCH, 0, 		getId("sc_filter_edit_serach")},
				new int[]{SCBoardViewHolder.VD_CONTAINER_FILTER_DISPLAY, 0, getId("sc_filter_container_description")},
				new int[]{SCBoardViewHolder.VD_BUTTON_FILTER, 0, 		getId("sc_filter_btn_filter")},
				new int[]{SCBoardViewHolder.VD_TEXT_CURRENT_FILTER, 0, getId("sc_filter_text_description")},
				new int[]{SCBoardViewHolder.VD_BUTTON_CLEAR_FILTERS, 0, getId("sc_filter_btn_clear")}			
				);
	}
	
	@Override
	public SCViewDescription contacts(){
		// Reading Contacts.VD is what triggers the holder's initialization on the first call. The
		// JVM runs that initialization once even if several threads call this at the same moment,
		// and every caller then shares one instance.
		return Contacts.VD;
	}
	
	/**
	 * Three entries for the call-me link screen: the link label, the activation switch and the
	 * share button.
	 */
	private static class CallMeLink{
		public static SCViewDescription VD = new SCViewDescription(				
				new int[]{SCCallMeLinkViewHolder.VD_TEXT_CALLME_LINK, 0, getId("sc_callmelink_label_link")},
				new int[]{SCCallMeLinkViewHolder.VD_SWITCH_ACTIVATE, 0, getId("sc_callmelink_switch_activate")},
				new int[]{SCCallMeLinkViewHolder.VD_BUTTON_SHARE, 0, getId("sc_callmelink_btn_share")}
				);
	}
	
	@Override
	public SCViewDescription callMeLink() {
		// Returns the one shared table, so anything a caller adds to it through SCViewDescription
		// methods such as add is seen by every later caller.
		return CallMeLink.VD;
	}
	
	
	/**
	 * Save button, phone number field and on/off switch for call forwarding, each keyed by an
	 * SCForwardViewHolder constant.
	 */
	private static class ForwardCalls{
		public static SCViewDescription VD = new SCViewDescription(			
				new int[]{SCForwardViewHolder.VD_BUTTON_SAVE, 0, getId("sc_forward_btn_save")},
				new int[]{SCForwardViewHolder.VD_EDIT_PHONE_NUMBER, 0, getId("sc_forward_edit_number")},
				new int[]{SCForwardViewHolder.VD_SWITCH_ON_OFF, 0, getId("sc_forward_switch")}
				);
			
	}
	
	@Override
	public SCViewDescription forwardCalls() {
		// Built lazily on the first call, like every holder in this class.
		return ForwardCalls.VD;
	}
	
	/**
	 * Seven entries: email, first and last name, password and its retype, country chooser and the
	 * submit button. A key defined in SCRegisterViewHolder appears in this table only if a row for
	 * it is added here.
	 */
	private static class Register{
		public static SCViewDescription VD = new SCViewDescription(			
				new int[]{SCRegisterViewHolder.VD_EDIT_EMAIL, 0, 	getId("sc_register_edit_email")},
				new int[]{SCRegisterViewHolder.VD_EDIT_FIRST_NAME, 0, getId("sc_register_edit_firstname")},
				new int[]{SCRegisterViewHolder.VD_EDIT_LAST_NAME, 0, getId("sc_register_edit_lastname")},
				new int[]{SCRegisterViewHolder.VD_EDIT_PASSWORD, 0, getId("sc_register_edit_pass")},
				new int[]{SCRegisterViewHolder.VD_EDIT_PASSWORD_RETYPE, 0, getId("sc_register_edit_pass_retype")},
				new int[]{SCRegisterViewHolder.VD_CHOOSE_COUNTRY, 0, getId("sc_register_choose_country")},
				new int[]{SCRegisterViewHolder.VD_BUTTON_REGISTER, 0, getId("sc_register_btn_submit")}
				);
			
	}
	
	@Override
	public SCViewDescription register() {
		// Same shared instance on every call.
		return Register.VD;
	}
	
	/**
	 * Keys here are the literal integers 1 to 5 rather than holder constants. In order, they pair
	 * with the email field, password field, submit button, forgot-password button and
	 * remember-password switch, so whatever reads this table must look views up by those exact
	 * numbers.
	 */
	private static class Login{
		public static SCViewDescription VD = new SCViewDescription(			
				new int[]{1, 0, 	getId("sc_login_edit_email")},
				new int[]{2, 0, getId("sc_login_edit_password")},
				new int[]{3, 0, getId("sc_login_btn_submit")},
				new int[]{4, 0, getId("sc_login_btn_forgot_pass")},
				new int[]{5, 0, getId("sc_login_switch_remember_pass")}
				);
			
	}
	
	@Override
	public SCViewDescription login() {
		// Returns the Login table, built on the first call.
		return Login.VD;
	}
	
	/**
	 * Nineteen entries for the full video call screen: preview and remote video surfaces, the
	 * info, controls and slots containers, six statistics labels, the fill-screen, rotate-preview,
	 * speaker, mic, camera-toggle and hang-up buttons, the quality icon and the preview overlay.
	 */
	private static class VideoCall{
		public static SCViewDescription VD = new SCViewDescription(			
				new int[]{SCVideoCallViewHolder.VD_SURFACE_PREVIEW, 0, 		
						getId("sc_videocall_surface_preview")},
				new int[]{SCVideoCallViewHolder.VD_SURFAcE_VIDEO, 0, 		
						getId("sc_videocall_surface_video")},
				new int[]{SCVideoCallViewHolder.VD_CONTAINER_INFO, 0,
						getId("sc_videocall_container_info")},
				new int[]{SCVideoCallViewHolder.VD_CONTAINER_CONTROLS, 0,
						getId("sc_videocall_container_controls")},
				new int[]{SCVideoCallViewHolder.VD_CONTAINER_SLOTS, 0,
						getId("sc_videocall_container_slots")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_CONNECTION, 0,
						getId("sc_videocall_label_connection")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_FPS, 0,
						getId("sc_videocall_label_fps")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_LOST_PACKETS, 0,
						getId("sc_videocall_label_lost_packets")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_DATA_RATE, 0,
						getId("sc_videocall_label_datarate")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_RESOLUTION, 0,
						getId("sc_videocall_label_resolution")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_ENCODING_TIME, 0,
						getId("sc_videocall_label_encoding_costs")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_FILL_SCREEN, 0,
						getId("sc_videocall_btn_fullscreen")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_ROTATE_PREVIEW, 0,
						getId("sc_videocall_btn_ratio")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_SPEAKER, 0,
						getId("sc_videocall_btn_speaker")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_MIC, 0,
						getId("sc_videocall_btn_mic")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_TOGGLE_CAM, 0,
						getId("sc_videocall_toggle_cam")},
				new int[]{SCVideoCallViewHolder.VD_IMAGE_QUALITY, 0,
						getId("sc_videocall_icon_quality")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_HANGUP, 0, 
						getId("sc_videocall_btn_hangup")},
				new int[]{SCVideoCallViewHolder.VD_PREVIEW_OVERLAY, 0, 
						getId("sc_videocall_preview_overlay")}
				);
		
	}
	
	/**
	 * Same keys and resource names as VideoCall plus two more, VD_FRAMELAYOUT bound to
	 * sc_videocall_frame and VD_BUTTON_HIDE bound to sc_videocall_btn_hide, for 21 rows. The two
	 * tables are separate objects, so a row changed in one has to be changed in the other to keep
	 * both screens bound alike.
	 */
	private static class VideoCallFloatWindow{
		public static SCViewDescription VD = new SCViewDescription(			
				new int[]{SCVideoCallViewHolder.VD_SURFACE_PREVIEW, 0, 		
						getId("sc_videocall_surface_preview")},
				new int[]{SCVideoCallViewHolder.VD_FRAMELAYOUT, 0, 		
						getId("sc_videocall_frame")},
				new int[]{SCVideoCallViewHolder.VD_SURFAcE_VIDEO, 0, 		
						getId("sc_videocall_surface_video")},
				new int[]{SCVideoCallViewHolder.VD_CONTAINER_INFO, 0,
						getId("sc_videocall_container_info")},
				new int[]{SCVideoCallViewHolder.VD_CONTAINER_CONTROLS, 0,
						getId("sc_videocall_container_controls")},
				new int[]{SCVideoCallViewHolder.VD_CONTAINER_SLOTS, 0,
						getId("sc_videocall_container_slots")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_CONNECTION, 0,
						getId("sc_videocall_label_connection")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_FPS, 0,
						getId("sc_videocall_label_fps")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_LOST_PACKETS, 0,
						getId("sc_videocall_label_lost_packets")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_DATA_RATE, 0,
						getId("sc_videocall_label_datarate")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_RESOLUTION, 0,
						getId("sc_videocall_label_resolution")},
				new int[]{SCVideoCallViewHolder.VD_TEXT_ENCODING_TIME, 0,
						getId("sc_videocall_label_encoding_costs")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_FILL_SCREEN, 0,
						getId("sc_videocall_btn_fullscreen")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_ROTATE_PREVIEW, 0,
						getId("sc_videocall_btn_ratio")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_SPEAKER, 0,
						getId("sc_videocall_btn_speaker")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_MIC, 0,
						getId("sc_videocall_btn_mic")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_TOGGLE_CAM, 0,
						getId("sc_videocall_toggle_cam")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_HIDE, 0,
						getId("sc_videocall_btn_hide")},
				new int[]{SCVideoCallViewHolder.VD_IMAGE_QUALITY, 0,
						getId("sc_videocall_icon_quality")},
				new int[]{SCVideoCallViewHolder.VD_BUTTON_HANGUP, 0, 
						getId("sc_videocall_btn_hangup")},
				new int[]{SCVideoCallViewHolder.VD_PREVIEW_OVERLAY, 0, 
						getId("sc_videocall_preview_overlay")}
					
				);
		
	}
	
	@Override
	public SCViewDescription videoCall() {
		// Returns the full-screen table. The floating-window table is served by
		// VideoCallFloatWindow() at the end of the class.
		return VideoCall.VD;
	}
	
	/**
	 * Six list item entries keyed by SCFriendListItemViewHolder constants: main area, online
	 * status, name, picture, favorite mark and details button. The rows equal those of
	 * ContactListItem, but this is a separate object, so editing one table leaves the other
	 * unchanged.
	 */
	private static class GroupMemberListItem{
		public static SCViewDescription VD = new SCViewDescription(			
				new int[]{ SCFriendListItemViewHolder.VD_MAIN, 0, 			getId("sc_frienditem_main")},
				new int[]{ SCFriendListItemViewHolder.VD_ONLINE_STATUS, 0, 	getId("sc_frienditem_status")},
				new int[]{ SCFriendListItemViewHolder.VD_NAME, 0, 			getId("sc_frienditem_title")},
				new int[]{ SCFriendListItemViewHolder.VD_PICTURE, 0, 		getId("sc_frienditem_picture")},
				new int[]{ SCFriendListItemViewHolder.VD_FAVORITE, 0, 		getId("sc_frienditem_favorite")},
				new int[]{ SCFriendListItemViewHolder.VD_BUTTON_DETAILS, 0, 	getId("sc_frienditem_btn_action")}
				);
	}
	
	@Override
	public SCViewDescription groupMemberListItem() {
		// Shared instance, built on the first call.
		return GroupMemberListItem.VD;
	}
	
	/**
	 * Eleven entries for the in-call bar: picture, DTMF button, speaker and mic switches, group
	 * info button, labels for callee, status, duration, credits and codec, and the hang-up button.
	 */
	private static class Callbar{
		public static final SCViewDescription VD = new SCViewDescription(			
				new int[]{ SCCallbarViewHolder.VD_PICTURE, 0, 				getId("sc_callbar_picture")},
				new int[]{ SCCallbarViewHolder.VD_BUTTON_DTMF, 0, 			getId("sc_callbar_btn_dtmf")},
				new int[]{ SCCallbarViewHolder.VD_SWITCH_SPEAKER, 0, 		getId("sc_callbar_switch_speaker")},
				new int[]{ SCCallbarViewHolder.VD_SWITCH_MIC, 0, 			getId("sc_callbar_switch_mic")},
				new int[]{ SCCallbarViewHolder.VD_BUTTON_GROUP_INFO, 0, 	getId("sc_callbar_btn_groupinfo")},
				new int[]{ SCCallbarViewHolder.VD_TEXT_CALLEE, 0, 			getId("sc_callbar_label_name")},
				new int[]{ SCCallbarViewHolder.VD_TEXT_STATUS, 0, 			getId("sc_callbar_label_status")},
				new int[]{ SCCallbarViewHolder.VD_TEXT_DURATION, 0, 		getId("sc_callbar_label_duration")},
				new int[]{ SCCallbarViewHolder.VD_TEXT_CREDITS, 0, 		getId("sc_callbar_label_credits")},
				new int[]{ SCCallbarViewHolder.VD_TEXT_CODEC, 0, 			getId("sc_callbar_label_codec")},
				new int[]{ SCCallbarViewHolder.VD_BUTTON_HANGUP, 0, 		getId("sc_callbar_btn_hangup")}			
				);
	}
	
	@Override
	public SCViewDescription callbar() {
		// Returns the shared call bar table.
		return Callbar.VD;
	}
	
	/**
	 * Caller picture and name plus three buttons: reject, answer with audio and answer with video.
	 */
	private static class IncomingCall{
		public static final SCViewDescription VD = new SCViewDescription(			
				new int[]{ SCCallInViewHolder.VD_PICTURE, 0,
						getId("sc_incoming_call_picture")},
				new int[]{ SCCallInViewHolder.VD_TEXT_CALLER, 0,
						getId("sc_incoming_call_name")},
				new int[]{ SCCallInViewHolder.VD_BUTTON_REJECT, 0,
						getId("sc_incoming_call_btn_reject")},
				new int[]{ SCCallInViewHolder.VD_BUTTON_TAKE_AUDIO, 0,
						getId("sc_incoming_call_btn_take_audio")},
				new int[]{ SCCallInViewHolder.VD_BUTTON_TAKE_VIDEO, 0,
						getId("sc_incoming_call_btn_take_video")}
				);
	}
	
	@Override
	public SCViewDescription incomingCall() {
		// Shared instance, built on the first call.
		return IncomingCall.VD;
	}
	
	/**
	 * Unlike the other holders, this one fills a map from board list item type to table in a
	 * static initializer. The map is filled once, when boardListItem() first touches this class.
	 */
	private static class BoardListItem{
		/**
		 * Keyed by BoardListItemType values. Once the static block below has run, it holds three
		 * tables, for Text, Call and Rich items.
		 */
		private static SCViewDescriptionMap __listItemViewDescriptions = new SCViewDescriptionMap();
		
		static{
			// Seven rows common to every item type: header, footer, header extra (bound to
			// sc_boarditem_number), time, bubble, picture and status. This one object is passed to
			// add for all three type tables below.
			final SCViewDescription base = new SCViewDescription(
					new int[]{SCBoardListItemBaseViewHolder.VD_HEADER, 0, 		getId("sc_boarditem_header")},
					new int[]{SCBoardListItemBaseViewHolder.VD_FOOTER, 0, 		getId("sc_boarditem_footer")},
					new int[]{SCBoardListItemBaseViewHolder.VD_HEADER_EXTRA, 0, getId("sc_boarditem_number")},
					new int[]{SCBoardListItemBaseViewHolder.VD_TIME, 0, 		getId("sc_boarditem_time")},
					new int[]{SCBoardListItemBaseViewHolder.VD_MAIN, 0, 		getId("sc_boarditem_bubble")},
					new int[]{SCBoardListItemBaseViewHolder.VD_PICTURE, 0, 	getId("sc_boarditem_picture")},		
					new int[]{SCBoardListItemBaseViewHolder.VD_STATUS, 0, 		getId("sc_boarditem_status")}		
					);
			
			// Text items have one row of their own, the message text.
			SCViewDescription vd = new SCViewDescription(
					new int[]{SCBoardListItemTextViewHolder.VD_MESSAGE, 0, 			getId("sc_boarditem_message")}
					);	
			
			// Merges the shared base rows in after the type's own row went through the
			// constructor. The Text table thus covers its message key plus the seven base keys.
			vd.add(base);
			// put stores the current vd object. Reassigning the local vd afterwards does not touch
			// the stored table, which is why the variable can be reused for the next type.
			__listItemViewDescriptions.put(BoardListItemType.Text.value(), vd);
			
			// Call items add call, video call and message buttons.
			vd = new SCViewDescription(
					new int[]{SCBoardListItemCallViewHolder.VD_BUTTON_CALL, 0, 	getId("sc_boarditem_btn_call")},
					new int[]{SCBoardListItemCallViewHolder.VD_BUTTON_VIDEO, 0, 	getId("sc_boarditem_btn_video")},
					new int[]{SCBoardListItemCallViewHolder.VD_BUTTON_MESSAGE, 0, 	getId("sc_boarditem_btn_msg")}
					);
			
			vd.add(base);
			// Stored under the Call type's value, with three own keys plus the seven base keys.
			__listItemViewDescriptions.put(BoardListItemType.Call.value(), vd);
			
			// Rich items: image preview and overlay, message text, a progress bar and an idle
			// progress view, and an action button. Its VD_MESSAGE key comes from
			// SCBoardListItemRichViewHolder and resolves to sc_boarditem_rich_text, apart from the
			// Text item's message row.
			vd = new SCViewDescription(
					new int[]{SCBoardListItemRichViewHolder.VD_IMAGE_PREVIEW, 0, getId("sc_boarditem_rich_image")},
					new int[]{SCBoardListItemRichViewHolder.VD_IMAGE_OVERLAY, 0, getId("sc_boarditem_rich_overlay")},
					new int[]{SCBoardListItemRichViewHolder.VD_MESSAGE, 0, 	getId("sc_boarditem_rich_text")},
					new int[]{SCBoardListItemRichViewHolder.VD_PROGRESSBAR, 0, getId("sc_boarditem_rich_progress")},
					new int[]{SCBoardListItemRichViewHolder.VD_PROGRESSBAR_IDLE, 0, getId("sc_boarditem_rich_idle")},
					new int[]{SCBoardListItemRichViewHolder.VD_BUTTON_ACTION, 0, 	getId("sc_boarditem_rich_btn_action")}
					);
			// Same base object merged a third time, giving six own keys plus seven base keys.
			vd.add(base);
			// Rich is the last type stored, so the map is complete when the static block ends.
			__listItemViewDescriptions.put(BoardListItemType.Rich.value(), vd);
			
		}
		
		/**
		 * Returns the map itself, not a copy, so every caller shares the same three tables.
		 */
		public static SCViewDescriptionMap getDefaultListItemViewDescriptions(){
			return __listItemViewDescriptions;
		}
	};
	
	@Override
	public SCViewDescriptionMap boardListItem() {
		// Going through the holder's getter triggers the static block on the first call. The JVM
		// runs it once even under concurrent first calls.
		return BoardListItem.getDefaultListItemViewDescriptions();
	}
	
	/**
	 * Board screen table. Same keys and filter resources as Contacts, but the list key resolves to
	 * sc_board_list.
	 */
	private static class Board{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCBoardViewHolder.VD_LIST, 0, 				getId("sc_board_list")},
				new int[]{SCBoardViewHolder.VD_CONTAINER_FILTER, 0, 	getId("sc_filter_container")},
				new int[]{SCBoardViewHolder.VD_BUTTON_PREV, 0, 		getId("sc_board_btn_prev")},
				new int[]{SCBoardViewHolder.VD_EDIT_SEARCH, 0, 		getId("sc_filter_edit_serach")},
				new int[]{SCBoardViewHolder.VD_CONTAINER_FILTER_DISPLAY, 0, getId("sc_filter_container_description")},
				new int[]{SCBoardViewHolder.VD_BUTTON_FILTER, 0, 		getId("sc_filter_btn_filter")},
				new int[]{SCBoardViewHolder.VD_TEXT_CURRENT_FILTER, 0, getId("sc_filter_text_description")},
				new int[]{SCBoardViewHolder.VD_BUTTON_CLEAR_FILTERS, 0, getId("sc_filter_btn_clear")}
				);
	}
	
	@Override
	public SCViewDescription board() {
		// Shared instance, built on the first call.
		return Board.VD;
	}
	
	/**
	 * A single entry: the input field for the friend to add.
	 */
	private static class AddFriend{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCAddFriendViewHolder.VD_EDIT_FRIEND, 0, 			getId("sc_addfriend_input")}
				);
	}
	
	@Override
	public SCViewDescription addFriend() {
		return AddFriend.VD;
	}
	
	/**
	 * Record, play and submit buttons, the elapsed-time and recording labels, the amplitude
	 * progress view and the microphone image.
	 */
	private static class AudioRecord{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCAudioRecordViewHolder.VD_BUTTON_RECORD, 0, 		getId("sc_audiorecord_btn_record")},
				new int[]{SCAudioRecordViewHolder.VD_BUTTON_PLAY, 0, 			getId("sc_audiorecord_btn_play")},
				new int[]{SCAudioRecordViewHolder.VD_BUTTON_SUBMIT, 0, 		getId("sc_audiorecord_btn_submit")},
				new int[]{SCAudioRecordViewHolder.VD_TEXT_TIME, 0, 			getId("sc_audiorecord_label_time")},
				new int[]{SCAudioRecordViewHolder.VD_TEXT_RECORDING, 0, 		getId("sc_audiorecord_label_recording")},
				new int[]{SCAudioRecordViewHolder.VD_PROGRESS_AMPLITUDE, 0, 	getId("sc_audiorecord_amplitude")},
				new int[]{SCAudioRecordViewHolder.VD_IMAGE_MIC, 0, 			getId("sc_audiorecord_image_mic")}				
				);
	}
	
	@Override
	public SCViewDescription audioRecord() {
		return AudioRecord.VD;
	}
	
	/**
	 * Old, new and retyped password fields plus the save button.
	 */
	private static class ChangePass{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCChangePassViewHolder.VD_EDIT_OLD_PASS, 0, 			getId("sc_changepass_oldpass")},
				new int[]{SCChangePassViewHolder.VD_EDIT_NEW_PASS, 0, 			getId("sc_changepass_newpass")},
				new int[]{SCChangePassViewHolder.VD_EDIT_RETYPE_PASS, 0, 		getId("sc_changepass_retype")},
				new int[]{SCChangePassViewHolder.VD_BUTTON_SAVE, 0, 			getId("sc_changepass_btn_save")}
				);
	}
	
	@Override
	public SCViewDescription changePass() {
		return ChangePass.VD;
	}
	
	/**
	 * Email field and submit button only.
	 */
	private static class ForgotPass{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCForgotPassViewHolder.VD_EDIT_EMAIL, 0, 			getId("sc_forgot_pass_edit_email")},
				new int[]{SCForgotPassViewHolder.VD_BUTTON_SUBMIT, 0, 			getId("sc_forgot_pass_btn_submit")}
				);
	}
	
	@Override
	public SCViewDescription forgotPass() {
		return ForgotPass.VD;
	}
	
	/**
	 * Friend list item table, which friendListItem() returns. Its rows equal GroupMemberListItem's
	 * and are a subset of SelectContactListItem's, which adds a checkbox row.
	 */
	private static class ContactListItem{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCFriendListItemViewHolder.VD_MAIN, 0, 				getId("sc_frienditem_main")},
				new int[]{SCFriendListItemViewHolder.VD_ONLINE_STATUS, 0, 		getId("sc_frienditem_status")},
				new int[]{SCFriendListItemViewHolder.VD_NAME, 0, 				getId("sc_frienditem_title")},
				new int[]{SCFriendListItemViewHolder.VD_PICTURE, 0, 			getId("sc_frienditem_picture")},
				new int[]{SCFriendListItemViewHolder.VD_FAVORITE, 0, 			getId("sc_frienditem_favorite")},
				new int[]{SCFriendListItemViewHolder.VD_BUTTON_DETAILS, 0, 	getId("sc_frienditem_btn_action")}
				);
		
	}
	
	@Override
	public SCViewDescription friendListItem() {
		// The accessor name differs from the holder name: friendListItem reads ContactListItem.
		return ContactListItem.VD;
	}
	
	/**
	 * Twenty-two entries. They are the credits, call price and number info labels, the flag image
	 * and the number field, and the SMS and area-chooser buttons. Ten digit buttons follow, keyed
	 * VD_BUTTON_0 to VD_BUTTON_9 and bound to sc_dialpad_btn_0 to sc_dialpad_btn_9 in the same
	 * order. Then come add-sign, delete, two extra buttons and call.
	 */
	private static class Dialpad{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCDialpadViewHolder.VD_TEXT_CREDITS, 0, 				getId("sc_dialpad_credits")},
				new int[]{SCDialpadViewHolder.VD_TEXT_PRICE_INFO, 0, 			getId("sc_dialpad_priceinfo_call")},
				new int[]{SCDialpadViewHolder.VD_TEXT_NUMBER_INFO, 0, 			getId("sc_dialpad_number_info")},
				new int[]{SCDialpadViewHolder.VD_IMAGE_FLAG, 0, 				getId("sc_dialpad_image_flag")},
				new int[]{SCDialpadViewHolder.VD_EDIT_NUMBER, 0, 				getId("sc_dialpad_edit_number")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_SMS, 0, 				getId("sc_dialpad_btn_sms")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_BROWSE_AREAS, 0, 		getId("sc_dialpad_btn_choose")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_0, 0, 					getId("sc_dialpad_btn_0")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_1, 0, 					getId("sc_dialpad_btn_1")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_2, 0, 					getId("sc_dialpad_btn_2")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_3, 0, 					getId("sc_dialpad_btn_3")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_4, 0, 					getId("sc_dialpad_btn_4")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_5, 0, 					getId("sc_dialpad_btn_5")},				
				new int[]{SCDialpadViewHolder.VD_BUTTON_6, 0, 					getId("sc_dialpad_btn_6")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_7, 0, 					getId("sc_dialpad_btn_7")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_8, 0, 					getId("sc_dialpad_btn_8")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_9, 0, 					getId("sc_dialpad_btn_9")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_ADD, 0, 				getId("sc_dialpad_btn_addsign")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_DELETE, 0, 			getId("sc_dialpad_btn_delete")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_EXTRA_1, 0, 			getId("sc_dialpad_btn_extra_1")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_EXTRA_2, 0, 			getId("sc_dialpad_btn_extra_2")},
				new int[]{SCDialpadViewHolder.VD_BUTTON_CALL, 0, 				getId("sc_dialpad_btn_call")}
				);
	}
	
	@Override
	public SCViewDescription dialpad() {
		// Shared instance, built on the first call.
		return Dialpad.VD;
	}
	
	/**
	 * Friends screen: the standard list plus the same filter resource names used by Board and
	 * Contacts. It is keyed by SCFriendsViewHolder constants and has no previous-button row.
	 */
	private static class Friends{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCFriendsViewHolder.VD_LIST, 0, 						getId("sc_std_list")},
				new int[]{SCFriendsViewHolder.VD_EDIT_SEARCH, 0, 				getId("sc_filter_edit_serach")},
				new int[]{SCFriendsViewHolder.VD_CONTAINER_FILTER, 0, 			getId("sc_filter_container")},
				new int[]{SCFriendsViewHolder.VD_CONTAINER_FILTER_DISPLAY, 0, 	getId("sc_filter_container_description")},
				new int[]{SCFriendsViewHolder.VD_BUTTON_FILTER, 0, 			getId("sc_filter_btn_filter")},
				new int[]{SCFriendsViewHolder.VD_TEXT_CURRENT_FILTER, 0, 		getId("sc_filter_text_description")},
				new int[]{SCFriendsViewHolder.VD_BUTTON_CLEAR_FILTERS, 0, 		getId("sc_filter_btn_clear")}
				);
	}
	
	@Override
	public SCViewDescription friends() {
		return Friends.VD;
	}
	
	/**
	 * Fourteen entries for a contact's detail screen. They are the picture and the name, online
	 * status and email labels, and the favorite icon. Then come the video call, call, message,
	 * invite, add-number and save buttons, the add-number section, and two number tables, one for
	 * profile numbers and one for extra numbers.
	 */
	private static class ContactDetail{
		public static SCViewDescription VD = new SCViewDescription(
				new int[]{SCContactDetailViewHolder.VD_PICTURE, 0, 			getId("sc_contact_detail_picture")},
				new int[]{SCContactDetailViewHolder.VD_TEXT_USERNAME, 0, 		getId("sc_contact_detail_label_name")},
				new int[]{SCContactDetailViewHolder.VD_TEXT_ONLINE_STATUS, 0, 	getId("sc_contact_detail_label_stats")},
				new int[]{SCContactDetailViewHolder.VD_ICON_FAVORITE, 0, 		getId("sc_contact_detail_icon_favorite")},
				new int[]{SCContactDetailViewHolder.VD_BUTTON_VIDEO_CALL, 0, 	getId("sc_contact_detail_btn_video")},
				new int[]{SCContactDetailViewHolder.VD_BUTTON_CALL, 0, 		getId("sc_contact_detail_btn_call")},
				new int[]{SCContactDetailViewHolder.VD_BUTTON_MESSAGE, 0, 		getId("sc_contact_detail_btn_msg")},
				new int[]{SCContactDetailViewHolder.VD_BUTTON_INVITE, 0, 		getId("sc_contact_detail_btn_invite")},
				new int[]{SCContactDetailViewHolder.VD_BUTTON_ADD_NUMBER, 0, 	getId("sc_contact_detail_btn_addnumber")},
				new int[]{SCContactDetailViewHolder.VD_BUTTON_SAVE, 0, 		getId("sc_contact_detail_btn_save")},
				new int[]{SCContactDetailViewHolder.VD_SECTION_ADD_NUMBER, 0, 	getId("sc_contact_detail_container_addnumber")},
				new int[]{SCContactDetailViewHolder.VD_TABLE_PROFILE_NUMBERS, 0, 	getId("sc_contact_detail_table_profile_numbers")},
				new int[]{SCContactDetailViewHolder.VD_TABLE_EXTRA_NUMBETRS, 0, 	getId("sc_contact_detail_table_extra_numbers")},
				new int[]{SCContactDetailViewHolder.VD_TEXT_EMAIL, 0, 	getId("sc_contact_detail_label_email")}
				);
	}
	
	@Override
	public SCViewDescription contactDetail() {
		return ContactDetail.VD;
	}
	
	/**
	 * Nine entries: picture, group name field, status and moderator labels, video call, call,
	 * message and edit buttons, and the member list.
	 */
	private static class GroupDetail{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCGroupDetailViewHolder.VD_PICTURE, 0, 				getId("sc_group_detail_picture")},
				new int[]{SCGroupDetailViewHolder.VD_EDIT_GROUP_NAME, 0,		getId("sc_group_detail_label_name")},
				new int[]{SCGroupDetailViewHolder.VD_TEXT_ONLINE_STATUS, 0,		getId("sc_group_detail_label_status")},
				new int[]{SCGroupDetailViewHolder.VD_BUTTON_VIDEO_CALL, 0,		getId("sc_group_detail_btn_video")},
				new int[]{SCGroupDetailViewHolder.VD_BUTTON_CALL, 0,			getId("sc_group_detail_btn_call")},
				new int[]{SCGroupDetailViewHolder.VD_BUTTON_MESSAGE, 0,			getId("sc_group_detail_btn_msg")},
				new int[]{SCGroupDetailViewHolder.VD_TEXT_MODERATOR, 0,			getId("sc_group_detail_label_moderator")},
				new int[]{SCGroupDetailViewHolder.VD_LIST_MEMBERS, 0,			getId("sc_group_detail_list_members")},
				new int[]{SCGroupDetailViewHolder.VD_BUTTON_EDIT, 0,			getId("sc_group_detail_btn_edit")}
				);
	}
	
	@Override
	public SCViewDescription groupDetail() {
		return GroupDetail.VD;
	}
	
	/**
	 * First and last name, email and message fields plus the submit button.
	 */
	private static class Invite{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCInviteViewHolder.VD_EDIT_FIRSTNAME, 0, 			getId("sc_invite_firstname")},
				new int[]{SCInviteViewHolder.VD_EDIT_LASTNAME, 0, 				getId("sc_invite_lastname")},
				new int[]{SCInviteViewHolder.VD_EDIT_EMAIL, 0, 				getId("sc_invite_email")},
				new int[]{SCInviteViewHolder.VD_EDIT_MESSAGE, 0, 				getId("sc_invite_message")},
				new int[]{SCInviteViewHolder.VD_BUTTON_SUBMIT, 0, 				getId("sc_invite_btn_submit")}
				);
	}
	
	@Override
	public SCViewDescription invite() {
		return Invite.VD;
	}
	
	/**
	 * Thirteen entries for composing a message. They are the recipient name, number and to labels,
	 * the share and SMS header containers, and the price and character count labels. Then come the
	 * share button, the message field, the send and attach buttons, the image preview and the
	 * recipient section.
	 */
	private static class NewMessage{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCNewMessageViewHolder.VD_TEXT_NAME, 0, 			getId("sc_newmessage_label_name")},
				new int[]{SCNewMessageViewHolder.VD_TEXT_NUMBER, 0, 		getId("sc_newmessage_label_number")},
				new int[]{SCNewMessageViewHolder.VD_TEXT_TO, 0, 			getId("sc_newmessage_label_to")},
				new int[]{SCNewMessageViewHolder.VD_CONTAINER_SHARE, 0, 	getId("sc_newmessage_container_share")},
				new int[]{SCNewMessageViewHolder.VD_CONTAINER_SMS_HEADER, 0, 	getId("sc_newmessage_container_sms_header")},
				new int[]{SCNewMessageViewHolder.VD_TEXT_PRICE_INFO, 0, 	getId("sc_newmessage_label_priceinfo")},
				new int[]{SCNewMessageViewHolder.VD_TEXT_CHAR_COUNT, 0, 	getId("sc_newmessage_label_char_count")},
				new int[]{SCNewMessageViewHolder.VD_BUTTON_SHARE_FACEBOOK, 0, getId("sc_newmessage_btn_share_facebook")},
				new int[]{SCNewMessageViewHolder.VD_EDIT_MESSAGE, 0, 		getId("sc_newmessage_text")},
				new int[]{SCNewMessageViewHolder.VD_BUTTON_SEND, 0, 		getId("sc_newmessage_btn_send")},
				new int[]{SCNewMessageViewHolder.VD_BUTTON_ATTACH, 0, 		getId("sc_newmessage_btn_attach")},
				new int[]{SCNewMessageViewHolder.VD_IMAGE_PREVIEW, 0, 		getId("sc_newmessage_btn_attach")},
				new int[]{SCNewMessageViewHolder.VD_CONTAINER_TO, 0, getId("sc_newmessage_section_to") }				
				);
	}
	
	@Override
	public SCViewDescription newMessage() {
		return NewMessage.VD;
	}
	
	/**
	 * List plus status label.
	 */
	private static class Offerwall{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCOfferwallViewHolder.VD_LIST, 0, 					getId("sc_offerwall_list")},
				new int[]{SCOfferwallViewHolder.VD_TEXT_STATUS, 0, 			getId("sc_offerwall_label_status")}
				
				);
	}
	
	@Override
	public SCViewDescription offerwall() {
		return Offerwall.VD;
	}
	
	/**
	 * Eight item entries: main area, picture, name, description, reward and free labels, type
	 * image and acronym label.
	 */
	private static class OfferwallListItem{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCOfferwallItemViewHolder.VD_MAIN, 0, 				getId("sc_offeritem_main")},
				new int[]{SCOfferwallItemViewHolder.VD_PICTURE, 0, 			getId("sc_offeritem_picture")},
				new int[]{SCOfferwallItemViewHolder.VD_TEXT_NAME, 0, 			getId("sc_offeritem_label_name")},
				new int[]{SCOfferwallItemViewHolder.VD_TEXT_DESCRIPTION, 0, 	getId("sc_offeritem_label_description")},
				new int[]{SCOfferwallItemViewHolder.VD_TEXT_REWARD, 0, 		getId("sc_offeritem_label_raward")},
				new int[]{SCOfferwallItemViewHolder.VD_TEXT_FREE, 0, 			getId("sc_offeritem_label_free")},
				new int[]{SCOfferwallItemViewHolder.VD_IMAGE_TYPE, 0, 			getId("sc_offeritem_image_type")},
				new int[]{SCOfferwallItemViewHolder.VD_TEXT_ACRONYM, 0, 		getId("sc_offeritem_label_acronym")}
				
				);
	}
	
	@Override
	public SCViewDescription offerwallListItem() {
		return OfferwallListItem.VD;
	}
	
	/**
	 * Filter text, search field and result list.
	 */
	private static class PickNumber{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCPickNumberViewHolder.VD_TEXT_FILTER, 0, 			getId("sc_picknumber_text_filter")},
				new int[]{SCPickNumberViewHolder.VD_EDIT_SEARCH, 0, 			getId("sc_picknumber_edit_search")},
				new int[]{SCPickNumberViewHolder.VD_LIST, 0, 					getId("sc_picknumber_list")}
				
				);
	}
	
	@Override
	public SCViewDescription pickNumber() {
		return PickNumber.VD;
	}
	
	/**
	 * Eighteen entries. They are the picture and its add overlay, and the first and last name
	 * fields. Buttons follow for change password, call forwarding, call-me link, manage-DID, own
	 * number, credit and email confirmation. Then come the email and unconfirmed-email labels,
	 * four phone fields (work, mobile, home, other) and the save button.
	 */
	private static class Profile{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCProfileViewHolder.VD_PICTURE, 0, 							getId("sc_profile_picture")},
				new int[]{SCProfileViewHolder.VD_PICTURE_OVERLAY, 0, 					getId("sc_profile_picture_add_overlay")},
				new int[]{SCProfileViewHolder.VD_EDIT_FIRST_NAME, 0, 					getId("sc_profile_edit_firstname")},
				new int[]{SCProfileViewHolder.VD_EDIT_LAST_NAME, 0, 					getId("sc_profile_edit_lastname")},
				new int[]{SCProfileViewHolder.VD_BUTTON_CHANGE_PASSWORD, 0, 			getId("sc_profile_btn_change_pass")},
				new int[]{SCProfileViewHolder.VD_BUTTON_CALL_FORWARD, 0, 				getId("sc_profile_btn_call_forward")},
				new int[]{SCProfileViewHolder.VD_BUTTON_CALLME_LINK, 0, 				getId("sc_profile_btn_callmelink")},
				new int[]{SCProfileViewHolder.VD_BUTTON_MANAGE_DID, 0, 				getId("sc_profile_btn_btn_did")},
				new int[]{SCProfileViewHolder.VD_BUTTON_OWN_NUMBER, 0, 				getId("sc_profile_btn_own_number")},
				new int[]{SCProfileViewHolder.VD_BUTTON_CREDIT, 0, 					getId("sc_profile_btn_credit")},
				new int[]{SCProfileViewHolder.VD_BUTTON_CONFIRM_EMAIL, 0, 				getId("sc_profile_btn_confirm_email")},
				new int[]{SCProfileViewHolder.VD_TEXT_EMAIL, 0, 						getId("sc_profile_label_email")},
				new int[]{SCProfileViewHolder.VD_TEXT_EMAIL_UNCONFIRMED, 0, 			getId("sc_profile_label_email_unconfirmed")},
				new int[]{SCProfileViewHolder.VD_EDIT_PHONE_WORK, 0, 					getId("sc_profile_edit_number_work")},
				new int[]{SCProfileViewHolder.VD_EDIT_PHONE_MOBILE, 0, 				getId("sc_profile_edit_number_mobile")},
				new int[]{SCProfileViewHolder.VD_EDIT_PHONE_HOME, 0, 					getId("sc_profile_edit_number_home")},
				new int[]{SCProfileViewHolder.VD_EDIT_PHONE_OTHER, 0, 					getId("sc_profile_edit_number_other")},
				new int[]{SCProfileViewHolder.VD_BUTTON_SAVE, 0, 						getId("sc_profile_edit_number_btn_save")}				
				);
	}
	
	@Override
	public SCViewDescription profile() {
		return Profile.VD;
	}
	
	/**
	 * Standard list and submit button. SelectFriends uses the same two resource names with its own
	 * holder's keys.
	 */
	private static class SelectContacts{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCSelectContactsViewHolder.VD_LIST, 0, 	getId("sc_std_list")},
				new int[]{SCSelectContactsViewHolder.VD_BUTTON_SUBMIT, 0, 	getId("sc_select_contact_btn_submit")}				
				);
	}
	
	@Override
	public SCViewDescription selectContacts() {
		return SelectContacts.VD;
	}
	
	/**
	 * Same two resource names as SelectContacts, keyed by SCSelectFriendsViewHolder constants.
	 */
	private static class SelectFriends{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{SCSelectFriendsViewHolder.VD_LIST, 0, 	getId("sc_std_list")},
				new int[]{SCSelectFriendsViewHolder.VD_BUTTON_SUBMIT, 0, 	getId("sc_select_contact_btn_submit")}				
				);
	}
	
	@Override
	public SCViewDescription selectFriends() {
		return SelectFriends.VD;
	}
	
	/**
	 * Seven entries: the six friend item rows keyed by SCSelectFriendListItemViewHolder constants,
	 * plus VD_SWITCH_SELECTED bound to sc_frienditem_checkbox.
	 */
	private static class SelectContactListItem{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{ SCSelectFriendListItemViewHolder.VD_MAIN, 0, 			getId("sc_frienditem_main")},
				new int[]{ SCSelectFriendListItemViewHolder.VD_ONLINE_STATUS, 0, 	getId("sc_frienditem_status")},
				new int[]{ SCSelectFriendListItemViewHolder.VD_NAME, 0, 			getId("sc_frienditem_title")},
				new int[]{ SCSelectFriendListItemViewHolder.VD_PICTURE, 0, 		getId("sc_frienditem_picture")},
				new int[]{ SCSelectFriendListItemViewHolder.VD_FAVORITE, 0, 		getId("sc_frienditem_favorite")},
				new int[]{ SCSelectFriendListItemViewHolder.VD_BUTTON_DETAILS, 0, 	getId("sc_frienditem_btn_action")},
				new int[]{ SCSelectFriendListItemViewHolder.VD_SWITCH_SELECTED, 0, getId("sc_frienditem_checkbox")}
				);
	}
	
	@Override
	public SCViewDescription selectContactListItem() {
		return SelectContactListItem.VD;
	}
	
	/**
	 * Address label, places list, send button and map view.
	 */
	private static class ShareLocation{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{ SCShareLocationViewHolder.VD_TEXT_ADDRESS, 0, 			getId("sc_share_location_label_address")},
				new int[]{ SCShareLocationViewHolder.VD_LIST_PLACES, 0, 			getId("sc_share_location_list_places")},
				new int[]{ SCShareLocationViewHolder.VD_BUTTON_SEND, 0, 			getId("sc_share_location_btn_submit")},
				new int[]{ SCShareLocationViewHolder.VD_MAP, 0, 					getId("sc_share_location_mapview")}
				);
	}
	
	@Override
	public SCViewDescription shareLocation() {
		return ShareLocation.VD;
	}
	
	/**
	 * Nine entries: area chooser, submit and cancel buttons, PIN container, number and PIN fields,
	 * enter-PIN label, number info label and PIN info view.
	 */
	private static class VerifyNumber{
		public static final SCViewDescription VD = new SCViewDescription(
				new int[]{ SCVerifyNumberViewHolder.VD_BUTTON_BROWSE_AREAS, 0, getId("sc_verifynumber_btn_choose")},
				new int[]{ SCVerifyNumberViewHolder.VD_BUTTON_SUBMIT, 0, 		getId("sc_verifynumber_btn_submit")},
				new int[]{ SCVerifyNumberViewHolder.VD_BUTTON_CANCEL, 0, 		getId("sc_verifynumber_btn_cancel")},
				new int[]{ SCVerifyNumberViewHolder.VD_CONTAINER_PIN_CODE, 0, 	getId("sc_verifynumber_container_pin")},
				new int[]{ SCVerifyNumberViewHolder.VD_EDIT_NUMBER, 0, 		getId("sc_verifynumber_edit_number")},
				new int[]{ SCVerifyNumberViewHolder.VD_EDIT_PIN_CODE, 0, 		getId("sc_verifynumber_edit_pin")},
				new int[]{ SCVerifyNumberViewHolder.VD_TEXT_ENTER_PIN_CODE, 0, getId("sc_verifynumber_label_enter_pin")},
				new int[]{ SCVerifyNumberViewHolder.VD_TEXT_NUMBER_INFO, 0, 	getId("sc_verifynumber_info_number")},
				new int[]{ SCVerifyNumberViewHolder.VD_VIEW_PIN_CODE_INFO, 0, 	getId("sc_verifynumber_info_code")}
				);
	}
	
	@Override
	public SCViewDescription verifyNumber() {
		return VerifyNumber.VD;
	}

	/**
	 * Returns the floating-window video table, built on the first call and kept apart from the one
	 * videoCall() returns.
	 */
	@Override
	public SCViewDescription VideoCallFloatWindow() {
		return VideoCallFloatWindow.VD;
	}
}
