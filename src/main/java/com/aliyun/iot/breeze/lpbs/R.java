package com.aliyun.iot.breeze.lpbs;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f100195;
    }

    public static final class raw {
        private raw() {
        }

        public static final int version = 0x7f0f0004;
    }
}
