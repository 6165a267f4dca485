package com.pelraria.rxdrive;

public final class R {
    public R() {
    }

    public static final class styleable {
        public static final int[] LoadingImageView;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        public styleable() {
        }

        static {
            LoadingImageView = new int[]{2130772321, 2130772322, 2130772323};
            SignInButton = new int[]{2130772396, 2130772397, 2130772398};
        }
    }

    public static final class string {
        public static final int app_name = 2131361852;
        public static final int common_google_play_services_enable_button = 2131361811;
        public static final int common_google_play_services_enable_text = 2131361812;
        public static final int common_google_play_services_enable_title = 2131361813;
        public static final int common_google_play_services_install_button = 2131361814;
        public static final int common_google_play_services_install_text = 2131361815;
        public static final int common_google_play_services_install_title = 2131361816;
        public static final int common_google_play_services_notification_ticker = 2131361817;
        public static final int common_google_play_services_unknown_issue = 2131361818;
        public static final int common_google_play_services_unsupported_text = 2131361819;
        public static final int common_google_play_services_update_button = 2131361820;
        public static final int common_google_play_services_update_text = 2131361821;
        public static final int common_google_play_services_update_title = 2131361822;
        public static final int common_google_play_services_updating_text = 2131361823;
        public static final int common_google_play_services_wear_update_text = 2131361824;
        public static final int common_open_on_phone = 2131361825;
        public static final int common_signin_button_text = 2131361826;
        public static final int common_signin_button_text_long = 2131361827;

        public string() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131623943;

        public integer() {
        }
    }

    public static final class id {
        public static final int adjust_height = 2131820664;
        public static final int adjust_width = 2131820665;
        public static final int auto = 2131820637;
        public static final int dark = 2131820684;
        public static final int icon_only = 2131820681;
        public static final int light = 2131820685;
        public static final int none = 2131820614;
        public static final int standard = 2131820682;
        public static final int wide = 2131820683;

        public id() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837594;
        public static final int common_google_signin_btn_icon_dark = 2130837595;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837596;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837597;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837598;
        public static final int common_google_signin_btn_icon_disabled = 2130837599;
        public static final int common_google_signin_btn_icon_light = 2130837600;
        public static final int common_google_signin_btn_icon_light_focused = 2130837601;
        public static final int common_google_signin_btn_icon_light_normal = 2130837602;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837603;
        public static final int common_google_signin_btn_text_dark = 2130837604;
        public static final int common_google_signin_btn_text_dark_focused = 2130837605;
        public static final int common_google_signin_btn_text_dark_normal = 2130837606;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837607;
        public static final int common_google_signin_btn_text_disabled = 2130837608;
        public static final int common_google_signin_btn_text_light = 2130837609;
        public static final int common_google_signin_btn_text_light_focused = 2130837610;
        public static final int common_google_signin_btn_text_light_normal = 2130837611;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837612;
        public static final int googleg_disabled_color_18 = 2130837620;
        public static final int googleg_standard_color_18 = 2130837621;

        public drawable() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131689891;
        public static final int common_google_signin_btn_text_dark_default = 2131689500;
        public static final int common_google_signin_btn_text_dark_disabled = 2131689501;
        public static final int common_google_signin_btn_text_dark_focused = 2131689502;
        public static final int common_google_signin_btn_text_dark_pressed = 2131689503;
        public static final int common_google_signin_btn_text_light = 2131689892;
        public static final int common_google_signin_btn_text_light_default = 2131689504;
        public static final int common_google_signin_btn_text_light_disabled = 2131689505;
        public static final int common_google_signin_btn_text_light_focused = 2131689506;
        public static final int common_google_signin_btn_text_light_pressed = 2131689507;
        public static final int common_google_signin_btn_tint = 2131689893;

        public color() {
        }
    }

    public static final class attr {
        public static final int buttonSize = 2130772396;
        public static final int circleCrop = 2130772323;
        public static final int colorScheme = 2130772397;
        public static final int imageAspectRatio = 2130772322;
        public static final int imageAspectRatioAdjust = 2130772321;
        public static final int scopeUris = 2130772398;

        public attr() {
        }
    }
}
