package com.belmevia.sdk;

public final class R {

    public static final class style {
        /** Text c:appearance for a tab widget indicator */
		public static final int main_tab_indicator_text = 2131296316;
        /** Text c:appearance for a chat messages in the chat activity */
		public static final int messages_history_chatinput_text = 2131296349;
        /** Text c:appearance for dialog's section title */
		public static final int dialog_section_title = 2131296359;
    	
        public static final int Theme_C2Call = 2131296277;
        public static final int sc_std_layout = 2131296278;
        public static final int sc_std_layout_normal_inner_distance = 2131296279;
        public static final int sc_std_layout_small_inner_distance = 2131296280;
        public static final int sc_std_large_text = 2131296281;
        public static final int sc_std_large_text_blue = 2131296283;
        public static final int sc_std_large_text_dark_gray = 2131296282;
        public static final int sc_std_big_text = 2131296284;
        public static final int sc_std_big_text_black = 2131296286;
        public static final int sc_std_big_text_blue = 2131296287;
        public static final int sc_std_big_text_dark_gray = 2131296285;
        public static final int sc_std_normal_text = 2131296288;
        public static final int sc_std_normal_text_plusone = 2131296289;
        public static final int sc_std_normal_text_dark_gray = 2131296290;
        public static final int sc_std_normal_text_blue = 2131296291;
        public static final int sc_std_normal_text_red = 2131296292;
        public static final int sc_std_normal_text_green = 2131296293;
        public static final int sc_std_small_text = 2131296294;
        public static final int sc_std_small_text_bright_grey = 2131296295;
        public static final int sc_std_small_text_blue = 2131296296;
        public static final int sc_std_small_text_green = 2131296297;
        public static final int sc_std_small_text_white = 2131296298;
        public static final int sc_std_tiny = 2131296299;
        public static final int sc_std_list_item = 2131296300;
        public static final int sc_std_list_item_seperator = 2131296301;
        public static final int sc_std_list_header_text = 2131296302;
        public static final int sc_std_list_subtitel_text = 2131296303;
        public static final int sc_std_friend_list_header_text = 2131296304;
        public static final int sc_std_friend_list_subtitel_text = 2131296305;
        public static final int sc_std_friend_list_item_friendpicture = 2131296306;
        public static final int sc_std_friend_list_header_seperator = 2131296307;
        public static final int sc_std_button = 2131296308;
        public static final int sc_std_button_big = 2131296309;
        public static final int sc_std_icon = 2131296310;
        public static final int sc_contact_detail_picture = 2131296311;
        public static final int sc_audio_record_time = 2131296312;
        public static final int sc_control_text_button = 2131296313;
        /** Text c:appearance for any standard label without explicitly setting the c:paddingLeft, c:paddingTop and c:layout_gravity attribute */
        public static final int std_control_label = 2131296314;
        /** Text c:appearance for a really fat button, as the call button of "call by credits" */
        public static final int std_fat_button_text = 2131296315;
        /** Text c:appearance for white text */
        public static final int std_white_text = 2131296317;
        /** Text c:appearance for any standard text without explicitly setting the c:paddingLeft, c:paddingTop and c:layout_gravity attribute */
		public static final int std_text = 2131296318;
        /** Text c:appearance for white text colored text label */
		public static final int std_text_white = 2131296319;
        /** Text c:appearance for dark text without information messaging background */
        public static final int std_text_dark = 2131296320;
        /** Text c:appearance for general information text */
        public static final int std_info_text = 2131296321;
        /** Text c:appearance for edit text form elements */
        public static final int std_edit_text = 2131296322;
        /** Text c:appearance for validation hints */
        public static final int std_validation_hint_text = 2131296323;
        /** Text c:appearance for price info hints */
        public static final int std_priceinfo_hint_text = 2131296324;
        /** Text c:appearance for priceinfo_hint color lightish */
        public static final int std_priceinfo_hint_text_light = 2131296325;
        /** Text c:appearance for really small prientext look */
        public static final int std_fineprint_text = 2131296326;
        /** Text c:appearance for really small prientext look in lighter red */
        public static final int std_fineprint_text_red = 2131296327;
        /** Text c:appearance for really small printest in bold and lighter red */
        public static final int std_fineprint_text_red_bold = 2131296328;
        /** Text c:appearance for really small prientext look in very light gray */
        public static final int std_fineprint_text_light = 2131296329;
        /** black text (e.g.: titles in grey header) */
        public static final int std_black_text = 2131296330;
        /** green header */
        public static final int std_green_header = 2131296331;
        /** information header green */
        public static final int std_info_header = 2131296332;
        /** grey header */
        public static final int std_grey_header = 2131296333;
        /** contact header section */
        public static final int std_content_contact_header = 2131296334;
        /** bright grey header */
        public static final int std_bright_grey_header = 2131296335;
        /** black text section header */
        public static final int std_black_header = 2131296336;
        /** white text section header */
        public static final int std_white_header = 2131296337;
        /** Text c:appearance for standard buttons as: cancel, ok, yes, no */
        public static final int std_button_text = 2131296338;
        public static final int std_button_text_bold = 2131296339;
        public static final int std_button_text_inverted_bold = 2131296340;
        public static final int std_disabled_button_text_bold = 2131296341;
        public static final int std_section_header = 2131296342;
        public static final int std_label_bold_text = 2131296343;
        // MESSAGES FRAGMENT
		public static final int messages_list_item_title_contact = 2131296344;
		public static final int messages_list_item_title_contact_missed = 2131296345;
		public static final int messages_list_item_title_timestamp = 2131296346;
        /** Text c:appearance for header in message history screen */
		public static final int messages_history_list_item_header = 2131296347;
        /**
         * Text c:appearance for header in message history screen,
         * but bold
         */
		public static final int messages_history_list_item_header_bold = 2131296348;
        /** Text c:appearance for call type header */
		public static final int callbar_calltype_text = 2131296351;
        /** Text c:appearance for callbar's header title */
        public static final int callbar_header_title_text = 2131296350;
        /** Text c:appearance for about header title */
        public static final int about_header_title_text = 2131296352;
        /** Text c:appearance for callbar's callee */
        public static final int callbar_callee_text = 2131296353;
        /** Text c:appearance for callbar's info status */
        public static final int callbar_info_status_text = 2131296354;        
        /** Text c:appearance for callbar's std time */
        public static final int callbar_info_std_text = 2131296355;        
        /** Text c:appearance for dialpad's number */
        public static final int dialpad_number_text = 2131296356;        
        /** Text c:appearance for dialpad's normalized version of the number */
        public static final int dialpad_normalized_number_text = 2131296357;        
        /** Text c:appearance for dialpad's credits info */
        public static final int dialpad_credits_text = 2131296358;        
        /** Text c:appearance for dialog's item title */
        public static final int std_list_item_title = 2131296360;	
        /** Text c:appearance for dialog's item summary */
        public static final int std_list_item_summary = 2131296361;	
        /** Text c:appearance for std-dialog's item title */
        public static final int std_dialog_item_title = 2131296362;
        /** Text c:appearance for std-dialog's item summary */
        public static final int std_dialog_item_summary = 2131296363;	
        /** Background 20% transparent */
        public static final int std_transparent20_background = 2131296364;	
        /** Background 50% transparent */
        public static final int std_transparent50_background = 2131296365;	
        /** Background 80% transparent */
        public static final int std_transparent80_background = 2131296366;	
        
