package com.aliyun.iot.breeze.biz;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e000f;
        public static final int ic_launcher_round = 0x7f0e0010;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int version = 0x7f0f0004;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f100195;

        private string() {
        }
    }

}
