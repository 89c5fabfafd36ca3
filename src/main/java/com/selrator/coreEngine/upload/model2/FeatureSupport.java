/*
 * Gson payload that records device feature support: a security flag, accel, gravity, gyro and baro
 * as ints, and a list of phone-state permission entries, all written under the JSON keys in the
 * annotations and set through setters only.
 */
package com.selrator.coreEngine.upload.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeatureSupport {
	@SerializedName("isSecurityEnabled")
	private int securityEnabled = -1;
	@SerializedName("PhoneStatePermission")
	private List<PermissionStateEntry> phoneStatePermissions;
	@SerializedName("accel")
	private int accel = -1;
	@SerializedName("gravity")
	private int gravity = -1;
	@SerializedName("gyro")
	private int gyro = -1;
	@SerializedName("baro")
	private int baro = -1;

	public void setSecurityEnabled(int value) {
		this.securityEnabled = value;
	}

	public void setPhoneStatePermissions(List<PermissionStateEntry> phoneStatePermissions) {
		this.phoneStatePermissions = phoneStatePermissions;
	}

	public void setAccel(int accel) {
		this.accel = accel;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setGyro(int gyro) {
		this.gyro = gyro;
	}

	public void setBaro(int baro) {
		this.baro = baro;
	}
}
