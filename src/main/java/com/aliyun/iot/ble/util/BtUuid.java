package com.aliyun.iot.ble.util;

import java.util.UUID;

/**
 * Bluetooth base-UUID helpers.
 */
public class BtUuid {
	public static final UUID DESCRIPTOR_CHARA_CONFIG = Util.toUuid("2902");

	/** "0xFEB3" for a UUID on the Bluetooth base, the full text otherwise. */
	public static String toShortUuid(UUID uuid) {
		if (uuid == null) return null;
		String s = uuid.toString();
		return s.endsWith("-0000-1000-8000-00805f9b34fb") && s.startsWith("0000")
				? "0x" + s.substring(4, 8).toUpperCase() : s;
	}
}
