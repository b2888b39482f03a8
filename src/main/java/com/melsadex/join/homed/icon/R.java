package com.melsadex.join.homed.icon;

/**
 * 通过自定的icon类来区分所以的公共icon和业务icon
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable(){
        }
        public static final int btn_checkbox_01_chected=2131230881;
        public static final int btn_checkbox_01_unchect=2131230882;
        public static final int btn_checkbox_02_chected=2131230883;
        public static final int btn_checkbox_02_unchect=2131230884;
        public static final int btn_player_exitlandscape=2131230885;
        public static final int btn_player_fast_backward=2131230886;
        public static final int btn_player_fast_forward=2131230887;
        public static final int btn_player_mute=2131230888;
        public static final int btn_player_next=2131230889;
        public static final int btn_player_pause=2131230890;
        public static final int btn_player_resume=2131230891;
        public static final int btn_player_tolandscape=2131230892;
        public static final int btn_player_volume=2131230893;
        public static final int ic_account_blance=2131230942;
        public static final int ic_channel_like_normal=2131230949;
        public static final int ic_channel_like_selected=2131230950;
        public static final int ic_common_collect_normal=2131230951;
        public static final int ic_common_comment_dialog=2131230952;
        public static final int ic_common_comment_input=2131230953;
        public static final int ic_common_correct=2131230954;
        public static final int ic_common_delete=2131230955;
        public static final int ic_common_dowdloading=2131230956;
        public static final int ic_common_down=2131230957;
        public static final int ic_common_download=2131230958;
        public static final int ic_common_integral=2131230961;
        public static final int ic_common_more_triangle=2131230963;
        public static final int ic_common_navi_cate=2131230964;
        public static final int ic_common_notice=2131230965;
        public static final int ic_common_picture_list=2131230966;
        public static final int ic_common_player=2131230967;
        public static final int ic_common_pop=2131230968;
        public static final int ic_common_pop_small=2131230969;
        public static final int ic_common_praise=2131230970;
        public static final int ic_common_projectionscreen=2131230971;
        public static final int ic_common_pullscreen_v4=2131230972;
        public static final int ic_common_push_to_tv=2131230973;
        public static final int ic_common_ranklist=2131230974;
        public static final int ic_common_remotecontrol_v4=2131230975;
        public static final int ic_common_round_enter=2131230976;
        public static final int ic_common_scan=2131230977;
        public static final int ic_common_share=2131230978;
        public static final int ic_common_totop=2131230980;
        public static final int ic_common_tread=2131230981;
        public static final int ic_common_triangle_expand=2131230982;
        public static final int ic_common_triangle_up=2131230983;
        public static final int ic_common_up=2131230984;
        public static final int ic_common_upload=2131230985;
        public static final int ic_common_vip_flag=2131230986;
        public static final int ic_common_vod_comment=2131230987;
        public static final int ic_common_vod_praise=2131230988;
        public static final int ic_epg_lookback=2131230989;
        public static final int ic_epg_order=2131230990;
        public static final int ic_epg_playing=2131230991;
        public static final int ic_home_album=2131230992;
        public static final int ic_home_bind_card=2131230993;
        public static final int ic_home_consumptionrecord=2131230994;
        public static final int ic_home_download=2131230995;
        public static final int ic_home_favorite=2131230996;
        public static final int ic_home_favorite_round=2131230997;
        public static final int ic_home_gateway=2131230998;
        public static final int ic_home_history_round=2131230999;
        public static final int ic_home_members_round=2131231000;
        public static final int ic_home_members_v4=2131231001;
        public static final int ic_home_membershiprates=2131231002;
        public static final int ic_home_menbers=2131231003;
        public static final int ic_home_mydownload=2131231004;
        public static final int ic_home_myfavorite=2131231005;
        public static final int ic_home_myhistory=2131231006;
        public static final int ic_home_myorder=2131231007;
        public static final int ic_home_myorders=2131231008;
        public static final int ic_home_mypacker=2131231009;
        public static final int ic_home_myshare=2131231010;
        public static final int ic_home_offline=2131231011;
        public static final int ic_home_order=2131231012;
        public static final int ic_home_parentcontrol=2131231013;
        public static final int ic_home_pull=2131231014;
        public static final int ic_home_remote_cotrol=2131231015;
        public static final int ic_home_setting=2131231016;
        public static final int ic_home_setting_round=2131231017;
        public static final int ic_home_setting_v4=2131231018;
        public static final int ic_home_tvsetting=2131231019;
        public static final int ic_homepage_naav_mine_selected=2131231020;
        public static final int ic_homepage_nav_bo_normal=2131231021;
        public static final int ic_homepage_nav_bo_selected=2131231022;
        public static final int ic_homepage_nav_channel_normal=2131231023;
        public static final int ic_homepage_nav_channel_normal_v4=2131231024;
        public static final int ic_homepage_nav_channel_selected_v4=2131231025;
        public static final int ic_homepage_nav_find_normal=2131231026;
        public static final int ic_homepage_nav_find_select=2131231027;
        public static final int ic_homepage_nav_homed_normal=2131231028;
        public static final int ic_homepage_nav_homed_selected=2131231029;
        public static final int ic_homepage_nav_main=2131231030;
        public static final int ic_homepage_nav_mine_normal=2131231031;
        public static final int ic_homepage_nav_mine_selected=2131231032;
        public static final int ic_homepage_nav_program_normal=2131231033;
        public static final int ic_homepage_nav_program_selected=2131231034;
        public static final int ic_homepage_nav_wisdom_nornal=2131231035;
        public static final int ic_homepage_nav_wisdom_select=2131231036;
        public static final int ic_launcher=2131231037;
        public static final int ic_login_account=2131231040;
        public static final int ic_login_clear=2131231041;
        public static final int ic_login_enter_qq=2131231042;
        public static final int ic_login_enter_qrcode=2131231043;
        public static final int ic_login_enter_wechat=2131231044;
        public static final int ic_login_enter_weibo=2131231045;
        public static final int ic_login_expand=2131231046;
        public static final int ic_login_pwd=2131231047;
        public static final int ic_login_pwd_invisible=2131231048;
        public static final int ic_login_pwd_visible=2131231049;
        public static final int ic_login_up=2131231050;
        public static final int ic_offline_downloading=2131231056;
        public static final int ic_offline_pause=2131231057;
        public static final int ic_offline_wait=2131231058;
        public static final int ic_player_brightness=2131231067;
        public static final int ic_player_lock=2131231068;
        public static final int ic_player_unlock=2131231070;
        public static final int ic_player_volume=2131231071;
        public static final int ic_rank_list_both=2131231073;
        public static final int ic_rank_list_left=2131231074;
        public static final int ic_rank_list_right=2131231075;
        public static final int ic_register_account=2131231076;
        public static final int ic_register_code=2131231077;
        public static final int ic_register_phone=2131231078;
        public static final int ic_register_pwd=2131231079;
        public static final int ic_remote_control_down=2131231080;
        public static final int ic_remote_control_home=2131231081;
        public static final int ic_remote_control_huatong=2131231082;
        public static final int ic_remote_control_key=2131231083;
        public static final int ic_remote_control_left=2131231084;
        public static final int ic_remote_control_menu=2131231085;
        public static final int ic_remote_control_return=2131231086;
        public static final int ic_remote_control_right=2131231087;
        public static final int ic_remote_control_speek=2131231088;
        public static final int ic_remote_control_up=2131231089;
        public static final int ic_remote_control_voice_cancel=2131231090;
        public static final int ic_series_expand=2131231094;
        public static final int ic_series_up=2131231095;
        public static final int ic_share_home=2131231096;
        public static final int ic_share_moments_big=2131231097;
        public static final int ic_share_moments_small=2131231098;
        public static final int ic_share_qq_big=2131231099;
        public static final int ic_share_qq_small=2131231100;
        public static final int ic_share_qqzone_big=2131231101;
        public static final int ic_share_qqzone_small=2131231102;
        public static final int ic_share_wechat_big=2131231103;
        public static final int ic_share_wechat_small=2131231104;
        public static final int ic_share_weibo_big=2131231105;
        public static final int ic_share_weibo_small=2131231106;
        public static final int ic_titlebar_add=2131231107;
        public static final int ic_titlebar_back=2131231108;
        public static final int ic_titlebar_colse=2131231109;
        public static final int ic_titlebar_enter=2131231110;
        public static final int ic_titlebar_more=2131231111;
        public static final int ic_titlebar_search=2131231112;
        public static final int ic_titlebar_set=2131231113;
        public static final int ic_titlebar_viewgallery=2131231114;
        public static final int ic_titlebar_viewlist=2131231115;
        public static final int ic_type_baike=2131231117;
        public static final int ic_type_choir=2131231118;
        public static final int ic_type_comic=2131231119;
        public static final int ic_type_documentary=2131231120;
        public static final int ic_type_edu=2131231121;
        public static final int ic_type_game=2131231122;
        public static final int ic_type_image_text=2131231123;
        public static final int ic_type_ipanel=2131231124;
        public static final int ic_type_lookback=2131231125;
        public static final int ic_type_movie=2131231126;
        public static final int ic_type_music=2131231127;
        public static final int ic_type_news=2131231128;
        public static final int ic_type_original=2131231129;
        public static final int ic_type_sort=2131231130;
        public static final int ic_type_sport=2131231131;
        public static final int ic_type_square_dance=2131231132;
        public static final int ic_type_toplines=2131231133;
        public static final int ic_type_tv_series=2131231134;
        public static final int ic_type_unknown_1=2131231135;
        public static final int ic_type_unknown_2=2131231136;
        public static final int ic_type_unknown_3=2131231137;
        public static final int ic_type_variety=2131231138;
        public static final int ic_type_vr=2131231139;
        public static final int icon_home_diolog=2131231144;
        public static final int icon_home_scan=2131231145;
        public static final int icon_member_consumption=2131231148;
        public static final int icon_search_filter=2131231159;
        public static final int icon_search_nonet=2131231160;
        public static final int icon_system_notice=2131231166;
        public static final int icon_user_balance=2131231177;
        public static final int icon_video_conference_conversation=2131231178;
        public static final int icon_video_conference_history=2131231179;
        public static final int icon_video_conference_join=2131231180;
        public static final int icon_video_conference_join_menu=2131231181;
        public static final int icon_video_conference_launch=2131231182;
        public static final int icon_video_conference_launch_menu=2131231183;
        public static final int icon_video_conference_message=2131231184;
        public static final int icon_video_conference_share=2131231185;
        public static final int icon_video_conference_to_be_attended=2131231186;
        public static final int icon_wide_selected=2131231187;
        public static final int menu_popup=2131231244;
    }

    public static final class string {
        private string(){

        }
        public static final int app_name = 2131755058;

    }

    public static final class style {
        private style() {
        }
        public static final int AppBaseTheme = 2131820553;
        public static final int AppTheme = 2131820555;

    }
}
