package com.qualatec.single;

public final class R {

	public static final class anim {
		public static final int fade_in=0x7f040000;
		public static final int fade_out=0x7f040001;
		public static final int loading_anim_l=0x7f040002;
		public static final int umeng_fb_slide_in_from_left=0x7f040003;
		public static final int umeng_fb_slide_in_from_right=0x7f040004;
		public static final int umeng_fb_slide_out_from_left=0x7f040005;
		public static final int umeng_fb_slide_out_from_right=0x7f040006;
	}
	
	public static final class color {
		public static final int book_gray=0x7f050006;
		public static final int comic_directory_reading_bg=0x7f050015;
		public static final int comic_download_item_checked_bg=0x7f050016;
		public static final int comic_download_item_unchecked_bg=0x7f050018;
		public static final int comic_download_item_unenable_bg=0x7f050017;
		public static final int downloading=0x7f050007;
		public static final int main_back_white=0x7f050008;
		public static final int main_blue=0x7f050001;
		public static final int main_gray=0x7f050000;
		public static final int main_green=0x7f050012;
		public static final int main_text=0x7f050002;
		public static final int more_back=0x7f050003;
		public static final int more_title=0x7f050004;
		public static final int notice_gray=0x7f050005;
		public static final int tag_default_color=0x7f050011;
		public static final int text_back=0x7f050009;
		public static final int text_black=0x7f05000b;
		public static final int text_blue=0x7f05000e;
		public static final int text_color=0x7f05000a;
		public static final int text_gray=0x7f05000c;
		public static final int text_white=0x7f05000d;
		public static final int view1=0x7f05000f;
		public static final int view2=0x7f050010;
		public static final int welcome_bg=0x7f050014;
		public static final int main_top_text_blue=0x7f050013;
		public static final int umeng_fb_color_btn_normal=0x7f05001a;
		public static final int umeng_fb_color_btn_pressed=0x7f050019;
	}
	public static final class dimen {
		/**顶部图标 Height*/
		public static final int title_height=0x7f060000;
		public static final int space_large=0x7f060001;
		public static final int space_medium=0x7f060002;
		public static final int space_small=0x7f060003;
		public static final int text_extra_large=0x7f060004;
		public static final int text_large=0x7f060005;
		public static final int text_medium=0x7f060006;
		public static final int text_small=0x7f060007;
		public static final int text_extra_small=0x7f060008;
		public static final int list_item_height=0x7f060009;
		public static final int recent_item_width=0x7f06000a;
		public static final int recent_item_height=0x7f06000b;
		public static final int grid_item_width=0x7f06000c;
		public static final int grid_item_height=0x7f06000d;
		public static final int logo_width=0x7f06000e;
		public static final int logo_height=0x7f06000f;
		public static final int loding_l_width = 0x7f060010;
		public static final int loding_l_height = 0x7f060011;
		public static final int loding_s_width = 0x7f060012;
		public static final int loding_s_height = 0x7f060013;
		public static final int setting_item_height = 0x7f060014;
		public static final int setting_margin_right = 0x7f060015;
		public static final int setting_margin_left= 0x7f060016;
	}
	public static final class drawable {
		public static final int a00 = 0x7f020000;
		/**关于 b*/
		public static final int about_blue=0x7f020001;
		/**关于 */
		public static final int about_gray=0x7f020002;
		public static final int about_selecter =0x7f020003;
		/**apps*/
		public static final int apps_gray=0x7f020004;
		/**apps*/
		public static final int apps_white=0x7f020005;
		/**返回按钮*/
		public static final int back =0x7f020006;
		/**返回按钮 白*/
		public static final int back_white=0x7f020007;
		/**电池*/
		public static final int battery_0=0x7f020008;
		/**电池*/
		public static final int battery_100=0x7f020009;
		/**电池*/
		public static final int battery_25=0x7f02000a;
		/**电池*/
		public static final int battery_50=0x7f02000b;
		/**电池*/
		public static final int battery_75=0x7f02000c;
		/**切屏*/
		public static final int bottom_change_screen=0x7f02000d;
		/**下载*/
		public static final int bottom_download=0x7f02000e;
		public static final int bottom_help=0x7f02000f;
		public static final int bottom_light=0x7f020010;
		public static final int bottom_more=0x7f020011;
		public static final int bottom_vertical=0x7f020012;
		public static final int change=0x7f020013;
		/**选择框*/
		public static final int checkbox_selecter=0x7f020014;
		/**选择框*/
		public static final int checkbox_selecter2=0x7f020015;
		/**选择框*/
		public static final int checked=0x7f020016;
		/**选择框*/
		public static final int checked2=0x7f020017;
		/**选择框选中*/
		public static final int checked_label=0x7f020018;
		/**默认封面*/
		public static final int cover_default=0x7f020019;
		public static final int cyniang=0x7f02001a;
		public static final int download_directory_item_bg=0x7f02001b;
		/**下载*/
		public static final int download_gray=0x7f02001c;
		/**下载*/
		public static final int download_white=0x7f02001d;
		public static final int feedback_blue=0x7f02001e;
		public static final int feedback_gray=0x7f02001f;
		public static final int feedback_selecter=0x7f020020;
		public static final int finish_cyn=0x7f020021;
		/**帮助*/
		public static final int help_h=0x7f020022;
		public static final int help_v=0x7f020023;
		public static final int ic_launcher=0x7f020024;
		public static final int icon=0x7f020025;
		public static final int install=0x7f020026;
		public static final int install1=0x7f020027;
		public static final int installed=0x7f020028;
		public static final int light_back=0x7f020029;
		public static final int light_big=0x7f02002a;
		public static final int light_small=0x7f02002b;
		public static final int lin480=0x7f02002c;
		public static final int loading_l001=0x7f02002d;
		public static final int loading_l002=0x7f02002e;
		public static final int loading_l003=0x7f02002f;
		public static final int loading_l004=0x7f020030;
		public static final int loading_l005=0x7f020031;
		public static final int loading_l006=0x7f020032;
		public static final int loading_l007=0x7f020033;
		public static final int loading_l008=0x7f020034;
		public static final int loading_l009=0x7f020035;
		public static final int loading_l010=0x7f020036;
		public static final int loading_l011=0x7f020037;
		public static final int loading_l012=0x7f020038;
		public static final int loading_s001=0x7f020039;
		public static final int loading_s002=0x7f02003a;
		public static final int loading_s003=0x7f02003b;
		public static final int loading_s004=0x7f02003c;
		public static final int loading_s005=0x7f02003d;
		public static final int loading_s006=0x7f02003e;
		public static final int loading_s007=0x7f02003f;
		public static final int loading_s008=0x7f020040;
		public static final int loading_s009=0x7f020041;
		public static final int loading_s010=0x7f020042;
		public static final int loading_s011=0x7f020043;
		public static final int loading_s012=0x7f020044;
		public static final int login_split=0x7f020045;
		/**菜单按钮*/
		public static final int menu_button=0x7f020046;
		public static final int more_title=0x7f020047;
		public static final int ncy_apps_selector=0x7f020048;
		public static final int ncy_comic_detail_list_selector1=0x7f020049;
		public static final int ncy_comic_detail_list_selector2=0x7f02004a;
		public static final int ncy_downloadmanager_selector=0x7f02004b;
		public static final int ncy_read_directory_color_selector=0x7f02004c;
		public static final int ncy_read_directory_color_selector2=0x7f02004d;
		public static final int ncy_read_loading=0x7f02004e;
		/**暂停*/
		public static final int pause_gray=0x7f02004f;
		public static final int pull_update_logo=0x7f020050;
		public static final int read_loading001=0x7f020051;
		public static final int read_loading002=0x7f020052;
		public static final int read_loading003=0x7f020053;
		public static final int read_loading004=0x7f020054;
		public static final int read_loading005=0x7f020055;
		public static final int read_loading006=0x7f020056;
		public static final int read_notice_left=0x7f020057;
		public static final int read_notice_right=0x7f020058;
		public static final int recommend_logo=0x7f020059;
		public static final int refresh=0x7f02005a;
		/**继续*/
		public static final int resume_gray=0x7f02005b;
		public static final int screen_checked=0x7f02005c;
		/**seekber drawable*/
		public static final int seekbar_button=0x7f02005d;
		public static final int seekbar_selecter=0x7f02005e;
		public static final int seekbar_styles=0x7f02005f;
		/**setting 图标*/
		public static final int setting_blue=0x7f020060;
		public static final int setting_bottom=0x7f020061;
		public static final int setting_bottom_blue=0x7f020062;
		public static final int setting_gray=0x7f020063;
		public static final int setting_middle=0x7f020064;
		public static final int setting_middle_blue=0x7f020065;
		public static final int setting_selecter=0x7f020066;
		public static final int setting_top=0x7f020067;
		public static final int setting_top_blue=0x7f020068;
		public static final int setting_top_selecter=0x7f020069;
		/**setting item*/
		public static final int settingbottom_selecter=0x7f02006a;
		public static final int settingbottom_selecter_grap=0x7f02006b;
		public static final int settingbottom_selecter_white=0x7f02006c;
		/**setting item*/
		public static final int settingmiddle_selecter=0x7f02006d;
		public static final int settingmiddle_selecter_grap=0x7f02006e;
		public static final int settingmiddle_selecter_white=0x7f02006f;
		/**setting item*/
		public static final int settingsingle1_selecter=0x7f020070;
		public static final int settingsingle1_selecter_grap=0x7f020071;
		public static final int settingsingle1_selecter_white=0x7f020072;
		/**setting item*/
		public static final int settingsingle_selecter=0x7f020073;
		public static final int settingsingle_selecter_grap=0x7f020074;
		public static final int settingsingle_selecter_white=0x7f020075;
		/**setting item*/
		public static final int settingtop_selecter=0x7f020076;
		public static final int settingtop_selecter_grap=0x7f020077;
		public static final int settingtop_selecter_white=0x7f020078;
		public static final int text_selector=0x7f020079;
		public static final int text_selector2=0x7f02007a;
		public static final int time_back=0x7f02007b;
		public static final int umeng_common_gradient_green=0x7f02007c;
		public static final int umeng_common_gradient_orange=0x7f02007d;
		public static final int umeng_common_gradient_red=0x7f02007e;
		public static final int umeng_fb_arrow_right=0x7f02007f;
		public static final int umeng_fb_back_normal=0x7f020080;
		public static final int umeng_fb_back_selected=0x7f020081;
		public static final int umeng_fb_back_selector=0x7f020082;
		public static final int umeng_fb_bar_bg=0x7f020083;
		public static final int umeng_fb_btn_bg_selector=0x7f020084;
		public static final int umeng_fb_conversation_bg=0x7f020085;
		public static final int umeng_fb_gradient_green=0x7f020086;
		public static final int umeng_fb_gradient_orange=0x7f020087;
		public static final int umeng_fb_gray_frame=0x7f020088;
		public static final int umeng_fb_list_item=0x7f020089;
		public static final int umeng_fb_list_item_pressed=0x7f02008a;
		public static final int umeng_fb_list_item_selector=0x7f02008b;
		public static final int umeng_fb_logo=0x7f02008c;
		public static final int umeng_fb_point_new=0x7f02008d;
		public static final int umeng_fb_point_normal=0x7f02008e;
		public static final int umeng_fb_reply_left_bg=0x7f02008f;
		public static final int umeng_fb_reply_right_bg=0x7f020090;
		public static final int umeng_fb_see_list_normal=0x7f020091;
		public static final int umeng_fb_see_list_pressed=0x7f020092;
		public static final int umeng_fb_see_list_selector=0x7f020093;
		public static final int umeng_fb_statusbar_icon=0x7f020094;
		public static final int umeng_fb_submit_selector=0x7f020095;
		public static final int umeng_fb_tick_normal=0x7f020096;
		public static final int umeng_fb_tick_selected=0x7f020097;
		public static final int umeng_fb_tick_selector=0x7f020098;
		public static final int umeng_fb_top_banner=0x7f020099;
		public static final int umeng_fb_user_bubble=0x7f02009a;
		public static final int umeng_fb_write_normal=0x7f02009b;
		public static final int umeng_fb_write_pressed=0x7f02009c;
		public static final int umeng_fb_write_selector=0x7f02009d;
		public static final int umeng_update_button_cancel_bg_focused=0x7f02009e;
		public static final int umeng_update_button_cancel_bg_normal=0x7f02009f;
		public static final int umeng_update_button_cancel_bg_selector=0x7f0200a0;
		public static final int umeng_update_button_cancel_bg_tap=0x7f0200a1;
		public static final int umeng_update_button_close_bg_selector=0x7f0200a2;
		public static final int umeng_update_button_ok_bg_focused=0x7f0200a3;
		public static final int umeng_update_button_ok_bg_normal=0x7f0200a4;
		public static final int umeng_update_button_ok_bg_selector=0x7f0200a5;
		public static final int umeng_update_button_ok_bg_tap=0x7f0200a6;
		public static final int umeng_update_close_bg_normal=0x7f0200a7;
		public static final int umeng_update_close_bg_tap=0x7f0200a8;
		public static final int umeng_update_dialog_bg=0x7f0200a9;
		public static final int umeng_update_title_bg=0x7f0200aa;
		public static final int umeng_update_wifi_disable=0x7f0200ab;
		/**选择框*/
		public static final int unchecked=0x7f0200ac;
		/**选择框*/
		public static final int unchecked2=0x7f0200ad;
		/**检测更新*/
		public static final int update_blue=0x7f0200ae;
		/**检测更新*/
		public static final int update_gray=0x7f0200af;
		/**正在update的进度条*/
		public static final int update_progress_style=0x7f0200b0;
		/**检测更新*/
		public static final int update_selecter=0x7f0200b1;
	}
	public static final class id {
		public static final int bt_install=0x7f090005;
		public static final int cb_checked=0x7f090045;
		/** 滚动控件 */
		public static final int scroll_frame=0x7f09002a;
		/** 检测升级 */
		public static final int tv_receive_update=0x7f090030;
		/** 检测升级 */
		public static final int cb_receive_update=0x7f090031;
		public static final int help_v=0x7f090028;
		/** Main Logo */
		public static final int iv_logo=0x7f09003d;
		/** 推荐 */
		public static final int tv_recommend=0x7f090040;
		/** Commend页面 上一页 */
		public static final int iv_commend_back=0x7f090041;
		/** 推荐标题 */
		public static final int tv_commend_title=0x7f090042;
		public static final int iv_cover=0x7f09003e;
		/** Commend页面 推荐 */
		public static final int tv_recommemed=0x7f09003f;
		public static final int iv_current_battery=0x7f090026;
		public static final int iv_direct=0x7f090023;
		public static final int siv_read=0x7f09002b;
		/** 章节数 */
		public static final int tv_chapter_num=0x7f090029;
		/** 章节名称 */
		public static final int tv_chapter_name=0x7f090046;
		public static final int tv_current_time=0x7f090025;
		public static final int ll_time_battery=0x7f090024;
		/** top and bottom menu  */
		public static final int vg_menu=0x7f090027;
		public static final int iv_about=0x7f090020;
		public static final int iv_applist=0x7f090021;
		public static final int iv_back=0x7f09004d;
		public static final int iv_setting=0x7f09001d;
		public static final int iv_update=0x7f09001e;
		/** ViewPager  */
		public static final int vp_content=0x7f090022;
		public static final int sb_light=0x7f090053;
		public static final int sb_read_progress=0x7f090056;
		public static final int ll_top_menu=0x7f090055;
		public static final int ll_light=0x7f090051;
		public static final int ll_bottom_menu=0x7f090058;
		public static final int iv_orientation=0x7f090059;
		public static final int iv_light=0x7f09005a;
		public static final int iv_more=0x7f09005c;
		public static final int iv_help=0x7f09005b;
		public static final int iv_help_content=0x7f09005d;
		public static final int tv_directory=0x7f09000e;
		public static final int iv_directory=0x7f090057;
		public static final int lv_downloads=0x7f090012;
		/** 当前正在下载 */
		public static final int tv_current_download=0x7f090011;
		public static final int tv_all_pause=0x7f09000f;
		public static final int tv_edit=0x7f090010;
		public static final int tv_checkall=0x7f090014;
		public static final int tv_delete=0x7f090015;
		public static final int tv_last_update=0x7f090016;
		/** 作者 */
		public static final int tv_author=0x7f090003;
		/** 描述 */
		public static final int tv_desc=0x7f09000c;
		public static final int ll_linkBar=0x7f090000;
		public static final int lv_apps=0x7f09000d;
		public static final int tv_install_count=0x7f090004;
		public static final int iv_pause=0x7f090049;
		public static final int tv_state=0x7f090047;
		public static final int tv_msg=0x7f090044;
		public static final int pg_load=0x7f090050;
		public static final int iv_gif=0x7f09004f;
		public static final int pb_download=0x7f09004c;
		
