/*
 * Header of an upload packet, written by Gson. The keys are the annotated names, mixing
 * message_timestamp with camelCase, so renaming a field leaves the JSON unchanged. It has only
 * setters.
 */
package com.selrator.coreEngine.upload.model;

import com.google.gson.annotations.SerializedName;

public class PacketMetaData {
	@SerializedName("message_timestamp")
	private long messageTimestamp;

	@SerializedName("messageTypeId")
	private String messageTypeId;

	@SerializedName("userId")
	private String userId;

	@SerializedName("orgId")
	private String orgId;

	public void setMessageTimestamp(long messageTimestamp) {
		this.messageTimestamp = messageTimestamp;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setMessageTypeId(String messageTypeId) {
		this.messageTypeId = messageTypeId;
	}
}
