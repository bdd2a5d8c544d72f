package com.dorlarix.smarthome;

/**
 * Generated resource class R. The nested id class holds view identifier constants.
 */
public final class R {

    public static final class id {
        public static final int HomeIcon_iv4=0x7f0801a4;
        
        public static final int HomeIcon_iv5=0x7f0801a6;
        
        public static final int HomeIcon_iv6=0x7f0801a8;
        
        public static final int HomeIcon_overIv=0x7f08019b;
        
        public static final int HomeIcon_seletedIv0=0x7f08019d;
        
        public static final int HomeIcon_seletedIv1=0x7f08019f;
        
        public static final int HomeIcon_seletedIv2=0x7f0801a1;
        
        public static final int HomeIcon_seletedIv3=0x7f0801a3;
        
        public static final int HomeIcon_seletedIv4=0x7f0801a5;
        
        public static final int HomeIcon_seletedIv5=0x7f0801a7;
        
        public static final int HomeIcon_seletedIv6=0x7f0801a9;
        
        public static final int QRScan_backIv=0x7f08028a;
        
        public static final int TextView01=0x7f08032a;
        
        public static final int TextView03=0x7f08032c;
        
        
        public static final int aaa=0x7f0804e2;
        
        public static final int about_backIv=0x7f080047;
        
        public static final int about_logo=0x7f080048;
        
        public static final int about_title=0x7f080046;
        
      
        public static final int account_backIv=0x7f08004e;
        
        
        public static final int account_followhg_listview=0x7f080052;
        
        public static final int account_text=0x7f0802cb;
        
        public static final int action_bottom_line=0x7f0802c5;
        
        public static final int action_detail_backIv=0x7f080054;
        
        public static final int action_detail_history_layout1=0x7f080059;
        
        public static final int action_detail_history_layout2=0x7f08005d;
        
        public static final int action_detail_history_layout3=0x7f080061;
        
        public static final int action_detail_history_layout4=0x7f080065;
        
        public static final int action_detail_history_layout5=0x7f080069;
        
        public static final int action_detail_history_layout6=0x7f08006d;
        
        public static final int action_detail_history_layout7=0x7f080071;
        
        public static final int action_detail_history_layout8=0x7f080075;
        
        public static final int action_detail_history_line2=0x7f08005c;
        
        public static final int action_detail_history_line3=0x7f080060;
        
        public static final int action_detail_history_line4=0x7f080064;
        
        public static final int action_detail_history_line5=0x7f080068;
        
        public static final int action_detail_history_line6=0x7f08006c;
        
        public static final int action_detail_history_line7=0x7f080070;
        
        public static final int action_detail_history_line8=0x7f080074;
        
        public static final int action_detail_history_timeTv1=0x7f08005a;
        
        public static final int action_detail_history_timeTv2=0x7f08005e;
        
        public static final int action_detail_history_timeTv3=0x7f080062;
        
        public static final int action_detail_history_timeTv4=0x7f080066;
        
        public static final int action_detail_history_timeTv5=0x7f08006a;
        
        public static final int action_detail_history_timeTv6=0x7f08006e;
        
        public static final int action_detail_history_timeTv7=0x7f080072;
        
        public static final int action_detail_history_timeTv8=0x7f080076;
        
        public static final int action_detail_history_valueTv1=0x7f08005b;
        
        public static final int action_detail_history_valueTv2=0x7f08005f;
        
        public static final int action_detail_history_valueTv3=0x7f080063;
        
        public static final int action_detail_history_valueTv4=0x7f080067;
        
        public static final int action_detail_history_valueTv5=0x7f08006b;
        
        public static final int action_detail_history_valueTv6=0x7f08006f;
        
        public static final int action_detail_history_valueTv7=0x7f080073;
        
        public static final int action_detail_history_valueTv8=0x7f080077;
        
      
        public static final int action_detail_not_open_backIv=0x7f080079;
        
        public static final int action_detail_not_open_bottomTv=0x7f08007d;
        
        public static final int action_detail_not_open_descTv=0x7f08007c;
        
        public static final int action_detail_not_open_titleLayout=0x7f08007a;
        
        public static final int action_detail_not_open_titleTv=0x7f08007b;
        
        public static final int action_detail_not_open_topLayout=0x7f080078;
        
