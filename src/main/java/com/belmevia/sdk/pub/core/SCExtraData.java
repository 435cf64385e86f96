package com.belmevia.sdk.pub.core;

/**
 * This class contains all extras that might be appended to an intent for start an Activity  
 * 
 */
public class SCExtraData {
	
	public static class SelectContacts extends BaseFragmentData{		
		public static final String EXTRA_DATA_SEL_KEY = "sc_extra_sel_key_contacts";
	}
	
	public static class SelectFriends extends BaseFragmentData{
		public static final String EXTRA_DATA_SEL_KEY = "sc_extra_sel_key_friends";
	}
	
	public static class ContactDetail extends BaseFragmentData {
		public static final String EXTRA_DATA_USERID = "sc_extra_userids";
		public static final String EXTRA_DATA_USER_TYPE = "sc_extra_user_type"; 
	}
	
	public static class GroupDetail extends BaseFragmentData {
		public static final String EXTRA_DATA_GROUP = "sc_extra_data_group";
	}
	
	public static class AudioRecord extends BaseFragmentData {
		public static final String EXTRA_DATA_OUTPUT_PATH 	= "sc_etxra_data_audio_record_output_path";
	}
	
	public static class CallmeLink extends BaseFragmentData {
		public static final String EXTRA_DATA_CALLME_LINK	= "sc_etxra_data_callme_link";
	}

	public static class NewMessage extends BaseFragmentData{
		public static final String EXTRA_DATA_CONTACT 	= "sc_extra_contact";
	}
	
	public static class DID extends BaseFragmentData{
		public static final String EXTRA_DATA_URL 	= "sc_extra_data_url";
	}
	
	public static class Invite extends BaseFragmentData {
		public static final String EXTRA_DATA_INVITATION = "sc_extra_data_invitation";
	}
	
	public static class Forward extends BaseFragmentData {
		public static final String EXTRA_DATA_FORWARD = "sc_extra_data_forward";
	}
	
	public static class SCPickNumber extends BaseFragmentData{
		
	}
	
	public static class Callbar extends BaseFragmentData {
		public static final String EXTRA_DATA_ID = "sc_extra_data_id";
		public static final String EXTRA_DATA_NAME = "sc_extra_data_name";
	}
	
	public static class IncomingCall extends BaseFragmentData {
		public static final String EXATR_DATA_INCOMING_CALL = "sc_extra_incoming_call";
	}
	
	public static class Board extends BaseFragmentData {
		public static final String EXTRA_DATA_USERID = "sc_extra_userid";
	}
	
	public static class Register extends BaseFragmentData {
		public static final String EXTRA_DATA_REGISTRATION = "sc_extra_data_registration";
	}
	
	public static class BaseFragmentData {
		public static final String EXTRA_DATA_LAYOUT = "sc_extra_layout";
		public static final String EXTRA_DATA_TAG = "sc_extra_tag";
	}
}
