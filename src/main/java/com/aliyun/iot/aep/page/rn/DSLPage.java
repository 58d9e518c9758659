package com.aliyun.iot.aep.page.rn;

/**
 * 页面 DSL：背景取法同 {@link ImageInfo}
 */
public class DSLPage extends ImageInfo {
    public DSLPage(String dsl) {
        super(dsl);
    }
}
