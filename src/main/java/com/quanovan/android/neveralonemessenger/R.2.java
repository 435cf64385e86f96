package com.quanovan.android.neveralonemessenger;

public final class R {

    public static final class drawable {
        /** Drawable of the facebook layout. */
        public static final int com_facebook_tooltip_blue_background=0x7f02001b;
        /** Drawable of the facebook layout. */
        public static final int com_facebook_tooltip_blue_bottomnub=0x7f02001c;
        /** Drawable of the facebook layout. */
        public static final int com_facebook_tooltip_blue_topnub=0x7f02001d;
        /** Drawable of the facebook layout. */
        public static final int com_facebook_tooltip_blue_xout=0x7f02001e;
        /** Drawable of the action layout. */
        public static final int ic_action_chat=0x7f02001f;
        /** Drawable of the action layout. */
        public static final int ic_action_group=0x7f020020;
        /** Drawable of the action layout. */
        public static final int ic_action_settings=0x7f020021;
        /** Drawable of the launcher icon. */
        public static final int ic_launcher=0x7f020022;
        /** Drawable of the apptheme. */
        public static final int list_focused_apptheme=0x7f020023;
        /** Drawable of the apptheme. */
        public static final int list_pressed_apptheme=0x7f020024;
        /** Drawable of the apptheme. */
        public static final int menu_dropdown_panel_apptheme=0x7f020025;
        /** Drawable of the messenger drawable. */
        public static final int messenger_bubble_large_blue=0x7f020026;
        /** Drawable of the messenger drawable. */
        public static final int messenger_bubble_large_white=0x7f020027;
        /** Drawable of the messenger drawable. */
        public static final int messenger_bubble_small_blue=0x7f020028;
        /** Drawable of the messenger drawable. */
        public static final int messenger_bubble_small_white=0x7f020029;
        /** Drawable of the messenger drawable. */
        public static final int messenger_button_blue_bg_round=0x7f02002a;
        /** Drawable of the messenger drawable. */
        public static final int messenger_button_blue_bg_selector=0x7f02002b;
        /** Drawable of the messenger drawable. */
        public static final int messenger_button_send_round_shadow=0x7f02002c;
        /** Drawable of the messenger drawable. */
        public static final int messenger_button_white_bg_round=0x7f02002d;
        /** Drawable of the messenger drawable. */
        public static final int messenger_button_white_bg_selector=0x7f02002e;
        public static final int proffb=0x7f02002f;
        public static final int profnam=0x7f020030;
        /** Drawable of the apptheme. */
        public static final int progress_bg_apptheme=0x7f020031;
        /** Drawable of the apptheme. */
        public static final int progress_horizontal_apptheme=0x7f020032;
        /** Drawable of the apptheme. */
        public static final int progress_primary_apptheme=0x7f020033;
        /** Drawable of the apptheme. */
        public static final int progress_secondary_apptheme=0x7f020034;
        /** Drawable of the action. */
        public static final int sc_action_about=0x7f020035;
        /** Drawable of the action. */
        public static final int sc_action_help=0x7f020036;
        /** Drawable of the action. */
        public static final int sc_action_search=0x7f020037;
        /** Drawable of the action. */
        public static final int sc_action_settings=0x7f020038;
        /** Drawable of the action bar. */
        public static final int sc_actionbar_background_src=0x7f020039;
        /** Drawable of the alerts and states. */
        public static final int sc_alerts_and_states_airplane_mode_off=0x7f02003a;
        /** Drawable of the alerts and states. */
        public static final int sc_alerts_and_states_airplane_mode_on=0x7f02003b;
        /** Drawable of the alerts and states. */
        public static final int sc_alerts_and_states_error=0x7f02003c;
        /** Drawable of the alerts and states. */
        public static final int sc_alerts_and_states_warning=0x7f02003d;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_add_to_queue=0x7f02003e;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_download=0x7f02003f;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_fast_forward=0x7f020040;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_full_screen=0x7f020041;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_make_available_offline=0x7f020042;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_next=0x7f020043;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_pause=0x7f020044;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_pause_over_video=0x7f020045;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_play=0x7f020046;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_play_over_video=0x7f020047;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_previous=0x7f020048;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_repeat=0x7f020049;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_replay=0x7f02004a;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_return_from_full_screen=0x7f02004b;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_rewind=0x7f02004c;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_shuffle=0x7f02004d;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_stop=0x7f02004e;
        /** Drawable of the audio/video controls. */
        public static final int sc_av_upload=0x7f02004f;
        /** Drawable of the call history. */
        public static final int sc_call_histroy_icon_callin_offline_src=0x7f020050;
        /** Drawable of the call history. */
        public static final int sc_call_histroy_icon_callin_online_src=0x7f020051;
        /** Drawable of the call history. */
        public static final int sc_call_histroy_icon_callout_offline_src=0x7f020052;
        /** Drawable of the call history. */
        public static final int sc_call_histroy_icon_callout_online_src=0x7f020053;
        /** Drawable of the call history. */
        public static final int sc_call_histroy_icon_missedcall_src=0x7f020054;
        /** Drawable of the call bar. */
        public static final int sc_callbar_bg=0x7f020055;
        /** Drawable of the call bar. */
        public static final int sc_callbar_bg_bottom=0x7f020056;
        /** Drawable of the call bar. */
        public static final int sc_callbar_bg_top=0x7f020057;
        /** Drawable of the call bar. */
        public static final int sc_callbar_btn_dtmf_background=0x7f020058;
        /** Drawable of the call bar. */
        public static final int sc_callbar_btn_dtmf_normal_src=0x7f020059;
        /** Drawable of the call bar. */
        public static final int sc_callbar_btn_dtmf_onclick_src=0x7f02005a;
        /** Drawable of the call bar. */
        public static final int sc_callbar_btn_groupinfo_background=0x7f02005b;
        /** Drawable of the call bar. */
        public static final int sc_callbar_btn_hangup_background=0x7f02005c;
        /** Drawable of the call bar. */
        public static final int sc_callbar_btn_hangup_icon_src=0x7f02005d;
        /** Drawable of the call bar. */
        public static final int sc_callbar_btn_hangup_normal_src=0x7f02005e;
        /** Drawable of the call bar. */
        public static final int sc_callbar_btn_hangup_onclick_src=0x7f02005f;
        /** Drawable of the call bar. */
        public static final int sc_callbar_btn_take_background=0x7f020060;
        /** Drawable of the call bar. */
        public static final int sc_callbar_btn_take_icon_src=0x7f020061;
        /** Drawable of the call bar. */
        public static final int sc_callbar_btn_take_normal_src=0x7f020062;
        /** Drawable of the call bar. */
        public static final int sc_callbar_btn_take_onclick_src=0x7f020063;
        /** Drawable of the call bar. */
        public static final int sc_callbar_btn_take_video_icon_src=0x7f020064;
        /** Drawable of the call bar. */
        public static final int sc_callbar_cb_mic_background=0x7f020065;
        /** Drawable of the call bar. */
        public static final int sc_callbar_cb_mic_off_src=0x7f020066;
        /** Drawable of the call bar. */
        public static final int sc_callbar_cb_mic_on_src=0x7f020067;
        /** Drawable of the call bar. */
        public static final int sc_callbar_cb_speaker_background=0x7f020068;
        /** Drawable of the call bar. */
        public static final int sc_callbar_cb_speaker_off_src=0x7f020069;
        /** Drawable of the call bar. */
        public static final int sc_callbar_cb_speaker_on_src=0x7f02006a;
        /** Drawable of the call bar. */
        public static final int sc_callbar_header_btn_minimize_src=0x7f02006b;
        /** Drawable of the call bar. */
        public static final int sc_callbar_info_background_src=0x7f02006c;
        /** Drawable of the call bar. */
        public static final int sc_callbar_slider_background=0x7f02006d;
        /** Drawable of the call bar. */
        public static final int sc_callbar_slider_normal_src=0x7f02006e;
        /** Drawable of the call bar. */
        public static final int sc_callbar_slider_onclick_src=0x7f02006f;
        /** Drawable of the incoming call. */
        public static final int sc_callin_caller_background_src=0x7f020070;
        /** Drawable of the chat bubble. */
        public static final int sc_chat_bubble_left_background=0x7f020071;
        /** Drawable of the chat bubble. */
        public static final int sc_chat_bubble_left_normal_src=0x7f020072;
        /** Drawable of the chat bubble. */
        public static final int sc_chat_bubble_left_onclick_src=0x7f020073;


