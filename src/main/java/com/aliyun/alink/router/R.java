package com.aliyun.alink.router;

public final class R {
    private R() {
        // Prevent instantiation.
    }

    public static final class string {
        public static final int app_name = 2131755413;

        private string() {
            // Prevent instantiation.
        }
    }
}
