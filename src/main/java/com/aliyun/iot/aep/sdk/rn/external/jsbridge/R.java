package com.aliyun.iot.aep.sdk.rn.external.jsbridge;

public final class R {
    private R() {}
    public static final class raw {
        private raw() {}
        public static final int version=2131689476;
    }
    public static final class string {
        private string() {}
        public static final int jsbridge_core_error_message_internal_error=2131755570;
        public static final int jsbridge_core_error_message_method_not_implemented=2131755571;
        public static final int jsbridge_core_error_message_no_handler=2131755572;
        public static final int jsbridge_core_error_message_runtime_error=2131755573;
    }
}
