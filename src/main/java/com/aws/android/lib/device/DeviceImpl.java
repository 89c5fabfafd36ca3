/*
 * Supplies one lazily created DeviceInterface whose phone number is an empty string and whose
 * battery status is 0.
 */
package com.aws.android.lib.device;

import com.aws.me.lib.device.DeviceInterface;

public class DeviceImpl extends DeviceInterface {
	
	private static DeviceImpl instance = null;
	
	private DeviceImpl() {}
	
	public static DeviceInterface get() {
		if (instance == null)
			instance = new DeviceImpl();
		return instance;
	}
	
	public String getPhoneNumber() {
		return "";
	}
	
	public int getBatteryStatus() {
		return 0;
	}
}
