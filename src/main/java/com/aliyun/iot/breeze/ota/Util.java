/*
 * Declares an empty class in this package with no members.
 */
package com.aliyun.iot.breeze.ota;

public class Util {
}