		public static final int tv_message=0x7f09004a;
		
		public static final int tv_progress=0x7f09004b;
		
		/** 亮度*/
		public static final int iv_large=0x7f090054;
		
		public static final int iv_small=0x7f090052;
		
		public static final int ll_images=0x7f090006;
		
		public static final int iv_image0=0x7f090007;
		
		public static final int iv_image1=0x7f090008;
		
		public static final int iv_image2=0x7f090009;
		
		public static final int iv_image3=0x7f09000a;
		
		public static final int iv_image4=0x7f09000b;
		public static final int tv_download_manager=0x7f09001c;
		public static final int tv_submit=0x7f09001a;
		public static final int tv_checked_num=0x7f090019;
		public static final int lv_content=0x7f090018;
		public static final int iv_download=0x7f09001b;
		public static final int iv_feedback=0x7f09001f;
		public static final int iv_order=0x7f090017;
		/**volume:音量的旋转方向控制*/
		public static final int tv_volume_flip=0x7f090034;
		
		public static final int cb_volume_flip=0x7f090035;
		/** LCD 是否动态的设置方向*/
		public static final int tv_screen_orientation=0x7f090039;
		public static final int tv_show_time_power=0x7f090036;
		/**是否显示电量和时间信息*/
		public static final int cb_show_time_power=0x7f090037;
		public static final int tv_change_screen=0x7f090038;
		/**清除cache文件夹*/
		public static final int tv_clean_cache=0x7f09003a;
		/**显示缓存的文件大小*/
		public static final int tv_cache_size=0x7f09003b;
		
