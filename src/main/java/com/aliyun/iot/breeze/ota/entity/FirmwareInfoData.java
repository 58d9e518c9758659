package com.aliyun.iot.breeze.ota.entity;

/**
 * 响应中"data"字段, 使用{@link FirmwareInfo}封装
 */
public class FirmwareInfoData {

    public FirmwareInfo data;
}
