/*
 * Holds a cloud reply: a string id and code, plus typed data.
 */
package com.aliyun.alink.business.devicecenter.channel.http;

import java.io.Serializable;

public class CloudResponse<T> implements Serializable {
    public String id;
    public String code;
    public T data = null;
}
