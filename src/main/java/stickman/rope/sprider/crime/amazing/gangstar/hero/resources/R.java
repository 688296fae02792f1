package stickman.rope.sprider.crime.amazing.gangstar.hero.resources;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int icon = 0x7f010002;

        private drawable() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f030000;

        private integer() {
        }
    }

    public static final class string {
        public static final int facebook_app_id = 2131034113;
        public static final int fb_login_protocol_scheme = 2131034114;
        public static final int firebase_database_url = 2131034115;
        public static final int gcm_defaultSenderId = 2131034117;
        public static final int google_api_key = 2131034118;
        public static final int google_app_id = 2131034119;
        public static final int google_storage_bucket = 2131034120;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131099648;
        public static final int MyTheme = 2131099650;

        private style() {
        }
    }

}
