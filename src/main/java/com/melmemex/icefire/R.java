package com.melmemex.icefire;

public final class R {
    public static final class anim {
        public static final int loading = 0x7f040004;
        public static final int loading1 = 0x7f040005;
    }
    public static final class array {
        public static final int backimage = 0x7f050000;
    }
    public static final class color {
        public static final int updatetextcolor = 0x7f070000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;
    }
    public static final class drawable {
        public static final int d0 = 0x7f020000;
        public static final int d02 = 0x7f020001;
        public static final int d03 = 0x7f020002;
        public static final int d04 = 0x7f020003;
        public static final int d05 = 0x7f020004;
        public static final int d06 = 0x7f020005;
        public static final int d07 = 0x7f020006;
        public static final int gamelaunch = 0x7f020007;
        public static final int ic_launcher = 0x7f020008;
        public static final int ldwebclose = 0x7f020037;
        public static final int ldwebforward = 0x7f020038;
        public static final int ldwebgoback = 0x7f020039;
        public static final int ldwebreload = 0x7f02003a;
        public static final int load001 = 0x7f02003b;
        public static final int load002 = 0x7f02003c;
        public static final int load003 = 0x7f02003d;
        public static final int load004 = 0x7f02003e;
        public static final int load005 = 0x7f02003f;
        public static final int load006 = 0x7f020040;
        public static final int load007 = 0x7f020041;
        public static final int load008 = 0x7f020042;
        public static final int skip = 0x7f020043;
        public static final int splash = 0x7f020044;
    }
    public static final class id {
        public static final int btnskip = 0x7f0b0040;
        public static final int image = 0x7f0b0033;
        public static final int imageView = 0x7f0b0017;
        public static final int ledowebView = 0x7f0b002e;
        public static final int ledowebviewBack = 0x7f0b002f;
        public static final int ledowebviewForward = 0x7f0b0030;
        public static final int ledowebviewReload = 0x7f0b0032;
        public static final int ledowebviewfinish = 0x7f0b0031;
        public static final int linearLayout1 = 0x7f0b0034;
        public static final int linearLayout2 = 0x7f0b0035;
        public static final int linearLayout3 = 0x7f0b0038;
        public static final int linearLayout4 = 0x7f0b003b;
        public static final int relativeLayout2 = 0x7f0b003d;
        public static final int textViewCurVer = 0x7f0b0037;
        public static final int textViewCurVerLabel = 0x7f0b0036;
        public static final int textViewInfo = 0x7f0b003c;
        public static final int textViewNewVer = 0x7f0b003a;
        public static final int textViewNewVerLabel = 0x7f0b0039;
        public static final int textViewPercent = 0x7f0b003e;
        public static final int videoContainer = 0x7f0b003f;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int ledo_webview = 0x7f030011;
        public static final int updateengine = 0x7f030012;
    }
    public static final class menu {
        public static final int main = 0x7f0a0000;
    }
    public static final class string {
        public static final int _data_data_ = 0x7f080038;
        public static final int apkName = 0x7f08000c;
        public static final int bxzw_app_name = 0x7f080000;
        public static final int channel_id = 0x7f08000e;
        public static final int channel_id_tiger = 0x7f08000f;
        public static final int copyfinishtip = 0x7f080003;
        public static final int copytip = 0x7f080002;
        public static final int crash_log_url = 0x7f080032;
        public static final int currentres = 0x7f080007;
        public static final int exitno = 0x7f080006;
        public static final int exittip = 0x7f080004;
        public static final int exityes = 0x7f080005;
        public static final int firstpage = 0x7f08003c;
        public static final int flurryid = 0x7f080039;
        public static final int gameso_name = 0x7f080035;
        public static final int gameso_private_path = 0x7f080037;
        public static final int gameso_res_path = 0x7f080036;
        public static final int lastpage = 0x7f08003d;
        public static final int latestres = 0x7f080008;
        public static final int ld_subplat = 0x7f08003e;
        public static final int local_apkName = 0x7f08000d;
        public static final int no_space_tip = 0x7f080031;
        public static final int splash_time = 0x7f080001;
        public static final int strinfo_big_update_tip = 0x7f080023;
        public static final int strinfo_big_update_tip_1 = 0x7f080024;
        public static final int strinfo_day = 0x7f080014;
        public static final int strinfo_detail_hour = 0x7f080018;
        public static final int strinfo_detail_minute = 0x7f080019;
        public static final int strinfo_download_fail = 0x7f08002d;
        public static final int strinfo_download_fail_tip = 0x7f08001d;
        public static final int strinfo_download_finish_tip = 0x7f08001c;
        public static final int strinfo_download_finish_tip2 = 0x7f08002b;
        public static final int strinfo_downloading_tip = 0x7f08001e;
        public static final int strinfo_exit = 0x7f080022;
        public static final int strinfo_exit_update = 0x7f080029;
        public static final int strinfo_game_name = 0x7f08001b;
        public static final int strinfo_go_on = 0x7f080026;
        public static final int strinfo_hour = 0x7f080016;
        public static final int strinfo_minute = 0x7f080017;
        public static final int strinfo_month = 0x7f080013;
        public static final int strinfo_net_connect_retry_tip = 0x7f08002e;
        public static final int strinfo_res_error = 0x7f080033;
        public static final int strinfo_res_error_verify = 0x7f080034;
        public static final int strinfo_retry = 0x7f080021;
        public static final int strinfo_software_update = 0x7f080027;
        public static final int strinfo_start_download = 0x7f08001a;
        public static final int strinfo_sure = 0x7f08002c;
        public static final int strinfo_tian = 0x7f080015;
        public static final int strinfo_too_large_size_1 = 0x7f080025;
        public static final int strinfo_update = 0x7f08002a;
        public static final int strinfo_update_fail_tip = 0x7f08001f;
        public static final int strinfo_update_immediate = 0x7f080028;
        public static final int strinfo_update_retry_tip = 0x7f080020;
        public static final int strinfo_updating_tip = 0x7f08002f;
        public static final int strinfo_year = 0x7f080012;
        public static final int umengEnable = 0x7f08003a;
        public static final int update_default_select_url = 0x7f080010;
        public static final int update_log_url = 0x7f080030;
        public static final int update_need_select = 0x7f080011;
        public static final int update_url = 0x7f08000a;
        public static final int updatetips = 0x7f080009;
        public static final int verfile_name = 0x7f08000b;
        public static final int webviewexit = 0x7f08003b;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f090000;
        public static final int AppTheme = 0x7f090001;
    }
}