        public static final int action_detail_timeTv=0x7f080057;
        
        public static final int action_detail_titleLayout=0x7f080055;
        
        public static final int action_detail_titleTv=0x7f080056;
        
        public static final int action_detail_topLayout=0x7f080053;
        
        public static final int action_detail_valueTv=0x7f080058;
        
        public static final int action_fragment_memberNameLayout=0x7f0803a3;
        
        public static final int action_fragment_memberNameTv=0x7f0803a4;
        
        public static final int action_fragment_pointLayout=0x7f0803a5;
        
        public static final int action_fragment_viewpager=0x7f0803a6;
        
        public static final int action_layout_act001=0x7f08001a;
        
        public static final int action_layout_act001_black=0x7f08001b;
        
        public static final int action_layout_act001_bottom=0x7f08001c;
        
        public static final int action_layout_act001_contentTv=0x7f08001d;
        
        public static final int action_layout_act001_logo=0x7f080020;
        
        public static final int action_layout_act001_not_openLayout=0x7f080021;
        
        public static final int action_layout_act001_not_open_descTv=0x7f080024;
        
        public static final int action_layout_act001_not_open_title=0x7f080022;
        
        public static final int action_layout_act001_not_open_tv=0x7f080023;
        
        public static final int action_layout_act001_notopenTv=0x7f08001f;
        
        public static final int action_layout_act001_titleTv=0x7f08001e;
        
        public static final int action_layout_act002=0x7f080030;
        
        public static final int action_layout_act002_black=0x7f080031;
        
	    public static final int action_layout_act002_bottom=0x7f080032;
        
        public static final int action_layout_act002_contentTv=0x7f080033;
        
        public static final int action_layout_act002_logo=0x7f080036;
        
        public static final int action_layout_act002_not_openLayout=0x7f080037;
        
        public static final int action_layout_act002_not_open_descTv=0x7f08003a;
        
        public static final int action_layout_act002_not_open_title=0x7f080038;
        
        public static final int action_layout_act002_not_open_tv=0x7f080039;
        
        public static final int action_layout_act002_notopenTv=0x7f080035;
        
        public static final int action_layout_act002_titleTv=0x7f080034;
        
        public static final int action_layout_act003=0x7f08003b;
        
        public static final int action_layout_act003_black=0x7f08003c;
        
        public static final int action_layout_act003_bottom=0x7f08003d;
        
        public static final int action_layout_act003_contentTv=0x7f08003e;
        
        public static final int action_layout_act003_logo=0x7f080041;
        
        public static final int action_layout_act003_not_openLayout=0x7f080042;
        
        public static final int action_layout_act003_not_open_descTv=0x7f080045;
        
        public static final int action_layout_act003_not_open_title=0x7f080043;
        
        public static final int action_layout_act003_not_open_tv=0x7f080044;
        
        public static final int action_layout_act003_notopenTv=0x7f080040;
        
        public static final int action_layout_act003_titleTv=0x7f08003f;
        
        public static final int action_layout_act004=0x7f080025;
        
        public static final int action_layout_act004_black=0x7f080026;
        
        public static final int action_layout_act004_bottom=0x7f080027;
        
        public static final int action_layout_act004_contentTv=0x7f080028;
        
        public static final int action_layout_act004_logo=0x7f08002b;
        
        public static final int action_layout_act004_not_openLayout=0x7f08002c;
        
        public static final int action_layout_act004_not_open_descTv=0x7f08002f;
        
        public static final int action_layout_act004_not_open_title=0x7f08002d;
        
        public static final int action_layout_act004_not_open_tv=0x7f08002e;
        
        public static final int action_layout_act004_notopenTv=0x7f08002a;
        
        public static final int action_layout_act004_titleTv=0x7f080029;
        
        public static final int action_service_listView=0x7f080218;
        
        public static final int action_service_title=0x7f080217;
        
        public static final int addCameraContainer=0x7f08031b;
        
        public static final int add_btn=0x7f080355;
        
        public static final int add_hg=0x7f080562;
        
        public static final int add_new_member_backIv=0x7f080085;
        
        public static final int add_timing_dialog_once=0x7f080397;
        
        public static final int add_timing_dialog_quite=0x7f080399;
        
        public static final int add_timing_dialog_week=0x7f080398;
        
