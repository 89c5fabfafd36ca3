/*
 * Gson entry pairing an int permission state with a long timestamp, written as permState and ts.
 */
package com.selrator.coreEngine.upload.model2;

import com.google.gson.annotations.SerializedName;

public class PermissionStateEntry{
	@SerializedName("permState")
	private int permState;
	@SerializedName("ts")
	private long timestamp;

	public void setPermState(int permState) {
		this.permState = permState;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
