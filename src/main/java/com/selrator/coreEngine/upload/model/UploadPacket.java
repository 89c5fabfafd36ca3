/*
 * Top-level upload body: a TripPayload under eventSummary and a PacketMetaData under
 * packetMetaData. Gson leaves out either part while it is null.
 */
package com.selrator.coreEngine.upload.model;

import com.google.gson.annotations.SerializedName;

public class UploadPacket {
	@SerializedName("eventSummary")
	private TripPayload eventSummary;

	@SerializedName("packetMetaData")
	private PacketMetaData packetMetaData;

	public void setEventSummary(TripPayload eventSummary) {
		this.eventSummary = eventSummary;
	}

	public void setPacketMetaData(PacketMetaData packetMetaData) {
		this.packetMetaData = packetMetaData;
	}
}