		public static final int add_timing_switch_closeIV=0x7f080092;
        
        public static final int add_timing_switch_close_noteTv=0x7f080091;
        
        public static final int add_timing_switch_close_seconddayTv=0x7f080094;
        
        public static final int add_timing_switch_close_timeTv=0x7f080093;
        
        public static final int add_timing_switch_colseTv=0x7f080090;
        
        public static final int add_timing_switch_friV=0x7f08009b;
        
        public static final int add_timing_switch_monV=0x7f080097;
        
        public static final int add_timing_switch_openIV=0x7f08008d;
        
        public static final int add_timing_switch_openTv=0x7f08008b;
        
        public static final int add_timing_switch_open_noteTv=0x7f08008c;
        
        public static final int add_timing_switch_open_seconddayTv=0x7f08008f;
        
        public static final int add_timing_switch_open_timeTv=0x7f08008e;
        
        public static final int add_timing_switch_satV=0x7f08009c;
        
        public static final int add_timing_switch_save=0x7f080095;
        
        public static final int add_timing_switch_sunV=0x7f080096;
        
        public static final int add_timing_switch_thuV=0x7f08009a;
        
        public static final int add_timing_switch_tueV=0x7f080098;
        
        public static final int add_timing_switch_wedV=0x7f080099;
        
        public static final int alert_message=0x7f080362;
        
        public static final int all=0x7f08000f;
        
        public static final int alter_password=0x7f080050;
        
        public static final int alter_password_backIv=0x7f08009e;
        
	    public static final int app_logo=0x7f0803e0;
        
        public static final int app_logo_province=0x7f0803e1;
        
        public static final int app_name=0x7f0803e2;
        
        public static final int app_name_title=0x7f0803df;
        
        public static final int app_need_size=0x7f0803e4;
        
        public static final int app_notice_backIv=0x7f0800a3;
        
        public static final int app_progress=0x7f0803e5;
        
        public static final int app_size=0x7f0803e3;
        
        public static final int app_version=0x7f08004a;
        
        public static final int auto_focus=0x7f080002;
        
        public static final int backIv=0x7f080089;
        
        public static final int back_layout=0x7f080541;
        
        public static final int background=0x7f080560;
        
        public static final int battery_lay=0x7f0801fe;
        
        public static final int battery_message_send=0x7f080200;
        
        public static final int battery_send_time=0x7f080201;
        
	    public static final int black_line=0x7f08036c;
        
        public static final int black_mid_line=0x7f080364;
        public static final int bootom_line=0x7f080446;
        
        public static final int bottom=0x7f080010;
        
        public static final int bottom_action_swtich=0x7f08054a;
        
        public static final int bottom_action_swtich_image=0x7f08054b;
        
        public static final int bottom_action_swtich_text=0x7f08054c;
        
        public static final int bottom_bar=0x7f0803ae;
        
        public static final int bottom_home_swtich=0x7f080542;
        
        public static final int bottom_home_swtich_image=0x7f080544;
        
        public static final int bottom_home_swtich_imageLayout=0x7f080543;
        
        public static final int bottom_home_swtich_redpoint=0x7f080545;
        
        public static final int bottom_home_swtich_text=0x7f080546;
        
        public static final int bottom_notification_swtich=0x7f08054d;
        
        public static final int bottom_notification_swtich_image=0x7f08054e;
        
	public static final int bottom_notification_swtich_text=0x7f08054f;
        
        public static final int bottom_perception_swtich=0x7f080547;
        
        public static final int bottom_perception_swtich_image=0x7f080548;
        
        public static final int bottom_perception_swtich_text=0x7f080549;
        
        public static final int btnAddCameraSuccess=0x7f08031f;
        
        public static final int btnBack=0x7f080319;
        
        public static final int btnFinish=0x7f080323;
        
        public static final int btnFinish1=0x7f080324;
        
        public static final int btnLineConnet=0x7f080321;
        
        public static final int btnLineConnetOk=0x7f080327;
        
        public static final int btnNext=0x7f08032e;
        
        public static final int btnReset=0x7f080333;
        
	    public static final int btnRetry=0x7f080320;
        
        public static final int cancel_btn=0x7f0801ba;
        
        public static final int center=0x7f080011;
        
