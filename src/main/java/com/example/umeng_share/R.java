package com.example.umeng_share;

public final class R {
	public static final class anim {
		public static final int umeng_socialize_fade_in = 0x7f05003c;
		public static final int umeng_socialize_fade_out = 0x7f05003d;
		public static final int umeng_socialize_shareboard_animation_in = 0x7f05003e;
		public static final int umeng_socialize_shareboard_animation_out = 0x7f05003f;
		public static final int umeng_socialize_slide_in_from_bottom = 0x7f050040;
		public static final int umeng_socialize_slide_out_from_bottom = 0x7f050041;
	}
	
	public static final class id {
		public static final int webView = 0x7f0f0199;
		public static final int umeng_socialize_titlebar = 0x7f0f03a5;
		public static final int umeng_socialize_follow = 0x7f0f03a6;
		public static final int umeng_socialize_follow_check = 0x7f0f03a7;
		public static final int umeng_socialize_share_root = 0x7f0f03a9;
		public static final int umeng_socialize_share_titlebar = 0x7f0f03aa;
		public static final int progress_bar_parent = 0x7f0f03a8;
		public static final int umeng_socialize_share_bottom_area = 0x7f0f03ab;
		public static final int umeng_socialize_post_fetch_image = 0x7f0f03ac;
		public static final int umeng_socialize_follow_layout = 0x7f0f03ad;
		public static final int umeng_socialize_share_location = 0x7f0f03ae;
		public static final int umeng_socialize_location_ic = 0x7f0f03af;
		public static final int umeng_socialize_location_progressbar = 0x7f0f03b0;
		public static final int umeng_socialize_share_at = 0x7f0f03b1;
		public static final int umeng_socialize_share_word_num = 0x7f0f03b2;
		public static final int umeng_socialize_share_previewImg = 0x7f0f03b3;
		public static final int umeng_socialize_share_previewImg_remove = 0x7f0f03b4;
		public static final int umeng_socialize_share_previewImg_progressbar = 0x7f0f03b5;
		public static final int umeng_socialize_share_edittext = 0x7f0f03b6;
		public static final int umeng_socialize_title_bar_leftBt = 0x7f0f03b7;
		public static final int umeng_socialize_title_bar_middleTv = 0x7f0f03b8;
		public static final int umeng_socialize_title_bar_middle_tab = 0x7f0f03b9;
		public static final int umeng_socialize_title_middle_left = 0x7f0f03ba;
		public static final int umeng_socialize_title_middle_right = 0x7f0f03bb;
		public static final int umeng_socialize_title_bar_rightBt = 0x7f0f03bc;
		public static final int umeng_socialize_title_bar_rightBt_progress = 0x7f0f03bd;
		
	}
	
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f090010;
		public static final int activity_vertical_margin = 0x7f090041;
		public static final int alphabet_size = 0x7f090042;
		public static final int umeng_socialize_pad_window_height = 0x7f090056;
		public static final int umeng_socialize_pad_window_width = 0x7f090057;
	}
	
	public static final class color {
		public static final int umeng_socialize_color_group = 0x7f0e012b;
		public static final int umeng_socialize_comments_bg = 0x7f0e012c;
		public static final int umeng_socialize_divider = 0x7f0e012d;
		public static final int umeng_socialize_edit_bg = 0x7f0e012e;
		public static final int umeng_socialize_grid_divider_line = 0x7f0e012f;
		public static final int umeng_socialize_list_item_bgcolor = 0x7f0e0130;
		public static final int umeng_socialize_list_item_textcolor = 0x7f0e0131;
		public static final int umeng_socialize_text_friends_list = 0x7f0e0132;
		public static final int umeng_socialize_text_share_content = 0x7f0e0133;
		public static final int umeng_socialize_text_time = 0x7f0e0134;
		public static final int umeng_socialize_text_title = 0x7f0e0135;
		public static final int umeng_socialize_text_ucenter = 0x7f0e0136;
		public static final int umeng_socialize_ucenter_bg = 0x7f0e0137;
	}
	
	public static final class drawable {
		public static final int ic_launcher = 0x7f020074;
		public static final int umeng_socialize_location_off = 0x7f0200bc;
		public static final int umeng_socialize_location_on = 0x7f0200bd;
		public static final int umeng_socialize_wechat = 0x7f0200d5;
		public static final int umeng_socialize_wechat_gray = 0x7f0200d6;
		public static final int umeng_socialize_wxcircle = 0x7f0200d8;
		public static final int umeng_socialize_wxcircle_gray = 0x7f0200d9;
		public static final int umeng_socialize_at_button = 0x7f0200b3;
		public static final int umeng_socialize_at_normal = 0x7f0200b4;
		public static final int umeng_socialize_at_selected = 0x7f0200b5;
		public static final int umeng_socialize_default_avatar = 0x7f0200b6;
		public static final int umeng_socialize_fetch_image = 0x7f0200b7;
		public static final int umeng_socialize_follow_check = 0x7f0200b8;
		public static final int umeng_socialize_follow_off = 0x7f0200b9;
		public static final int umeng_socialize_follow_on = 0x7f0200ba;
		public static final int umeng_socialize_light_bar_bg_pad = 0x7f0200bb;
		public static final int umeng_socialize_nav_bar_bg_pad = 0x7f0200be;
		public static final int umeng_socialize_oauth_check = 0x7f0200bf;
		public static final int umeng_socialize_oauth_check_off = 0x7f0200c0;
		public static final int umeng_socialize_oauth_check_on = 0x7f0200c1;
		public static final int umeng_socialize_qq_off = 0x7f0200c2;
		public static final int umeng_socialize_qq_on = 0x7f0200c3;
		public static final int umeng_socialize_qzone_off = 0x7f0200c4;
		public static final int umeng_socialize_qzone_on = 0x7f0200c5;
		public static final int umeng_socialize_share_music = 0x7f0200c6;
		public static final int umeng_socialize_share_pic = 0x7f0200c7;
		public static final int umeng_socialize_share_video = 0x7f0200c8;
		public static final int umeng_socialize_title_back_bt = 0x7f0200c9;
		public static final int umeng_socialize_title_back_bt_normal = 0x7f0200ca;
		public static final int umeng_socialize_title_back_bt_selected = 0x7f0200cb;
		public static final int umeng_socialize_title_right_bt = 0x7f0200cc;
		public static final int umeng_socialize_title_right_bt_normal = 0x7f0200cd;
		public static final int umeng_socialize_title_right_bt_selected = 0x7f0200ce;
		public static final int umeng_socialize_title_tab_button_left = 0x7f0200cf;
		public static final int umeng_socialize_title_tab_button_right = 0x7f0200d0;
		public static final int umeng_socialize_title_tab_left_normal = 0x7f0200d1;
		public static final int umeng_socialize_title_tab_left_pressed = 0x7f0200d2;
		public static final int umeng_socialize_title_tab_right_normal = 0x7f0200d3;
		public static final int umeng_socialize_title_tab_right_pressed = 0x7f0200d4;
		public static final int umeng_socialize_window_shadow_pad = 0x7f0200d7;
		public static final int umeng_socialize_x_button = 0x7f0200da;
		
	}
	
	public static final class layout {
		public static final int umeng_socialize_oauth_dialog = 0x7f04013d;
		public static final int umeng_socialize_post_share = 0x7f04013e;
		public static final int umeng_socialize_titile_bar = 0x7f04013f;
		
	}
	
	public static final class string {
		public static final int pull_to_refresh_pull_label = 0x7f08016b;
		public static final int pull_to_refresh_release_label = 0x7f08016d;
		public static final int pull_to_refresh_refreshing_label = 0x7f08016c;
		public static final int pull_to_refresh_tap_label = 0x7f08016e;
		public static final int app_name = 0x7f080047;
		public static final int hello_world = 0x7f0800bc;
		public static final int action_settings = 0x7f08003a;
		public static final int com_facebook_loading = 0x7f080087;
		public static final int umeng_example_home_btn_plus = 0x7f0801d6;
		public static final int umeng_socialize_send_btn_str = 0x7f0801e8;
		public static final int umeng_socialize_cancel_btn_str = 0x7f0801da;
		public static final int umeng_socialize_share_content = 0x7f0801ea;
		public static final int umeng_socialize_share = 0x7f0801e9;
		public static final int umeng_socialize_send = 0x7f0801e7;
		public static final int umeng_socialize_msg_hor = 0x7f0801e2;
		public static final int umeng_socialize_msg_min = 0x7f0801e3;
		public static final int umeng_socialize_msg_sec = 0x7f0801e4;
		public static final int umeng_socialize_text_waitting = 0x7f0801ff;
		public static final int umeng_socialize_text_authorize = 0x7f0801ec;
		public static final int umeng_socialize_text_unauthorize = 0x7f0801fd;
		public static final int umeng_socialize_comment = 0x7f0801db;
		public static final int umeng_socialize_tip_blacklist = 0x7f08020b;
		public static final int umeng_socialize_tip_loginfailed = 0x7f08020c;
		public static final int umeng_socialize_login = 0x7f0801e0;
		public static final int umeng_socialize_content_hint = 0x7f0801dd;
		public static final int umeng_socialize_text_waitting_share = 0x7f080204;
		public static final int umeng_socialize_near_At = 0x7f0801e5;
		public static final int umeng_socialize_back = 0x7f0801d9;
		public static final int umeng_socialize_comment_detail = 0x7f0801dc;
		public static final int umeng_socialize_network_break_alert = 0x7f0801e6;
		public static final int umeng_socialize_img_des = 0x7f0801df;
		public static final int umeng_socialize_friends = 0x7f0801de;
		public static final int umeng_socialize_text_choose_account = 0x7f0801ed;
		public static final int umeng_socialize_text_friend_list = 0x7f0801f0;
		public static final int umeng_socialize_text_qq_key = 0x7f0801f3;
		public static final int umeng_socialize_text_qq_zone_key = 0x7f0801f4;
		public static final int umeng_socialize_text_weixin_circle_key = 0x7f080209;
		public static final int umeng_socialize_text_weixin_key = 0x7f08020a;
		public static final int umeng_socialize_text_sina_key = 0x7f0801f6;
		public static final int umeng_socialize_text_renren_key = 0x7f0801f5;
		public static final int umeng_socialize_text_douban_key = 0x7f0801ef;
		public static final int umeng_socialize_text_loading_message = 0x7f0801f1;
		public static final int umeng_socialize_text_waitting_message = 0x7f080200;
		public static final int umeng_socialize_text_add_custom_platform = 0x7f0801eb;
		public static final int umeng_socialize_text_visitor = 0x7f0801fe;
		public static final int umeng_socialize_text_tencent_no_connection = 0x7f0801f8;
		public static final int umeng_socialize_text_tencent_version_no_match = 0x7f0801fb;
		public static final int umeng_socialize_text_tencent_no_install = 0x7f0801f9;
		public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f0801fa;
		public static final int umeng_socialize_text_waitting_redirect = 0x7f080203;
		public static final int umeng_socialize_ucenter_login_title_platform = 0x7f08020e;
		public static final int umeng_socialize_ucenter_login_title_guide = 0x7f08020d;
		public static final int umeng_socialize_login_qq = 0x7f0801e1;
		public static final int umeng_socialize_text_ucenter = 0x7f0801fc;
		public static final int umeng_socialize_text_waitting_qzone = 0x7f080202;
		public static final int umeng_socialize_text_login_fail = 0x7f0801f2;
		public static final int umeng_socialize_text_waitting_qq = 0x7f080201;
		public static final int umeng_socialize_text_comment_hint = 0x7f0801ee;
		public static final int umeng_socialize_text_tencent_key = 0x7f0801f7;
		public static final int umeng_socialize_text_waitting_weixin = 0x7f080205;
		public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f080206;
		public static final int umeng_socialize_text_waitting_yixin = 0x7f080207;
		public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f080208;
		
	}
	
	public static final class style {
		public static final int Theme_UMDefault = 0x7f0a00e9;
		public static final int Theme_UMDialog = 0x7f0a00ea;
		public static final int umeng_socialize_shareboard_animation = 0x7f0a0161;
		public static final int umeng_socialize_dialog_animations = 0x7f0a015b;
		public static final int umeng_socialize_dialog_anim_fade = 0x7f0a015a;
		public static final int umeng_socialize_list_item = 0x7f0a015e;
		public static final int umeng_socialize_popup_dialog = 0x7f0a015f;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f0a0160;
		public static final int umeng_socialize_divider = 0x7f0a015c;
		public static final int umeng_socialize_edit_padding = 0x7f0a015d;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f0a0159;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f0a0158;
		public static final int umeng_socialize_action_bar_item_im = 0x7f0a0157;
		
	}
}
