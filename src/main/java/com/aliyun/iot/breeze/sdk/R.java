package com.aliyun.iot.breeze.sdk;

public final class R {

    private R() {
    }
    public static final class raw {
        private raw() {
        }
        public static final int version = 2131689476;
    }
}