        public static final int chuangan_lay=0x7f0801fa;
        
        public static final int chuangan_message_send=0x7f0801fc;
        
        public static final int chuangan_send_time=0x7f0801fd;
        
        public static final int click_down=0x7f0803f1;
        
        public static final int click_down_img=0x7f0803f2;
        
        public static final int click_upload=0x7f0803e6;
        
        public static final int close=0x7f08040d;
        
        public static final int close_flash_show_msg=0x7f0800a7;
        
        public static final int close_snend_show_msg=0x7f08021e;
        
        public static final int close_time_show_msg=0x7f080220;
        
        public static final int close_voice_show_msg=0x7f0800a5;
        
        public static final int cloud_website=0x7f080197;
        
        public static final int cond_setting_backIv=0x7f0800aa;
        
        public static final int cond_setting_conditionLayout1=0x7f0800ad;
        
        public static final int cond_setting_conditionLayout2=0x7f0800b0;
        
        public static final int cond_setting_conditionTv1=0x7f0800ae;
        
        public static final int cond_setting_conditionTv2=0x7f0800b1;
        
        public static final int cond_setting_iconIv=0x7f0800ab;
        
        public static final int cond_setting_selectIv1=0x7f0800af;
        
        public static final int cond_setting_selectIv2=0x7f0800b2;
        
        public static final int cond_setting_typeNameTv=0x7f0800ac;
        
        public static final int confirm_new_password=0x7f0800a2;
        
        public static final int confirm_show_message=0x7f080467;
        
        public static final int continue_button=0x7f080236;
        
        public static final int custom_dialog_closeIv=0x7f080337;
        
        public static final int custom_dialog_delete_cancelTv=0x7f080340;
        
        public static final int custom_dialog_delete_closeIv=0x7f08033d;
        
        public static final int custom_dialog_delete_confirmTv=0x7f08033f;
        
        public static final int custom_dialog_delete_descTv=0x7f08033e;
        
        public static final int custom_dialog_descriptionTv=0x7f08033b;
        
        public static final int custom_dialog_gateway_closeIv=0x7f080342;
        
        public static final int custom_dialog_gateway_descriptionTv=0x7f080346;
        
        public static final int custom_dialog_gateway_headlineTv=0x7f080345;
        
        public static final int custom_dialog_gateway_iconIv=0x7f080344;
        
        public static final int custom_dialog_gateway_iknowTv=0x7f080347;
        
        public static final int custom_dialog_gateway_midLayout=0x7f080343;
        
        public static final int custom_dialog_gateway_titleLayout=0x7f080341;
        
        public static final int custom_dialog_headlineTv=0x7f08033a;
        
        public static final int custom_dialog_iconIv=0x7f080339;
        
        public static final int custom_dialog_iknowTv=0x7f08033c;
        
        public static final int custom_dialog_midLayout=0x7f080338;
        
        public static final int custom_dialog_sos_closeIv=0x7f080349;
        
        public static final int custom_dialog_sos_headlineTv=0x7f08034c;
        
        public static final int custom_dialog_sos_icon=0x7f08034b;
        
        public static final int custom_dialog_sos_midLayout=0x7f08034a;
        
        public static final int custom_dialog_sos_titleLayout=0x7f080348;
        
        public static final int custom_dialog_titleLayout=0x7f080336;
        public static final int custom_rule_action_accomplishTv=0x7f0800b8;
        
        public static final int custom_rule_action_backIv=0x7f0800b7;
        
        public static final int custom_rule_action_recoverEt=0x7f0800bc;
        
        public static final int custom_rule_action_recoverTv=0x7f0800bb;
        
        public static final int custom_rule_action_triggerEt=0x7f0800ba;
        
        public static final int custom_rule_action_triggerTv=0x7f0800b9;
        
        public static final int custom_rule_devicelist_backIv=0x7f0800bd;
        
        public static final int custom_rule_devicelist_listView=0x7f0800be;
        
        public static final int custom_rule_ls_backIv=0x7f0800bf;
        
        public static final int custom_rule_ls_conditionTv=0x7f0800c3;
        
        public static final int custom_rule_ls_line1=0x7f0800c2;
        
        public static final int custom_rule_ls_nameTv=0x7f0800c1;
        
