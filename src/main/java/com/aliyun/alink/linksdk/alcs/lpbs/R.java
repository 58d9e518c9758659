package com.aliyun.alink.linksdk.alcs.lpbs;

public final class R {

    public static final class raw {
        public static final int version = 2131689476;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755413;

        private string() {
        }
    }

    private R() {
    }
}
