package com.obbetia.commen.ui;

public final class R {
    public static final class anim {
        public static final int alpha_10_100 = 0x7f040000;
        public static final int in_bottom_top = 0x7f040001;
        public static final int in_leftright = 0x7f040002;
        public static final int in_rightleft = 0x7f040003;
        public static final int in_top_bottom = 0x7f040004;
        public static final int out_bottom_top = 0x7f040005;
        public static final int out_leftright = 0x7f040006;
        public static final int out_rightleft = 0x7f040007;
        public static final int out_top_bottom = 0x7f040008;
    }

    public static final class attr {
        /** 圆形图片边框颜色
         */
        public static final int border_color = 0x7f010001;
        /** 圆形图片边框是否覆盖图片
         */
        public static final int border_overlay = 0x7f010002;
        /** 圆形图片边框宽度
         */
        public static final int border_width = 0x7f010000;
        public static final int radiu = 0x7f010003;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f050000;
        public static final int activity_vertical_margin = 0x7f050001;
        public static final int ten_dp = 0x7f050002;
    }

    public static final class drawable {
        public static final int arrow_left = 0x7f020000;
        public static final int arrow_right = 0x7f020001;
        public static final int defult_img_logo = 0x7f020002;
        public static final int dialog_btn_bg = 0x7f020003;
        public static final int edittext_bg = 0x7f020004;
        public static final int filter_unselected_background = 0x7f020005;
        public static final int ic_launcher = 0x7f020006;
        public static final int ic_mount_dialog_appstore = 0x7f020007;
        public static final int ic_mount_dialog_localmedia = 0x7f020008;
        public static final int ic_usb = 0x7f020009;
        public static final int item_shape = 0x7f02000a;
        public static final int item_style_bg = 0x7f02000b;
        public static final int item_style_bg_root = 0x7f02000c;
        public static final int list_item_shader = 0x7f02000d;
        public static final int local_apk_image = 0x7f02000e;
        public static final int local_defult_bmp_icon = 0x7f02000f;
        public static final int local_defult_icon = 0x7f020010;
        public static final int local_dir_image = 0x7f020011;
        public static final int local_disk_image = 0x7f020012;
        public static final int local_dlna_image = 0x7f020013;
        public static final int local_movie = 0x7f020014;
        public static final int local_music = 0x7f020015;
        public static final int local_position = 0x7f020016;
        public static final int local_sdcard_image = 0x7f020017;
        public static final int local_smb_image = 0x7f020018;
        public static final int local_zip_image = 0x7f020019;
        public static final int refresh_btn_focus = 0x7f02001a;
        public static final int share_refresh_icon = 0x7f02001b;
        public static final int ui_sdk_app_bg = 0x7f02001c;
        public static final int ui_sdk_app_new_bg = 0x7f02001d;
        public static final int ui_sdk_arrow_left = 0x7f02001e;
        public static final int ui_sdk_arrow_right = 0x7f02001f;
        public static final int ui_sdk_btn_focuse = 0x7f020020;
        public static final int ui_sdk_btn_focuse_no_bg = 0x7f020021;
        public static final int ui_sdk_btn_unfocuse = 0x7f020022;
        public static final int ui_sdk_dialog_bg = 0x7f020023;
        public static final int ui_sdk_ellipse_item_focus = 0x7f020024;
        public static final int ui_sdk_ellipse_item_focus_no_bg = 0x7f020025;
        public static final int ui_sdk_loading_bg = 0x7f020026;
        public static final int ui_sdk_menu_bg = 0x7f020027;
        public static final int ui_sdk_menu_title_line = 0x7f020028;
        public static final int ui_sdk_minitoast_bg = 0x7f020029;
        public static final int ui_sdk_second_focus = 0x7f02002a;
        public static final int ui_sdk_second_unfocus = 0x7f02002b;
    }

    public static final class id {
        public static final int btn_1 = 0x7f080001;
        public static final int btn_2 = 0x7f080002;
        public static final int dialog_title = 0x7f080000;
    }

    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int mount_dialog = 0x7f030001;
    }

    public static final class string {
        public static final int action_settings = 0x7f060005;
        public static final int app_name = 0x7f060003;
        public static final int back = 0x7f060012;
        public static final int dialog_appstore = 0x7f06001d;
        public static final int dialog_btn = 0x7f060013;
        public static final int dialog_btn_1 = 0x7f060001;
        public static final int dialog_btn_2 = 0x7f060002;
        public static final int dialog_media_play = 0x7f06001c;
        public static final int dlna = 0x7f06000a;
        public static final int file_not_exist = 0x7f06001e;
        public static final int hello_world = 0x7f060004;
        public static final int local = 0x7f060009;
        public static final int media_mounted = 0x7f06001b;
        public static final int media_unmounted = 0x7f06001a;
        public static final int menu_title = 0x7f060000;
        public static final int net_tips = 0x7f060018;
        public static final int no_content_tips = 0x7f06000b;
        public static final int no_net_tips = 0x7f060019;
        public static final int noupdate_zip_tips = 0x7f060010;
        public static final int noupdate_zip_tips2 = 0x7f060011;
        public static final int open = 0x7f06001f;
        public static final int page_count = 0x7f060008;
        public static final int search_nodata_tips = 0x7f060006;
        public static final int share_refresh = 0x7f060007;
        public static final int smb_login = 0x7f06000f;
        public static final int smb_login_tips = 0x7f06000c;
        public static final int update_back = 0x7f060015;
        public static final int update_ensure = 0x7f060014;
        public static final int update_tips1 = 0x7f060016;
        public static final int update_tips2 = 0x7f060017;
        public static final int user_name = 0x7f06000d;
        public static final int user_pass = 0x7f06000e;
    }

    public static final class style {
        /**
               Base application theme.
             */
        public static final int AppBaseTheme = 0x7f070005;
        /**
                Application theme.
             */
        public static final int AppTheme = 0x7f070006;
        public static final int LgxAppBaseTheme = 0x7f070000;
        public static final int LgxAppTheme = 0x7f070001;
        public static final int Lgxdialog = 0x7f070002;
        public static final int Lgxdialog_tran = 0x7f070003;
        public static final int Lgxdialog_untran = 0x7f070004;
    }

    public static final class styleable {
        /** Attributes that can be used with a CircleImageView.
           @see #CircleImageView_border_color
           @see #CircleImageView_border_overlay
           @see #CircleImageView_border_width
           @see #CircleImageView_radiu
         */
        public static final int[] CircleImageView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
          <p>This symbol is the offset where the {@link com.obbetia.commen.ui.R.attr#border_color}
          attribute's value can be found in the {@link #CircleImageView} array.
        */
        public static final int CircleImageView_border_color = 1;
        /**
          <p>This symbol is the offset where the {@link com.obbetia.commen.ui.R.attr#border_overlay}
          attribute's value can be found in the {@link #CircleImageView} array.
        */
        public static final int CircleImageView_border_overlay = 2;
        /**
          <p>This symbol is the offset where the {@link com.obbetia.commen.ui.R.attr#border_width}
          attribute's value can be found in the {@link #CircleImageView} array.
        */
        public static final int CircleImageView_border_width = 0;
        /**
          <p>This symbol is the offset where the {@link com.obbetia.commen.ui.R.attr#radiu}
          attribute's value can be found in the {@link #CircleImageView} array.
         */
        public static final int CircleImageView_radiu = 3;
    };
}