        public static final int custom_rule_ls_signIv=0x7f0800c0;
        
        public static final int custom_rule_mc_backIv=0x7f0800c4;
        
        public static final int custom_rule_mc_conditionTv1=0x7f0800c8;
        
        public static final int custom_rule_mc_conditionTv2=0x7f0800ca;
        
        public static final int custom_rule_mc_device_name=0x7f0800c6;
        
        public static final int custom_rule_mc_device_sign=0x7f0800c5;
        
        public static final int custom_rule_mc_line1=0x7f0800c7;
        
        public static final int custom_rule_mc_line2=0x7f0800c9;
        
        public static final int custom_rule_name_backIv=0x7f0800b3;
        
        public static final int custom_rule_name_continueIv=0x7f0800b4;
        
        public static final int custom_rule_name_inputEt=0x7f0800b5;
        
        public static final int custom_rule_qt_backIv=0x7f0800cb;
        
        public static final int custom_rule_qt_conditionTv1=0x7f0800cf;
        
        public static final int custom_rule_qt_conditionTv2=0x7f0800d1;
        
        public static final int custom_rule_qt_conditionTv3=0x7f0800d3;
        
        public static final int custom_rule_qt_device_sign=0x7f0800cc;
        
        public static final int custom_rule_qt_line1=0x7f0800ce;
        
        public static final int custom_rule_qt_line2=0x7f0800d0;
        
        public static final int custom_rule_qt_line3=0x7f0800d2;
        
        public static final int custom_rule_qt_name=0x7f0800cd;
        
        public static final int custom_rule_scene_allTv=0x7f0800d9;
        
        public static final int custom_rule_scene_backIv=0x7f0800d4;
        
        public static final int custom_rule_scene_inHomeTv=0x7f0800d5;
        
        public static final int custom_rule_scene_line1=0x7f0800d6;
        
        public static final int custom_rule_scene_line2=0x7f0800d8;
        
        public static final int custom_rule_scene_outhomeTv=0x7f0800d7;
        
        public static final int custom_rule_wd_backIv=0x7f0800f5;
        
        public static final int custom_rule_wd_conditionTv1=0x7f0800f9;
        
        public static final int custom_rule_wd_conditionTv2=0x7f0800fb;
        
        public static final int custom_rule_wd_conditionTv3=0x7f0800fd;
        
        public static final int custom_rule_wd_device_name=0x7f0800f7;
        
        public static final int custom_rule_wd_device_sign=0x7f0800f6;
        
        public static final int custom_rule_wd_high_backIv=0x7f0800fe;
        
        public static final int custom_rule_wd_high_continueTv=0x7f0800ff;
        
        public static final int custom_rule_wd_high_slideline=0x7f080100;
        
        public static final int custom_rule_wd_high_wdTv=0x7f080101;
        
        public static final int custom_rule_wd_line1=0x7f0800f8;
        
        public static final int custom_rule_wd_line2=0x7f0800fa;
        
        public static final int custom_rule_wd_line3=0x7f0800fc;
        
        public static final int custom_rule_wd_low_backIv=0x7f080102;
        
        public static final int custom_rule_wd_low_continueTv=0x7f080103;
        
        public static final int custom_rule_wd_low_high_backIv=0x7f080106;
        
        public static final int custom_rule_wd_low_high_continueTv=0x7f080107;
        
        public static final int custom_rule_wd_low_high_slideline1=0x7f080108;
        
        public static final int custom_rule_wd_low_high_slideline2=0x7f08010a;
        
        public static final int custom_rule_wd_low_high_wdTv1=0x7f080109;
        
        public static final int custom_rule_wd_low_high_wdTv2=0x7f08010b;
        
        public static final int custom_rule_wd_low_slideline=0x7f080104;
        
        public static final int custom_rule_wd_low_wdTv=0x7f080105;
        
        public static final int custom_rule_yg_backIv=0x7f08010c;
        
        public static final int custom_rule_yg_conditionTv=0x7f080110;
        
        public static final int custom_rule_yg_device_name=0x7f08010e;
        
        public static final int custom_rule_yg_device_sign=0x7f08010d;
        
        public static final int custom_rule_yg_line1=0x7f08010f;
        
        public static final int custom_service_listView=0x7f08021a;
        
        public static final int custom_service_title=0x7f080219;
        
