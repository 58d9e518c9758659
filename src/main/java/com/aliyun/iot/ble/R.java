package com.aliyun.iot.ble;

/**
 * 伪R文件
 * 
 */
public final class R {

	private R() {
	}

}