        public static final int offerwall_name = 2131296367;
        public static final int offerwall_reward = 2131296368;
        public static final int offerwall_description = 2131296369;
        public static final int offerwall_reward_orange = 2131296370;
        public static final int offerwall_label_free = 2131296371;
        public static final int offerwall_free = 2131296372;
        
        /** Text c:appearance for startguide's title */
        public static final int startguide_title = 2131296376;	
        /** Text c:appearance for startguide's std text */
        public static final int std_text_dark_startguide = 2131296373;	
        /** Text c:appearance for startguide's std text small */
        public static final int std_text_dark_startguide_small = 2131296374;	
        /** Text c:appearance for startguide's white text */
        public static final int std_text_white_startguide = 2131296375;	
        /** Text c:appearance for slidingWindow's chat text */
        public static final int slider_chat_text = 2131296377;	
        /** Text c:appearance for startguide's fat button text */
        public static final int std_fat_button_text_startguide_button = 2131296378;	
        /** Text c:appearance for startguide's fat button text grey */
        public static final int std_fat_button_text_startguide_button_grey = 2131296379;	
        /** Text c:appearance for group moderator text */
        public static final int group_moderator_text = 2131296380;	
        
        public static final int Widget = 2131296382;
        public static final int Widget_ProgressBar = 2131296383;
        public static final int Widget_ProgressBar_Vertical = 2131296384;

        public static final int std_control_title = 2131296386;	
        public static final int std_control = 2131296385;	
        public static final int std_control_text = 2131296388;	
        public static final int std_control_text_button = 2131296389;	
        public static final int std_control_edit = 2131296387;	
        public static final int audio_record_time = 2131296381;
        
        public static final int AppBaseTheme = 2131296390;
        public static final int AppTheme = 2131296391;
    }    
    
    public static final class styleable {
		public static final int SCProfilePicture_defaultPicture = 0;
        public static final int[] SCProfilePicture = {
        	0x7f010015
        };

		public static final int SCDialpadButton_showLetters = 0;
		public static final int SCDialpadButton_text = 1;
		public static final int SCDialpadButton_letters = 2;
		public static final int SCDialpadButton_baseColor = 3;
		public static final int SCDialpadButton_lettersColor = 4;
		public static final int SCDialpadButton_textColor = 5;
		public static final int SCDialpadButton_textSize = 6;
		public static final int SCDialpadButton_letterSize = 7;
		public static final int SCDialpadButton_image = 8;
        public static final int[] SCDialpadButton = {
            0x7f01000c, 
            0x7f01000d, 
            0x7f01000e,
            0x7f01000f,
            0x7f010010,
            0x7f010011, 
            0x7f010012,
            0x7f010013, 
            0x7f010014
        };
    }
    
    public static final class xml {
		public static final int countrycodes = 2131034112;
        
        public static final int searchable = 2131034113;
        
        public static final int settings = 2131034114;
	}
}