		public static final int ll_bottom_control=0x7f090013;
		/** 是否允许3G 联网 */
		public static final int tv_allow_3g=0x7f090032;
		public static final int cb_allow_3g=0x7f090033;
		/** 横屏还是竖屏 横屏*/
		public static final int cb_landscape=0x7f09002d;
		/** 横屏还是竖屏 横屏*/
		public static final int tv_landscape=0x7f09002c;
		/** 横屏还是竖屏 竖屏*/
		public static final int cb_portrait=0x7f09002f;
		/** 横屏还是竖屏 竖屏*/
		public static final int tv_portrait=0x7f09002e;
		
		public static final int loading_dialog=0x7f090043;
		
		public static final int tv_toast=0x7f09005e;
		public static final int iv_refresh=0x7f09004e;
		public static final int pb_download_progress=0x7f090048;
		
		public static final int iv_icon=0x7f090001;
		
		public static final int tv_title=0x7f090002;
		public static final int umeng_fb_save=0x7f090068;
		public static final int umeng_fb_contact_header=0x7f090066;
		public static final int umeng_fb_back=0x7f090067;
		public static final int umeng_fb_contact_info=0x7f090069;
		/** 时间 */
		public static final int umeng_fb_contact_update_at=0x7f09006a;
		public static final int umeng_fb_conversation_contact_entry=0x7f09006c;
		public static final int umeng_fb_conversation_header=0x7f09006b;
		public static final int umeng_fb_conversation_list_wrapper=0x7f09006d;
		public static final int umeng_fb_reply_list=0x7f09006e;
		public static final int umeng_fb_reply_content_wrapper=0x7f09006f;
		public static final int umeng_fb_send=0x7f090070;
		public static final int umeng_fb_reply_content=0x7f090071;
		public static final int umeng_fb_conversation_umeng_logo=0x7f090072;
		public static final int umeng_fb_list_reply_header=0x7f090073;
		public static final int umeng_fb_reply_date=0x7f090074;
		public static final int umeng_common_progress_text=0x7f09005f;
		public static final int umeng_common_notification_controller=0x7f090060;
		public static final int umeng_common_rich_notification_continue=0x7f090061;
		public static final int umeng_common_rich_notification_cancel=0x7f090062;
		public static final int umeng_common_notification=0x7f090063;
		public static final int umeng_common_title=0x7f090064;
		public static final int umeng_common_progress_bar=0x7f090065;
		public static final int umeng_update_wifi_indicator=0x7f090075;
		public static final int umeng_update_id_close=0x7f090076;
		public static final int umeng_update_content=0x7f090077;
		public static final int umeng_update_id_cancel=0x7f090079;
		public static final int umeng_update_id_ok=0x7f090078;
		public static final int umeng_update_id_ignore=0x7f09007a;
		
	}