        /** Drawable of the chat bubble. */
        public static final int sc_chat_bubble_right_background=0x7f020074;
        /** Drawable of the chat bubble. */
        public static final int sc_chat_bubble_right_normal_src=0x7f020075;
        /** Drawable of the chat bubble. */
        public static final int sc_chat_bubble_right_onclick_src=0x7f020076;


        /** Drawable of the collections. */
        public static final int sc_collections_cloud=0x7f020077;
        /** Drawable of the collections. */
        public static final int sc_collections_collection=0x7f020078;
        /** Drawable of the collections. */
        public static final int sc_collections_go_to_today=0x7f020079;
        /** Drawable of the collections. */
        public static final int sc_collections_labels=0x7f02007a;
        /** Drawable of the collections. */
        public static final int sc_collections_new_label=0x7f02007b;
        /** Drawable of the collections. */
        public static final int sc_collections_sort_by_size=0x7f02007c;
        /** Drawable of the collections. */
        public static final int sc_collections_view_as_grid=0x7f02007d;
        /** Drawable of the collections. */
        public static final int sc_collections_view_as_list=0x7f02007e;
        /** Drawable of the company logo. */
        public static final int sc_company_logo=0x7f02007f;

        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_background_trans=0x7f020080;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_btn_add_background=0x7f020081;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_btn_add_normal_src=0x7f020082;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_btn_add_onclick_src=0x7f020083;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_btn_add_src=0x7f020084;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_btn_call_offline_normal_src=0x7f020085;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_btn_call_online_normal_src=0x7f020086;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_btn_call_online_onclick_src=0x7f020087;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_btn_gen_background=0x7f020088;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_btn_gen_normal_src=0x7f020089;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_btn_gen_onclick_src=0x7f02008a;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_btn_invite_background=0x7f02008b;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_btn_invite_disable_src=0x7f02008c;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_btn_invite_normal_src=0x7f02008d;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_btn_price_info_background=0x7f02008e;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_contact_background=0x7f02008f;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_contact_background_src=0x7f020090;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_picture=0x7f020091;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_profile_background=0x7f020092;
        /** Drawable of the contact detail. */
        public static final int sc_contact_detail_profile_background_src=0x7f020093;
        /** Drawable of the content. */
        public static final int sc_content_attachment=0x7f020094;
        /** Drawable of the content. */
        public static final int sc_content_backspace=0x7f020095;
        /** Drawable of the content. */
        public static final int sc_content_copy=0x7f020096;
        /** Drawable of the content. */
        public static final int sc_content_cut=0x7f020097;
        /** Drawable of the content. */
        public static final int sc_content_discard=0x7f020098;
        /** Drawable of the content. */
        public static final int sc_content_edit=0x7f020099;
        /** Drawable of the content. */
        public static final int sc_content_email=0x7f02009a;
        /** Drawable of the content. */
        public static final int sc_content_event=0x7f02009b;
        /** Drawable of the content. */
        public static final int sc_content_import_export=0x7f02009c;
        /** Drawable of the content. */
        public static final int sc_content_login_bg_src=0x7f02009d;
        /** Drawable of the content. */
        public static final int sc_content_login_logo_landscape_src=0x7f02009e;
        /** Drawable of the content. */
        public static final int sc_content_login_manakin_src=0x7f02009f;
        /** Drawable of the content. */
        public static final int sc_content_merge=0x7f0200a0;
        /** Drawable of the content. */
        public static final int sc_content_new=0x7f0200a1;
        /** Drawable of the content. */
        public static final int sc_content_new_attachment=0x7f0200a2;
        /** Drawable of the content. */
        public static final int sc_content_new_email=0x7f0200a3;
        /** Drawable of the content. */
        public static final int sc_content_new_event=0x7f0200a4;
        /** Drawable of the content. */
        public static final int sc_content_new_picture=0x7f0200a5;
        /** Drawable of the content. */
        public static final int sc_content_paste=0x7f0200a6;
        /** Drawable of the content. */
        public static final int sc_content_picture=0x7f0200a7;
        /** Drawable of the content. */
        public static final int sc_content_read=0x7f0200a8;
        /** Drawable of the content. */
        public static final int sc_content_remove=0x7f0200a9;
        /** Drawable of the content. */
        public static final int sc_content_save=0x7f0200aa;
        /** Drawable of the content. */
        public static final int sc_content_select_all=0x7f0200ab;
        /** Drawable of the content. */
        public static final int sc_content_split=0x7f0200ac;
        /** Drawable of the content. */
        public static final int sc_content_undo=0x7f0200ad;
        /** Drawable of the content. */
        public static final int sc_content_unread=0x7f0200ae;
        /** Drawable of the context list item. */
        public static final int sc_context_list_item_background=0x7f0200af;
        /** Drawable of the context list item. */
        public static final int sc_context_list_item_normal_src=0x7f0200b0;
        /** Drawable of the context list item. */
        public static final int sc_context_list_item_onclick_src=0x7f0200b1;
        /** Drawable of the default video poster. */
        public static final int sc_default_video_poster=0x7f0200b2;
        /** Drawable of the device access. */
        public static final int sc_device_access_accounts=0x7f0200b3;
        /** Drawable of the device access. */
        public static final int sc_device_access_alarms=0x7f0200b4;
        /** Drawable of the device access. */
        public static final int sc_device_access_battery=0x7f0200b5;
        /** Drawable of the device access. */
        public static final int sc_device_access_bightness_low=0x7f0200b6;
        /** Drawable of the device access. */
        public static final int sc_device_access_bluetooth=0x7f0200b7;
        /** Drawable of the device access. */
        public static final int sc_device_access_bluetooth_connected=0x7f0200b8;
        /** Drawable of the device access. */
        public static final int sc_device_access_bluetooth_searching=0x7f0200b9;
        /** Drawable of the device access. */
        public static final int sc_device_access_brightness_auto=0x7f0200ba;
        /** Drawable of the device access. */
        public static final int sc_device_access_brightness_high=0x7f0200bb;
        /** Drawable of the device access. */
        public static final int sc_device_access_brightness_medium=0x7f0200bc;
        /** Drawable of the device access. */
        public static final int sc_device_access_call=0x7f0200bd;
        /** Drawable of the device access. */
        public static final int sc_device_access_camera=0x7f0200be;
        /** Drawable of the device access. */
        public static final int sc_device_access_camera_off=0x7f0200bf;
        /** Drawable of the device access. */
        public static final int sc_device_access_data_usage=0x7f0200c0;
        /** Drawable of the device access. */
        public static final int sc_device_access_dial_pad=0x7f0200c1;
        /** Drawable of the device access. */
        public static final int sc_device_access_end_call=0x7f0200c2;
        /** Drawable of the device access. */
        public static final int sc_device_access_flash_automatic=0x7f0200c3;
        /** Drawable of the device access. */
        public static final int sc_device_access_flash_off=0x7f0200c4;
        /** Drawable of the device access. */
        public static final int sc_device_access_flash_on=0x7f0200c5;
        /** Drawable of the device access. */
        public static final int sc_device_access_location_found=0x7f0200c6;
        /** Drawable of the device access. */
        public static final int sc_device_access_location_off=0x7f0200c7;
        /** Drawable of the device access. */
        public static final int sc_device_access_location_searching=0x7f0200c8;
        /** Drawable of the device access. */
        public static final int sc_device_access_mic=0x7f0200c9;
        /** Drawable of the device access. */
        public static final int sc_device_access_mic_muted=0x7f0200ca;
        /** Drawable of the device access. */
        public static final int sc_device_access_minimize=0x7f0200cb;
        /** Drawable of the device access. */
        public static final int sc_device_access_network_cell=0x7f0200cc;
        /** Drawable of the device access. */
        public static final int sc_device_access_network_wifi=0x7f0200cd;
        /** Drawable of the device access. */
        public static final int sc_device_access_new_account=0x7f0200ce;
        /** Drawable of the device access. */
        public static final int sc_device_access_not_secure=0x7f0200cf;
        /** Drawable of the device access. */
        public static final int sc_device_access_ring_volume=0x7f0200d0;
        /** Drawable of the device access. */
        public static final int sc_device_access_screen_locked_to_landscape=0x7f0200d1;
        /** Drawable of the device access. */
        public static final int sc_device_access_screen_locked_to_portrait=0x7f0200d2;
        /** Drawable of the device access. */
        public static final int sc_device_access_screen_rotation=0x7f0200d3;
        /** Drawable of the device access. */
        public static final int sc_device_access_sd_storage=0x7f0200d4;
        /** Drawable of the device access. */
        public static final int sc_device_access_secure=0x7f0200d5;
        /** Drawable of the device access. */
        public static final int sc_device_access_storage=0x7f0200d6;
        /** Drawable of the device access. */
        public static final int sc_device_access_switch_camera=0x7f0200d7;
        /** Drawable of the device access. */
        public static final int sc_device_access_switch_video=0x7f0200d8;
        /** Drawable of the device access. */
        public static final int sc_device_access_time=0x7f0200d9;
        /** Drawable of the device access. */
        public static final int sc_device_access_usb=0x7f0200da;
        /** Drawable of the device access. */
        public static final int sc_device_access_video=0x7f0200db;
        /** Drawable of the device access. */
        public static final int sc_device_access_volume_muted=0x7f0200dc;
        /** Drawable of the device access. */
        public static final int sc_device_access_volume_on=0x7f0200dd;
        /** Drawable of the dialog. */
        public static final int sc_dialog_divider_horizontal_light=0x7f0200de;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_0_background=0x7f0200df;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_0_normal_src=0x7f0200e0;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_0_onclick_src=0x7f0200e1;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_1_background=0x7f0200e2;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_1_normal_src=0x7f0200e3;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_1_onclick_src=0x7f0200e4;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_2_background=0x7f0200e5;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_2_normal_src=0x7f0200e6;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_2_onclick_src=0x7f0200e7;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_3_background=0x7f0200e8;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_3_normal_src=0x7f0200e9;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_3_onclick_src=0x7f0200ea;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_4_background=0x7f0200eb;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_4_normal_src=0x7f0200ec;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_4_onclick_src=0x7f0200ed;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_5_background=0x7f0200ee;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_5_normal_src=0x7f0200ef;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_5_onclick_src=0x7f0200f0;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_6_background=0x7f0200f1;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_6_normal_src=0x7f0200f2;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_6_onclick_src=0x7f0200f3;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_7_background=0x7f0200f4;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_7_normal_src=0x7f0200f5;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_7_onclick_src=0x7f0200f6;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_8_background=0x7f0200f7;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_8_normal_src=0x7f0200f8;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_8_onclick_src=0x7f0200f9;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_9_background=0x7f0200fa;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_9_normal_src=0x7f0200fb;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_9_onclick_src=0x7f0200fc;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_addsign_background=0x7f0200fd;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_addsign_normal_src=0x7f0200fe;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_addsign_onclick_src=0x7f0200ff;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_assist_background=0x7f020100;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_assist_normal_src=0x7f020101;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_assist_onclick_src=0x7f020102;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_call_background=0x7f020103;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_call_normal_src=0x7f020104;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_call_onclick_src=0x7f020105;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_contact_background=0x7f020106;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_contact_normal_src=0x7f020107;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_contact_onclick_src=0x7f020108;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_delete_background=0x7f020109;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_delete_normal_src=0x7f02010a;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_delete_onclick_src=0x7f02010b;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_btn_priceinfo_background=0x7f02010c;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_edit_number_background=0x7f02010d;
        /** Drawable of the dialpad. */
        public static final int sc_dialpad_edit_number_background_src=0x7f02010e;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_0_background=0x7f02010f;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_0_normal_src=0x7f020110;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_0_onclick_src=0x7f020111;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_1_background=0x7f020112;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_1_normal_src=0x7f020113;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_1_onclick_src=0x7f020114;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_2_background=0x7f020115;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_2_normal_src=0x7f020116;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_2_onclick_src=0x7f020117;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_3_background=0x7f020118;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_3_normal_src=0x7f020119;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_3_onclick_src=0x7f02011a;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_4_background=0x7f02011b;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_4_normal_src=0x7f02011c;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_4_onclick_src=0x7f02011d;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_5_background=0x7f02011e;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_5_normal_src=0x7f02011f;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_5_onclick_src=0x7f020120;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_6_background=0x7f020121;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_6_normal_src=0x7f020122;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_6_onclick_src=0x7f020123;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_7_background=0x7f020124;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_7_normal_src=0x7f020125;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_7_onclick_src=0x7f020126;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_8_background=0x7f020127;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_8_normal_src=0x7f020128;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_8_onclick_src=0x7f020129;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_9_background=0x7f02012a;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_9_normal_src=0x7f02012b;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_9_onclick_src=0x7f02012c;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_asterisk_background=0x7f02012d;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_asterisk_normal_src=0x7f02012e;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_asterisk_onclick_src=0x7f02012f;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_sharp_background=0x7f020130;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_sharp_normal_src=0x7f020131;
        /** Drawable of the dtmf. */
        public static final int sc_dtmf_btn_sharp_onclick_src=0x7f020132;
        /** Drawable of the profile editing. */
        public static final int sc_edit_profile_image_forward_src=0x7f020133;
        /** Drawable of the profile editing. */
        public static final int sc_edit_profile_image_password_src=0x7f020134;
        /** Drawable of the flag. */
        public static final int sc_flag1=0x7f020135;
        /** Drawable of the flag. */
        public static final int sc_flag1242=0x7f020136;
        /** Drawable of the flag. */
        public static final int sc_flag1246=0x7f020137;
        /** Drawable of the flag. */
        public static final int sc_flag1264=0x7f020138;
        /** Drawable of the flag. */
        public static final int sc_flag1268=0x7f020139;
        /** Drawable of the flag. */
        public static final int sc_flag1284=0x7f02013a;
        /** Drawable of the flag. */
        public static final int sc_flag1340=0x7f02013b;
        /** Drawable of the flag. */
        public static final int sc_flag1345=0x7f02013c;
        /** Drawable of the flag. */
        public static final int sc_flag135=0x7f02013d;
        /** Drawable of the flag. */
        public static final int sc_flag1441=0x7f02013e;
        /** Drawable of the flag. */
        public static final int sc_flag1473=0x7f02013f;
        /** Drawable of the flag. */
        public static final int sc_flag1649=0x7f020140;
        /** Drawable of the flag. */
        public static final int sc_flag1670=0x7f020141;
        /** Drawable of the flag. */
        public static final int sc_flag1671=0x7f020142;
        /** Drawable of the flag. */
        public static final int sc_flag1681=0x7f020143;
        /** Drawable of the flag. */
        public static final int sc_flag1684=0x7f020144;
        /** Drawable of the flag. */
        public static final int sc_flag1758=0x7f020145;
        /** Drawable of the flag. */
        public static final int sc_flag1767=0x7f020146;
        /** Drawable of the flag. */
        public static final int sc_flag1784=0x7f020147;
        /** Drawable of the flag. */
        public static final int sc_flag1787=0x7f020148;
        /** Drawable of the flag. */
        public static final int sc_flag1808=0x7f020149;
        /** Drawable of the flag. */
        public static final int sc_flag1809=0x7f02014a;
        /** Drawable of the flag. */
        public static final int sc_flag1868=0x7f02014b;
        /** Drawable of the flag. */
        public static final int sc_flag1869=0x7f02014c;
        /** Drawable of the flag. */
        public static final int sc_flag1876=0x7f02014d;
        /** Drawable of the flag. */
        public static final int sc_flag20=0x7f02014e;
        /** Drawable of the flag. */
        public static final int sc_flag212=0x7f02014f;
        /** Drawable of the flag. */
        public static final int sc_flag213=0x7f020150;
        /** Drawable of the flag. */
        public static final int sc_flag216=0x7f020151;
        /** Drawable of the flag. */
        public static final int sc_flag218=0x7f020152;
        /** Drawable of the flag. */
        public static final int sc_flag220=0x7f020153;
        /** Drawable of the flag. */
        public static final int sc_flag221=0x7f020154;
        /** Drawable of the flag. */
        public static final int sc_flag222=0x7f020155;
        /** Drawable of the flag. */
        public static final int sc_flag223=0x7f020156;
        /** Drawable of the flag. */
        public static final int sc_flag224=0x7f020157;
        /** Drawable of the flag. */
        public static final int sc_flag225=0x7f020158;
        /** Drawable of the flag. */
        public static final int sc_flag226=0x7f020159;
        /** Drawable of the flag. */
        public static final int sc_flag227=0x7f02015a;
        /** Drawable of the flag. */
        public static final int sc_flag228=0x7f02015b;
        /** Drawable of the flag. */
        public static final int sc_flag229=0x7f02015c;
        /** Drawable of the flag. */
        public static final int sc_flag230=0x7f02015d;
        /** Drawable of the flag. */
        public static final int sc_flag231=0x7f02015e;
        /** Drawable of the flag. */
        public static final int sc_flag232=0x7f02015f;
        /** Drawable of the flag. */
        public static final int sc_flag233=0x7f020160;
        /** Drawable of the flag. */
        public static final int sc_flag234=0x7f020161;
        /** Drawable of the flag. */
        public static final int sc_flag235=0x7f020162;
        /** Drawable of the flag. */
        public static final int sc_flag236=0x7f020163;
        /** Drawable of the flag. */
        public static final int sc_flag237=0x7f020164;
        /** Drawable of the flag. */
        public static final int sc_flag238=0x7f020165;
        /** Drawable of the flag. */
        public static final int sc_flag239=0x7f020166;
        /** Drawable of the flag. */
        public static final int sc_flag240=0x7f020167;
        /** Drawable of the flag. */
        public static final int sc_flag241=0x7f020168;
        /** Drawable of the flag. */
        public static final int sc_flag242=0x7f020169;
        /** Drawable of the flag. */
        public static final int sc_flag243=0x7f02016a;
        /** Drawable of the flag. */
        public static final int sc_flag244=0x7f02016b;
        /** Drawable of the flag. */
        public static final int sc_flag245=0x7f02016c;
        /** Drawable of the flag. */
        public static final int sc_flag246=0x7f02016d;
        /** Drawable of the flag. */
        public static final int sc_flag247=0x7f02016e;
        /** Drawable of the flag. */
        public static final int sc_flag248=0x7f02016f;
        /** Drawable of the flag. */
        public static final int sc_flag249=0x7f020170;
        /** Drawable of the flag. */
        public static final int sc_flag250=0x7f020171;
        /** Drawable of the flag. */
        public static final int sc_flag251=0x7f020172;
        /** Drawable of the flag. */
        public static final int sc_flag252=0x7f020173;
        /** Drawable of the flag. */
        public static final int sc_flag253=0x7f020174;
        /** Drawable of the flag. */
        public static final int sc_flag254=0x7f020175;
        /** Drawable of the flag. */
        public static final int sc_flag255=0x7f020176;

    }

}