        public static final int datePicker=0x7f080491;
        
        public static final int decode=0x7f080003;
        
        public static final int decode_failed=0x7f080004;
        
        public static final int decode_succeeded=0x7f080005;
        
        public static final int default_figure_iv=0x7f0804fe;
        
        public static final int del_blTiming_delTv=0x7f08011b;
        
        public static final int del_blTiming_listLV=0x7f08011a;
        
        public static final int del_hg=0x7f080563;
        
        public static final int delete_custom_rule_alert_message=0x7f08035e;
        
        public static final int delete_custom_rule_cancel=0x7f080360;
        
        public static final int delete_custom_rule_confirm=0x7f08035f;
        
        public static final int delete_custom_rule_dialog_title=0x7f08035d;
        
        public static final int delete_gateway_alert_message=0x7f080367;
        
        public static final int delete_gateway_dialog_title=0x7f080366;
        
        public static final int delete_share_alert_message=0x7f080390;
        
        public static final int delete_share_dialog_title=0x7f08038f;
        
        public static final int device_hint_title=0x7f080229;
        
        public static final int device_install_complete=0x7f080232;
        
        public static final int device_install_location=0x7f08040e;
        
        public static final int device_list_backIv=0x7f0802de;
        
	public static final int device_list_bottom=0x7f0802e1;
        
        public static final int device_list_cancel=0x7f0802e0;
        
        public static final int device_list_del=0x7f0802e2;
        
        public static final int device_list_listview=0x7f080129;
        
        public static final int device_list_menu=0x7f0802df;
        
	public static final int device_list_popup_addDeviceTv=0x7f08035b;
        
	public static final int device_list_popup_delDeviceTv=0x7f08035c;
        
        public static final int device_list_topLayout=0x7f0802dd;
        
        public static final int device_location=0x7f08037b;
        
        public static final int device_location_value=0x7f08037c;
        
        public static final int device_name=0x7f080238;
        
        public static final int device_name_value=0x7f080378;
        
        public static final int device_nick_name=0x7f080379;
        
        public static final int device_nick_name_value=0x7f08037a;
        
        public static final int device_power=0x7f080381;
        
        public static final int device_power_value=0x7f080382;
        
        public static final int device_setting_backIv=0x7f08011c;
        
        public static final int device_setting_deviceNameEt=0x7f080120;
        
        public static final int device_setting_left_arrowIv=0x7f080121;
        
        public static final int device_setting_locationDescTv=0x7f080124;
        
        public static final int device_setting_locationTv=0x7f080123;
        
        public static final int device_setting_logoIv=0x7f08011d;
        
        public static final int device_setting_right_arrowIv=0x7f080122;
        
        public static final int device_setting_saveTv=0x7f080125;
        
        public static final int device_setting_sidTv=0x7f08011f;
        
        public static final int device_setting_typeNameTv=0x7f08011e;
        
        public static final int device_sign=0x7f080237;
        
        public static final int device_sign_select_location=0x7f080233;
        
        public static final int device_status=0x7f08037d;
        
        public static final int device_status_value=0x7f08037e;
        
        public static final int device_temperature=0x7f08037f;
        
        public static final int device_temperature_value=0x7f080380;
        
        public static final int device_type=0x7f080234;
        
        public static final int device_value=0x7f080376;
        
        public static final int devicetype_list_backIv=0x7f080127;
        
        public static final int dialog_device_delete_cancle=0x7f080365;
        
        public static final int dialog_device_delete_confirm=0x7f080363;
        
        public static final int dialog_gateway_delete_cancel=0x7f080369;
        
        public static final int dialog_gateway_delete_confirm=0x7f080368;
        
        public static final int dialog_home_hint=0x7f08053d;
        
        public static final int dialog_inhome_hint=0x7f08053b;
        
        public static final int dialog_layout=0x7f08036f;
        
        public static final int dialog_outhome_hint=0x7f08053c;
        
        public static final int dialog_share_delete_cancel=0x7f080392;
        
        public static final int dialog_share_delete_confirm=0x7f080391;
        
        public static final int dialog_time_picker_cancle=0x7f080393;
        
        public static final int dialog_time_picker_confirm=0x7f080394;
        
        public static final int dialog_title=0x7f080361;
    }
}