	public static final class layout {
		public static final int ncy_activity_about=0x7f030000;
		public static final int ncy_activity_appdetail=0x7f030001;
		public static final int ncy_activity_applist=0x7f030002;
		public static final int ncy_activity_download_comic_detail=0x7f030003;
		public static final int ncy_activity_download_directory=0x7f030004;
		public static final int ncy_activity_info=0x7f030005;
		public static final int ncy_activity_more=0x7f030006;
		public static final int ncy_activity_read=0x7f030007;
		public static final int ncy_activity_read_directory=0x7f030008;
		public static final int ncy_activity_read_horizontal=0x7f030009;
		public static final int ncy_activity_screen_setting=0x7f03000a;
		public static final int ncy_activity_setting=0x7f03000b;
		public static final int ncy_applist_header=0x7f03000d;
		public static final int ncy_applist_item=0x7f03000e;
		public static final int ncy_applist_main=0x7f03000f;
		public static final int ncy_commend_title=0x7f030010;
		public static final int ncy_dialog_loading=0x7f030011;
		public static final int ncy_download_comic_detail_item=0x7f030012;
		public static final int ncy_download_directory_item=0x7f030013;
		public static final int ncy_notification_progress=0x7f030014;
		public static final int ncy_read_directory_item=0x7f030015;
		public static final int ncy_read_loading=0x7f030016;
		public static final int ncy_read_menu=0x7f030017;
		public static final int ncy_readend_header=0x7f030018;
		public static final int ncy_toast=0x7f030019;
		public static final int umeng_common_download_notification=0x7f03001a;
		public static final int umeng_fb_activity_contact=0x7f03001b;
		public static final int umeng_fb_activity_conversation=0x7f03001c;
		public static final int umeng_fb_list_header=0x7f03001d;
		public static final int umeng_fb_list_item=0x7f03001e;
		public static final int umeng_fb_new_reply_alert_dialog=0x7f03001f;
		public static final int umeng_update_dialog=0x7f030020;
	}
	public static final class string {
		public static final int app_name = 0x7f070000;
		public static final int pull_to_refresh_pull_label = 0x7f070001;
		public static final int pull_to_refresh_release_label = 0x7f070002;
		public static final int pull_to_refresh_refreshing_label = 0x7f070003;
		public static final int pull_to_refresh_tap_label = 0x7f070004;
		public static final int app_id = 0x7f070006;
		public static final int protocol = 0x7f070005;
		public static final int umeng_common_action_cancel=0x7f07000b;
		public static final int umeng_common_action_continue=0x7f07000a;
		public static final int umeng_common_action_info_exist=0x7f070007;
		public static final int umeng_common_action_pause=0x7f070009;
		public static final int umeng_common_info_interrupt=0x7f070008;
		public static final int umeng_common_network_break_alert=0x7f07000f;
		public static final int umeng_common_patch_finish=0x7f070012;
		public static final int umeng_common_download_failed=0x7f070010;
		public static final int umeng_common_download_finish=0x7f070011;
		public static final int umeng_common_download_notification_prefix=0x7f07000c;
		public static final int umeng_common_start_download_notification=0x7f07000d;
		public static final int umeng_common_start_patch_notification=0x7f07000e;
		public static final int umeng_fb_back=0x7f070015;
		public static final int umeng_fb_contact_info=0x7f070018;
		public static final int umeng_fb_contact_info_hint=0x7f070013;
		public static final int umeng_fb_contact_title=0x7f070017;
		public static final int umeng_fb_contact_update_at=0x7f070014;
		public static final int umeng_fb_notification_content_formatter_multiple_msg=0x7f070020;
		public static final int umeng_fb_notification_content_formatter_single_msg=0x7f07001f;
		public static final int umeng_fb_notification_ticker_text=0x7f07001e;
		public static final int umeng_fb_powered_by=0x7f07001d;
		public static final int umeng_fb_reply_content_default=0x7f07001b;
		public static final int umeng_fb_reply_content_hint=0x7f070019;
		public static final int umeng_fb_reply_date_default=0x7f07001c;
		public static final int umeng_fb_send=0x7f07001a;
		public static final int umeng_fb_title=0x7f070016;
		public static final int UMBreak_Network=0x7f070021;
		public static final int UMDialog_InstallAPK=0x7f07002d;
		public static final int UMAppUpdate=0x7f070029;
		public static final int UMGprsCondition=0x7f070027;
		public static final int UMIgnore=0x7f07002b;
		public static final int UMNewVersion=0x7f070023;
		public static final int UMNotNow=0x7f07002a;
		public static final int UMTargetSize=0x7f070026;
		public static final int UMToast_IsUpdating=0x7f07002c;
		public static final int UMUpdateContent=0x7f070024;
		public static final int UMUpdateNow=0x7f070028;
		public static final int UMUpdateSize=0x7f070025;
		public static final int UMUpdateTitle=0x7f070022;
		
		
	}
	
	public static final class style{
        public static final int loading_anim_l=0x7f080000;
        public static final int update_progress_style=0x7f080001;
        public static final int setting_tv_type= 0x7f080002;
        public static final int setting_cb=0x7f080003;
        public static final int AppBaseTheme= 0x7f080004;
        
	}
	public static final class styleable {
		public static final int[] GIFView = {android.R.attr.src};
		public static final int GIFView_android_src=0;
		
	}
	
}
