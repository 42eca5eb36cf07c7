package com.elraro.localmedia;

public final class R {

    public static final class anim {
        public static final int alpha_10_100 = 2130968576;
        public static final int in_bottom_top = 2130968577;
        public static final int in_leftright = 2130968578;
        public static final int in_rightleft = 2130968579;
        public static final int in_top_bottom = 2130968580;
        public static final int out_bottom_top = 2130968581;
        public static final int out_leftright = 2130968582;
        public static final int out_rightleft = 2130968583;
        public static final int out_top_bottom = 2130968584;
    }

    public static final class attr {
        public static final int border_color = 2130771969;
        public static final int border_overlay = 2130771970;
        public static final int border_width = 2130771968;
        public static final int radiu = 2130771971;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034112;
        public static final int activity_vertical_margin = 2131034113;
        public static final int ten_dp = 2131034114;
    }

    public static final class drawable {
        public static final int arrow_left = 2130837504;
        public static final int arrow_right = 2130837505;
        public static final int defult_img_logo = 2130837506;
        public static final int dialog_btn_bg = 2130837507;
        public static final int edittext_bg = 2130837508;
        public static final int filter_unselected_background = 2130837509;
        public static final int ic_launcher = 2130837510;
        public static final int ic_mount_dialog_appstore = 2130837511;
        public static final int ic_mount_dialog_localmedia = 2130837512;
        public static final int ic_usb = 2130837513;
        public static final int item_shape = 2130837514;
        public static final int item_style_bg = 2130837515;
        public static final int item_style_bg_root = 2130837516;
        public static final int list_item_shader = 2130837517;
        public static final int local_apk_image = 2130837518;
        public static final int local_defult_bmp_icon = 2130837519;
        public static final int local_defult_icon = 2130837520;
        public static final int local_dir_image = 2130837521;
        public static final int local_disk_image = 2130837522;
        public static final int local_dlna_image = 2130837523;
        public static final int local_movie = 2130837524;
        public static final int local_music = 2130837525;
        public static final int local_position = 2130837526;
        public static final int local_sdcard_image = 2130837527;
        public static final int local_smb_image = 2130837528;
        public static final int local_zip_image = 2130837529;
        public static final int refresh_btn_focus = 2130837530;
        public static final int share_refresh_icon = 2130837531;
        public static final int ui_sdk_app_bg = 2130837532;
        public static final int ui_sdk_app_new_bg = 2130837533;
        public static final int ui_sdk_arrow_left = 2130837534;
        public static final int ui_sdk_arrow_right = 2130837535;
        public static final int ui_sdk_btn_focuse = 2130837536;
        public static final int ui_sdk_btn_focuse_no_bg = 2130837537;
        public static final int ui_sdk_btn_unfocuse = 2130837538;
        public static final int ui_sdk_dialog_bg = 2130837539;
        public static final int ui_sdk_ellipse_item_focus = 2130837540;
        public static final int ui_sdk_ellipse_item_focus_no_bg = 2130837541;
        public static final int ui_sdk_loading_bg = 2130837542;
        public static final int ui_sdk_menu_bg = 2130837543;
        public static final int ui_sdk_menu_title_line = 2130837544;
        public static final int ui_sdk_minitoast_bg = 2130837545;
        public static final int ui_sdk_second_focus = 2130837546;
        public static final int ui_sdk_second_unfocus = 2130837547;
    }

    public static final class id {
        public static final int btn_1 = 2131230721;
        public static final int btn_2 = 2131230722;
        public static final int dialog_title = 2131230720;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int mount_dialog = 2130903041;
    }

    public static final class string {
        public static final int action_settings = 2131099653;
        public static final int app_name = 2131099651;
        public static final int back = 2131099666;
        public static final int dialog_appstore = 2131099677;
        public static final int dialog_btn = 2131099667;
        public static final int dialog_btn_1 = 2131099649;
        public static final int dialog_btn_2 = 2131099650;
        public static final int dialog_media_play = 2131099676;
        public static final int dlna = 2131099658;
        public static final int file_not_exist = 2131099678;
        public static final int hello_world = 2131099652;
        public static final int local = 2131099657;
        public static final int media_mounted = 2131099675;
        public static final int media_unmounted = 2131099674;
        public static final int menu_title = 2131099648;
        public static final int net_tips = 2131099672;
        public static final int no_content_tips = 2131099659;
        public static final int no_net_tips = 2131099673;
        public static final int noupdate_zip_tips = 2131099664;
        public static final int noupdate_zip_tips2 = 2131099665;
        public static final int open = 2131099679;
        public static final int page_count = 2131099656;
        public static final int search_nodata_tips = 2131099654;
        public static final int share_refresh = 2131099655;
        public static final int smb_login = 2131099663;
        public static final int smb_login_tips = 2131099660;
        public static final int update_back = 2131099669;
        public static final int update_ensure = 2131099668;
        public static final int update_tips1 = 2131099670;
        public static final int update_tips2 = 2131099671;
        public static final int user_name = 2131099661;
        public static final int user_pass = 2131099662;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165189;
        public static final int AppTheme = 2131165190;
        public static final int LgxAppBaseTheme = 2131165184;
        public static final int LgxAppTheme = 2131165185;
        public static final int Lgxdialog = 2131165186;
        public static final int Lgxdialog_tran = 2131165187;
        public static final int Lgxdialog_untran = 2131165188;
    }

    public static final class styleable {
        public static final int[] CircleImageView = {R.attr.border_width, R.attr.border_color, R.attr.border_overlay, R.attr.radiu};
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_overlay = 2;
        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_radiu = 3;
    }
}
