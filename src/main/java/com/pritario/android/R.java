package com.pritario.android;

public final class R {
    public static final class attr {
    }

    public static final class drawable {
        public static int ic_action_search = 2130837504;
        public static int ic_launcher = 2130837505;
        public static int twitter_icon = 2130837506;
    }

    public static final class string {
        public static int app_name = 2130903040;
    }

    public static final class style {
        public static int AppTheme = 2130968576;
    }
}
