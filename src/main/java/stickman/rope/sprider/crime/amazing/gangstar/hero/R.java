package stickman.rope.sprider.crime.amazing.gangstar.hero;

public final class R {

    public static final class drawable {
        public static final int app_banner = 2130771968;
        public static final int app_icon = 2130771969;
        public static final int icon = 2130771970;
        public static final int notification = 2130771971;
        public static final int smallicon = 2130771972;
    }

    public static final class id {
        public static final int content = 2130837504;
        public static final int icon = 2130837505;
        public static final int layout = 2130837506;
        public static final int title = 2130837507;
    }

    public static final class integer {
        public static final int google_play_services_version = 2130903040;
    }

    public static final class layout {
        public static final int notification_small = 2130968576;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int facebook_app_id = 2131034113;
        public static final int fb_login_protocol_scheme = 2131034114;
        public static final int firebase_database_url = 2131034115;
        public static final int game_view_content_description = 2131034116;
        public static final int gcm_defaultSenderId = 2131034117;
        public static final int google_api_key = 2131034118;
        public static final int google_app_id = 2131034119;
        public static final int google_storage_bucket = 2131034120;
    }

    public static final class style {
        public static final int AppTheme = 2131099648;
        public static final int BaseUnityTheme = 2131099649;
        public static final int MyTheme = 2131099650;
        public static final int UnityThemeSelector = 2131099651;
        public static final int UnityThemeSelector_Translucent = 2131099652;
        public static final int VrActivityTheme = 2131099653;
    }
}
