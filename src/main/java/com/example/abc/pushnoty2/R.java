package com.example.abc.pushnoty2;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification = 0x7f010003;
        public static final int smallicon = 0x7f010004;
    }

    public static final class id {
        private id() {
        }

        public static final int content = 0x7f020000;
        public static final int icon = 0x7f020001;
        public static final int layout = 0x7f020002;
        public static final int title = 0x7f020003;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_small = 0x7f040000;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f050000;
    }
}
