/*
 * Carries one product key value as a plain public field.
 */
package com.aliyun.iot.breeze.entity;

public class ProductKeyResult {
    public String productKey;
}
