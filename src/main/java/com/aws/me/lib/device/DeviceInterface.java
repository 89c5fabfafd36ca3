package com.aws.me.lib.device;

public abstract class DeviceInterface {
	
	/**
	 * Default does nothing: it returns null and does not store values.
	 */
	public Object getObject(long id) {
		return null;
	}
	
	public void setObject(long id, Object object) {}

	/**
	 * This method will return the user's phone number.
	 * The phone number is returned in the format as displayed on the phone
	 * for example, it might be 1-800-123-4567 (that is the way it is displayed
	 * on the phone), and not 18001234567 or 800-123-4567 or any other format.
	 * Therefore, some standardization may be required by the calling class.
	 *
	 * @return the phone in the format as displayed on the phone
	 *
	 * note: for Android, need to added following permission to application tag in manifest file:
	 * <uses-permission android:name="android.permission.READ_PHONE_STATE"></uses-permission>
	 */
	public abstract String getPhoneNumber();

	/**
	 * Each subclass defines what its value means.
	 */
	public abstract int getBatteryStatus();
}
